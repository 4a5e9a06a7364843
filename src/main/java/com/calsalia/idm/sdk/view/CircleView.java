/*
 * Masks the view to a circle by painting white over everything outside a circle centred in the
 * view, leaving the inside unpainted.
 */
package com.calsalia.idm.sdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;

import com.calsalia.idm.sdk.R;

public class CircleView extends View {
    private Paint mPaint;
    private Path mPath = new Path();

    public CircleView(Context context) {
        super(context);
        initPaints();
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public CircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(0);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int viewWidth = getWidth();
        // get half of the width
        float viewRadius = viewWidth / 2.0F;
        int viewHeight = getHeight();
        // mPath is reused on every draw, so it must be reset first; otherwise circles from earlier
        // sizes would pile up in the clip.
        mPath.reset();
        // The radius comes from the width only. A 200x300 view gets centre (100,150) and radius
        // 100, so 50px bands above and below are filled. A view wider than tall has its circle cut
        // off at the top and bottom.
        mPath.addCircle(viewWidth / 2.0F, viewHeight / 2.0F, viewRadius, Path.Direction.CCW);
        // With DIFFERENCE, the drawRect below lands only outside the circle.
        canvas.clipPath(mPath, Region.Op.DIFFERENCE);
        // fill the area outside the circle
        mPaint.setColor(getContext().getResources().getColor(R.color.lfface_white));
        canvas.drawRect(0, 0, viewWidth, viewHeight, mPaint);
    }
}
