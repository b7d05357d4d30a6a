/*
 * Builds a relative request string: a slash, the action as given, then the app, version and
 * channel ids from a fresh AppId as the aid, vid and cid query parameters.
 */
package com.elralio.cibntv.focus.identification;

import com.elralio.id.AppId;

/**
 * Builds the path and query that follow the update server's address for one action.
 */
public class DataRequstUtils {

	/**
	 * For example "adlist" gives "/adlist?aid=506&vid=4&cid=5007".
	 */
	public static String getRequestHeader(String action) {
		AppId appId = new AppId();
		return "/" + action + "?aid=" + appId.APP_ID + "&vid=" + appId.VER_ID + "&cid=" + appId.CHANNEL_ID;
	}
}
