/*
 * Contract for the offline work order table, where every lookup and delete is scoped by user id
 * and project id, and single orders are named by work order code.
 */
package app.db.dao;

import com.calsalia.wii.home.db.bean.OfflineWorkOrderBean;

import java.util.List;

/**
 * 离线工单表DAO管理
 */
public interface OfflineWorkOrderDao {

    void insert(OfflineWorkOrderBean user);

    int countByBarcode(long userId, String projectId, String barcode);

    OfflineWorkOrderBean getOfflineWorkOrder(long userId, String projectId, String workOrderCode);

    List<OfflineWorkOrderBean> getOrdersByType(long userId, String projectId, int workOrderType);

    void deleteOrder(long userId, String projectId, String workOrderCode);

}
