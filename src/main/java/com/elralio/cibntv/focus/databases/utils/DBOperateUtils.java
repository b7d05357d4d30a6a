/*
 * Static data-access helpers for the local SQLite cache of categories, channel lists, recommended
 * videos, watch history, play URLs and startup ads, all going through xUtils' DbUtils. Every
 * public method first calls getDbUtils, which fetches the DbUtils from DbHelper once and keeps it
 * in a static field. Each database call catches DbException and only prints the stack trace. A
 * failed write therefore returns silently, and a failed read returns null, or 0 for the ad
 * timestamp. Most writes are plain inserts, so stored data is replaced by calling the matching
 * remove method first.
 */
package com.elralio.cibntv.focus.databases.utils;

import android.content.Context;

import com.elralio.cibntv.focus.databases.CIBNInfo;
import com.elralio.cibntv.focus.databases.CategoryInfo;
import com.elralio.cibntv.focus.databases.DbHelper;
import com.elralio.cibntv.focus.databases.LoadingAdInfo;
import com.elralio.cibntv.focus.databases.UrlInfo;
import com.elralio.cibntv.focus.databases.VideoHistory;
import com.elralio.cibntv.focus.databases.VideoInfo;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class DBOperateUtils {

	/**
	 * Shared by all methods; null until the first call to getDbUtils.
	 */
	private static DbUtils dbUtils;

	/**
	 * Only the context of the first call is used; once dbUtils is set, later contexts are ignored.
	 */
	private static void getDbUtils(Context context) {
		if (dbUtils == null) {
			dbUtils = DbHelper.getDbUtils(context);
		}
	}

	/**
	 * 保存所有分类信息
	 * 
	 * @param context
	 * @param categoryInfos
	 */
	public static void saveAllCategoryInfo(
			Context context, List<CategoryInfo> categoryInfos) {
		getDbUtils(context);
		try {
			dbUtils.saveAll(categoryInfos);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据tabId删除所有分类信息
	 * 
	 * @param tabId
	 */
	public static void removeAllCategoryInfo(Context context, int tabId) {
		getDbUtils(context);
		try {
			// Removes every category of the given tab, so a tab's categories can be replaced with
			// saveAllCategoryInfo afterwards.
			dbUtils.delete(CategoryInfo.class, WhereBuilder.b("tabId", "=",
					tabId));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据tabId获取所有频道分类信息
	 * 
	 * @param tabId
	 * @return
	 */
	public static List<CategoryInfo> findAllCategoryInfo(Context context, int tabId) {
		getDbUtils(context);
		List<CategoryInfo> temp = null;
		try {
			temp = dbUtils.findAll(Selector.from(
					CategoryInfo.class).where("tabId", "=", tabId));
			// For tab 0 only, adds an in-memory category with cateId 10000 that is never saved, so
			// three stored categories come back as four with this one last. If the query fails,
			// temp stays null and nothing is added.
			if (temp != null && tabId == 0) {
				CategoryInfo categoryInfo = new CategoryInfo();
				categoryInfo.setCateId(10000);
				categoryInfo.setCateName("影视剧");
				categoryInfo.setTabId(tabId);
				temp.add(categoryInfo);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return temp;
	}

	/**
	 * 保存所有推荐频道信息
	 * 
	 * @param context
	 * @param cibnInfos
	 */
	public static void saveAllCIBNInfo(Context context, List<CIBNInfo> cibnInfos) {
		getDbUtils(context);
		try {
			dbUtils.saveAll(cibnInfos);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除所有推荐频道信息
	 * 
	 * @param context
	 */
	public static void removeAllCIBNInfo(Context context) {
		getDbUtils(context);
		try {
			// Clears the whole CIBNInfo table, with no per-tab filter.
			dbUtils.deleteAll(CIBNInfo.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取所有的频道列表
	 * 
	 * @param context
	 * @return
	 */
	public static List<CIBNInfo> findAllCIBNInfo(Context context) {
		getDbUtils(context);
		List<CIBNInfo> temp = null;
		try {
			temp = dbUtils.findAll(CIBNInfo.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return temp;
	}

	/**
	 * 保存所有的推荐视频信息
	 * 
	 * @param context
	 */
	public static void saveAllVideoInfo(Context context, List<VideoInfo> videoInfos) {
		getDbUtils(context);
		try {
			// A row whose tabId, cateId and vid are already stored breaks the unique index on
			// VideoInfo. That group has to be cleared with removeAllVideoInfo before it is saved
			// again.
			dbUtils.saveAll(videoInfos);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 删除某个tab和cate下的所有视频信息
	 * @param context
	 * @param tabId
	 * @param cateId
	 */
	public static void removeAllVideoInfo(Context context, int tabId, int cateId) {
		getDbUtils(context);
		try {
			dbUtils.delete(VideoInfo.class, WhereBuilder.b("tabId", "=", tabId)
					.and("cateId", "=", cateId));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取某个tab和cate下面的所有的推荐视频信息
	 * 
	 * @param context
	 * @param tabId
	 * @param cateId
	 * @return
	 */
	public static List<VideoInfo> findAllVideoInfo(Context context, int tabId, int cateId) {
		getDbUtils(context);
		List<VideoInfo> temp = null;
		try {
			temp = dbUtils.findAll(Selector.from(
					VideoInfo.class).where("tabId", "=", tabId)
					.and("cateId", "=", cateId));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return temp;
	}

	/**
	 * 根据数据库中保存的当前初始化的pid获取下一页的数据
	 * 
	 * @param context
	 * @param tabId
	 *            当前频道id
	 * @param cateId
	 *            当前频道下的分类id
	 * @param pid
	 *            当前数据库中视频的初始的pid
	 * @return 下一页的数据
	 */
	public static List<VideoInfo> findNextPageVideos(Context context, int tabId,
			int cateId, int pid) {
		getDbUtils(context);
		List<VideoInfo> temp = null;
		try {
			// Returns rows with pid strictly below the given one, highest pid first, at most 20.
			// With stored pids 1 to 50, the three-argument overload returns 50 down to 31. Passing
			// 31 here then gives 30 down to 11, passing 11 gives 10 down to 1, and passing 1 gives
			// no rows.
			temp = dbUtils.findAll(Selector.from(VideoInfo.class).where("tabId", "=", tabId).and("cateId", "=", cateId).and("pid", "<", pid).orderBy("pid", true).limit(20));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return temp;
	}
	
	/**
	 * 获取某个tab和cate下pid最大的前20条视频
	 * @param context
	 * @param tabId
	 * @param cateId
	 * @return
	 */
	public static List<VideoInfo> findNextPageVideos(Context context, int tabId,
			int cateId) {
		getDbUtils(context);
		List<VideoInfo> temp = null;
		try {
			// First page for the paging above: the same filter and order without the pid bound.
			temp = dbUtils.findAll(Selector.from(VideoInfo.class).where("tabId", "=", tabId).and("cateId", "=", cateId).orderBy("pid", true).limit(20));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return temp;
	}

	/**
	 * 保存播放视频历史，如果以前已经有播放过则更新对应的时间
	 * @param context
	 * @param videoHistory
	 */
	public static void saveVideoHistory(Context context,
			VideoHistory videoHistory) {
		getDbUtils(context);
		try {
			// Set before the lookup so both the insert and the update record this save's time; it
			// also changes the caller's object.
			videoHistory.setLastUpdateTime(System.currentTimeMillis());
			
			// The match is by tabId and cateId only, not vid, so watching another video in the
			// same category overwrites that category's single history row.
			VideoHistory temp = dbUtils.findFirst(Selector
					.from(VideoHistory.class).where("tabId", "=", videoHistory.getTabId())
					.and("cateId", "=", videoHistory.getCateId()));// 目的是为了更新视频播放次数
			
			if (temp == null) {
				dbUtils.save(videoHistory);
			} else {
				// Copying the stored id makes the update target the existing row, and videoSum
				// becomes the stored count plus one.
				videoHistory.setId(temp.getId());
				videoHistory.setVideoSum(temp.getVideoSum() + 1);
				// Every column is listed by name, so a column added to VideoHistory must also be
				// added here, or repeat saves leave it unchanged.
				dbUtils.update(videoHistory, "tabId", "vid", "pid", "sid",
						"cateId", "vCount", "vLength", "vTime", "title",
						"vCover", "intro", "vFrom", "updateTime",
						"lastUpdateTime", "videoSum", "cateName");
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取观看历史，最近观看的放在集合的前面
	 * @param context
	 * @return
	 */
	public static List<VideoHistory> findAllVideoHistory(Context context) {
		getDbUtils(context);
		List<VideoHistory> temp = null;
		try {
			// orderBy with true sorts descending, which puts the largest lastUpdateTime first.
			temp = dbUtils.findAll(Selector.from(
					VideoHistory.class).orderBy("lastUpdateTime", true));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return temp;
	}
	
	
	/**
	 * 删除某个视频的观看历史记录
	 * @param context
	 * @param tabId	该视频属于哪个频道tabId
	 * @param cateId	该视频属于哪个cateId
	 */
	public static void removeVideoHistory(Context context, int tabId, int cateId) {
		getDbUtils(context);
		try {
			// Deletes by the same tabId and cateId key that saveVideoHistory matches on.
			dbUtils.delete(VideoHistory.class, WhereBuilder.b("tabId", "=", tabId).and("cateId", "=", cateId));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	

	/**
	 * 保存播放视频的地址信息
	 * 
	 * @param context
	 * @param urlInfo
	 */
	public static void saveUrlInfo(Context context, UrlInfo urlInfo) {
		getDbUtils(context);
		try {
			// Inserts only when no row has this sid; an existing row is kept unchanged, so new URL
			// data for a known sid needs removeUrlInfo first.
			UrlInfo temp = dbUtils.findFirst(Selector.from(
					UrlInfo.class).where("sid", "=", urlInfo.getSid()));
			if (temp == null) {
				dbUtils.save(urlInfo);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据sid获取视频的播放地址数据
	 * 
	 * @param context
	 * @param sid
	 * @return
	 */
	public static UrlInfo findUrlInfoBySid(Context context, String sid) {
		getDbUtils(context);
		UrlInfo temp = null;
		try {
			temp = dbUtils.findFirst(Selector.from(
					UrlInfo.class).where("sid", "=", sid));
			
			if (temp != null) {
				// initUrls runs only on a row that was actually found, before it is returned.
				temp.initUrls();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return temp;
	}

	/**
	 * 删除所有的视频播放的地址信息
	 * 
	 * @param context
	 */
	public static void removeAllUrlInfo(Context context) {
		getDbUtils(context);
		try {
			dbUtils.deleteAll(UrlInfo.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	
	
	
	/**
	 * 根据sid来删除播放的某个视频地址的详细信息
	 * @param context
	 * @param sid
	 */
	public static void removeUrlInfo(Context context, String sid) {
		getDbUtils(context);
		try {
			dbUtils.delete(UrlInfo.class, WhereBuilder.b("sid", "=", sid));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	
	
	
	
	/**
	 * 获取已存储的开机启动广告的时间戳
	 * 
	 * @param context
	 * @return
	 */
	public static long findLoadingAdInfoTimeStamp(Context context) {
		getDbUtils(context);
		long tm = 0;
		try {
			// No ordering is applied, so with several ad rows this reads whichever row the query
			// returns first; 0 means there was no row or the query failed.
			LoadingAdInfo info = dbUtils.findFirst(Selector
					.from(LoadingAdInfo.class));
			if (info != null) {
				tm = info.getTimeStamp();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return tm;
	}

	/**
	 * 保存所有加载广告的信息
	 * 
	 * @param context
	 * @param list
	 */
	public static void saveAllLoadingAdInfo(Context context,
			List<LoadingAdInfo> list) {
		// A null or empty list returns before the database is touched.
		if (list == null || list.isEmpty())
			return;
		getDbUtils(context);
		try {
			dbUtils.saveAll(list);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据广告位置信息来删除广告
	 * 
	 * @param context
	 * @param position
	 */
	public static void removeLoadingAdInfoByPosition(Context context,
			int position) {
		getDbUtils(context);
		try {
			List<LoadingAdInfo> list = dbUtils.findAll(Selector
					.from(LoadingAdInfo.class)
					.where("position", "=", position + ""));
			if (list != null) {
				dbUtils.deleteAll(list);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新广告的图片路径
	 * 
	 * @param context
	 * @param info
	 */
	public static void updateLoadingAdInfoImagePath(Context context,
			LoadingAdInfo info) {
		getDbUtils(context);
		if (info != null) {
			try {
				// Writes only the adImgPath column of the row this object identifies, and its
				// other fields are not saved. A null info is skipped, but only after getDbUtils
				// has already run.
				dbUtils.update(info, "adImgPath");
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 根据广告位置信息来获取广告集合数据
	 * 
	 * @param context
	 * @return 返回广告的集合
	 */
	public static List<LoadingAdInfo> findAllLoadingAdInfoListByPosition(
			Context context, int position) {
		getDbUtils(context);
		List<LoadingAdInfo> list = null;
		try {
			list = dbUtils.findAll(Selector
					.from(LoadingAdInfo.class)
					.where("position", "=", position + ""));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}

}
