/*
 * Stores, per sid, three JSON array strings of playback addresses at normal, high and super
 * definition, plus an image URL. initUrls parses those strings into transient lists, and getUrl
 * picks one list from the saved definition setting, falling back to the other definitions when the
 * preferred one is empty. initUrls must run after the columns are filled; until it does, every
 * list is empty and getUrl returns null.
 */
package com.elralio.cibntv.focus.databases;

import android.content.Context;
import android.text.TextUtils;

import com.elralio.cibntv.focus.utils.LogUtils;
import com.elralio.cibntv.focus.utils.SharedPrefreUtils;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

@Table(name="UrlInfo")
public class UrlInfo extends EntityBase{
	@Column(column="sid")
	String sid;
	// 普清播放地址列表
	@Column(column="urlNormalJson")
	private String urlNormalJson;
	// 高清播放地址列表
	@Column(column="urlHighJson")
	private String urlHighJson;
	// 超清播放地址列表
	@Column(column="urlSuperJson")
	private String urlSuperJson;
	@Column(column="urlImg")
	private String urlImg;

	/**
	 * These lists are not stored in the table. They stay empty until initUrls fills them from the
	 * three JSON columns.
	 */
	@Transient
	private ArrayList<String> urlNormal = new ArrayList<String>();
	@Transient
	private ArrayList<String> urlHigh = new ArrayList<String>();
	@Transient
	private ArrayList<String> urlSuper = new ArrayList<String>();
	
	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getUrlNormalJson() {
		return urlNormalJson;
	}

	public void setUrlNormalJson(String urlNormalJson) {
		this.urlNormalJson = urlNormalJson;
	}

	public String getUrlHighJson() {
		return urlHighJson;
	}

	public void setUrlHighJson(String urlHighJson) {
		this.urlHighJson = urlHighJson;
	}

	public String getUrlSuperJson() {
		return urlSuperJson;
	}

	public void setUrlSuperJson(String urlSuperJson) {
		this.urlSuperJson = urlSuperJson;
	}

	public String getUrlImg() {
		return urlImg;
	}

	public void setUrlImg(String urlImg) {
		this.urlImg = urlImg;
	}

	/**
	 * Returns null rather than an empty list; getUrl relies on this as its test for no addresses.
	 */
	public ArrayList<String> getUrlHigh() {
		return urlHigh.size() > 0 ? urlHigh : null;
	}

	/**
	 * Appends one address; initUrls calls it once per JSON element.
	 */
	private void setUrlHigh(String urlHigh) {
		this.urlHigh.add(urlHigh);
	}

	public ArrayList<String> getUrlNormal() {
		return urlNormal.size() > 0 ? urlNormal : null;
	}

	private void setUrlNormal(String urlNormal) {
		this.urlNormal.add(urlNormal);
	}

	public ArrayList<String> getUrlSuper() {
		return urlSuper.size() > 0 ? urlSuper : null;
	}

	private void setUrlSuper(String urlSuper) {
		this.urlSuper.add(urlSuper);
	}

	/**
	 * 解析Json格式地址，封装成普清，高清，超清地址列表
	 */
	public void initUrls() {
		// A malformed array stops parsing at that point. Lists already filled keep their entries
		// and later ones stay empty: a valid normal array with broken high JSON leaves only
		// urlNormal filled.
		try {
			JSONArray jsonArray;
			// The lists are appended to and never cleared, so a second call to initUrls adds every
			// parsed address again.
			if (!TextUtils.isEmpty(urlNormalJson)) {
				jsonArray = new JSONArray(urlNormalJson);
				for (int i = 0; i < jsonArray.length(); i++) {
					setUrlNormal(jsonArray.getString(i));
				}
			}
			if (!TextUtils.isEmpty(urlHighJson)) {
				jsonArray = new JSONArray(urlHighJson);
				for (int i = 0; i < jsonArray.length(); i++) {
					setUrlHigh(jsonArray.getString(i));
				}
			}
			if (!TextUtils.isEmpty(urlSuperJson)) {
				jsonArray = new JSONArray(urlSuperJson);
				for (int i = 0; i < jsonArray.length(); i++) {
					setUrlSuper(jsonArray.getString(i));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			LogUtils.e("UrlInfo 解析视频播放的url失败");
		}
	}

	/**
	 * 0 普清，1 高清，2 超清，其他默认普清；首选清晰度没有地址时依次退而求其次
	 */
	public ArrayList<String> getUrl(Context context) {
		// Defaults to 0 when the setting is absent. With a setting of 1, no high addresses and two
		// normal ones, the normal list is returned.
		int definition = SharedPrefreUtils.getInt(context, "setting_definition", 0);
		switch (definition) {
			case 0:
				if (getUrlNormal() != null) {
					// Returns the internal list itself, so changes the caller makes to it also
					// change this object.
					return urlNormal;
				} else if(getUrlHigh() != null) {
					return urlHigh;
				} else if(getUrlSuper() != null) {
					return urlSuper;
				}
				break;
			case 1:
				if (getUrlHigh() != null) {
					return urlHigh;
				} else if (getUrlNormal() != null) {
					return urlNormal;
				} else if (getUrlSuper() != null) {
					return urlSuper;
				}
				break;
			case 2:
				if (getUrlSuper() != null) {
					return urlSuper;
				} else if (getUrlHigh() != null) {
					return urlHigh;
				} else if (getUrlNormal() != null) {
					return urlNormal;
				}
				break;
			// Any other value, such as 5, uses the same order as case 0.
			default:

				if (getUrlNormal() != null) {
					return urlNormal;
				} else if(getUrlHigh() != null) {
					return urlHigh;
				} else if(getUrlSuper() != null) {
					return urlSuper;
				}
				break;
		}
		// Reached only when all three lists are empty, either because the columns were blank or
		// because initUrls was not called.
		return null;
	}

}
