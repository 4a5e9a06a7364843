/*
 * Contract for writing, counting, wiping and type-filtered reading of ParamsBean rows.
 */
package app.db.dao;

import com.calsalia.wii.home.db.bean.ParamsBean;

import java.util.List;

public interface ParamsDao {

    void insert(ParamsBean bean);

    int count();

    void clear();

    List<ParamsBean> getByDicType(String type);
}
