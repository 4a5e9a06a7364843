/*
 * Declares reading one dictionary content string by project id and dictionary id, adding an entry,
 * and clearing every entry.
 */
package app.db.dao;

import com.calsalia.wii.home.db.bean.ReportWorkOrderDicBean;

public interface WorkOrderDicDao {
    String getWorkOrderDicContent(String projectId,int reportWorkOrderDicId);

    void insertWorkOrderDic(ReportWorkOrderDicBean dic);

    void deleteAllWorkOrderDics();
}
