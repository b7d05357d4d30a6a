/*
 * Serializable holder of three independent boolean flags named normal, high and super, each false
 * until set. The fixed serialVersionUID keeps serialized forms readable as long as the fields stay
 * the same.
 */
package com.elralio.cibntv.focus.bean;

import java.io.Serializable;

public class DefinitionUrl implements Serializable{
	private static final long serialVersionUID = 1L;
	private boolean isNormal;
	private boolean isHigh;
	private boolean isSuper;

	public boolean isNormal() {
		return isNormal;
	}

	public void setNormal(boolean isNormal) {
		this.isNormal = isNormal;
	}

	public boolean isHigh() {
		return isHigh;
	}

	public void setHigh(boolean isHigh) {
		this.isHigh = isHigh;
	}

	public boolean isSuper() {
		return isSuper;
	}

	public void setSuper(boolean isSuper) {
		this.isSuper = isSuper;
	}
	
}
