/*
 * Drags a sticker with one finger, moving it by translation and clamping it so it stays inside the
 * sticker's maximum area. ACTION_DOWN records the start point and computes bounds from the current
 * size. Each ACTION_MOVE adds the finger's raw delta to the stored translation, clamps it and
 * applies it to the view.
 */
package com.calsalia.app.maia.videokit.sticker;

import android.view.MotionEvent;

import com.calsalia.app.maia.base.util.ScreenUtils;

public class VideoStickerMoveHelper {
    private VideoStickerView mView;
    private int mViewWidth;
    private int mViewHeight;
    /**
     * Translation is kept here between gestures rather than read back from the view; both axes
     * start at 0.
     */
    private float mTranslationY;
    private float mMinTranslationY;
    private float mMaxTranslationY;
    private float mTranslationX;
    private float mMinTranslationX;
    private float mMaxTranslationX;
    private float mActionX;
    private float mActionY;
    private int mScreenWidth;
    private int mScreenHeight;

    public VideoStickerMoveHelper(VideoStickerView view) {
        mView = view;
        mScreenWidth = ScreenUtils.getScreenWidth();
        mScreenHeight = ScreenUtils.getScreenHeight();
    }

    private int getMaxWidth() {
        return mView.getMaxWidth();
    }

    private int getMaxHeight() {
        return mView.getMaxHeight();
    }

    public boolean onTouch(MotionEvent event) {
        // Only single-pointer events are handled; a second finger, ACTION_UP and other actions
        // return false.
        if (event.getPointerCount() != 1) {
            return false;
        }
        int action = (event.getAction() & MotionEvent.ACTION_MASK);
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // Raw screen coordinates are used because view-relative ones would shift as the
                // view itself moves.
                mActionX = event.getRawX();
                mActionY = event.getRawY();

                mViewWidth = mView.getWidth();
                mViewHeight = mView.getHeight();

                // Bounds are symmetric around zero: a max width of 1000 and a view width of 400
                // allow translation X from -300 to 300.
                mMinTranslationX = -(getMaxWidth() - mViewWidth) / 2f;
                mMaxTranslationX = (getMaxWidth() - mViewWidth) / 2f;

                mMinTranslationY = -(getMaxHeight() - mViewHeight) / 2f;
                mMaxTranslationY = (getMaxHeight() - mViewHeight) / 2f;
                return true;
            }

            case MotionEvent.ACTION_MOVE: {
                float rawX = event.getRawX();
                float rawY = event.getRawY();

                mTranslationX += rawX - mActionX;
                mTranslationY += rawY - mActionY;

                //修正 x,y 坐标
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

                mActionX = rawX;
                mActionY = rawY;
                return true;
            }
        }
        return false;
    }
}
