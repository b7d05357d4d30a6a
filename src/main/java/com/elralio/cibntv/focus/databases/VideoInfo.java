/*
 * Row type for the VideoInfo table, which caches recommended videos per channel tab and category
 * for DBOperateUtils to read and replace. When xUtils creates the table it also runs the CREATE
 * UNIQUE INDEX on (tabId, cateId, vid). SQLite therefore rejects a second row with the same
 * triple, and the save call fails with a DbException.
 */
package com.elralio.cibntv.focus.databases;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 视频信息
 * 
 */
@Table(name = "VideoInfo", execAfterTableCreated = "CREATE UNIQUE INDEX index_videos ON VideoInfo(tabId,cateId,vid)")
public class VideoInfo extends EntityBase {

	public int getTabId() {
		return tabId;
	}

	public void setTabId(int tabId) {
		this.tabId = tabId;
	}

	public int getVid() {
		return vid;
	}

	public void setVid(int vid) {
		this.vid = vid;
	}

	/**
	 * pid drives paging in DBOperateUtils.findNextPageVideos, which reads rows in descending pid
	 * order, 20 at a time, each page below the pid passed in.
	 */
	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	/**
	 * Together with tabId this picks the group that removeAllVideoInfo clears and findAllVideoInfo
	 * returns.
	 */
	public int getCateId() {
		return cateId;
	}

	public void setCateId(int cateId) {
		this.cateId = cateId;
	}

	public int getvCount() {
		return vCount;
	}

	public void setvCount(int vCount) {
		this.vCount = vCount;
	}

	public int getvLength() {
		return vLength;
	}

	public void setvLength(int vLength) {
		this.vLength = vLength;
	}

	public String getvTime() {
		return vTime;
	}

	public void setvTime(String vTime) {
		this.vTime = vTime;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getvCover() {
		return vCover;
	}

	public void setvCover(String vCover) {
		this.vCover = vCover;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getvFrom() {
		return vFrom;
	}

	public void setvFrom(String vFrom) {
		this.vFrom = vFrom;
	}

	public int getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(int updateTime) {
		this.updateTime = updateTime;
	}

	@Override
	public String toString() {
		return "VideoInfo [tabId=" + tabId + ", vid=" + vid + ", pid=" + pid
				+ ", sid=" + sid + ", cateId=" + cateId + ", vCount=" + vCount
				+ ", vLength=" + vLength + ", vTime=" + vTime + ", title="
				+ title + ", vCover=" + vCover + ", intro=" + intro + ", vFrom="
				+ vFrom + ", updateTime=" + updateTime + "]";
	}

	/**
	 * Same columns as VideoHistory minus lastUpdateTime, videoSum and cateName; tabId, cateId and
	 * vid together form the unique index key.
	 */
	@Column(column = "tabId")
	private int tabId;

	@Column(column = "vid")
	private int vid;

	@Column(column = "pid")
	private int pid;

	@Column(column = "sid")
	private String sid;

	@Column(column = "cateId")
	private int cateId;

	@Column(column = "vCount")
	private int vCount;

	@Column(column = "vLength")
	private int vLength;

	@Column(column = "vTime")
	private String vTime;

	@Column(column = "title")
	private String title;

	@Column(column = "vCover")
	private String vCover;

	@Column(column = "intro")
	private String intro;

	@Column(column = "vFrom")
	private String vFrom;

	@Column(column = "updateTime")
	private int updateTime;

}
