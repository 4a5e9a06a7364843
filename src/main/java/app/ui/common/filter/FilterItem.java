/*
 * Supplies a key and a display value; both adapters show only the value.
 */
package app.ui.common.filter;

public interface FilterItem {

    String getFilterDataKey();

    String getFilterDataValue();

}
