/*
 * Declares clearing all authority records, listing the authorities of a user id and inserting one.
 */
package app.db.dao;

import com.calsalia.wii.home.db.bean.UserAuthBean;

import java.util.List;

public interface UserAuthDao {
    void deleteAll();

    List<String> getAuthorities(long userId);

    void insert(UserAuthBean userAuthBean);
}
