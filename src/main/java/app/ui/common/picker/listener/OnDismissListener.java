/*
 * A callback that receives one untyped object when something is dismissed.
 */
package app.ui.common.picker.listener;

public interface OnDismissListener {

   void onDismiss(Object obj);

}
