/*
 * Declares the reads and the insert for stored projects, each looked up by user id and, for most,
 * a project id as well.
 */
package app.db.dao;

import com.calsalia.wii.home.db.bean.ProjectBean;

import java.util.List;

public interface ProjectDao {

    List<ProjectBean> getProjectsByUser(long userId);

    void insertProjects(ProjectBean... projectBeans);

    int countProjectsByUserAndProject(long userId,String projectId);

    int countProjectsByUser(long userId);

    String getProjectName(long userId,String projectId);
}
