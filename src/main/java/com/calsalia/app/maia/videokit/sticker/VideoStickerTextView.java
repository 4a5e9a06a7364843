/*
 * A text sticker: tapping it opens a VideoTextEditDialog and hides the sticker until the dialog
 * returns text through onText. onText then refreshes the sticker, or removes it when the text is
 * empty. A long press first clears the rotate animation and delete button on every sibling text
 * sticker in the same parent, then starts the animation and shows the delete button on this one.
 * The delete button and empty text both detach the sticker from its parent.
 */
package com.calsalia.app.maia.videokit.sticker;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsalia.app.maia.base.util.ScreenUtils;
import com.calsalia.app.maia.core.util.ViewUtils;
import com.calsalia.app.maia.videokit.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class VideoStickerTextView extends VideoStickerView implements VideoTextEditDialog.Callback {

    private static final String TAG = "IMGStickerTextView";

    private VideoText mText;

    private TextView mTextView;

    private ImageView mDeleteView;

    public VideoStickerTextView(Context context) {
        this(context, null);
    }

    public VideoStickerTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoStickerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Rounded background with 10 dp corners, filled with the text's drawable color.
     */
    private GradientDrawable getBackgroundDrawable(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(ScreenUtils.dpToPx(10f));
        drawable.setColor(color);
        return drawable;
    }

    public static VideoStickerTextView newInstance(ViewGroup viewGroup) {
        return (VideoStickerTextView) ViewUtils.newInstance(viewGroup, R.layout.maia_videokit_sticker);
    }

    public VideoText getText() {
        return mText;
    }

    public void hide() {
    }

    @Override
    public void onContentTap() {
        super.onContentTap();
        // The animation and delete button are cleared before editing; INVISIBLE below keeps the
        // sticker's layout space until onText shows it again.
        mContentView.clearAnimation();
        mDeleteView.setVisibility(GONE);

        VideoTextEditDialog dialog = new VideoTextEditDialog(getContext(), getText(), this);
        dialog.show();

        this.setVisibility(INVISIBLE);
    }

    @Override
    public View onCreateContentView(ViewGroup parent) {
        // Binds mTextView and mDeleteView; both stay null until this runs, and refresh and the tap
        // and long-press handlers depend on them.
        View root = ViewUtils.newInstance(parent, R.layout.maia_videokit_sticker_content);

        mTextView = root.findViewById(R.id.tv_text);

        mDeleteView = root.findViewById(R.id.iv_delete);
        mDeleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The instrumentation enter and exit calls bracket the actual removal.
                NBSActionInstrumentation.onClickEventEnter(view, this);
                removeSelf();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        return root;
    }

    @Override
    public void onStartLongPress() {
        // Other text stickers lose their animation and delete button first, so only this sticker
        // keeps that state.
        onStickerStrokeDismissExcludeSelf();

        Animation animation = mContentView.getAnimation();
        // A running animation means the sticker is already in that state, so a repeated long press
        // leaves it running.
        if (animation != null && !animation.hasEnded()) {
            return;
        }
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.maia_videokit_rotate);
        mContentView.startAnimation(anim);
        mDeleteView.setVisibility(VISIBLE);
    }

    public void onStickerStrokeDismiss() {
        mContentView.clearAnimation();
        mDeleteView.setVisibility(INVISIBLE);
    }

    public void onStickerStrokeDismissExcludeSelf() {
        final ViewParent p = this.getParent();
        if (!(p instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) p;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Only siblings that are text stickers are affected; other children are left alone.
            if (child instanceof VideoStickerTextView) {
                if (child != this) {
                    VideoStickerTextView stickerTextView = (VideoStickerTextView) child;
                    stickerTextView.onStickerStrokeDismiss();
                }
            }
        }
    }

    @Override
    public void onText(VideoText text) {
        refresh(text);
        setVisibility(VISIBLE);
    }

    public void refresh(final VideoText text) {
        // The text is stored even when null or empty; such text removes the sticker instead of
        // updating it.
        mText = text;
        if (text == null || TextUtils.isEmpty(text.getText())) {
            removeSelf();
            return;
        }
        mTextView.setText(text.getText());
        mTextView.setTextColor(text.getTextColor());
        ViewUtils.setBackground(mTextView, getBackgroundDrawable(text.getDrawableColor()));
    }

    public void removeSelf() {
        ViewParent viewParent = this.getParent();
       // A sticker without a ViewGroup parent is left as is.
       if (!(viewParent instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) viewParent;
        parent.removeView(this);
    }

    public void showParent() {
        final ViewParent p = this.getParent();
        if (!(p instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) p;
        // Makes the whole parent container visible, not just this sticker.
        parent.setVisibility(View.VISIBLE);
    }
}
