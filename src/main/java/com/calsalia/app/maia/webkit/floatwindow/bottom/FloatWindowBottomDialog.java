/*
 * Builds a dialog anchored to the bottom of the screen with an optional title, an optional row of
 * business buttons, a row of system buttons and a cancel button. The system row always starts with
 * a float-window toggle. The constructor reads the Builder's title, lists and cancelable flag
 * once, so later changes to those have no effect. The two item listeners are read from the Builder
 * only when a tap happens. A tap on the toggle goes through FloatWindowManager's permission check,
 * then JsBridgeStackManager adds or removes the current page as a float window. Other taps reach
 * the Builder's listeners or the bean's own callback.
 */
package com.calsalia.app.maia.webkit.floatwindow.bottom;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calsalia.app.maia.base.entity.OnPlatformButtonClickListener;
import com.calsalia.app.maia.base.entity.WebBottomButtonBean;
import com.calsalia.app.maia.core.util.MainThreadPostUtils;
import com.calsalia.app.maia.webkit.R;
import com.calsalia.app.maia.webkit.floatwindow.FloatWindowManager;
import com.calsalia.app.maia.webkit.floatwindow.stack.JsBridgeStackManager;
import com.calsalia.app.maia.webkit.view.dialog.DialogWithHintBuilder;
import com.calsalia.app.maia.webkit.view.dialog.holder.OnItemClickListener;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;
import java.util.List;

public class FloatWindowBottomDialog {

    private Dialog mDialog;//对话框

    /**
     * Kept so the click handlers can fetch the current listeners from the Builder at tap time.
     */
    private Builder builder;

    private RecyclerView rvSystem;
    private RecyclerView rvBusiness;
    private View lineBusiness;
    private TextView tvTitle;

    private View lineTitle;

    private FloatBottomDialogItemAdapter adapterSystem;
    private FloatBottomDialogItemAdapter adapterBusiness;

    public FloatWindowBottomDialog(Builder builder) {
        this.builder = builder;
        mDialog = new Dialog(builder.context, R.style.maia_webkit_FloatBottomDialogStyle);

        View view = LayoutInflater.from(builder.context).inflate(R.layout.maia_webkit_dialog_float_window_bottom, null);

        tvTitle = view.findViewById(R.id.tv_dialog_title);
        lineTitle = view.findViewById(R.id.view_line_title);
        rvBusiness = view.findViewById(R.id.rv_business);
        lineBusiness = view.findViewById(R.id.view_line_business);
        rvSystem = view.findViewById(R.id.rv_system);
        TextView tvCancel = view.findViewById(R.id.tv_maia_cancel);


        // A null or empty title hides both the title text and its divider line.
        if (TextUtils.isEmpty(builder.title)) {
            tvTitle.setVisibility(View.GONE);
            lineTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setText(builder.title);
        }
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        adapterBusiness = new FloatBottomDialogItemAdapter(new OnItemClickListener<WebBottomButtonBean>() {
            @Override
            public void onItemClick(int position, WebBottomButtonBean webBottomButtonBean) {
                // Fetched at click time, so a listener set on the Builder after build() is still
                // called. Business positions are passed unchanged because nothing is prepended to
                // this list.
                OnItemClickListener<WebBottomButtonBean> listener = builder.onBusinessItemClickListener;
                if (listener != null) {
                    listener.onItemClick(position, webBottomButtonBean);
                }
                // Unlike the system row, the callback runs first and the dialog closes after it.
                dismiss();
            }
        });
        adapterSystem = new FloatBottomDialogItemAdapter(new OnItemClickListener<WebBottomButtonBean>() {
            @Override
            public void onItemClick(int position, WebBottomButtonBean webBottomButtonBean) {
                // The system row closes the dialog before handling the tap.
                dismiss();
                if (webBottomButtonBean.isFloat) {
                    FloatWindowManager.getInstance().checkPermissionByUser(new FloatWindowManager.CheckPermissionCallback() {
                        @Override
                        public void hasPermission() {
                            // Collection state is checked again here, after the permission check.
                            // The action therefore follows the stack's state now, not the label
                            // chosen when the dialog was built.
                            if (JsBridgeStackManager.get().isCollectionCurrentPage()) {
                                int action = JsBridgeStackManager.get().removeCurrentPageCollection();
                                // The float view is removed and the toast shown only on SUCCESS.
                                // Any other result does nothing.
                                if (JsBridgeStackManager.SUCCESS == action) {
                                    FloatWindowManager.getInstance().removeByPageTag(true);
                                    MainThreadPostUtils.toast("已取消浮窗");
                                }
                            } else {
                                int action = JsBridgeStackManager.get().addCurrentCollection();
                                if (JsBridgeStackManager.SUCCESS == action) {
                                    FloatWindowManager.getInstance().add();
                                } else if (JsBridgeStackManager.FAIL_STACK_COUNT_EXCEEDED == action) {
                                    new DialogWithHintBuilder()
                                            .context(builder.context)
                                            .title("")
                                            .single(true)
                                            .des("浮窗已满，清理后可继续新增")
                                            .build()
                                            .showDialog();
                                }
                            }

                        }
                    });
                } else {
                    // 系统按钮列表首位是浮窗按钮，回调时去掉该偏移
                    OnItemClickListener<WebBottomButtonBean> listener = builder.onSystemItemClickListener;
                    if (listener != null) {
                        // The adapter list has the toggle at index 0, so positions are shifted
                        // back to index into the caller's systemList. For example, with systemList
                        // [A, B], B sits at adapter position 2 and is reported as 1.
                        listener.onItemClick(position - 1, webBottomButtonBean);
                    } else {
                        // The bean's own callback is used only when no Builder-level system
                        // listener is set. Note that its arguments come in the order (bean,
                        // index).
                        OnPlatformButtonClickListener<WebBottomButtonBean> clickListener = webBottomButtonBean.callback;
                        if (clickListener != null) {
                            clickListener.onClick(webBottomButtonBean, position - 1);
                        }
                    }
                }
            }
        });

        List<WebBottomButtonBean> buttonBeans = new ArrayList<>();
        List<WebBottomButtonBean> list = builder.businessList;
        // A null or empty business list hides the business row and its divider. The adapter is
        // then never attached.
        if (list == null || list.isEmpty()) {
            rvBusiness.setVisibility(View.GONE);
            lineBusiness.setVisibility(View.GONE);
        } else {
            rvBusiness.setVisibility(View.VISIBLE);
            lineBusiness.setVisibility(View.VISIBLE);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(builder.context);
            linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
            rvBusiness.setLayoutManager(linearLayoutManager);
            rvBusiness.setAdapter(adapterBusiness);
            adapterBusiness.refreshData(builder.businessList);
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(builder.context);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        rvSystem.setLayoutManager(linearLayoutManager);
        // A null system list is replaced on the Builder itself, so the toggle still shows on its
        // own.
        if (null == builder.systemList) {
            builder.systemList = new ArrayList<>();
        }
        WebBottomButtonBean bean = new WebBottomButtonBean();
        // The toggle's icon and label match the collection state at construction time. They are
        // not updated if that state changes while the dialog is open.
        if (JsBridgeStackManager.get().isCollectionCurrentPage()) {
            bean.image = "maia_webkit_float_remove";
            bean.title = "取消浮窗";
        } else {
            bean.image = "maia_webkit_float_add";
            bean.title = "浮窗";
        }
        bean.isFloat = true;
        buttonBeans.add(bean);
        // A new list is built so the toggle is never inserted into the Builder's systemList.
        buttonBeans.addAll(builder.systemList);
        rvSystem.setAdapter(adapterSystem);
        adapterSystem.refreshData(buttonBeans);

        mDialog.setContentView(view);
        // Controls whether the back key and outside touches may close the dialog.
        mDialog.setCancelable(builder.cancelable);
        mDialog.getWindow().setWindowAnimations(R.style.maia_webkit_BottomDialogAnimationStyle);

        Window dialogWindow = mDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        // The window spans the full width and is as tall as its content.
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Calls dismiss whether or not the dialog is showing.
     */
    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    /**
     * hide() keeps the dialog so a later show() can display it again. It only acts while the
     * dialog is showing.
     */
    public void hide() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.hide();
        }
    }

    public boolean isShowing() {
        return mDialog != null ? mDialog.isShowing() : false;
    }

    public void show() {
        // Does nothing if the dialog is already visible.
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
    }


    /**
     * Public-field builder whose setters return this for chaining. Each build() call constructs a
     * new dialog from the values current at that moment. The context must be usable for creating a
     * Dialog and inflating layouts.
     */
    public static class Builder {
        public Context context;
        public String json;
        public String title;
        public boolean cancelable = true;
        public List<WebBottomButtonBean> businessList;
        public List<WebBottomButtonBean> systemList;
        public OnItemClickListener<WebBottomButtonBean> onBusinessItemClickListener;
        public OnItemClickListener<WebBottomButtonBean> onSystemItemClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public FloatWindowBottomDialog build() {
            return new FloatWindowBottomDialog(this);
        }

        public Builder setBusinessList(List<WebBottomButtonBean> businessList) {
            this.businessList = businessList;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setJson(String json) {
            this.json = json;
            return this;
        }

        public Builder setOnBusinessItemClickListener(OnItemClickListener<WebBottomButtonBean> onBusinessItemClickListener) {
            this.onBusinessItemClickListener = onBusinessItemClickListener;
            return this;
        }

        public Builder setOnSystemItemClickListener(OnItemClickListener<WebBottomButtonBean> onSystemItemClickListener) {
            this.onSystemItemClickListener = onSystemItemClickListener;
            return this;
        }

        public Builder setSystemList(List<WebBottomButtonBean> systemList) {
            this.systemList = systemList;
            return this;
        }


        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }
    }

}
