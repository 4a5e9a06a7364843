/*
 * Declares listing synced devices per user, adding one, and deleting them per user, plus a lookup
 * that returns a long key for a user, a MAC string and an integer type.
 */
package app.db.dao;

import com.calsalia.wii.home.db.bean.SyncDeviceBean;

import java.util.List;

public interface SyncDeviceDao {
    List<SyncDeviceBean> getSyncDevices(long userId);

    void insertSyncDevice(SyncDeviceBean device);

    void deleteSyncDevices(long userId);

    long getSyncDeviceKey(long userId,String mac,int type);
}
