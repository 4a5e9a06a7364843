/*
 * An empty marker interface; PickerConfig types its pickerData field with it.
 */
package app.ui.common.picker.listener;

public interface PickerModel {

}
