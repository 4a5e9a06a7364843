package app.db.dao;

import com.calsalia.wii.home.db.bean.WorkOrderItemBean;

/**
 * 访问WorkOrderItemBean相关SQL的Dao对象
 */
public interface WorkOrderItemDao {
    /**
     * 新增
     */
    void insert(WorkOrderItemBean workOrderItemBean);

    /**
     * 按id查找数据
     */
    WorkOrderItemBean findById(long id);
}
