/*
 * A date picker view whose buttons share one click handler, which branches on the view's tag.
 * "submit" checks the controller's text against the shared date format, and "cancel" calls the
 * configured click listener. The handler then dismisses the view. setDate stores a Calendar in the
 * parent holder and pushes its fields to the controller. When no date is stored, the controller
 * gets the current time.
 */
package app.ui.common.picker.view;

import android.view.View;

import com.calsalia.wii.lib_view.pickerview.view.BasePickerView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;

@NBSInstrumented
public class DatePickerView extends BasePickerView implements View.OnClickListener {

    public DatePickerController pickerController;

    protected DatePickerView() {
        super(null);
    }

    @Override
    public boolean isDialog() {
        return this.parentHolder.cancelable;
    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        // The tag must be a non-null String: a null tag throws at equals, and a tag of another
        // type throws ClassCastException.
        String tag = (String) view.getTag();
        if (tag.equals("submit")) {
            submitSelection();
        } else if (tag.equals("cancel")) {
            // The cancel listener is optional; when it is null, only the dismiss runs.
            if(parentHolder.clickListener!= null) {
                parentHolder.clickListener.onClick(view);
            }
        }
        dismiss();
        NBSActionInstrumentation.onClickEventExit();
    }

    public void submitSelection() {
        // Without picker data, nothing is parsed and the click only closes the view.
        if (parentHolder.pickerData != null) {
            try {
                DateFormat dateFormat = DatePickerController.dateFormat;
                dateFormat.parse(pickerController.getDateText());
            } catch (ParseException e) {
                e.printStackTrace();
                // Text that does not match the pattern is logged and ignored, and onClick still
                // dismisses the view.
                return;
            }
            // always ends in a NullPointerException
            throw null;
        }
    }

    public void setDate(Calendar date) {
        this.parentHolder.selectedDate = date;
        // The date must be stored first, because updateControllerDate reads it back from the
        // holder. A null date gives the current time.
        updateControllerDate();
    }

    public final void updateControllerDate() {
        int year;
        int month;
        int day;
        int hour;
        int minute;
        int second;

        Calendar calendar = Calendar.getInstance();
        Calendar selectedDate = parentHolder.selectedDate;
        if (selectedDate == null) {
            calendar.setTimeInMillis(System.currentTimeMillis());
            year = calendar.get(Calendar.YEAR) ;
            // Calendar.MONTH is zero-based (for example, March gives 2) and is passed on
            // unchanged.
            month = calendar.get(Calendar.MONTH) ;
            day = calendar.get(Calendar.DAY_OF_MONTH) ;

            // This is the 24-hour field, so 3 pm gives 15.
            hour = calendar.get(Calendar.HOUR_OF_DAY) ;
            minute = calendar.get(Calendar.MINUTE) ;
            second = calendar.get(Calendar.SECOND) ;
        } else {
            year = selectedDate.get(Calendar.YEAR) ;
            month = parentHolder.selectedDate.get(Calendar.MONTH) ;
            day = parentHolder.selectedDate.get(Calendar.DAY_OF_MONTH) ;

            hour = parentHolder.selectedDate.get(Calendar.HOUR_OF_DAY) ;
            minute = parentHolder.selectedDate.get(Calendar.MINUTE) ;
            second = parentHolder.selectedDate.get(Calendar.SECOND) ;
        }
        pickerController.setDate(year, month, day, hour, minute, second);
    }
}
