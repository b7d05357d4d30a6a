/*
 * Holds one title string, set at construction and read-only afterwards.
 */
package com.elralio.cibntv.focus.bean;

public class TagBean {
	private String title;

	public TagBean(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}
}
