/*
 * Holds fixed app, version and channel IDs set by the constructor.
 */
package com.elralio.id;

public class AppId {
	public int APP_ID ;		//appid
	public int VER_ID ;		//应用versionCode
	public int CHANNEL_ID ; //渠道ID

	public AppId(){
		APP_ID = 506;
		VER_ID = 4;
		CHANNEL_ID = 5007;
	}
}
