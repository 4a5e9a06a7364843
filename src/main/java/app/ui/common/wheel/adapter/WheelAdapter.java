/*
 * A read-only item source for a wheel: a count plus lookup by index.
 */
package app.ui.common.wheel.adapter;

public interface WheelAdapter<T>  {

     /**
     * 获取条目总件数
     */
     int getItemCount();

    /**
     * 获取对应索引的条目
     */
     T getItem(int index);
}
