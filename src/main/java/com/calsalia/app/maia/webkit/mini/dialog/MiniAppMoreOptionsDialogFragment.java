/*
 * Shows a full-width dialog at the bottom of the screen for a mini app or web page. Its header
 * shows the model's name and icon, then a row of options supplied by the caller, then a row of
 * built-in options. The built-in row starts with a reload entry, followed by any extra items from
 * the bridge's WebKitConfig. Callers go through buildDialogFragment or show, which set the model
 * and callback before the fragment is attached. onViewCreated looks up the views, and
 * onActivityCreated then binds the model and wires the clicks. A click sets isClickEventDismiss,
 * so the overridden dismiss does not also report onCancel.
 */
package com.calsalia.app.maia.webkit.mini.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.calsalia.app.maia.base.common.http.WebKitConfig;
import com.calsalia.app.maia.base.common.miniapp.MoreOptionsItemModel;
import com.calsalia.app.maia.base.util.LogUtils;
import com.calsalia.app.maia.base.util.ScreenUtils;
import com.calsalia.app.maia.webkit.R;
import com.calsalia.app.maia.webkit.common.BridgeManager;
import com.calsalia.app.maia.webkit.type.WebkitType;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

@NBSInstrumented
public class MiniAppMoreOptionsDialogFragment extends DialogFragment {

    public NBSTraceUnit _nbs_trace;

    /**
     * 应用图标
     */
    private ImageView mAppIconView;

    /**
     * 应用名称
     */
    private TextView mAppNameView;

    /**
     * 选项
     */
    private LinearLayout mOptionContainerView;

    /**
     * 选项Scrollview
     */
    private HorizontalScrollView mOptionScrollView;

    /**
     * 内置的更多选项
     */
    private LinearLayout mCommonOptionContainerView;

    /**
     * 内置的更多选项ScrollView
     */
    private HorizontalScrollView mCommonOptionScrollView;

    /**
     * 关闭/取消按钮
     */
    private TextView mAppCloseView;

    /**
     * 获取 MiniAppMoreOptionsModel 数据，通过model展示 小程序名称、图标和 options 数据
     */
    private MiniAppMoreOptionsModel mOptionsModel;

    /**
     * 选择结果的回调
     */
    private OnSelectCallback mSelectCallback;

    /**
     * 点击事件触发的dismiss不再回调onCancel
     */
    private boolean isClickEventDismiss;

    /**
     * Builds the fragment without showing it; the caller must add it to a FragmentManager. Unlike
     * show(), it calls setCancelable(false), so the back key and outside touches do not close the
     * dialog.
     */
    public static MiniAppMoreOptionsDialogFragment buildDialogFragment(MiniAppMoreOptionsModel model,
                                                                       OnSelectCallback callback) {
        MiniAppMoreOptionsDialogFragment moreOptionsDialogFragment = new MiniAppMoreOptionsDialogFragment();
        // 需调用方提前将数据准备好
        moreOptionsDialogFragment.setOptionsModel(model);
        moreOptionsDialogFragment.setCancelable(false);
        moreOptionsDialogFragment.setSelectCallback(callback);
        return moreOptionsDialogFragment;
    }

    /**
     * Fills the built-in row. The reload entry is always added first because the click handler
     * treats position 0 of this row as reload. The row therefore never has fewer than one item,
     * which is why it is made visible unconditionally.
     */
    private void loadCommonOptionContainerView() {
        List<MoreOptionsItemModel> modelList = new ArrayList<>();

        // The reload label depends on the webkit type; a null type gets the non-mini-app label.
        if (mOptionsModel.getWebkitType() == WebkitType.MINI_APP) {
            modelList.add(new MoreOptionsItemModel("重新进入小程序", "maia_webkit_mini_reload", null));
        } else {
            modelList.add(new MoreOptionsItemModel("重新加载", "maia_webkit_mini_reload", null));
        }

        // A null config, or a null or empty moreOptions, leaves only the reload entry. Config
        // items are appended in order after it.
        WebKitConfig config = BridgeManager.getInstance().getWebKitConfig();
        if (config != null) {
            if (config.moreOptions != null && !config.moreOptions.isEmpty()) {
                modelList.addAll(config.moreOptions);
            }
        }

        // Clearing first keeps items from doubling up if this runs more than once.
        mCommonOptionContainerView.removeAllViews();
        mCommonOptionScrollView.setVisibility(View.VISIBLE);

        loadContainerView(modelList, mCommonOptionContainerView, true);
    }

    /**
     * Inflates one item view per non-null model and appends it to containerView. i counts null
     * entries too, so a null in the list leaves a gap in the indices and positions. Every item
     * gets an 18dp left margin and a 10dp top margin; only the list's last index also gets an 18dp
     * right margin. For example, with 3 items the row has 18dp before each item and 18dp after the
     * third. If the last entry is null, no item gets the right margin.
     */
    private void loadContainerView(List<MoreOptionsItemModel> modelList, LinearLayout containerView, boolean isCommonOption) {
        if (modelList != null && !modelList.isEmpty()) {
            for (int i = 0; i < modelList.size(); i++) {
                final MoreOptionsItemModel itemModel = modelList.get(i);
                if (itemModel != null) {
                    // Writes the index back into the model object itself, including the items
                    // shared with the config's moreOptions list.
                    itemModel.setIndex(i);
                    final MiniAppMoreOptionsItemView itemView = MiniAppMoreOptionsItemView.newInstance(containerView);
                    // The cast requires newInstance(containerView) to give the item
                    // LinearLayout.LayoutParams; the same object is edited and set back.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) itemView.getLayoutParams();
                    layoutParams.leftMargin = ScreenUtils.dpToPxInt(18);
                    // 最后一个child补充右侧边距
                    if (i == (modelList.size() - 1)) {
                        layoutParams.rightMargin = ScreenUtils.dpToPxInt(18);
                    } else {
                        layoutParams.rightMargin = 0;
                    }
                    layoutParams.topMargin = ScreenUtils.dpToPxInt(10);
                    itemView.setLayoutParams(layoutParams);
                    // The stored position is what the click handler compares with 0 to recognise
                    // the reload entry.
                    itemView.setPosition(i);

                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            // 通知点击结果
                            if (itemView.getPosition() == 0 && isCommonOption) {
                                // 重新加载/重新进入小程序
                                if (mSelectCallback != null) {
                                    mSelectCallback.onSelectResult(mOptionsModel.getWebkitType() == WebkitType.MINI_APP ? 2 : 1, itemModel);
                                }
                            } else {
                                if (mSelectCallback != null) {
                                    mSelectCallback.onSelectResult(0, itemModel);
                                }
                            }
                            // Must be set before dismiss(), because the overridden dismiss checks
                            // it to decide whether to report onCancel.
                            isClickEventDismiss = true;
                            // 关闭
                            dismiss();
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                    loadTextView(itemModel.getTitle(), itemView.getOptionNameView());
                    loadImageView(itemModel.getImage(), itemView.getOptionIconView());
                    containerView.addView(itemView);
                }
            }
        }
    }

    /**
     * Fills the caller's row, or hides it entirely when there are no options. getOptions never
     * returns null, so only the empty case applies in practice.
     */
    private void loadOptionContainerView(MiniAppMoreOptionsModel model) {
        mOptionContainerView.removeAllViews();

        List<MoreOptionsItemModel> modelList = model.getOptions();
        if (modelList != null && modelList.size() > 0) {
            mOptionScrollView.setVisibility(View.VISIBLE);

            loadContainerView(modelList, mOptionContainerView, false);
        } else {
            mOptionScrollView.setVisibility(View.GONE);
        }
    }

    /**
     * A null or empty text is set as "", so any text left from an earlier bind is cleared.
     */
    private void loadTextView(String text, TextView textView) {
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
        } else {
            textView.setText("");
        }
    }


    /**
     * Creates and adds the fragment in one step, with an empty tag. The fragment stays cancelable.
     * commitAllowingStateLoss lets the commit go through even after the host's state has been
     * saved.
     */
    public static void show(FragmentManager fm, MiniAppMoreOptionsModel model,
                            OnSelectCallback callback) {
        MiniAppMoreOptionsDialogFragment moreOptionsDialogFragment = new MiniAppMoreOptionsDialogFragment();
        // 需调用方提前将数据准备好
        moreOptionsDialogFragment.setOptionsModel(model);
        moreOptionsDialogFragment.setSelectCallback(callback);
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(moreOptionsDialogFragment, "");
        transaction.commitAllowingStateLoss();
    }

    /**
     * super.dismiss() runs first, then onCancel is reported unless a click already set the flag.
     * The flag is never reset, so once any click has set it, no later dismiss reports cancel.
     */
    @Override
    public void dismiss() {
        super.dismiss();

        if (mSelectCallback != null && !isClickEventDismiss) {
            mSelectCallback.onCancel();
        }
    }

    /**
     * The cancel button's background: a 3dp rounded rectangle filled with a solid light colour.
     */
    public GradientDrawable getGradientDrawable() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(ScreenUtils.dpToPx(3));
        drawable.setColor(Color.parseColor("#F4F5F6"));
        return drawable;
    }

    /**
     * An empty URL is replaced with the full resource name of the default icon and passed to Glide
     * as a string. The image is cropped to a circle, and if the load fails, error() shows the
     * default icon. An exception raised while building or starting the request is only logged, and
     * the view is left unchanged.
     */
    public void loadImageView(String imageUrl, ImageView imageView) {
        String url = imageUrl;
        if (TextUtils.isEmpty(url)) {
            int default_mini_app_icon = R.mipmap.mini_app_default_icon;
            url = getContext().getResources().getResourceName(default_mini_app_icon);
        }
        try {
            ((RequestBuilder) Glide.with(getContext()).load(url).apply(RequestOptions.bitmapTransform(new com.bumptech.glide.load.resource.bitmap.CircleCrop()))
                    .error(R.mipmap.mini_app_default_icon))
                    .into(imageView);
        } catch (Exception e) {
            LogUtils.e(e.getLocalizedMessage());
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The view fields are assigned in onViewCreated, which runs before this method. Without a
        // model, as when the fragment is restored after its activity was recreated, nothing can be
        // bound and no callback is left to report to, so the dialog closes itself.
        if (mOptionsModel == null) {
            dismiss();
            return;
        }
        // The close button reports onCancel itself and then sets the flag, so dismiss() does not
        // report it a second time.
        mAppCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (mSelectCallback != null) {
                    mSelectCallback.onCancel();
                }
                isClickEventDismiss = true;
                dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // 填充小程序名称等
        loadTextView(mOptionsModel.getMiniAppName(), mAppNameView);
        loadImageView(mOptionsModel.getMiniAppIcon(), mAppIconView);

        // The caller's row is bound before the built-in row. Each of the two loaders clears its
        // own container first.
        loadOptionContainerView(mOptionsModel);

        loadCommonOptionContainerView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.calsalia.app.maia.webkit.mini.dialog.MiniAppMoreOptionsDialogFragment", container);
        // Inflated with attachToRoot false; DialogFragment installs the returned view as the
        // dialog's content.
        View view = inflater.inflate(R.layout.maia_webkit_mini_app_option_dialog, container, false);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.calsalia.app.maia.webkit.mini.dialog.MiniAppMoreOptionsDialogFragment");
        return view;
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.calsalia.app.maia.webkit.mini.dialog.MiniAppMoreOptionsDialogFragment");
        super.onStart();
        Dialog dialog = getDialog();

        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // A transparent window background lets the layout's own shapes show instead of the
                // default dialog frame.
                window.setBackgroundDrawable(ContextCompat.getDrawable(window.getContext(), android.R.color.transparent));
                window.setWindowAnimations(R.style.maia_webkit_dialog_style);
                WindowManager.LayoutParams lp = window.getAttributes();
                // Anchors the window to the bottom and sizes it to the screen width, leaving the
                // height as the window already has it.
                lp.gravity = Gravity.BOTTOM;

                lp.width = ScreenUtils.getScreenWidth();

                window.setAttributes(lp);
            }
        }
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.calsalia.app.maia.webkit.mini.dialog.MiniAppMoreOptionsDialogFragment");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These fields stay null until this runs, so nothing may bind data before onViewCreated.
        mAppIconView = view.findViewById(R.id.iv_mini_app_icon);
        mAppNameView = view.findViewById(R.id.iv_mini_app_name);
        mOptionContainerView = view.findViewById(R.id.iv_mini_app_gallery);
        mOptionScrollView = view.findViewById(R.id.hsv_mini_app_gallery_container);
        mCommonOptionContainerView = view.findViewById(R.id.iv_mini_app_common_gallery);
        mCommonOptionScrollView = view.findViewById(R.id.hsv_mini_app_common_gallery_container);
        mAppCloseView = view.findViewById(R.id.tv_cancel);
        mAppCloseView.setBackground(getGradientDrawable());
    }

    public void setOptionsModel(MiniAppMoreOptionsModel optionsModel) {
        mOptionsModel = optionsModel;
    }

    public void setSelectCallback(OnSelectCallback selectCallback) {
        mSelectCallback = selectCallback;
    }

    /**
     * onCancel fires either from the close button or from a dismiss() not preceded by a click.
     * onSelectResult fires once per item click.
     */
    public interface OnSelectCallback {
        // 0=其他选项, 1=重新加载, 2=重新进入小程序
        void onSelectResult(int index, MoreOptionsItemModel model);

        void onCancel();
    }

    /**
     * The lifecycle overrides from here to the end only surround the super calls with NBS tracing
     * and session calls; they add no dialog behaviour.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), this.isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.calsalia.app.maia.webkit.mini.dialog.MiniAppMoreOptionsDialogFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.calsalia.app.maia.webkit.mini.dialog.MiniAppMoreOptionsDialogFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser ) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
