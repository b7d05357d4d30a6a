/*
 * Maps a category record to the CategoryInfo table through xUtils annotations: a tab id, a
 * category id, a name and an item count, plus the id column inherited from EntityBase. DbHelper
 * drops and recreates this table on a version upgrade, so stored rows do not survive that upgrade.
 */
package com.elralio.cibntv.focus.databases;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

@Table(name="CategoryInfo")
public class CategoryInfo extends EntityBase{
	@Column(column="tabId")
	private int tabId;
	@Column(column="cateId")
	private int cateId;
	@Column(column="cateName")
	private String cateName;
	@Column(column="itemCount")
	private int itemCount;
	
	public int getTabId() {
		return tabId;
	}
	public void setTabId(int tabId) {
		this.tabId = tabId;
	}
	public int getCateId() {
		return cateId;
	}
	public void setCateId(int cateId) {
		this.cateId = cateId;
	}
	public String getCateName() {
		return cateName;
	}
	public void setCateName(String cateName) {
		this.cateName = cateName;
	}
	public int getItemCount() {
		return itemCount;
	}
	public void setItemCount(int itemCount) {
		this.itemCount = itemCount;
	}

}
