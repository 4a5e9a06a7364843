/*
 * Full-screen dialog for editing a VideoText sticker. The caller's object (mDefaultText) is edited
 * in place, while a Gson round-trip copy (mInitText) keeps the state from when the dialog opened.
 * Typing, the fill toggle button and the colour group each write into the live object and call
 * refresh, which recomputes its background and text colours and repaints the preview. Done, or a
 * tap on the text container, hands the live object to Callback; cancel or back hands over the
 * copy. The dialog then dismisses.
 */
package com.calsalia.app.maia.videokit.sticker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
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
import com.calsalia.app.maia.videokit.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class VideoTextEditDialog extends Dialog implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private ViewGroup mEditTextContainer;

    /**
     * The live object every edit writes into; it is the very instance the constructor received, so
     * the caller's object changes as the user types.
     */
    private VideoText mDefaultText;
    private VideoText mInitText;
    private Callback mCallback;
    private ImageView mImageBtnView;
    private TextView mEditTextBg;
    private VideoColorGroup mColorGroup;
    private EditText mEditText;
    private View mCancelView;
    private View mDoneView;

    public VideoTextEditDialog(Context context, VideoText defaultVideoText, Callback callback) {
        super(context, R.style.VideokitTextDialog);
        setContentView(R.layout.maia_videokit_text_dialog);
        mDefaultText = defaultVideoText;
        // Copy taken before any edit so cancel can return the opening values; it is null when the
        // input is null or the copy fails, and getInitText then builds a default.
        mInitText = cloneByJson(defaultVideoText);
        mCallback = callback;
    }

    private VideoText cloneByJson(VideoText videoText) {
        if (videoText == null) return null;
        try {
            // Serializing to JSON and back yields a separate VideoText with the same field values.
            return NBSGsonInstrumentation.fromJson(new Gson(), NBSGsonInstrumentation.toJson(new Gson(), videoText), VideoText.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private GradientDrawable getBackgroundDrawable(int color, int roundDp) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(ScreenUtils.dpToPx(roundDp));
        drawable.setColor(color);
        return drawable;
    }

    /**
     * When no text was passed in, a blank black-text entry with the group's checked colour is
     * built on first use; this reads mColorGroup, so it works only after onCreate has bound the
     * group.
     */
    private VideoText getDefaultText() {
        if (mDefaultText == null) {
            mDefaultText = new VideoText("", Color.BLACK, mColorGroup.getCheckColor(), false);
        }
        return mDefaultText;
    }

    private VideoText getInitText() {
        if (mInitText == null) {
            mInitText = new VideoText("", Color.BLACK, mColorGroup.getCheckColor(), false);
        }
        return mInitText;
    }

    private void onCancel() {
        if (mCallback != null) {
            mCallback.onText(getInitText());
        }
        dismiss();
    }

    /**
     * Passes the edited instance, so the caller receives every change, including empty text.
     */
    private void onDone() {
        if (mCallback != null) {
            mCallback.onText(getDefaultText());
        }
        dismiss();
    }

    /**
     * Empty text clears the preview background and leaves colours and focus alone. Otherwise a
     * filled text takes the checked colour as background, with black text on white and white text
     * on any other colour. An unfilled text gets a transparent background and the checked colour
     * as text colour. Example: filled with red checked gives a red block and white text.
     */
    private void refresh() {
        if (TextUtils.isEmpty(getDefaultText().getText())) {
            ViewUtils.setBackground(mEditTextBg, getBackgroundDrawable(Color.TRANSPARENT, 10));
        } else {
            if (getDefaultText().isSelected()) {
                if (mColorGroup.getCheckedRadioButtonId() == R.id.cr_white) {
                    getDefaultText().setDrawableColor(mColorGroup.getCheckColor());
                    getDefaultText().setTextColor(Color.BLACK);
                } else {
                    getDefaultText().setDrawableColor(mColorGroup.getCheckColor());
                    getDefaultText().setTextColor(Color.WHITE);
                }
            } else {
                getDefaultText().setDrawableColor(Color.TRANSPARENT);
                getDefaultText().setTextColor(mColorGroup.getCheckColor());
            }
            // The preview TextView behind the input carries the colour block with 10 dp rounded
            // corners.
            ViewUtils.setBackground(mEditTextBg, getBackgroundDrawable(getDefaultText().getDrawableColor(), 10));
            mEditText.setTextColor(getDefaultText().getTextColor());
            mEditText.requestFocus();
        }
    }

    /**
     * 设置图片按钮的选中状态
     */
    private void setImageBtnSelected(boolean isSelected) {
        if (isSelected) {
            mImageBtnView.setSelected(true);
            mImageBtnView.setBackgroundResource(R.mipmap.maia_videokit_ic_edit_select);
        } else {
            mImageBtnView.setSelected(false);
            mImageBtnView.setBackgroundResource(R.mipmap.maia_videokit_ic_edit_unselect);
        }
    }

    /**
     * 弹出键盘
     */
    private void showSoftInput(EditText editText) {

        // Runs 800 ms later through the main-thread poster, so focus and the keyboard request
        // happen after onCreate has returned.
        MainThreadPostUtils.postDelayed(() -> {
            if (editText == null) {
                return;
            }
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            // Reaches the input method service through the application context.
            InputMethodManager inputManager = (InputMethodManager) GlobalConfig.getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null) {
                inputManager.showSoftInput(editText, 0);
            }
        }, 800);


    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        refresh();
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int id = v.getId();
        if (id == R.id.tv_done) {//完成
            onDone();
        } else if (id == R.id.tv_cancel) {//取消
            onCancel();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        mEditTextContainer = findViewById(R.id.text_container);
        mImageBtnView = findViewById(R.id.btn_edit);
        mEditTextBg = findViewById(R.id.et_text_bg);
        mColorGroup = findViewById(R.id.cg_colors);
        mEditText = findViewById(R.id.et_text);

        // Text is loaded before the watcher is attached, so loading it does not trigger
        // afterTextChanged or refresh.
        mEditTextBg.setText(getDefaultText().getText());
        mEditText.setText(getDefaultText().getText());
        // Cursor goes to the end of the loaded text.
        mEditText.setSelection(getDefaultText().getText().length());
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the preview text in step with the input.
                mEditTextBg.setText(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Stores the new text in the live object before refresh reads it.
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
                // The button's selected state is the source for the fill flag stored in the text.
                getDefaultText().setSelected(mImageBtnView.isSelected());
                refresh();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // A tap on the text container confirms, the same as Done.
        mEditTextContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                onDone();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        mColorGroup.setOnCheckedChangeListener(this);
        // Restores the checked colour from the text: a filled text stores it as background colour,
        // an unfilled one as text colour, matching what refresh writes. The listener is set first,
        // so any change this makes to the checked button also calls refresh.
        mColorGroup.setCheckColor(getDefaultText().isSelected() ? getDefaultText().getDrawableColor() : getDefaultText().getTextColor());
        mCancelView = findViewById(R.id.tv_cancel);
        mDoneView = findViewById(R.id.tv_done);
        mCancelView.setOnClickListener(this);
        mDoneView.setOnClickListener(this);

        ViewUtils.setBackground(mDoneView, getBackgroundDrawable(Color.parseColor("#54b666"), 5));

        // Button state mirrors the stored fill flag; refresh then applies colours for the loaded
        // text.
        setImageBtnSelected(getDefaultText().isSelected());
        showSoftInput(mEditText);
        refresh();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back acts like cancel: the saved copy goes to the callback, and returning true stops the
        // default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mCallback != null) {
                mCallback.onText(getInitText());
            }
            dismiss();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public interface Callback {
        void onText(VideoText videoText);
    }
}
