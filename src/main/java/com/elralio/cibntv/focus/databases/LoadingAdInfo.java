/*
 * Maps one advertisement record to the LoadingAdInfo table through xUtils column annotations. The
 * record holds a position, a local image path, a remote image URL, an expiry time, a link URL, a
 * timestamp and an ad id. The accessors are plain getters and setters with no checks.
 */
package com.elralio.cibntv.focus.databases;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

@Table(name="LoadingAdInfo")
public class LoadingAdInfo extends EntityBase{

	@Column(column="position")
	private int position;
	@Column(column="adImgPath")
	private String adImgPath;
	@Column(column="adImgUrl")
	private String adImgUrl;
	@Column(column="expirationDate")
	private long expirationDate;      //有效截至时间
	@Column(column="adLinkUrl")
	private String adLinkUrl;
	@Column(column="timeStamp")
	private long timeStamp;
	/**
	 * ad_id is a separate column from the inherited id; getAd_Id and setAd_Id read and write it.
	 */
	@Column(column = "ad_id")
	private int ad_id;
	private String adImgSuffix;

	public long getTimeStamp() {
		return timeStamp;
	}
	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}
	public String getAdImgUrl() {
		return adImgUrl;
	}
	public void setAdImgUrl(String adImgUrl) {
		this.adImgUrl = adImgUrl;
	}

	public long getExpirationDate() {
		return expirationDate;
	}
	public void setExpirationDate(long expirationDate) {
		this.expirationDate = expirationDate;
	}
	public String getAdImgPath() {
		return adImgPath;
	}
	public void setAdImgPath(String adImgPath) {
		this.adImgPath = adImgPath;
	}
	public String getAdLinkUrl() {
		return adLinkUrl;
	}
	public void setAdLinkUrl(String adLinkUrl) {
		this.adLinkUrl = adLinkUrl;
	}
	public int getAd_Id() {
		return ad_id;
	}
	public void setAd_Id(int id) {
		ad_id = id;
	}
	public String getAdImgSuffix() {
		return adImgSuffix;
	}
	public void setAdImgSuffix(String adImgSuffix){
		this.adImgSuffix = adImgSuffix;
	}

	/**
	 * 广告的位置
	 */
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}

}
