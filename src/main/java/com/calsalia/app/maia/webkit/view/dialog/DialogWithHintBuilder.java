/*
 * Collects the options for DialogWithEnsure and passes them all to its constructor in build(); the
 * defaults give a titled two-button dialog with a null description.
 */
package com.calsalia.app.maia.webkit.view.dialog;

import android.content.Context;

import com.calsalia.app.maia.webkit.R;

public class DialogWithHintBuilder {

    //上下文
    private Context context = null;
    //标题
    private String title = "提示";
    //副标题
    private String des = null;
    //确认按钮文字，默认“确定”
    private String ensure = "确定";
    private String cancel = "取消";

    /**
     * When true, the dialog shows an icon and only the confirm button.
     */
    private boolean isSingle = false;

    /**
     * Both colors stay 0 until context() or the color setters run.
     */
    private int yesColor;
    private int noColor;
    private int iconResId = 0;
    //监听
    private OnDialogConfimClickListener listener = null;

    /**
     * context() must have been called first, since the dialog inflates its layout with this
     * context.
     */
    public final DialogWithEnsure build(){
        return new DialogWithEnsure(context, title, des, ensure, cancel,isSingle,iconResId, listener, yesColor,noColor);
    }

    public DialogWithHintBuilder title(String title){
        this.title = title;
        return this;
    }

    public DialogWithHintBuilder des(String des){
        this.des = des;
        return this;
    }

    public DialogWithHintBuilder cancel(String cancel){
        this.cancel = cancel;
        return this;
    }

    public DialogWithHintBuilder ensure(String ensure){
        this.ensure = ensure;
        return this;
    }

    public DialogWithHintBuilder single(boolean isSingle){
        this.isSingle = isSingle;
        return this;
    }

    public DialogWithHintBuilder listener(OnDialogConfimClickListener listener){
        this.listener = listener;
        return this;
    }

    /**
     * Besides storing the context, this loads the default button colors and overwrites any earlier
     * yesColor or noColor calls, so those calls must come after it.
     */
    public DialogWithHintBuilder context(Context context){
        this.context = context;
        this.yesColor = context.getResources().getColor(R.color.maia_webkit_color_32a0f0);
        this.noColor = context.getResources().getColor(R.color.maia_webkit_color_96);
        return this;
    }

    public DialogWithHintBuilder yesColor(int yesColor){
        this.yesColor = yesColor;
        return this;
    }

    public DialogWithHintBuilder noColor(int noColor){
        this.noColor = noColor;
        return this;
    }

    /**
     * A value of 0 keeps the layout's own icon in single mode.
     */
    public DialogWithHintBuilder iconRes(int iconResId){
        this.iconResId = iconResId;
        return this;
    }


}
