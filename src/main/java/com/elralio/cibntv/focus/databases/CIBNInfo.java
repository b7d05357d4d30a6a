/*
 * A row type for the xUtils database layer: the Table and Column annotations name the table and
 * the column each field is stored in. All fields are strings, read and written through plain
 * getters and setters. actionParam keeps nested JSON as text so that it fits in one column.
 */
package com.elralio.cibntv.focus.databases;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/**
 * One item of the CIBN channel list, opened in the CIBN app with its action and actionParam.
 */
@Table(name = "CIBNInfo")
public class CIBNInfo extends EntityBase {
	/**
	 * Column names come from the annotations, not the field names, so renaming a field alone keeps
	 * its stored column.
	 */
	@Column(column = "cibnId")
	private String cibnId;
	@Column(column = "name")
	private String name;
	@Column(column = "subName")
	private String subName;
	@Column(column = "image")
	private String image;
	@Column(column = "action")
	private String action;
	/**
	 * The JSON text of the item's actionParam object.
	 */
	@Column(column = "actionParam")
	private String actionParam;
	@Column(column = "descInfo")
	private String descInfo;

	public String getCibnId() {
		return cibnId;
	}

	public void setCibnId(String cibnId) {
		this.cibnId = cibnId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSubName() {
		return subName;
	}

	public void setSubName(String subName) {
		this.subName = subName;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getActionParam() {
		return actionParam;
	}

	public void setActionParam(String actionParam) {
		this.actionParam = actionParam;
	}

	public String getDescInfo() {
		return descInfo;
	}

	public void setDescInfo(String descInfo) {
		this.descInfo = descInfo;
	}
}
