/*
 * Declares storing and reading one space info string per project id, counting spaces, and clearing
 * them all.
 */
package app.db.dao;

import com.calsalia.wii.home.db.bean.SpaceBean;

public interface SpaceDao {
    String getSpaceInfo(String projectId);

    void insertSpace(SpaceBean space);

    int countSpaces();

    void deleteAllSpaces();
}
