/*
 * A Drawable that fills its bounds with a background color, then tiles rotated rows of label text
 * over it. The three constructors differ only in how the colors are given. draw spaces rows
 * height/10 + 80 px apart and stacks each tile's labels 50 px apart. Tiles step across by twice
 * the first label's width, odd rows shift right by one label width, and rows start at -width.
 */
package com.calsalia.app.maia.videokit.libvideo.video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import java.util.List;

public class MaiaWaterMarkBg extends Drawable {


    private final Paint paint = new Paint();
    private final int bgColor;
    private final int markColor;
    private int degrees = -30;// 文字倾斜角度
    private int fontSize = 13;
    private final Context context;

    private final static String defaultText = "水印背景";

    private final List<String> labels;

    /**
     * Uses fixed default background and mark colors.
     */
    public MaiaWaterMarkBg(Context context, List<String> labels, int degrees, int fontSize) {
        super();
        this.labels = labels;
        this.context = context;
        this.degrees = degrees;
        this.fontSize = fontSize;

        bgColor = Color.parseColor("#40F3F5F9");
        markColor = Color.parseColor("#50AEAEAE");
    }


    /**
     * Color strings go through Color.parseColor, which throws IllegalArgumentException on a bad
     * value.
     */
    public MaiaWaterMarkBg(Context context, List<String> labels, int degrees, int fontSize, String bgColor, String markColor) {
        super();
        this.labels = labels;
        this.context = context;
        this.degrees = degrees;
        this.fontSize = fontSize;

        this.bgColor = Color.parseColor(bgColor);
        this.markColor = Color.parseColor(markColor);
    }

    public MaiaWaterMarkBg(Context context, List<String> labels, int degrees, int fontSize, int bgColor, int markColor) {
        super();
        this.labels = labels;
        this.context = context;
        this.degrees = degrees;
        this.fontSize = fontSize;

        this.bgColor = bgColor;
        this.markColor = markColor;
    }


    /**
     * Example: 12 sp at a scaledDensity of 2.0 gives 24.5, which truncates to 24 px.
     */
    private static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }


    @Override
    public void draw(Canvas canvas) {
        try {

            // Right and bottom are read as width and height, which holds only when the bounds
            // start at 0,0.
            int width = getBounds().right;
            int height = getBounds().bottom;

            // 填背景色
            canvas.drawColor(bgColor);

            // 逐行打印水印文字，奇数行起始点右移一个文字宽度。
            paint.setColor(markColor);
            paint.setAntiAlias(true);
            paint.setTextSize(sp2px(context, fontSize));

            // canvas.save() 和 canvas.restore() 成对出现
            canvas.save();
            // 绘制水印的倾斜角度
            canvas.rotate(degrees);
            float lineNumDisplacement = 0f;
            // Only the first label's width sets the horizontal spacing. With an empty list, the
            // default text's width is used.
            float labelTextMaxWidth = paint.measureText(labels.size() > 0 ? labels.get(0) : defaultText);

            // 多个水印文字之间的行距
            int labelLineHeight = 50;

            // 水印行之间的附加间距（上下）
            int textLabelMarginTop = 80;
            // 绘制水印之间的距离（上下）
            int drawPeripheralMarginTop = height / 10;
            // 绘制水印之间的距离（左右）
            float drawPeripheralMarginLeft = labelTextMaxWidth;


            int rowY = drawPeripheralMarginTop;
            // Rows begin one full width to the left, so the text still reaches areas that rotation
            // about the canvas origin would otherwise leave bare.
            int drawPeripheralMarginLeftStart = -width;
            int labelOffsetY = 0;

            float oddRowOffset = labelTextMaxWidth;
            // Example: a height of 1000 gives a row step of 100 + 80 = 180, so rows sit at y =
            // 100, 280, 460, 640, 820 and 1000.
            for (int lineNum = 0; rowY <= height; lineNum++, rowY += drawPeripheralMarginTop + textLabelMarginTop) {

                // Odd rows move right by one label width, so their text falls between the tiles of
                // the rows next to them.
                lineNumDisplacement = drawPeripheralMarginLeftStart + lineNum % 2 * oddRowOffset;
                while (lineNumDisplacement < width) {
                    labelOffsetY = 0;
                    if (labels.size() > 0) {
                        for (String str : labels) {
                            canvas.drawText(str, lineNumDisplacement, (float) (rowY + labelOffsetY), paint);
                            labelOffsetY += labelLineHeight;
                        }
                    } else {
                        canvas.drawText(defaultText, lineNumDisplacement, (float) (rowY + labelOffsetY), paint);
                    }
                    lineNumDisplacement += drawPeripheralMarginLeft * 2;
                    // An empty first label has zero width, so the step would never advance; the
                    // break ends the row instead of looping forever.
                    if (drawPeripheralMarginLeft <= 0) {
                        break;
                    }
                }
            }

            // Undoes the rotation applied after save.
            canvas.restore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Alpha is ignored; transparency comes only from the colors.
     */
    @Override
    public void setAlpha(int alpha) {

    }

    /**
     * Color filters are ignored.
     */
    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }
}
