/*
 * Queries on the recently table; RecentlyDao_Impl runs each as SQL, and RecentlyDaoManager calls
 * them, passing 50 wherever a limit is needed.
 */
package com.fennetec.db.search.recently;

import java.util.List;

public interface RecentlyDao {

	long insert(RecentlyEntity recentlyEntity);

	void updateTimeByPath(String path,long time);

	List<RecentlyEntity> getAll(int limitNum);

	int getCount();

	List<RecentlyEntity> getNeedDeleteAll(int limitNum);

	List<RecentlyEntity> getRecentlyByPath(String path);

	List<RecentlyEntity> getRecentlyByImgId(String imgId);

	void deleteOld(List<Long> deleteIdList);
}
