/*
 * Turns a two-finger gesture into scale and rotation for a sticker view. A second finger going
 * down starts a gesture. The first move after that records the starting finger spacing and angle.
 * Each later move sets the scale from the spacing ratio, adds the angle change to the rotation,
 * and pushes both to the container.
 */
package com.calsalia.app.maia.image.edit.core.sticker;

import android.view.MotionEvent;

import com.calsalia.app.maia.image.edit.view.IMGStickerView;

/**
 * 贴纸控制辅助器
 * <p>
 *
 */
public class IMGStickerAdjustHelper {
    private IMGStickerView mContainer;

    /**
     * Scale at the start of the current pinch; mScale is computed relative to it, so each new
     * pinch builds on the scale the last one left.
     */
    private float mInitScale = 1;
    private float mScale = 1;

    private float mDegree;
    private float mSpacing;
    private float mRotation;

    private boolean mIsTwoPointer;

    /**
     * 构造器
     *
     * @param container 所处的容器
     */
    public IMGStickerAdjustHelper(IMGStickerView container) {
        this.mContainer = container;
    }

    private float getDegree(MotionEvent event) {
        double calculateDegree = Math.atan2(event.getY(0) - event.getY(1), event.getX(0) - event.getX(1));
        return (float) Math.toDegrees(calculateDegree);
    }

    private float getSpacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * 是否有双指操作
     *
     * @return 是否有双指操作
     */
    public boolean isTwoPointer() {
        return mIsTwoPointer;
    }

    /**
     * 交给辅助器处理触摸
     *
     * @param event 处理触摸事件
     * @return 触摸是否被消费
     */
    public boolean onTouch(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() != 2) {
                    return false;
                }
                mIsTwoPointer = true;
                // -1 marks spacing and angle as not yet measured, and the next two-finger move
                // fills them in from the current finger positions.
                mDegree = -1.0f;
                mSpacing = -1.0f;
                mInitScale = this.mScale;
                return true;
            case MotionEvent.ACTION_UP:
                mIsTwoPointer = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() != 2) {
                    return false;
                }
                if (mSpacing == -1) {
                    mSpacing = getSpacing(event);
                }
                if (mDegree == -1) {
                    mDegree = getDegree(event);
                }
                float scale = getSpacing(event);
                // Scale follows finger spacing: starting at 1.0 with fingers 100 px apart, moving
                // them 150 px apart gives 1.5.
                this.mScale = mInitScale * scale / mSpacing;
                float degree = getDegree(event);
                // Only the angle change since the previous move is added, then the reference angle
                // advances, so rotation accumulates; a turn from 10 to 25 degrees adds 15.
                mRotation = mRotation + degree - mDegree;
                mDegree = degree;
                // Keeps the running total within about one turn either way, so 370 becomes 10.
                if (mRotation > 360) {
                    mRotation -= 360.0f;
                }
                if (mRotation < -360) {
                    mRotation += 360.0f;
                }
                mContainer.addScale(mScale);
                mContainer.setRotation(mRotation);
                return true;
        }
        return false;
    }
}
