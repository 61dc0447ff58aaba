package com.brivitec.common;

/**
 * A byte buffer and the read/write position ConvertHelper moves along it.
 */
public class ObjInfo {
	public byte[] data;
	public int pt;
}
