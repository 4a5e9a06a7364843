/*
 * Keeps app-wide boolean flags and a list of unique, non-empty strings in one shared instance.
 * getInstance always returns the single object held by SingletonHolder, so every caller through it
 * reads and writes the same fields. reset clears the flags except pinned and swaps in a fresh
 * list, while resetFlags also leaves scanning and the list untouched.
 */
package app.state;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 状态持有者
 */
public class StateHolder {

    /**
     * Holds the shared instance; constructing StateHolder directly with new gives a separate
     * object that getInstance never returns.
     */
    public static class SingletonHolder {
        public static final StateHolder INSTANCE = new StateHolder();

        public static StateHolder getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Public fields, so code can change them without going through the setters.
     */
    public boolean visible;
    public boolean enabled;
    public boolean offline;
    public boolean selected;
    public boolean scanning;
    public boolean uploading;
    public boolean pinned;
    public boolean locked;
    public boolean synced;
    /**
     * Starts as an empty list; addItem requires it to be non-null.
     */
    public List<String> items;

    /**
     * Every one of the nine flags starts false, and the list starts empty.
     */
    public StateHolder() {
        offline = false;
        selected = false;
        scanning = false;
        uploading = false;
        enabled = false;
        synced = false;
        locked = false;
        pinned = false;
        visible = false;
        items = new ArrayList<>();
    }

    /**
     * Always returns SingletonHolder.INSTANCE, the same object on every call.
     */
    public static StateHolder getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * 新增项（非空且不重复）
     */
    public void addItem(String item) {
        // TextUtils.isEmpty is true for null or "", so both are ignored; a repeated value is
        // skipped too, for example adding "A" twice leaves one "A".
        if (!TextUtils.isEmpty(item) && !items.contains(item)) {
            items.add(item);
        }
    }

    /**
     * 获取项列表
     */
    public List<String> getItems() {
        // Returns the live list, not a copy, so changes made by the caller show up in the holder.
        return items;
    }

    /**
     * 设置启用
     */
    public void setEnabled(boolean _enabled) {
        enabled = _enabled;
    }

    /**
     * 是否启用
     */
    public boolean getEnabled() {
        return enabled;
    }

    /**
     * 设置置顶
     */
    public void setPinned(boolean pin) {
        pinned = pin;
    }

    /**
     * 是否置顶
     */
    public boolean getPinned() {
        return pinned;
    }

    /**
     * 设置上传
     */
    public void setUploading(boolean upload) {
        uploading = upload;
    }

    /**
     * 是否上传
     */
    public boolean getUploading() {
        return uploading;
    }

    /**
     * 设置选中
     */
    public void setSelected(boolean is_selected) {
        selected = is_selected;
    }

    /**
     * 是否选中
     */
    public boolean getSelected() {
        return selected;
    }

    public void setVisible(boolean _visible) {
        visible = _visible;
    }

    public boolean getVisible() {
        return visible;
    }

    /**
     * 设置扫描
     */
    public void setScanning(boolean scan) {
        scanning = scan;
    }

    /**
     * 是否扫描
     */
    public boolean getScanning() {
        return scanning;
    }

    /**
     * 设置同步
     */
    public void setSynced(boolean sync) {
        synced = sync;
    }

    /**
     * 是否同步
     */
    public boolean getSynced() {
        return synced;
    }

    /**
     * 设置锁定
     */
    public void setLocked(boolean lock) {
        locked = lock;
    }

    /**
     * 是否锁定
     */
    public boolean getLocked() {
        return locked;
    }

    /**
     * 设置离线
     */
    public void setOffline(boolean is_offline) {
        offline = is_offline;
    }

    /**
     * 是否离线
     */
    public boolean getOffline() {
        return offline;
    }

    /**
     * 设置项列表
     */
    public void setItems(final List<String> _items) {
        // Stores the given reference as is; a later addItem then writes into the caller's list.
        items = _items;
    }

    /**
     * 重置全部状态与项列表（不含置顶）
     */
    public void reset() {
        setScanning(false);
        setUploading(false);
        setOffline(false);
        setSelected(false);
        setSynced(false);
        setLocked(false);
        setVisible(false);
        setEnabled(false);
        // Swaps in a new list instead of clearing the old one, so a list fetched earlier through
        // getItems keeps its old contents.
        setItems(new ArrayList<String>());
    }

    /**
     * 重置状态标记（不含扫描、置顶与项列表）
     */
    public void resetFlags() {
        // Leaves scanning, pinned and items unchanged.
        setUploading(false);
        setOffline(false);
        setSelected(false);
        setSynced(false);
        setLocked(false);
        setEnabled(false);
        setVisible(false);
    }

}
