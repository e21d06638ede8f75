/*
 * Declares the operations on the search history table: insert, per-name updates of count, click
 * flag and time, a reset of all click flags, clearing the table, and reads.
 */
package com.fennetec.db.search;

import java.util.List;

public interface SearchDao {

    long insert(SearchEntity tag);

    void updateCountByText(String text);

    void updateIsClick(String text);

    void updateFirstClick();

    void updateIsClick(String text, long time);

    void deleteAll();

    List<SearchEntity> getAll(int limit);

    List<SearchEntity> getSearchListByText(String text);
}
