/*
 * Holds one message's id, send time, read flag and text, all as the strings passed in. After
 * construction only the read flag can change, through setTatus.
 */
package com.quavalor.p2papp.model;

public class Model_msg {
	private String id;
	private String sendtime;
	private String isread;
	private String content;

	public Model_msg(String id, String messagetype, String sendtime, String isread, String content) {
		this.id = id;
		this.sendtime = sendtime;
		this.isread = isread;
		this.content = content;
	}

	public String getId() {
		return id;
	}

	public String getSendtime() {
		return sendtime;
	}

	/** The message text. */
	public String getDetail() {
		return content;
	}

	/** "1" when read. */
	public String getTatus() {
		return isread;
	}

	/**
	 * Takes the same string form that getTatus returns, for example "1" once the message has been
	 * read.
	 */
	public void setTatus(String isread) {
		this.isread = isread;
	}
}
