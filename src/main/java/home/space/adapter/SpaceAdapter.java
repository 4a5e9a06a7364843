package home.space.adapter;

import com.calsalia.wii.home.ui.space.bean.SpaceBean;

import java.util.List;

public class SpaceAdapter extends l.f.a.a.a.b {
    /**
     * SpaceItemProvider matches this exact value to animate its arrow, so other payloads must not
     * reuse it.
     */
    public static int EXPAND_PAYLOAD = 100;

    public final SpaceDetailProvider detailProvider;
    public SpaceAdapter() {
        w0(new SpaceItemProvider());
        detailProvider = new SpaceDetailProvider();
        x0(detailProvider);
    }

    /**
     * Group beans map to 0 and detail beans to 1, matching the providers' h() values; any other
     * bean gives -1.
     */
    @Override
    public int t0(List<? extends l.f.a.a.a.e.b.b> list, int i) {
        l.f.a.a.a.e.b.b data = list.get(i);
        if (data instanceof SpaceBean.SpaceItemBean) {
            return 0;
        } else if (data instanceof SpaceBean.SpaceItemDetailBean) {
            return 1;
        }
        return -1;
    }
    public void setDetailClickListener(SpaceDetailProvider.OnDetailClickListener listener) {
        detailProvider.setListener(listener);
    }

}
