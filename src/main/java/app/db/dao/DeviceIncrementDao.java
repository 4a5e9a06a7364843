/*
 * Declares per-project access to increment records: listing them, inserting one, and deleting,
 * clearing or reading a single value for one device sequence.
 */
package app.db.dao;

import com.calsalia.wii.home.db.bean.DeviceIncrementBean;

import java.util.List;

public interface DeviceIncrementDao {
    /**
     * 获取异动信息
     */
    List<DeviceIncrementBean> getIncrements(long projectId);

    /**
     * 删除指定异动信息
     */
    void deleteIncrements(long projectId, String deviceSeq);

    /**
     * 新增
     */
    void insertIncrement(DeviceIncrementBean deviceIncrementBean);

    /**
     * 获取异动的某一字段信息
     */
    String findIncrementValue(long projectId, String deviceSeq);

    /**
     * 清除异动的某一字段信息
     */
    void clearIncrement(long projectId, String deviceSeq);
}
