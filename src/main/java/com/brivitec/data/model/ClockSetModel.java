package com.brivitec.data.model;

/**
 * A title and value row of the reminder editor.
 */
public class ClockSetModel {
	public String mTitle;
	public String mInfo;
}
