/*
 * Draws each day cell of a one-row week strip with the day number above a smaller lunar line, and
 * a rounded filled rectangle behind the selected day. onPreviewHook must run before drawing,
 * because it sets the colors, lunar paints and corner radius that the draw methods read. Since the
 * strip is one row, every cell starts at y 0 and only x varies.
 */
package com.calsalia.wii.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.WeekView;

import androidx.core.content.ContextCompat;

import app.calendar.SchemeFormatter;
import app.workbench.res.ColorResIds;

/**
 * 描述：日历周视图，农历，圆角
 */
public class SimpleWeekView extends WeekView {

    /**
     * These three paints are null, and cornerRadius is 0, until onPreviewHook creates them.
     */
    public Paint lunarPaint;
    public Paint currentDayLunarPaint;
    public Paint selectedLunarPaint;
    public int cornerRadius;

    public SimpleWeekView(Context context) {
        super(context);
    }

    /**
     * Converts dp to whole pixels, rounding by adding 0.5 before truncating. For example, 10 dp at
     * density 1.5 gives 15.5, which becomes 15.
     */
    public static int dpToPx(Context context, float value) {
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5F);
    }

    /**
     * Clears fake bold and gives the normal and current-day numbers one shared text color.
     * Selected text becomes white to contrast with the filled selection.
     */
    @Override
    public void onPreviewHook() {
        Context context = getContext();
        mSelectedPaint.setColor(ContextCompat.getColor(context, ColorResIds.calendarSelected));
        mCurMonthTextPaint.setFakeBoldText(false);
        mOtherMonthTextPaint.setFakeBoldText(false);
        int textColor = ContextCompat.getColor(context, ColorResIds.calendarText);
        mCurMonthTextPaint.setColor(textColor);
        mSelectTextPaint.setFakeBoldText(false);
        mSelectTextPaint.setColor(Color.WHITE);
        mCurDayTextPaint.setColor(textColor);
        cornerRadius = dpToPx(context, 3);

        lunarPaint = new Paint();
        lunarPaint.setAntiAlias(true);
        lunarPaint.setTextAlign(Paint.Align.CENTER);
        lunarPaint.setColor(0xFFCCCCCC);
        lunarPaint.setTextSize(dpToPx(context, 10));

        currentDayLunarPaint = new Paint();
        currentDayLunarPaint.setAntiAlias(true);
        currentDayLunarPaint.setTextAlign(Paint.Align.CENTER);
        currentDayLunarPaint.setColor(0xFFFA5F87);
        currentDayLunarPaint.setTextSize(dpToPx(context, 10));

        selectedLunarPaint = new Paint();
        selectedLunarPaint.setAntiAlias(true);
        selectedLunarPaint.setTextAlign(Paint.Align.CENTER);
        selectedLunarPaint.setColor(Color.WHITE);
        selectedLunarPaint.setTextSize(dpToPx(context, 10));
    }

    @Override
    public boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
        // The week row has no vertical offset, so the background spans from 0 to mItemHeight.
        drawSelectedBackground(canvas, calendar, x, 0);
        return false;
    }

    /**
     * Empty, so scheme days get no additional marker here.
     */
    @Override
    public void onDrawScheme(Canvas canvas, Calendar calendar, int x) {

    }

    @Override
    public void onDrawText(
            Canvas canvas,
            Calendar calendar,
            int x,
            boolean hasScheme,
            boolean isSelected
    ) {
        // Offsets are relative to the row's top, with no y term. With mItemHeight 120, the day
        // number sits at mTextBaseLine - 20 and the lunar line at mTextBaseLine + 12, so the two
        // lines are 32 px apart.
        int cx = x + mItemWidth / 2;
        int top = -mItemHeight / 6;
        if (isSelected) {
            canvas.drawText(
                    String.valueOf(calendar.getDay()),
                    cx,
                    mTextBaseLine + top,
                    mSelectTextPaint
            );
            canvas.drawText(
                    getLunarText(calendar),
                    cx,
                    mTextBaseLine + mItemHeight / 10,
                    selectedLunarPaint
            );
        } else {
            // The current day's paint wins first. Otherwise the paint depends on whether the day
            // belongs to the current month.
            Paint dayPaint = calendar.isCurrentDay()
                    ? mCurDayTextPaint
                    : calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint;
            Paint lunarTextPaint = calendar.isCurrentDay() ? currentDayLunarPaint : lunarPaint;
            canvas.drawText(
                    String.valueOf(calendar.getDay()),
                    cx,
                    mTextBaseLine + top,
                    dayPaint
            );
            canvas.drawText(
                    getLunarText(calendar),
                    cx,
                    mTextBaseLine + mItemHeight / 10,
                    lunarTextPaint
            );
        }
    }

    public final void drawSelectedBackground(Canvas canvas, Calendar calendar, int x, int y) {
        mSelectedPaint.setStyle(Paint.Style.FILL);
        // Rounded corners use the float-edge overload, which is available only from API 21.
        // Earlier versions fall back to a plain rectangle.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            canvas.drawRoundRect(
                    x, y,
                    x + mItemWidth, y + mItemHeight,
                    cornerRadius, cornerRadius,
                    mSelectedPaint
            );
        } else {
            canvas.drawRect(
                    x, y,
                    x + mItemWidth, y + mItemHeight,
                    mSelectedPaint
            );
        }
    }

    public final String getLunarText(Calendar calendar) {
        return SchemeFormatter.abbreviateScheme(calendar);
    }
}
