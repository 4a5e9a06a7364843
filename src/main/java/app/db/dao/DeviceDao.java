package app.db.dao;

import com.calsalia.wii.home.db.bean.DeviceBean;

import java.util.List;

/**
 * Reads and writes table t_device, keyed by user_id and primary_id (the equipment code).
 */
public interface DeviceDao {

    /**
     * This is a varargs method, so callers may pass an array, several beans, or none at all.
     */
    void insertDevices(DeviceBean... deviceBeans);
    DeviceBean findDevice(long userId, String barcode);
    void updateDevice(DeviceBean deviceBean);
    void insertDevice(DeviceBean deviceBean);
    DeviceBean getDevice(long userId, String primaryId);
    void bindBarcode(long userId, String primaryId, String barcode, String deviceContent);
    void unbindBarcode(long userId, String primaryId, String barcode, String deviceContent);
}
