/*
 * Shows a list of QDoor items in a BaseQuickAdapter, filling each row with that door's position
 * text.
 */
package door.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welvetec.opendoor.bean.QDoor;

import java.util.List;

import app.module.feature.door.LayoutIds;
import app.module.feature.door.ViewIds;

public class DoorAdapter extends BaseQuickAdapter<QDoor, BaseViewHolder> {

    public DoorAdapter(List<QDoor> data) {
        // Every row is inflated from the layout LayoutIds.startCallback.
        super(LayoutIds.startCallback, data);
    }

    @Override
    public void convert(BaseViewHolder helper, QDoor item) {
        // Called for each row; the view ViewIds.tvDoorPosition shows the result of getPosition.
        helper.setText(ViewIds.tvDoorPosition, item.getPosition());
    }
}
