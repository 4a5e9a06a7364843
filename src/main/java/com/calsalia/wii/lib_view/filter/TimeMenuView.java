/*
 * Keeps a month as a Calendar and moves it between a "yyyy-MM" string, a DropDownMenu filter and a
 * DatePickerView. setSelectDate stores the raw string under "filter_time_key", parses it into
 * calendar and pushes calendar to the picker; getSelectDate formats calendar back with the same
 * pattern. setSelectDate needs dropDownMenu and picker set first.
 */
package com.calsalia.wii.lib_view.filter;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.calsalia.wii.lib_view.drowdownmenu.DropDownMenu;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import app.ui.common.picker.view.DatePickerView;

/**
 * Describe: 时间菜单视图：如：月份选择
 * */

public class TimeMenuView extends LinearLayout {

    public DatePickerView picker;
    public Calendar calendar = Calendar.getInstance();
    public DropDownMenu dropDownMenu;
    
    /**
     * 选中事件回调
     */
    public interface TimeConfirmListener {}

    public void setConfirmListener(TimeConfirmListener listener) {}

    public TimeMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public TimeMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static String formatDate(Date date, String format) {
        SimpleDateFormat ft = new SimpleDateFormat(format);
        return ft.format(date);
    }

    public static Date parseDate(String dateString, String format) {
        // Empty input and unparsable text both fall back to the current time, so setSelectDate
        // then shows now while the filter still holds the raw string.
        if (TextUtils.isEmpty(dateString)) {
            return new Date();
        }
        
        try {
            SimpleDateFormat ft = new SimpleDateFormat(format);
            return ft.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
            return new Date();
        }
    }
    
    public String getSelectDate() {
        return formatDate(calendar.getTime(), "yyyy-MM");
    }
    
    public void setSelectDate(String date) {
        dropDownMenu.putFilter("filter_time_key", date);
        calendar.setTime(parseDate(date, "yyyy-MM"));
        picker.setDate(calendar);
    }
}
