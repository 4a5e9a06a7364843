/*
 * Declares reading the search keys for one user and search type, recording a search, and clearing
 * the whole history.
 */
package app.db.dao;

import com.calsalia.wii.home.db.bean.SearchHistoryBean;

import java.util.List;

public interface SearchHistoryDao {
    List<String> getSearchKeys(long userId,int searchType);

    void insertSearchHistory(SearchHistoryBean history);

    void deleteAllSearchHistory();
}
