/*
 * Immutable after construction: id, url and file name are set once and only read.
 * DownloadAgent4Custom joins the file name to its target folder.
 */
package com.elralio.cibntv.focus.bean;

/**
 * One file to download: its url and the name it is saved under.
 */
public class DownloadBean {
	private int id;
	private String url;
	private String fileName;

	public DownloadBean(int id, String url, String fileName) {
		this.id = id;
		this.url = url;
		this.fileName = fileName;
	}

	public int getId() {
		return id;
	}

	public String getUrl() {
		return url;
	}

	public String getFileName() {
		return fileName;
	}
}
