/*
 * Declares barcode record access: lookups by code or by project and code, the project of a code, a
 * status update, a count, a clear-all and an insert.
 */
package app.db.dao;

import com.calsalia.wii.home.db.bean.BarcodeBean;

public interface BarcodeDao {
    BarcodeBean findByProjectAndCode(String projectId, String barCode);

    BarcodeBean findByBarCode(String barCode);

    String findProjectId(String barCode);

    int updateStatus(String barCode, int barCodeStatus);

    void deleteAll();

    int count();

    void insert(BarcodeBean barcodeBean);
}
