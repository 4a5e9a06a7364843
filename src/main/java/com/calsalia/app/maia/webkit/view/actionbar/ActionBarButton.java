/*
 * A FrameLayout slot in the web action bar that shows one ButtonBean as an image, as a text label
 * with an optional back arrow, or as any custom view passed in. onFinishInflate binds the child
 * views and wires their click handlers, so setButton, setCustomButton and the text setters work
 * only after inflation has finished. setButton stores the bean and chooses which child is visible.
 * The two click handlers read that stored bean when the click happens and pass its action and js
 * to the bean's own listener.
 */
package com.calsalia.app.maia.webkit.view.actionbar;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalia.app.maia.base.entity.ButtonBean;
import com.calsalia.app.maia.webkit.R;
import com.calsalia.app.maia.webkit.common.OnMultiClickListener;
import com.calsalia.app.maia.webkit.util.WebViewUtils;

import java.lang.reflect.Field;

public class ActionBarButton extends FrameLayout {

    /**
     * Bean last given to setButton, read by both click handlers when a click happens. It stays
     * null until the first non-null setButton, and setButton(null) returns before assigning, so
     * the previous bean is kept.
     */
    private ButtonBean button;
    private ImageView imgTv;

    private LinearLayout customLL;
    private LinearLayout nameLL;
    private ImageView nameDrawable;
    private TextView nameTv;
    /**
     * Holds the bean's real action while a click swaps it to "js", so it can be put back right
     * after the listener returns.
     */
    private String buttonAction;

    public ActionBarButton(Context context) {
        this(context, null);
    }

    public ActionBarButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActionBarButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ImageView getImgTv() {
        return imgTv;
    }

    /**
     * Reads a static int field of the generated R.mipmap class by name. Because the field is
     * static, getInt ignores its argument. Returns 0 when no field has that name or the lookup
     * throws.
     */
    public int getResourceByReflect(String imageName) {
        int resInt = 0;
        try {
            Field field = R.mipmap.class.getField(imageName);
            int resourceId = field.getInt(imageName);
            resInt = resourceId;
        } catch (Throwable e) {
        }
        return resInt;
    }

    /**
     * Delegates loading to WebViewUtils; imgTv is null until onFinishInflate has run.
     */
    public void loadImage(String url) {
        WebViewUtils.loadImage(getContext(), imgTv, url);
    }

    public void loadImage(int resId) {
        imgTv.setImageResource(resId);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        customLL = (LinearLayout) findViewById(R.id.web_action_bar_custom_button_layout);
        nameLL = (LinearLayout) findViewById(R.id.web_action_bar_button_name_layout);
        nameDrawable = (ImageView) findViewById(R.id.web_action_bar_button_text_left_drawable);
        nameTv = (TextView) findViewById(R.id.web_action_bar_button_name);
        imgTv = (ImageView) findViewById(R.id.web_action_bar_button_img);

        // The text layout and the image child share the same handling. A click with no bean, or
        // with a bean that has no listener, does nothing.
        nameLL.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (button == null) {
                    return;
                }

                ButtonBean.onBtnClickListener onBtnClickListener = button.getOnBtnClickListener();
                if (onBtnClickListener != null) {
                    buttonAction = button.getAction();
                    // When customized is "1" the action is replaced only for this call. For
                    // example, action "share" with customized "1" makes the listener receive
                    // ("js", js), and the action is then "share" again.
                    if (!TextUtils.isEmpty(button.getCustomized()) && TextUtils.equals(button.getCustomized(), "1")) {
                        // js自定义也走action，将action置为js
                        button.setAction("js");
                    }
                    onBtnClickListener.onClick(button.getAction(), button.getJs());
                    // Restores the action so later clicks and setButton's back/backclose checks
                    // see the bean unchanged.
                    button.setAction(buttonAction);
                }
            }
        });

        imgTv.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (button == null) {
                    return;
                }

                ButtonBean.onBtnClickListener onBtnClickListener = button.getOnBtnClickListener();
                if (onBtnClickListener != null) {
                    buttonAction = button.getAction();
                    if (!TextUtils.isEmpty(button.getCustomized()) && TextUtils.equals(button.getCustomized(), "1")) {
                        // js自定义也走action，将action置为js
                        button.setAction("js");
                    }
                    onBtnClickListener.onClick(button.getAction(), button.getJs());
                    button.setAction(buttonAction);
                }
            }
        });
    }

    /**
     * The custom container is hidden first. A non-empty image wins and shows only the image.
     * Otherwise a non-empty title shows the label, plus the back arrow when the action is back or
     * backclose. With neither, back/backclose shows the arrow alone and any other action shows
     * nothing.
     */
    public void setButton(ButtonBean button) {
        customLL.setVisibility(GONE);

        if (button == null) {
            nameLL.setVisibility(GONE);
            imgTv.setVisibility(GONE);
            return;
        }

        this.button = button;

        String image = button.getImage();
        String title = button.getTitle();

        if (!TextUtils.isEmpty(image)) {
            nameLL.setVisibility(GONE);
            imgTv.setVisibility(VISIBLE);
            loadImage(image);
        } else {
            imgTv.setVisibility(GONE);
            if (!TextUtils.isEmpty(title)) {
                nameLL.setVisibility(VISIBLE);
                imgTv.setVisibility(GONE);
                nameTv.setVisibility(VISIBLE);
                nameTv.setText(title);
                if ("backclose".equals(button.getAction()) || "back".equals(button.getAction())) {
                    nameDrawable.setVisibility(VISIBLE);
                    // A back resource of 0 means none was given, so the default light back icon is
                    // used.
                    nameDrawable.setImageResource(button.getBackRes() == 0 ?
                            R.mipmap.maia_webkit_icon_back_light : button.getBackRes());
                } else {
                    nameDrawable.setVisibility(GONE);
                }
            } else {
                if ("backclose".equals(button.getAction()) || "back".equals(button.getAction())) {
                    nameLL.setVisibility(VISIBLE);
                    imgTv.setVisibility(GONE);
                    nameTv.setVisibility(GONE);
                    nameDrawable.setVisibility(VISIBLE);
                    nameDrawable.setImageResource(button.getBackRes() == 0 ?
                            R.mipmap.maia_webkit_icon_back_light : button.getBackRes());
                } else {
                    nameLL.setVisibility(GONE);
                }
            }
        }
    }

    /**
     * removeAllViews keeps at most one custom view in the container. The stored bean is not
     * changed, so the hidden built-in children still hold their handlers.
     */
    public void setCustomButton(View view) {
        nameLL.setVisibility(GONE);
        imgTv.setVisibility(GONE);

        customLL.setVisibility(VISIBLE);
        customLL.removeAllViews();
        customLL.addView(view);
    }

    /**
     * A color of 0 is ignored and the current text color stays.
     */
    public void setTextColor(int textColor) {
        if (textColor != 0) {
            nameTv.setTextColor(textColor);
        }
    }

    public void setTextSize(float textSize) {
        nameTv.setTextSize(textSize);
    }
}
