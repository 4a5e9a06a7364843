/*
 * Draws each day cell of a month grid with the day number above a smaller lunar line, and a
 * rounded filled rectangle behind the selected day. onPreviewHook must run before any drawing,
 * because it recolors the inherited paints and creates the lunar paints and the corner radius.
 * onDrawSelected paints only the background, and onDrawText then picks paints by selected, today
 * and current-month state.
 */
package com.calsalia.wii.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;

import androidx.core.content.ContextCompat;

import app.calendar.SchemeFormatter;
import app.workbench.res.ColorResIds;

/**
 * 描述：日历月份布局，农历，圆角
 */
public class SimpleMonthView extends MonthView {

    /**
     * These three paints stay null, and cornerRadius stays 0, until onPreviewHook assigns them.
     */
    public Paint lunarPaint;
    public Paint currentDayLunarPaint;
    public Paint selectedLunarPaint;
    public int cornerRadius;

    public SimpleMonthView(Context context) {
        super(context);
    }

    /**
     * Converts dp to whole pixels, rounding to the nearest pixel by adding 0.5 before the cast.
     * For example, 3 dp at density 2.75 gives 8.75, which casts to 8.
     */
    public static int dpToPx(Context context, float value) {
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5F);
    }

    /**
     * Removes fake bold and gives normal and today's day numbers one shared color. Selected text
     * turns white so it reads on the filled background.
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
    public boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        drawSelectedBackground(canvas, calendar, x, y);
        return false;
    }

    /**
     * Left empty, so days with a scheme get no extra marker from this view.
     */
    @Override
    public void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {

    }

    @Override
    public void onDrawText(
            Canvas canvas,
            Calendar calendar,
            int x,
            int y,
            boolean hasScheme,
            boolean isSelected
    ) {
        // cx is the horizontal middle of the cell. The day number is lifted by a sixth of the cell
        // height and the lunar line lowered by a tenth. With mItemHeight 120, the day baseline is
        // mTextBaseLine + y - 20 and the lunar baseline is mTextBaseLine + y + 12.
        int cx = x + mItemWidth / 2;
        int top = y - mItemHeight / 6;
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
                    mTextBaseLine + y + mItemHeight / 10,
                    selectedLunarPaint
            );
        } else {
            // Today's paint takes priority over month membership. Other days use different paints
            // depending on whether they fall inside the shown month.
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
                    mTextBaseLine + y + mItemHeight / 10,
                    lunarTextPaint
            );
        }
    }

    public final void drawSelectedBackground(Canvas canvas, Calendar calendar, int x, int y) {
        mSelectedPaint.setStyle(Paint.Style.FILL);
        // The drawRoundRect overload with float edges needs API 21, so older devices get square
        // corners.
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
