package com.app.soapp.activitys;

/**
 * One row of a statistics table: five column texts.
 */
public class StatTableModel {
	public String Value0;
	public String Value1;
	public String Value2;
	public String Value3;
	public String Value4;
}
