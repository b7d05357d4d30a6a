/*
 * A mutable holder with an id, a display name and two independent flags. Nothing here ties choose
 * to enable, so a bean can be chosen yet not enabled.
 */
package com.elralio.cibntv.focus.bean;

/**
 * One definition level in the popup: whether it is the stored choice and whether the video has it.
 */
public class DefinitionBean {
	private int id;
	private String name;
	private boolean choose;
	private boolean enable;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isChoose() {
		return choose;
	}

	public void setChoose(boolean choose) {
		this.choose = choose;
	}

	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}
}
