/*
 * A mutable holder of public picker options: a cancel flag, a click listener, data, a selected
 * date and a decor view.
 */
package app.ui.common.picker.model;

import android.view.View;
import android.view.ViewGroup;

import java.util.Calendar;

import app.ui.common.picker.listener.PickerModel;

public class PickerConfig {
    public boolean cancelable;
    public View.OnClickListener clickListener;
    public PickerModel pickerData;
    public Calendar selectedDate;

    public ViewGroup decorView;

}
