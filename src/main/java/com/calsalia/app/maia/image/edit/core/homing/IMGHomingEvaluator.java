/*
 * Interpolates between two homing states for an Android animator: x, y, scale and rotate each move
 * linearly by the fraction, so scale going from 1 to 3 at fraction 0.25 gives 1.5. One result
 * object is kept and overwritten on each frame.
 */
package com.calsalia.app.maia.image.edit.core.homing;

import android.animation.TypeEvaluator;

/**
 * 归位缓动计算
 * <p>
 *
 */
public class IMGHomingEvaluator implements TypeEvaluator<IMGHoming> {
    private IMGHoming homing;

    /**
     * 构造缓动计算量
     */
    public IMGHomingEvaluator() {
    }

    /**
     * 构造缓动计算量
     *
     * @param homing 给定缓动
     */
    public IMGHomingEvaluator(IMGHoming homing) {
        this.homing = homing;
    }

    @Override
    public IMGHoming evaluate(float fraction, IMGHoming startValue, IMGHoming endValue) {
        float startX = startValue.x;
        float endX = endValue.x;
        float nowX = startX + fraction * (endX - startX);

        float startY = startValue.y;
        float endY = endValue.y;
        float nowY = startY + fraction * (endY - startY);

        float startScale = startValue.scale;
        float endScale = endValue.scale;
        float nowScale = startScale + fraction * (endScale - startScale);

        float startRotate = startValue.rotate;
        float endRotate = endValue.rotate;
        float nowRotate = startRotate + fraction * (endRotate - startRotate);

        // The first call creates the result object, and later calls update and return that same
        // instance, so a caller holding an earlier result sees it change on the next frame.
        if (homing == null) {
            homing = new IMGHoming(nowX, nowY, nowScale, nowRotate);
        } else {
            homing.set(nowX, nowY, nowScale, nowRotate);
        }
        return homing;
    }

}
