/*
 * Shows a full-screen dialog for writing a text sticker and choosing its colour and an optional
 * filled background. It keeps two IMGText objects. mDefaultText is edited live by the text
 * watcher, the background toggle and the colour group. mInitText is a JSON deep copy taken at
 * construction, so Cancel can return the state from before editing. Done sends the edited object
 * and Cancel sends the copy, each through Callback before dismissing. refresh() derives the text
 * and background colours from the selected flag and the checked colour, then repaints the preview.
 */
package com.calsalia.app.maia.image.edit;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.calsalia.app.maia.base.config.GlobalConfig;
import com.calsalia.app.maia.base.util.ScreenUtils;
import com.calsalia.app.maia.core.util.MainThreadPostUtils;
import com.calsalia.app.maia.core.util.ViewUtils;
import com.calsalia.app.maia.image.R;
import com.calsalia.app.maia.image.edit.core.IMGText;
import com.calsalia.app.maia.image.edit.view.IMGColorGroup;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class IMGTextEditDialog extends Dialog implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private EditText mEditText;
    private TextView mEditTextBg;

    private ViewGroup mEditTextContainer;
    private IMGColorGroup mColorGroup;
    private ImageView mImageBtnView;
    private View mCancelView;
    private View mDoneView;

    private IMGText mDefaultText;
    private IMGText mInitText;

    private Callback mCallback;

    /**
     * The layout is set here, so the view lookups in onCreate work. The caller's defaultText
     * object is not copied; later edits change it in place.
     */
    public IMGTextEditDialog(Context context, IMGText defaultText, Callback callback) {
        super(context, R.style.ImageTextDialog);

        setContentView(R.layout.maia_image_text_dialog);

        this.mDefaultText = defaultText;
        // The copy is taken before any edit, so it records the text as it was when the dialog
        // opened.
        this.mInitText = cloneByJson(defaultText);
        this.mCallback = callback;
    }

    /**
     * 重新实体化对象（深拷贝）
     */
    private IMGText cloneByJson(IMGText text) {
        if (text == null) {
            return null;
        }
        IMGText result = null;
        try {
            Gson gson = new Gson();
            // The serialize-then-parse round trip yields a new object that holds only the fields
            // Gson writes and reads.
            String string = NBSGsonInstrumentation.toJson(gson, text);
            result = NBSGsonInstrumentation.fromJson(gson, string, IMGText.class);
        } catch (Exception e) {
            // The exception is swallowed and null is returned; getInitText() then replaces null
            // with a blank text.
            e.printStackTrace();
        }
        return result;
    }

    private GradientDrawable getBackgroundDrawable(int color, int radius) {
        GradientDrawable gd = new GradientDrawable();
        // The radius is given in dp and converted to pixels, so corners look the same on any
        // screen density.
        gd.setCornerRadius(ScreenUtils.dpToPx(radius));
        gd.setColor(color);
        return gd;
    }

    private IMGText getDefaultText() {
        if (mDefaultText == null) {
            // Lazily creates a blank text in the checked colour. This reads mColorGroup, so it
            // needs onCreate to have bound the views first.
            mDefaultText = new IMGText("", Color.BLACK, mColorGroup.getCheckColor(), true);
        }
        return mDefaultText;
    }

    private IMGText getInitText() {
        if (mInitText == null) {
            mInitText = new IMGText("", Color.BLACK, mColorGroup.getCheckColor(), true);
        }
        return mInitText;
    }

    private void onCancel() {
        if (this.mCallback != null) {
            // Cancel still calls the callback, but with the pre-edit copy rather than the edited
            // mDefaultText.
            this.mCallback.onText(getInitText());
        }
        dismiss();
    }

    private void onDone() {
        if (this.mCallback != null) {
            this.mCallback.onText(getDefaultText());
        }
        dismiss();
    }

    private void refresh() {
        // With empty text the preview background becomes transparent (colour 0) and the colours
        // are left as they were.
        if (TextUtils.isEmpty(getDefaultText().getText())) {
            ViewUtils.setBackground(mEditTextBg, getBackgroundDrawable(0, 10));
        } else {
            if (getDefaultText().isSelected()) {
                // In background mode the checked colour fills the box. The text turns black on the
                // white swatch and white on any other swatch, so it stays readable.
                if (mColorGroup.getCheckedRadioButtonId() == R.id.cr_white) {
                    getDefaultText().setDrawableColor(mColorGroup.getCheckColor());
                    getDefaultText().setTextColor(Color.BLACK);
                } else {
                    getDefaultText().setDrawableColor(mColorGroup.getCheckColor());
                    getDefaultText().setTextColor(Color.WHITE);
                }
            } else {
                // In plain mode there is no fill and the text itself takes the checked colour.
                getDefaultText().setDrawableColor(0);
                getDefaultText().setTextColor(mColorGroup.getCheckColor());
            }
            ViewUtils.setBackground(mEditTextBg, getBackgroundDrawable(getDefaultText().getDrawableColor(), 10));
            mEditText.setTextColor(getDefaultText().getTextColor());
            mEditText.requestFocus();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        refresh();
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int i = v.getId();
        if (i == R.id.tv_done) {
            onDone();
        } else if (i == R.id.tv_cancel) {
            onCancel();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window dialogWindow = this.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        mEditTextContainer = this.findViewById(R.id.text_container);
        mImageBtnView = findViewById(R.id.btn_edit);
        mEditTextBg = this.findViewById(R.id.et_text_bg);
        mColorGroup = this.findViewById(R.id.cg_colors);
        mEditText = this.findViewById(R.id.et_text);
        mEditTextBg.setText(getDefaultText().getText());
        mEditText.setText(getDefaultText().getText());
        // Places the cursor after the existing text; this assumes getText() is never null.
        mEditText.setSelection(getDefaultText().getText().length());
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The background TextView mirrors the typed text so its rounded box grows and
                // shrinks with the content.
                mEditTextBg.setText(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The model is updated only after the edit is finished, then refresh() recolours
                // using the new text.
                getDefaultText().setText(s.toString());
                refresh();
            }
        });
        mImageBtnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (mImageBtnView.isSelected()) {
                    setImageBtnSelected(false);
                } else {
                    setImageBtnSelected(true);
                }
                // The flag is read back from the button after toggling, so the model and the
                // button stay in step.
                getDefaultText().setSelected(mImageBtnView.isSelected());
                refresh();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        mEditTextContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                showSoftInput(mEditText);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        mColorGroup.setOnCheckedChangeListener(this);
        // The colour group starts on the fill colour in background mode and on the text colour
        // otherwise, matching how refresh() uses the checked colour.
        mColorGroup.setCheckColor(getDefaultText().isSelected() ? getDefaultText().getDrawableColor() : getDefaultText().getTextColor());

        mCancelView = this.findViewById(R.id.tv_cancel);
        mDoneView = this.findViewById(R.id.tv_done);

        mCancelView.setOnClickListener(this);
        mDoneView.setOnClickListener(this);

        // The Done button gets a fixed-colour rounded background with a 5 dp radius.
        ViewUtils.setBackground(mDoneView, getBackgroundDrawable(Color.parseColor("#32a0f0"), 5));

        // Syncs the toggle to the model before the first refresh() paints the initial colours.
        setImageBtnSelected(getDefaultText().isSelected());
        refresh();
    }

    /**
     * 是否选中编辑按钮
     */
    private void setImageBtnSelected(boolean selected) {
        if (selected) {
            mImageBtnView.setSelected(true);
            mImageBtnView.setBackgroundResource(R.mipmap.ic_image_edit_select);
        } else {
            mImageBtnView.setSelected(false);
            mImageBtnView.setBackgroundResource(R.mipmap.ic_image_edit_unselect);
        }
    }


    /**
     * 切换到软键盘
     */
    private void showSoftInput(final EditText editText) {
        // Focus and the keyboard request run after an 800 ms delay, using the application's input
        // manager.
        MainThreadPostUtils.postDelayed(new Runnable() {
            public void run() {
                if (editText == null) return;
                editText.setFocusable(true);
                editText.setFocusableInTouchMode(true);
                editText.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) GlobalConfig.getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);

                if (inputManager != null) {
                    inputManager.showSoftInput(editText, 0);
                }
            }
        }, 800);

    }

    /**
     * Receives the resulting text once, when Done or Cancel is tapped.
     */
    public interface Callback {
        void onText(IMGText text);
    }

}
