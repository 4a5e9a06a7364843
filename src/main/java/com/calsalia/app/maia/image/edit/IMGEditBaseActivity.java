/*
 * Builds the edit screen in code, wires every button to one click dispatcher and forwards each
 * action to an abstract handler that a subclass implements. The onCreate hook runs first, then the
 * subclass supplies the bitmap, then the views are built, and then onActivityCreated runs. After
 * that, updateModeUI reads the edit view's mode to set the option bar. The option bar and the clip
 * bar share the bottom edge, and setOpDisplay shows only one of them at a time.
 */
package com.calsalia.app.maia.image.edit;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.calsalia.app.maia.image.R;
import com.calsalia.app.maia.image.edit.core.IMGMode;
import com.calsalia.app.maia.image.edit.core.IMGText;
import com.calsalia.app.maia.image.edit.view.IMGColorGroup;
import com.calsalia.app.maia.image.edit.view.IMGEditOptionView;
import com.calsalia.app.maia.image.edit.view.IMGView;

/**
 * 图片编辑页的基类: the edit view (child 0 of mRootView), the option bar (modes, colors, undo,
 * cancel, done) and the clip bar; subclasses supply the image and handle the actions.
 */
public abstract class IMGEditBaseActivity extends AppCompatActivity implements View.OnClickListener,
        IMGTextEditDialog.Callback, RadioGroup.OnCheckedChangeListener {

    public IMGView mImgView;
    public FrameLayout mRootView;
    private IMGEditOptionView mOptionView;
    private LinearLayout mClipView;
    private IMGColorGroup mColorGroup;
    private RadioGroup mModeGroup;
    private View mUndoView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subclass hook runs before getBitmap so it can prepare what getBitmap needs; no view
        // field is set yet.
        onCreate();
        Bitmap bitmap = getBitmap();
        // Without an image the activity closes before any view exists, so none of the later setup
        // runs.
        if (bitmap == null) {
            finish();
            return;
        }
        mRootView = new FrameLayout(this);
        mImgView = IMGView.newInstance(mRootView);
        // Index 0 keeps the edit view beneath the two bars added after it, which draw on top.
        mRootView.addView(mImgView, 0);
        mImgView.setImageBitmap(bitmap);

        mOptionView = IMGEditOptionView.newInstance(mRootView);
        mRootView.addView(mOptionView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        mClipView = createClipView();
        // Both bars take the same bottom position, and the setOpDisplay call at the end of
        // onCreate hides one of them.
        mRootView.addView(mClipView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setContentView(mRootView);

        mColorGroup = mOptionView.findViewById(R.id.cg_colors);
        mColorGroup.setOnCheckedChangeListener(this);
        mModeGroup = mOptionView.findViewById(R.id.rg_modes);
        mUndoView = mOptionView.findViewById(R.id.btn_undo);
        // The doodle and mosaic radio buttons get click listeners too, so clicking an already
        // checked mode still reaches onModeClick.
        for (int id : new int[] {R.id.rb_doodle, R.id.rb_mosaic, R.id.btn_text, R.id.btn_clip,
                R.id.btn_undo, R.id.tv_cancel, R.id.tv_done}) {
            mOptionView.findViewById(id).setOnClickListener(this);
        }
        // Runs after all views and listeners exist and before updateModeUI reads the edit view's
        // mode, so a mode set here is shown.
        onActivityCreated();
        updateModeUI();
        setOpDisplay(0);
    }

    private LinearLayout createClipView() {
        LinearLayout bar = new LinearLayout(this);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        // The alpha byte 0xCC makes the black background partly transparent.
        bar.setBackgroundColor(0xCC000000);
        String[] labels = {"取消", "重置", "旋转", "完成"};
        // The ids match the labels by index, and the loop runs over labels, so ids needs at least
        // as many entries.
        int[] ids = {R.id.ib_clip_cancel, R.id.tv_clip_reset, R.id.ib_clip_rotate, R.id.ib_clip_done};
        for (int i = 0; i < labels.length; i++) {
            TextView button = new TextView(this);
            button.setId(ids[i]);
            button.setText(labels[i]);
            button.setTextColor(Color.WHITE);
            button.setGravity(Gravity.CENTER);
            button.setPadding(0, 36, 0, 36);
            button.setOnClickListener(this);
            // Width 0 with weight 1 splits the bar into four equal columns.
            bar.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        return bar;
    }

    public void onCreate() {
    }

    public void onActivityCreated() {
    }

    public abstract Bitmap getBitmap();

    public abstract void onModeClick(View v, IMGMode mode);

    public abstract void onColorChanged(int colorCode);

    public abstract void onUndoClick();

    public abstract void onDoneClick();

    public abstract void onCancelClick();

    public abstract void onRotateClipClick();

    public abstract void onResetClipClick();

    public abstract void onCancelClipClick();

    public abstract void onDoneClipClick();

    @Override
    public abstract void onText(IMGText text);

    /**
     * Opens the text dialog; its result comes to onText.
     */
    public void onTextModeClick(View v) {
        new IMGTextEditDialog(this, null, this).show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Ids not matched here are ignored.
        if (id == R.id.rb_doodle) {
            onModeClick(v, IMGMode.DOODLE);
        } else if (id == R.id.rb_mosaic) {
            onModeClick(v, IMGMode.MOSAIC);
        } else if (id == R.id.btn_clip) {
            onModeClick(v, IMGMode.CLIP);
        } else if (id == R.id.btn_text) {
            onTextModeClick(v);
        } else if (id == R.id.btn_undo) {
            onUndoClick();
        } else if (id == R.id.tv_done) {
            onDoneClick();
        } else if (id == R.id.tv_cancel) {
            onCancelClick();
        } else if (id == R.id.ib_clip_cancel) {
            onCancelClipClick();
        } else if (id == R.id.tv_clip_reset) {
            onResetClipClick();
        } else if (id == R.id.ib_clip_rotate) {
            onRotateClipClick();
        } else if (id == R.id.ib_clip_done) {
            onDoneClipClick();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The color is read from the group's own checked color, not derived from checkedId.
        onColorChanged(mColorGroup.getCheckColor());
    }

    /**
     * Shows the current mode: the checked mode button, the colors for doodle and undo for doodle
     * and mosaic.
     */
    public void updateModeUI() {
        IMGMode mode = mImgView.getMode();
        if (mode == IMGMode.DOODLE) {
            mModeGroup.check(R.id.rb_doodle);
        } else if (mode == IMGMode.MOSAIC) {
            mModeGroup.check(R.id.rb_mosaic);
        } else {
            // For clip or any other mode, no mode button stays checked.
            mModeGroup.clearCheck();
        }
        // INVISIBLE rather than GONE keeps the space in the option bar, so the other controls do
        // not shift when the mode changes.
        mColorGroup.setVisibility(mode == IMGMode.DOODLE ? View.VISIBLE : View.INVISIBLE);
        mUndoView.setVisibility(mode == IMGMode.DOODLE || mode == IMGMode.MOSAIC ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * @param op 0 shows the option bar, 1 the clip bar
     */
    public void setOpDisplay(int op) {
        // An op other than 0 or 1 hides both bars; for example, op 2 sets both to GONE.
        mOptionView.setVisibility(op == 0 ? View.VISIBLE : View.GONE);
        mClipView.setVisibility(op == 1 ? View.VISIBLE : View.GONE);
    }
}
