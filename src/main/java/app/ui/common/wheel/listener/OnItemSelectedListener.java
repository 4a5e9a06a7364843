package app.ui.common.wheel.listener;

/**
 *
 * <pre>
 *     desc  : 数据选中监听
 * </pre>
 */
public interface OnItemSelectedListener {
    /**
     * Receives the index of the selected item, not the item itself.
     */
    void onItemSelected(int index);
}
