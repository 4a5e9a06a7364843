/*
 * Declares reading category info for a project, counting category records, clearing them and
 * inserting one.
 */
package app.db.dao;

import com.calsalia.wii.home.db.bean.CategoryBean;

public interface CategoryDao {
    String getCategoryInfo(String projectId);

    void deleteAll();

    int count();

    void insert(CategoryBean categoryBean);
}
