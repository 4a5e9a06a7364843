/*
 * Declares accessors for a label string and an Android view.
 */
package ui.wrapper;

import android.view.View;

public class ViewWrapper {

  public String getLabel() {
    throw null;
  }

  public View getView() {
    throw null;
  }
}
