/*
 * A mutable row model read by SettingAdapter. Nothing here checks that currentStateIndex lies
 * inside stateArray, so whoever sets either one must keep them consistent, or the adapter's array
 * lookup throws.
 */
package com.elralio.cibntv.focus.bean;

/**
 * One settings row: its title, the labels it cycles through and the index of the current one.
 */
public class SettingBean {
	private int id;
	private String title;
	private String[] stateArray;
	private int currentStateIndex;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String[] getStateArray() {
		return stateArray;
	}

	public void setStateArray(String[] stateArray) {
		this.stateArray = stateArray;
	}

	public int getCurrentStateIndex() {
		return currentStateIndex;
	}

	public void setCurrentStateIndex(int currentStateIndex) {
		this.currentStateIndex = currentStateIndex;
	}
}
