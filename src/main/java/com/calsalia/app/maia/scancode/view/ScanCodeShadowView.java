/*
 * Draws the dim overlay of the scanning screen. The whole view is painted with a mask color, then
 * a square window in the middle is outlined and cleared to transparent. Thicker L-shaped marks are
 * drawn at the window's four corners, and a tip line is centered below it. onSizeChanged computes
 * the window and tip rectangles from screen metrics and dimension resources, and onDraw only reads
 * them, so both rectangles stay empty until the first size change. init puts the view on a
 * software layer so that the CLEAR eraser clears pixels in this view's own layer.
 */
package com.calsalia.app.maia.scancode.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.calsalia.app.maia.base.util.ScreenUtils;
import com.calsalia.app.maia.scancode.R;

/**
 * 扫描背景阴影   背景如何实现不露出扫描人物，详细请看setLayerType和fillRectRound
 */
public class ScanCodeShadowView extends View {
    private int maskColor;
    private Rect frame;
    private Paint border;
    private Paint textPaint;
    private Paint eraser;

    private int baseLineY;
    private Rect tipFrame;
    private String tipFrameTxt;
    private Paint cornersBorder;
    private Path path;


    public ScanCodeShadowView(Context context) {
        super(context);
        maskColor = getResources().getColor(R.color.maia_scancode_shadow);
        frame = new Rect();
        tipFrame = new Rect();
        border = new Paint(Paint.ANTI_ALIAS_FLAG);
        cornersBorder = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new Paint();
        eraser = new Paint(Paint.ANTI_ALIAS_FLAG);
        path = new Path();
        // init must run after the Paint objects exist, because it sets their colors, stroke widths
        // and transfer mode.
        init();
    }

    public ScanCodeShadowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskColor = getResources().getColor(R.color.maia_scancode_shadow);
        frame = new Rect();
        tipFrame = new Rect();
        border = new Paint(Paint.ANTI_ALIAS_FLAG);
        cornersBorder = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new Paint();
        eraser = new Paint(Paint.ANTI_ALIAS_FLAG);
        path = new Path();
        init();
    }

    public ScanCodeShadowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        maskColor = getResources().getColor(R.color.maia_scancode_shadow);
        frame = new Rect();
        tipFrame = new Rect();
        border = new Paint(Paint.ANTI_ALIAS_FLAG);
        cornersBorder = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new Paint();
        eraser = new Paint(Paint.ANTI_ALIAS_FLAG);
        path = new Path();
        init();
    }

    /**
     * @param left   坐标
     * @param top    坐标
     * @param right  坐标
     * @param bottom 坐标
     * @param rx     圆角半径
     * @param ry     圆角半径
     *               构造圆角矩形路径，onDraw中用它描边并擦除遮罩，露出中间的扫描区域
     */
    private void fillRectRound(float left, float top, float right, float bottom, float rx, float ry) {
        // Builds a closed rounded rectangle from relative segments. The path starts on the left
        // edge ry below the top, each corner is a quadratic curve, and each side is a straight
        // line of the inner width w or height h. onDraw passes rx = ry = 0, so the curves collapse
        // and the result is the plain rectangle. For example, left 100 and right 400 give w = 300.
        path.reset();
        float w = right - left - 2 * rx;
        float h = bottom - top - 2 * ry;
        path.moveTo(left, top + ry);
        path.rQuadTo(0, -ry, rx, -ry);
        path.rLineTo(w, 0);
        path.rQuadTo(rx, 0, rx, ry);
        path.rLineTo(0, h);
        path.rQuadTo(0, ry, -rx, ry);
        path.rLineTo(-w, 0);
        path.rQuadTo(-rx, 0, -rx, -ry);
        path.rLineTo(0, -h);
        path.close();
    }

    private void init() {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        border.setColor(getResources().getColor(R.color.maia_scancode_shadow_border));
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(getResources().getDimension(R.dimen.maia_scancode_shadow_border));

        cornersBorder.setColor(getResources().getColor(R.color.maia_scancode_shadow_border));
        cornersBorder.setStyle(Paint.Style.STROKE);
        cornersBorder.setStrokeWidth(getResources().getDimension(R.dimen.maia_scancode_shadow_corners_border));

        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(getResources().getDimension(R.dimen.maia_scancode_scan_tip));
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);

        /* 设置画笔为橡皮（做图用） */
        eraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int fl = frame.left;
        int ft = frame.top;
        int fr = frame.right;
        int fb = frame.bottom;
        fillRectRound(fl, ft, fr, fb, 0, 0);
        canvas.drawColor(maskColor);
        canvas.drawPath(path, border);
        // The order matters. The mask is painted first, then the border is stroked, then the
        // eraser fills the same path. That fill clears the interior together with the inner half
        // of the border stroke, leaving only the outer half visible.
        canvas.drawPath(path, eraser);
        //绘制四角
        float dash = (getResources().getDimension(R.dimen.maia_scancode_shadow_corners_border) - getResources().getDimension(R.dimen.maia_scancode_shadow_border)) / 2;
        float cornersLen = getResources().getDimension(R.dimen.maia_scancode_shadow_corners_border_width);

        // Each corner gets one vertical and one horizontal line, each cornersLen long. Each line
        // starts dash outside the frame corner and runs inward along the frame edge.
        canvas.drawLine(fl, ft - dash, fl, ft - dash + cornersLen, cornersBorder);
        canvas.drawLine(fl - dash, ft, fl - dash + cornersLen, ft, cornersBorder);

        canvas.drawLine(fr, ft - dash, fr, ft - dash + cornersLen, cornersBorder);
        canvas.drawLine(fr + dash - cornersLen, ft, fr + dash, ft, cornersBorder);

        canvas.drawLine(fl, fb + dash - cornersLen, fl, fb + dash, cornersBorder);
        canvas.drawLine(fl - dash, fb, fl - dash + cornersLen, fb, cornersBorder);

        canvas.drawLine(fr, fb + dash - cornersLen, fr, fb + dash, cornersBorder);
        canvas.drawLine(fr + dash - cornersLen, fb, fr + dash, fb, cornersBorder);

        // Falls back to the string resource when no tip text has been set or the tip text is
        // empty. The text is centered horizontally on the tip frame and drawn at baseLineY.
        canvas.drawText(TextUtils.isEmpty(tipFrameTxt) ? getResources().getString(R.string.maia_scancode_scan_tip) : tipFrameTxt, tipFrame.centerX(), baseLineY, textPaint);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        //中间背景矩形内空白长宽
        float border = getResources().getDimension(R.dimen.maia_scancode_scan_code_area);
        //扫描上下落差
        float offset = getResources().getDimension(R.dimen.maia_scancode_title_height);
        // The w and h arguments are not used. The frame is a square with side border, centered
        // horizontally on the screen, and raised from the vertical center by the status bar height
        // and the title height. For example, a 1080x1920 screen with border 600, status bar 60 and
        // offset 120 gives left 240, right 840, top (1920-600)/2 - 60 - 120 = 480 and bottom 1080.
        int left = (ScreenUtils.getScreenWidth() - (int) border) / 2;
        int top = ((int) ((ScreenUtils.getScreenHeight() - border) / 2) - ScreenUtils.getStatusBarHeight() - (int) offset);
        int right = ScreenUtils.getScreenWidth() / 2 + ((int) border) / 2;
        int bottom = top + (int) border;

        frame.left = left;
        frame.top = top;
        frame.right = right;
        frame.bottom = bottom;

        // The tip area sits directly under the frame, has the same width, and is as tall as the
        // tip-area dimension.
        tipFrame.left = left;
        tipFrame.top = bottom;
        tipFrame.right = right;
        tipFrame.bottom = (int) (bottom + getResources().getDimension(R.dimen.maia_scancode_tip_area_height));
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float top1 = fm.top;
        float bottom1 = fm.bottom;
        // fm.top is negative and fm.bottom is positive, so subtracting their half-sum centers the
        // glyph box on the tip center. For example, a center of 1130 with top -40 and bottom 10
        // gives 1130 + 20 - 5 = 1145.
        baseLineY = (int) (tipFrame.centerY() - top1 / 2 - bottom1 / 2);
    }


    public void setTipFrameTxt(String tipFrameTxt) {
        // Takes effect on the next draw, because this setter does not call invalidate.
        this.tipFrameTxt = tipFrameTxt;
    }


}
