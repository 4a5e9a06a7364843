package com.calsalia.app.maia.image.edit.core.sticker;

import android.graphics.Color;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * 贴图状态: showing or dismissed, the dashed stroke around the content while showing, the frame
 * and the callback that the sticker's host listens with.
 */
public class IMGStickerHelper<StickerView extends View & IMGSticker> implements IMGStickerPortrait {

    private final StickerView mView;
    private final View mContentView;
    private final RectF mFrame = new RectF();
    private RectF mMaxFrame;
    private Callback mCallback;
    private boolean isShowing = false;

    public IMGStickerHelper(StickerView view, View contentView) {
        mView = view;
        mContentView = contentView;
    }

    @Override
    public boolean show() {
        if (!isShowing()) {
            isShowing = true;
            onStickerStrokeShowing();
            if (mCallback != null) {
                mCallback.onShowing(mView);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean remove() {
        return mCallback != null && mCallback.onRemove(mView);
    }

    @Override
    public boolean dismiss() {
        if (isShowing()) {
            isShowing = false;
            onStickerStrokeDismiss();
            if (mCallback != null) {
                mCallback.onDismiss(mView);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean isShowing() {
        return isShowing;
    }

    @Override
    public RectF getFrame() {
        mFrame.set(mView.getX(), mView.getY(), mView.getX() + mView.getWidth(), mView.getY() + mView.getHeight());
        return mFrame;
    }

    public RectF getMaxFrame() {
        if (mMaxFrame == null) {
            View parent = (View) mView.getParent();
            mMaxFrame = parent == null ? new RectF() : new RectF(0, 0, parent.getWidth(), parent.getHeight());
        }
        return mMaxFrame;
    }

    public void setMaxFrame(RectF rect) {
        mMaxFrame = rect;
    }

    @Override
    public void onSticker(Canvas canvas) {
        mView.onSticker(canvas);
    }

    public void onStickerStrokeShowing() {
        GradientDrawable stroke = new GradientDrawable();
        stroke.setColor(Color.TRANSPARENT);
        stroke.setStroke(3, Color.WHITE, 10, 6);
        mContentView.setForeground(stroke);
    }

    public void onStickerStrokeDismiss() {
        mContentView.setForeground(null);
    }

    @Override
    public void registerCallback(Callback callback) {
        mCallback = callback;
    }

    @Override
    public void unregisterCallback(Callback callback) {
        if (mCallback == callback) {
            mCallback = null;
        }
    }
}
