/*
 * Row type for the VideoHistory table, which xUtils' DbUtils maps through the @Column fields. Each
 * row holds a watched video's channel, category and display data. DBOperateUtils.saveVideoHistory
 * stamps lastUpdateTime on every save. When a row already exists for the same tabId and cateId, it
 * reuses that row's id, raises videoSum by one and updates the row instead of adding another.
 * findAllVideoHistory then lists the rows by lastUpdateTime, newest first.
 */
package com.elralio.cibntv.focus.databases;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 播放历史
 * 
 * @see 对同一个频道同一个分类的视频只记录最后一个
 */
@Table(name = "VideoHistory")
public class VideoHistory extends EntityBase {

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

	/**
	 * saveVideoHistory sets this to System.currentTimeMillis() on every save, so any value the
	 * caller set is replaced; it is also the sort key for the history list.
	 */
	public long getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(long lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	/**
	 * On a repeat save for the same tabId and cateId this becomes the stored value plus one, so a
	 * stored 4 gives 5; on the first save the caller's value is written as is, which is 0 if it
	 * was never set.
	 */
	public long getVideoSum() {
		return videoSum;
	}

	public void setVideoSum(long videoSum) {
		this.videoSum = videoSum;
	}

	public String getCateName() {
		return cateName;
	}

	public void setCateName(String cateName) {
		this.cateName = cateName;
	}

	/**
	 * Lists all sixteen mapped fields but not the row id that saveVideoHistory reads and copies.
	 */
	@Override
	public String toString() {
		return "VideoHistory [tabId=" + tabId + ", vid=" + vid + ", pid="
				+ pid + ", sid=" + sid + ", cateId=" + cateId + ", vCount="
				+ vCount + ", vLength=" + vLength + ", vTime=" + vTime
				+ ", title=" + title + ", vCover=" + vCover + ", intro="
				+ intro + ", vFrom=" + vFrom + ", updateTime=" + updateTime
				+ ", lastUpdateTime=" + lastUpdateTime + ", videoSum="
				+ videoSum + ", cateName=" + cateName + "]";
	}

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

	@Column(column = "lastUpdateTime")
	private long lastUpdateTime;// 数据的最后一次更新时间，单位毫秒

	@Column(column = "videoSum")
	private long videoSum;// 观看历史的次数

	@Column(column = "cateName")
	private String cateName;// 视频类型的名称，如 体育

}
