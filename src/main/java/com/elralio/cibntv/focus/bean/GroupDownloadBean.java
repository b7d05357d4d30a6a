/*
 * Pairs an integer id with a list of DownloadBean tasks and one DownloadCallback. The no-argument
 * constructor leaves the list and the callback null until the setters fill them.
 */
package com.elralio.cibntv.focus.bean;

import com.elralio.cibntv.focus.download.DownloadCallback;

import java.util.ArrayList;
import java.util.List;

public class GroupDownloadBean {
	private int id;
	private List<DownloadBean> taskList;
	private DownloadCallback callback;
	
	public GroupDownloadBean() {
		super();
	}

	/**
	 * Keeps the caller's list reference as is, so later changes to that list show up here.
	 */
	public GroupDownloadBean(int id, List<DownloadBean> taskList, DownloadCallback callback) {
		super();
		this.id = id;
		this.callback = callback;
		this.taskList = taskList;
	}
	
	/**
	 * Wraps a single task in a new one-element ArrayList, so the group can be read the same way as
	 * a multi-task group.
	 */
	public GroupDownloadBean(int id, DownloadBean info, DownloadCallback callback) {
		super();
		this.id = id;
		this.callback = callback;
		List<DownloadBean> mTaskList = new ArrayList<DownloadBean>();
		mTaskList.add(info);
		this.taskList = mTaskList;
	}

	public List<DownloadBean> getTaskList() {
		return taskList;
	}

	public void setTaskList(List<DownloadBean> taskList) {
		this.taskList = taskList;
	}

	public DownloadCallback getCallback() {
		return callback;
	}

	public void setCallback(DownloadCallback callback) {
		this.callback = callback;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
	
}
