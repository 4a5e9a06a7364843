/*
 * Bottom-anchored dialog that shows share channels as a horizontal row of icons and shares when
 * one is tapped. Callers pass the ShareModel and listener through setData and setCallBack before
 * showing it. onCreate makes its own ShareAction and onViewCreated builds the row from
 * data.channels. A tap runs shareAction or the link copy, then reports to the listener and
 * dismisses. With dialogType 0 it also loads a thumbnail into data.thumb in the background; any
 * other dialogType only reports which channel was picked. Lifecycle methods are bracketed by
 * performance tracing calls.
 */
package com.calsalia.app.maia.share.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calsalia.app.maia.base.entity.OnShareListener;
import com.calsalia.app.maia.base.entity.ShareModel;
import com.calsalia.app.maia.base.util.AppUtils;
import com.calsalia.app.maia.core.util.ImageLoader;
import com.calsalia.app.maia.core.util.StringUtils;
import com.calsalia.app.maia.share.R;
import com.calsalia.app.maia.share.ShareAction;
import com.calsalia.app.maia.share.interfaces.ShareInterface;
import com.calsalia.app.maia.share.model.ShareItem;
import com.calsalia.app.maia.share.util.BitmapUtils;
import com.calsalia.app.maia.share.util.PackageUtils;
import com.calsalia.app.maia.share.util.ShareUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.util.ArrayList;
import java.util.List;

/**
 * Module： 分享框，横向铺开支持多个渠道
 */
@NBSInstrumented
public class ShareDialog extends DialogFragment implements View.OnClickListener, ShareDialogAdapter.OnItemClickListener {

    public NBSTraceUnit _nbs_trace;
    public String TAG = "ShareDialog";
    /**
     * Set in onAttach by casting the host context, so the dialog must be attached to an Activity.
     * initView and setDefaultThumbs read resources from it.
     */
    public Activity mContext;
    private OnShareListener callback;
    private ShareModel data;
    private ClipboardManager cm;
    private ShareDialogAdapter mAdapter;
    /**
     * Created in onCreate and separate from the service's own instance.
     */
    private ShareInterface share;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = (Activity) context;
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int viewId = v.getId();

        if (viewId == R.id.btn_cancel) {
            // Cancel reports position 0 and type -1, keeping 0 apart from channel taps, which
            // report position plus one.
            if (callback != null) callback.click(0, -1);
            dismiss();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.maia_share_Dialog_Style);
        // getContext is available here because onCreate runs after onAttach.
        cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (share == null) {
            share = new ShareAction();
        }
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.calsalia.app.maia.share.ui.ShareDialog", container);
        View root = null;
        // getLayoutId returns a nonzero layout, so root is inflated unless a subclass returns 0.
        if (getLayoutId() != 0) {
            root = inflater.inflate(getLayoutId(), container, false);
        }
        // Runs after inflation and gives the dialog window a transparent background behind the
        // layout.
        setDialogAttrs();
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.calsalia.app.maia.share.ui.ShareDialog");
        return root;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // With the listener dropped, no event reaches it after dismissal. Showing this instance
        // again needs setCallBack again.
        if (callback != null) callback = null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(savedInstanceState);
    }

    /**
     * Both setters return this so calls can be chained, as ShareServiceImpl does before show.
     */
    public ShareDialog setCallBack(OnShareListener listener) {
        this.callback = listener;
        return this;
    }

    public ShareDialog setData(ShareModel data) {
        this.data = data;
        return this;
    }

    /**
     * Any exception, such as a missing dialog or window, is printed and swallowed, and the window
     * attributes stay unchanged.
     */
    public void setDialogParams(WindowManager.LayoutParams params) {
        try {
            this.getDialog().getWindow().setAttributes(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showDialog(FragmentManager fm) {
        // Returns without showing once fm has saved its state. Otherwise showNow commits the dialog
        // synchronously under TAG.
        if (fm.isStateSaved()) {
            return;
        }
        showNow(fm, TAG);
    }

    /**
     * Goes through getView, so it works only after onCreateView has returned the root.
     */
    public <T extends View> T findViewById(int id) {
        return getView().findViewById(id);
    }

    /**
     * Maps each channel code in order: 1 with scene 1, 2 with scene -1, and 3 and 4 with scene 2.
     * Unknown codes are skipped and repeats give repeated entries, so channels [3, 1, 9] yields
     * two icons, code 3 then code 1. A null model or an empty channel list gives an empty row.
     */
    private List<ShareItem> getData() {
        List<ShareItem> mList = new ArrayList<>();

        if (data == null || data.channels == null || data.channels.isEmpty()) return mList;

        for (Integer type : data.channels) {
            switch (type) {
                case 1: //wechat
                    mList.add(new ShareItem(R.mipmap.maia_share_icon_wechat, getString(R.string.maia_share_dialog_btn_wechat), 1, 1));
                    break;

                case 2: //wework
                    mList.add(new ShareItem(R.mipmap.maia_share_icon_wwork, getString(R.string.maia_share_dialog_btn_wework), 2, -1));
                    break;

                case 3: //wechat circle
                    mList.add(new ShareItem(R.mipmap.maia_share_icon_circle, getString(R.string.maia_share_dialog_btn_wechat_circle), 3, 2));
                    break;

                case 4: //copy
                    mList.add(new ShareItem(R.mipmap.maia_share_icon_copy, getString(R.string.maia_share_dialog_btn_copy), 4, 2));
                    break;

                default:
                    break;
            }
        }
        return mList;
    }

    public int getLayoutId() {
        return R.layout.maia_share_dialog_layout;
    }

    /**
     * Called from onViewCreated, so the root exists for findViewById. The same list sizes both the
     * padding here and the adapter's cells.
     */
    public void initView(Bundle savedInstanceState) {
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.addItemDecoration(new LinearDecoration(ShareUtils.dp2px(1)));

        List<ShareItem> list = getData();
        mAdapter = new ShareDialogAdapter(getContext(), list);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        Resources resources = mContext.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        int width = dm.widthPixels;
        // The left padding is one gap of the even spacing the adapter also uses. With a 1080 px
        // screen, three items and dp2px(54) returning 162, it is (1080 - 486) / 4 = 148 px. An
        // empty list divides by one, so the padding is the whole width.
        recyclerView.setPadding((width - ShareUtils.dp2px(54) * list.size()) / (list.size() + 1), 0, 0, 0);


        TextView shareTitle = findViewById(R.id.share_title);
        // data is read without a null check, so a non-null model must be set before the view is
        // created.
        if (!StringUtils.isEmpty(data.title)) {
            shareTitle.setText(data.title);
        } else {
            shareTitle.setText(R.string.maia_share_dialog_title);
        }

        View mCancelButton = findViewById(R.id.btn_cancel);
        mCancelButton.setOnClickListener(this);

        // When the navigation bar is visible, the cancel button gets a bottom margin equal to the
        // bar's height.
        if (!PackageUtils.isNavBarHide(getContext())) {
            LinearLayout.LayoutParams bottomLayoutParams = (LinearLayout.LayoutParams) mCancelButton.getLayoutParams();
            bottomLayoutParams.bottomMargin = PackageUtils.getNavigationHeight(getContext());
            mCancelButton.setLayoutParams(bottomLayoutParams);
        }

        Window window = getDialog().getWindow();
        // Together with full width, wrapped height and bottom gravity, this lays the dialog out as
        // a sheet along the bottom edge.
        window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.dimAmount = 0.6f;    // 设置背景透明度
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;

        setDialogParams(lp);

        // The thumbnail is fetched only for dialogType 0. The load is asynchronous, so a tap
        // before it finishes shares with whatever data.thumb held at that moment.
        if (data != null && data.dialogType == 0) {
            if (data != null && !TextUtils.isEmpty(data.thumbUrl)) {
                ImageLoader.getInstance().showImage(getContext(), data.thumbUrl, new ImageLoader.BitmapTargetListener() {
                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        setDefaultThumbs();
                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource) {
                        // Writes into the caller's ShareModel, so the compressed bitmap stays on
                        // that object after the dialog closes.
                        data.thumb = BitmapUtils.onCompressPicQuality(resource, 40);
                    }

                });
            } else {
                setDefaultThumbs();
            }
        }
    }


    /**
     * description: 设置默认图标
     */
    private void setDefaultThumbs() {
        // The app icon is set only while the dialog is added. After it is removed, data.thumb is
        // left as it was.
        if (isAdded()) {
            data.thumb = BitmapUtils.drawable2Bitmap(AppUtils.getAppIcon(mContext));
        }
    }

    private void setDialogAttrs() {
        try {
            // Exceptions here are printed and ignored, and the window keeps its default
            // background.
            this.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void shareAction(int type, int scene) {
        // Follows the same category dispatch as the service, but uses the tapped item's type and
        // scene and this dialog's callback. Other categories do nothing.
        int category = data.category;
        if (category == 0) {
            share.shareText(data.title, data.desc, type, scene, callback);
        } else if (category == 1) {
            // A non-null picUrls list always wins over data.img. An empty list is passed on as
            // null, and the cast picks the list overload of shareImage.
            if (data.picUrls != null) {
                if (data.picUrls.isEmpty()) {
                    share.shareImage(data.title, data.thumb, type, scene, callback, (List<String>) null);
                } else {
                    String url = data.picUrls.get(0);
                    if (url.startsWith("http")) {
                        share.shareImage(data.title, data.thumb, type, scene, callback, data.picUrls);
                    } else {
                        share.shareImage(data.title, data.thumb, type, scene, callback, data.picUrls);
                    }
                }
            } else {
                // With no URL list and no bitmap, the user sees a toast and the listener hears
                // nothing from the share.
                if (data.img != null)
                    share.shareImage(data.title, data.thumb, type, scene, callback, data.img);
                else
                    Toast.makeText(getContext(), "图片不能为空", Toast.LENGTH_LONG).show();
            }
        } else if (category == 2) {
            share.shareWeb(data.title, data.thumb, data.desc, type, scene, callback, data.url);
        } else if (category == 3 ||
                category == 4) {
            share.shareVideo(data.title, data.thumb, data.desc, type, scene, callback, data.url);
        } else if (category == 5) {
            // This overload takes no env or ticket, so data.env and data.ticket are not passed on
            // here.
            share.shareMiniApp(data.title, data.desc, data.thumb, data.pagePath, data.miniId,
                    type, scene, callback, data.url);
        }
    }


    @Override
    public void onClick(int position) {

        // Type 4 copies data.url to the clipboard instead of calling ShareInterface. An empty URL
        // copies nothing and shows no toast, yet start and click are still reported.
        ShareItem item = mAdapter.getItem(position);

        if (data != null && data.dialogType == 0) {//如果是shareDialog，则处理分享逻辑
            if (item.getType() == 4) {
                if (callback != null) callback.start(4, 5);
                if (data != null && !TextUtils.isEmpty(data.url)) {
                    ClipData mClipData = ClipData.newPlainText("", data.url);
                    cm.setPrimaryClip(mClipData);
                    Toast.makeText(getContext(), "复制链接成功!", Toast.LENGTH_LONG).show();
                }
            } else {
                shareAction(item.getType(), item.getScene());
            }
        }
        // Reported before dismiss, because onDismiss clears the callback. The position is shifted
        // by one so that only cancel reports 0.
        if (callback != null) callback.click(position + 1, item.getType());
        dismiss();
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.calsalia.app.maia.share.ui.ShareDialog");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.calsalia.app.maia.share.ui.ShareDialog");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.calsalia.app.maia.share.ui.ShareDialog");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.calsalia.app.maia.share.ui.ShareDialog");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
