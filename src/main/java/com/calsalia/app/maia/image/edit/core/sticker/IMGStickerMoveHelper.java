/*
 * Drags a sticker view with one finger while keeping it inside its maximum frame. On finger down
 * it uses getRect to work out the space the scaled, rotated view takes up, and derives symmetric
 * translation limits from the frame size. On each move it adds the finger's travel to the stored
 * translation, clamps it and applies it to the view. The translation is kept in this helper across
 * gestures rather than read back from the view.
 */
package com.calsalia.app.maia.image.edit.core.sticker;

import android.view.MotionEvent;

import com.calsalia.app.maia.image.edit.view.IMGStickerView;

/**
 * 贴纸移动辅助器
 * <p>
 *
 */
public class IMGStickerMoveHelper {
    private IMGStickerView mView;

    /**
     * Running translation applied to the view; it persists between drags, so each new drag
     * continues from where the last one ended.
     */
    private float mTranslationX;
    private float mTranslationY;

    private float mMinTranslationX;
    private float mMinTranslationY;

    private float mMaxTranslationX;
    private float mMaxTranslationY;

    private static final float MIN_ROTATION = 30f;
    private static final double SAFE_ANGLE = 45;
    private int mViewWidth;
    private int mViewHeight;

    /**
     * Screen position of the finger at the last event; raw screen coordinates are used because the
     * view moves under the finger, which would shift view-local coordinates.
     */
    private float mActionX;
    private float mActionY;

    /**
     * 构造移动辅助器
     *
     * @param view 移动辅助的View
     */
    public IMGStickerMoveHelper(IMGStickerView view) {
        this.mView = view;
    }

    /**
     * 获取旋转区域
     *
     * @param width  宽度
     * @param height 高度
     * @param angle  旋转角度
     * @return 安全区域
     */
    public float[] getRect(float width, float height, float angle) {
        // Bands of 30 degrees around 45, 135, 225 and 315 use 0.707 times (width + height) for
        // both sides, so 200 by 100 gives about 212 each. Bands around 90 and 270 swap width and
        // height. Angles outside 0 to 360, including negatives, are first wrapped into that range.
        angle = ((angle % 360) + 360) % 360;
        float[] rect;
        rect = new float[2];
        // The remaining ranges, 0 to 30, 150 to 210 and 330 to 360 degrees, keep width and height
        // as given.
        if (angle >= 0 && angle < MIN_ROTATION) {
            rect[0] = width;
            rect[1] = height;
        } else if (angle >= MIN_ROTATION && angle < (MIN_ROTATION + 30)) {
            rect[0] = (float) ((width + height) * Math.cos(Math.toRadians(SAFE_ANGLE)));
            rect[1] = (float) ((width + height) * Math.sin(Math.toRadians(SAFE_ANGLE)));
        } else if (angle >= (MIN_ROTATION + 30) && angle < 120) {
            rect[0] = height;
            rect[1] = width;
        } else if (angle >= 120 && angle < (120 + 30)) {
            rect[0] = (float) ((width + height) * Math.cos(Math.toRadians(SAFE_ANGLE)));
            rect[1] = (float) ((width + height) * Math.sin(Math.toRadians(SAFE_ANGLE)));
        } else if (angle >= (120 + 30) && angle < 210) {
            rect[0] = width;
            rect[1] = height;
        } else if (angle >= 210 && angle < (210 + 30)) {
            rect[0] = (float) ((width + height) * Math.cos(Math.toRadians(SAFE_ANGLE)));
            rect[1] = (float) ((width + height) * Math.sin(Math.toRadians(SAFE_ANGLE)));
        } else if (angle >= (210 + 30) && angle < 300) {
            rect[0] = height;
            rect[1] = width;
        } else if (angle >= 300 && angle < (300 + 30)) {
            rect[0] = (float) ((width + height) * Math.cos(Math.toRadians(SAFE_ANGLE)));
            rect[1] = (float) ((width + height) * Math.sin(Math.toRadians(SAFE_ANGLE)));
        } else {
            rect[0] = width;
            rect[1] = height;
        }
        return rect;
    }


    /**
     * 交给辅助器处理触摸
     *
     * @param event 处理触摸事件
     * @return 触摸是否被消费
     */
    public boolean onTouch(MotionEvent event) {
        // Any event with more or fewer than one finger is left unhandled, so a pinch does not also
        // drag the sticker.
        if (event.getPointerCount() != 1) {
            return false;
        }
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mActionX = event.getRawX();
                mActionY = event.getRawY();
                //获取旋转后的安全区域尺寸
                float[] rect = getRect(mView.getMeasuredWidth() * mView.getScale(), mView.getMeasuredHeight() * mView.getScale(), mView.getRotation());
                mViewWidth = (int) rect[0];
                mViewHeight = (int) rect[1];
                // Each limit is half the room left in the frame: a frame 1000 wide with a sticker
                // 200 wide allows -400 to 400. If the sticker is larger than the frame, min
                // exceeds max and the later max check decides.
                mMinTranslationX = -(mView.getMaxFrame().right - mView.getMaxFrame().left - mViewWidth) / 2f;
                mMaxTranslationX = (mView.getMaxFrame().right - mView.getMaxFrame().left - mViewWidth) / 2f;
                mMinTranslationY = -(mView.getMaxFrame().bottom - mView.getMaxFrame().top - mViewHeight) / 2f;
                mMaxTranslationY = (mView.getMaxFrame().bottom - mView.getMaxFrame().top - mViewHeight) / 2f;
                return true;
            case MotionEvent.ACTION_MOVE:
                float pointerX = event.getRawX();
                float pointerY = event.getRawY();
                // Adds only the finger's travel since the previous event, then clamps the total to
                // the limits set on finger down.
                mTranslationX += pointerX - mActionX;
                mTranslationY += pointerY - mActionY;
                //如果超出范围重置偏移量
                if (mTranslationX < mMinTranslationX) {
                    mTranslationX = mMinTranslationX;
                }
                if (mTranslationX > mMaxTranslationX) {
                    mTranslationX = mMaxTranslationX;
                }
                if (mTranslationY < mMinTranslationY) {
                    mTranslationY = mMinTranslationY;
                }
                if (mTranslationY > mMaxTranslationY) {
                    mTranslationY = mMaxTranslationY;
                }
                mView.setTranslationX(mTranslationX);
                mView.setTranslationY(mTranslationY);
                // Moves the reference point forward so the next move is measured from here.
                mActionX = pointerX;
                mActionY = pointerY;
                return true;
        }
        // Other actions, including finger up, are not consumed.
        return false;
    }
}
