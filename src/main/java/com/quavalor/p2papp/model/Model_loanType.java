/*
 * Loan-use entry whose values are all fixed by the constructor. There are no setters, so a changed
 * entry means building a new object.
 */
package com.quavalor.p2papp.model;

import java.io.Serializable;

/** A loan use (loanUseList row); saved in prefs, hence Serializable. */
public class Model_loanType implements Serializable {
	private String id;
	private String type;
	/**
	 * This is read through isShow(), which follows the boolean getter naming.
	 */
	private boolean isShow;

	public Model_loanType(String id, String type, boolean isShow) {
		this.id = id;
		this.type = type;
		this.isShow = isShow;
	}

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public boolean isShow() {
		return isShow;
	}
}
