package com.app.soapp.activitys;

/**
 * One slice of SoBiLiView's pie: its label, count and colour.
 */
public class SoBiLiModel {
	public String mTitle;
	public int mValue;
	public int mColor;
}
