/*
 * Declares listing report work orders per user, adding one, and deleting one by its own id.
 */
package app.db.dao;

import com.calsalia.wii.home.db.bean.ReportWorkOrderBean;

import java.util.List;

public interface ReportWorkOrderDao {
    List<ReportWorkOrderBean> getReportWorkOrders(long userId);


    void insertReportWorkOrder(ReportWorkOrderBean workOrder);

    void deleteReportWorkOrder(long reportOrderId);
}
