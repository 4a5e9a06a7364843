/*
 * Declares listing the suppliers of a project, adding one, counting them all, and clearing the
 * table.
 */
package app.db.dao;

import com.calsalia.wii.home.db.bean.SupplierBean;

import java.util.List;

public interface SupplierDao {
    List<SupplierBean> getSuppliers(String projectId);

    void insertSupplier(SupplierBean supplier);

    int countSuppliers();

    void deleteAllSuppliers();
}
