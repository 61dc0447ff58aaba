package com.brivitec.data.model;

/**
 * How many records fall in band mType (0-4).
 */
public class StatModel {
	public int mType;
	public int mCount;
}
