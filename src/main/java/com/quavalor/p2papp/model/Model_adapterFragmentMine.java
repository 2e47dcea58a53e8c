/*
 * Plain mutable holder for one grid cell: an image resource id and two text labels. They are set
 * and read through setters and getters that do no checks.
 */
package com.quavalor.p2papp.model;

/** One cell of the account grid. */
public class Model_adapterFragmentMine {
	/**
	 * This stays zero until setImageId is called.
	 */
	private int imageId;
	private String leftString;
	private String rightString;

	public int getImageId() {
		return imageId;
	}

	public void setImageId(int imageId) {
		this.imageId = imageId;
	}

	public String getLeftString() {
		return leftString;
	}

	public void setLeftString(String leftString) {
		this.leftString = leftString;
	}

	public String getRightString() {
		return rightString;
	}

	public void setRightString(String rightString) {
		this.rightString = rightString;
	}
}
