/*
 * Parses the server's JSON replies for categories, video lists, playback URLs, CIBN items and
 * launch ads into database beans. It stores them through DBOperateUtils and records fetch times in
 * SharedPrefreUtils. The category and CIBN parsers build the complete list before deleting old
 * rows, so a parse failure partway leaves the database untouched. parseVideoJson returns its list,
 * and parseVideoUrlsJson returns its UrlInfo. parseLoadingAdInfo also clears the ad folder and
 * queues image downloads whose callbacks write file paths back to the database.
 */
package com.elralio.cibntv.focus.utils;

import android.content.Context;

import com.elralio.cibntv.focus.bean.DownloadBean;
import com.elralio.cibntv.focus.bean.GroupDownloadBean;
import com.elralio.cibntv.focus.databases.CIBNInfo;
import com.elralio.cibntv.focus.databases.CategoryInfo;
import com.elralio.cibntv.focus.databases.LoadingAdInfo;
import com.elralio.cibntv.focus.databases.UrlInfo;
import com.elralio.cibntv.focus.databases.VideoInfo;
import com.elralio.cibntv.focus.databases.utils.DBOperateUtils;
import com.elralio.cibntv.focus.download.DownloadAgent4Custom;
import com.elralio.cibntv.focus.download.DownloadCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
	// ---------主页分类---------------
	public static void parseCateJson(String maincateJson, Context context, int tabId) {
		try {
			// Expects a top-level array of objects with id and name and an optional item_count;
			// getString also accepts JSON numbers, turning them into text before parseInt.
			JSONArray mainCateJsonArray = new JSONArray(maincateJson);

			List<CategoryInfo> categoryInfos = new ArrayList<CategoryInfo>();

			for (int i = 0; i < mainCateJsonArray.length(); i++) {
				CategoryInfo categoryInfo = new CategoryInfo();

				JSONObject cateJsonObject = mainCateJsonArray
						.getJSONObject(i);

				categoryInfo.setTabId(tabId);
				// Only JSONException is caught here, so a non-numeric id sends a
				// NumberFormatException to the caller.
				categoryInfo.setCateId(Integer.parseInt(cateJsonObject
						.getString("id")));
				categoryInfo.setCateName(cateJsonObject.getString("name"));
				if (!cateJsonObject.isNull("item_count")) {
					categoryInfo.setItemCount(Integer
							.parseInt(cateJsonObject
									.getString("item_count")));
				}
				categoryInfos.add(categoryInfo);
			}
			// Every category of this tab is replaced, even when the array is empty.
			DBOperateUtils.removeAllCategoryInfo(context, tabId);
			DBOperateUtils.saveAllCategoryInfo(context, categoryInfos);

			// Only tabs 0 and 1 record a refresh time; other tab ids skip it.
			switch (tabId) {
				case 0 :
					SharedPrefreUtils.putLong(context,
							"key_main_cate_lasttime1", System.currentTimeMillis());
					break;
				case 1 :
					SharedPrefreUtils.putLong(context,
							"key_main_topic_lasttime1", System.currentTimeMillis());
					break;
			}

		} catch (JSONException e) {
			e.printStackTrace();
			LogUtils.e("解析分类json数据失败 json = " + maincateJson);
		}
	}

	// ---------视频列表---------------

	public static ArrayList<VideoInfo> parseVideoJson(String videoJson,
			Context context, int tabId, boolean isSaveTime) {
		try {
			// Expects an object whose items array holds the videos. pid, vid and cate_id must
			// parse as integers, and from, sid, video_time, title, cover and intro are required
			// strings.
			JSONObject videoJsonObjectOut = new JSONObject(videoJson);

			JSONArray videoJsonArray = videoJsonObjectOut
					.getJSONArray("items");

			ArrayList<VideoInfo> videoInfos = new ArrayList<VideoInfo>();

			for (int i = 0; i < videoJsonArray.length(); i++) {
				VideoInfo videoInfo = new VideoInfo();

				JSONObject videoJsonObject = videoJsonArray
						.getJSONObject(i);

				videoInfo.setTabId(tabId);
				videoInfo.setPid(Integer.parseInt(videoJsonObject
						.getString("pid")));
				videoInfo.setvFrom(videoJsonObject.getString("from"));
				videoInfo.setVid(Integer.parseInt(videoJsonObject
						.getString("vid")));
				videoInfo.setSid(videoJsonObject.getString("sid"));
				videoInfo.setCateId(Integer.parseInt(videoJsonObject
						.getString("cate_id")));
				// A missing or null count, duration or update_time falls back to 9999, 60 or the
				// current time in epoch seconds.
				if (!videoJsonObject.isNull("count")) {
					videoInfo.setvCount(Integer.parseInt(videoJsonObject
							.getString("count")));
				} else {
					videoInfo.setvCount(9999);
				}
				if (!videoJsonObject.isNull("duration")) {
					videoInfo.setvLength(Integer.parseInt(videoJsonObject
							.getString("duration")));
				} else {
					videoInfo.setvLength(60);
				}
				videoInfo.setvTime(videoJsonObject.getString("video_time"));
				if (!videoJsonObject.isNull("update_time")) {
					videoInfo.setUpdateTime(Integer
							.parseInt(videoJsonObject
									.getString("update_time")));
				} else {
					videoInfo.setUpdateTime((int) (System
							.currentTimeMillis() / 1000));
				}
				videoInfo.setTitle(videoJsonObject.getString("title"));
				videoInfo.setvCover(videoJsonObject.getString("cover"));
				videoInfo.setIntro(videoJsonObject.getString("intro"));

				videoInfos.add(videoInfo);
			}

			if (isSaveTime) {
				// The reply's timestamp is in seconds; multiplying by 1000L gives milliseconds in
				// long arithmetic, so the product does not overflow int.
				long timestamp = videoJsonObjectOut.getInt("timestamp")
						* 1000L;

				if (videoInfos != null && videoInfos.size() > 0) {
					// The key comes from the first item's cate_id, such as cate3, or cate1003 for
					// a topic list; an empty items array stores nothing.
					SharedPrefreUtils.putLong(context, "cate"
							+ videoInfos.get(0).getCateId(), timestamp);
				}
			}

			return videoInfos;
		} catch (JSONException e) {
			e.printStackTrace();
			LogUtils.e("解析分类对应视频列表json数据失败 json = " + videoJson);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.e("解析分类对应视频列表json数据失败 json = " + videoJson);
		}
		return null;
	}

	// ---------视频播放---------------

	public static UrlInfo parseVideoUrlsJson(String videoJson, Context context,
			String sid) {
		UrlInfo urlInfo = null;

		try {
			// A reply that fails to parse or lacks img yields null.
			JSONObject videoJsonObject = new JSONObject(videoJson);

			urlInfo = new UrlInfo();

			urlInfo.setSid(sid);

			// Each quality list is kept as its JSON array text; an absent or null key leaves that
			// field unset.
			if (!videoJsonObject.isNull("normal")) {
				urlInfo.setUrlNormalJson(videoJsonObject.getJSONArray("normal")
						.toString());
			}
			if (!videoJsonObject.isNull("high")) {
				urlInfo.setUrlHighJson(videoJsonObject.getJSONArray("high")
						.toString());
			}
			if (!videoJsonObject.isNull("super")) {
				urlInfo.setUrlSuperJson(videoJsonObject.getJSONArray("super")
						.toString());
			}
			urlInfo.setUrlImg(videoJsonObject.getString("img"));
			// Called only after the three quality strings and the image are set.
			urlInfo.initUrls();

			// The UrlInfo is saved only when the reply has cached equal to 1; otherwise it is just
			// returned.
			if (!videoJsonObject.isNull("cached")
					&& videoJsonObject.getInt("cached") == 1) {
				DBOperateUtils.saveUrlInfo(context, urlInfo);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			LogUtils.e("解析视频播放的url失败json = " + videoJson);
			urlInfo = null;
		}

		return urlInfo;
	}

	// ---------CIBN数据---------------
	public static void parseCIBNJson(String cibnJson, Context context) {
		try {
			JSONObject jsonObject = new JSONObject(cibnJson);
			// Every item needs id, name, subName, image, action and descInfo, plus an actionParam
			// object, which is stored as its JSON text.
			JSONArray cibnJsonArray = jsonObject.getJSONArray("itemList");
			List<CIBNInfo> cibnInfos = new ArrayList<CIBNInfo>();
			for (int i = 0; i < cibnJsonArray.length(); i++) {
				CIBNInfo cibnInfo = new CIBNInfo();
				JSONObject cibnJsonObject = cibnJsonArray.getJSONObject(i);
				cibnInfo.setCibnId(cibnJsonObject.getString("id"));
				cibnInfo.setName(cibnJsonObject.getString("name"));
				cibnInfo.setSubName(cibnJsonObject.getString("subName"));
				cibnInfo.setImage(cibnJsonObject.getString("image"));
				cibnInfo.setAction(cibnJsonObject.getString("action"));
				cibnInfo.setActionParam( cibnJsonObject.getJSONObject("actionParam").toString() );
				cibnInfo.setDescInfo(cibnJsonObject.getString("descInfo"));
				cibnInfos.add(cibnInfo);
			}
			// Old rows are cleared only after every item has parsed, because any exception jumps
			// past this point.
			DBOperateUtils.removeAllCIBNInfo(context);
			DBOperateUtils.saveAllCIBNInfo(context, cibnInfos);
			SharedPrefreUtils.putLong(context, "key_main_cibn_lasttime1", System.currentTimeMillis());

		} catch (JSONException e) {
			e.printStackTrace();
			LogUtils.e("解析CIBN json数据失败 json = " + cibnJson);
		} catch ( Exception e) {
			e.printStackTrace();
			LogUtils.e("解析CIBN json数据失败 json = " + cibnJson);
		}
	}



	// 解析启动广告信息，时间戳变化时更新数据库并重新下载广告图片
	public static void parseLoadingAdInfo(Context context, String json) {
		LogUtils.e(json);
		// Null or empty input returns before the check time is recorded. Any other input records
		// it, even if parsing then fails.
		if ( json == null || json.isEmpty() ) {
			return;
		}
		SharedPrefreUtils.putLong(context, "checktime_loading", System.currentTimeMillis());
		try {
			JSONObject jo = new JSONObject( json );

			long timestamp = jo.getLong("timestamp");

			long prestamp = DBOperateUtils.findLoadingAdInfoTimeStamp(context);

			// An unchanged timestamp means the stored ads are current, so the database, files and
			// downloads are left alone.
			if (prestamp==timestamp) return;

			JSONArray ja = jo.getJSONArray("list");
			// An empty list also returns early and keeps the old ads.
			if ( null == ja || ja.length() <= 0) {
				return;
			}
			List<LoadingAdInfo> list = new ArrayList<LoadingAdInfo>();
			int count = ja.length();
			// Each position entry is flattened, so every image becomes one row carrying the
			// entry's pos and end_time and the reply's timestamp; entries without images add
			// nothing.
			for ( int i=0; i<count; i++ ) {
				JSONObject joi = ja.getJSONObject(i);
				int position = joi.getInt("pos");
				long endtime = joi.getLong("end_time");
				JSONArray jai = joi.getJSONArray("images");
				if ( null == jai || jai.length() <= 0) {
					continue;
				}
				int counti = jai.length();
				for ( int j=0; j<counti; j++ ) {
					JSONObject joj = jai.getJSONObject(j);
					if ( null == joj)
						continue;
					LoadingAdInfo info = new LoadingAdInfo();
					info.setAd_Id( joj.getInt("id") );
					info.setAdImgSuffix( joj.getString("suffix") );
					info.setAdImgUrl( joj.getString("url") );
					info.setAdLinkUrl( joj.getString("link") );
					info.setExpirationDate( endtime );
					info.setPosition( position );
					info.setTimeStamp( timestamp );
					list.add( info );
				}
			}
			// Rows at position 0 are removed, and so are the old rows of every other position
			// that the new list holds.
			DBOperateUtils.removeLoadingAdInfoByPosition(context, 0);
			for (LoadingAdInfo newAd : list) {
				DBOperateUtils.removeLoadingAdInfoByPosition(context, newAd.getPosition());
			}
			DBOperateUtils.saveAllLoadingAdInfo( context, list);
			// Every file in the ad folder is deleted before the position-0 images are downloaded
			// again.
			StorageUtils.deleteFiles( StorageUtils.getAdStorage(context) );
			// Rows are read back from the database so that each download callback updates the
			// saved row for its ad.
			List<LoadingAdInfo> adList = DBOperateUtils.findAllLoadingAdInfoListByPosition(context, 0);
			if (adList != null && !adList.isEmpty()) {
				for (LoadingAdInfo ad : adList) {
					DownloadAgent4Custom agent = new DownloadAgent4Custom(context);
					// The file name joins ad, the id, the current millis and the suffix, so id 7
					// with jpg gives ad7, then the millis, then .jpg, and each run uses a new
					// name. On success the path is written back to the row; failure and progress
					// are ignored.
					agent.addNewDownload(new GroupDownloadBean(0, new DownloadBean(0, ad.getAdImgUrl(), ("ad"+ad.getAd_Id()+System.currentTimeMillis()+"."+ad.getAdImgSuffix())), (new DownloadCallback() {
						@Override
						public void onSucceed(String filePath) {
							ad.setAdImgPath(filePath);
							DBOperateUtils.updateLoadingAdInfoImagePath(context, ad);
						}
						@Override
						public void onFailed(String failMessage) {
						}
						@Override
						public void onLoading(long totalSize, long nowSize, int progress) {
						}
					})), StorageUtils.getAdStorage(context).getAbsolutePath());
				}
			}
			LogUtils.e("存储 图片信息");
			// Empties the local list once its rows are saved and queued.
			list.removeAll(list);
		}catch ( JSONException e ) {
			e.printStackTrace();
		}
	}
}
