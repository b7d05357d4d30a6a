/*
 * Abstract base that gives every entity an id column. Equality requires the exact same class and
 * an equal id, so two unsaved objects of one class that both have id 0 compare equal.
 */
package com.elralio.cibntv.focus.databases;

import com.lidroid.xutils.db.annotation.Column;

public abstract class EntityBase {

	@Column(column="id")
	protected long id;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	@Override
	public boolean equals(Object o) {
		if( this == o ) {
			return true;
		}
		if( o == null || getClass() != o.getClass() ) {
			return false;
		}

		EntityBase that = (EntityBase) o;

		return id == that.id;

	}

	@Override
	public int hashCode() {
		// Folds the 64-bit id into an int by XORing its high and low halves, consistent with
		// equals.
		return (int) ( id ^ (id >>> 32) );
	}

}
