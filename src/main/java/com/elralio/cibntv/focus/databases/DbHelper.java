/*
 * Lazily creates one shared DbUtils for the database at version 2. The upgrade listener handles
 * only the CategoryInfo table and leaves the other tables as they are. Because the instance is
 * cached, the Context from the first call is the one used, and changing DB_NAME after that call
 * has no effect.
 */
package com.elralio.cibntv.focus.databases;

import android.content.Context;

import com.elralio.cibntv.focus.utils.LogUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

/**
 * 数据库帮助类，提供单例的DbUtils。
 */
public class DbHelper {

	public static String DB_NAME = "focus.db";
	private static DbUtils instance;
	
	// 数据库版本号，升级时重建CategoryInfo表
	private static final int VERSION = 2;
	
	/**
	 * synchronized ensures that two threads calling this at the same time cannot both create an
	 * instance.
	 */
	public static synchronized DbUtils getDbUtils(Context ctx){
		if(instance==null){
			instance = DbUtils.create(ctx, DB_NAME,VERSION,new DbUtils.DbUpgradeListener(){

				@Override
				public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
					// 只有新版本号大于旧版本号时才进行升级
					if(newVersion > oldVersion){
						LogUtils.e("数据库升级开始");
						try {
							db.dropTable(CategoryInfo.class);
							db.createTableIfNotExist(CategoryInfo.class);
						} catch (DbException e) {
							e.printStackTrace();
						}
						LogUtils.e("数据库升级结束");
					}
				}
				
			});
			instance.configAllowTransaction(true);
		}
		return instance;
	}
	
}
