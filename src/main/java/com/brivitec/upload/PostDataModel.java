/*
 * Holds one record of readings for a phone number as plain String fields, each with a getter and a
 * setter. UploadInfo.postDataInfo reads it through the getters to build the JSON body it posts.
 */
package com.brivitec.upload;

public class PostDataModel {
	/**
	 * No constructor sets these fields, so each stays null until its setter runs. org.json's put
	 * drops a key whose value is null, so an unset field is left out of the posted JSON.
	 */
	private String id ;
	private String phonenumber;
	private String mhighspo2;
	private String mminspo2;
	private String mpulse;
	private String mmcpulse;
	private String mpjspo2;
	/**
	 * Stored as given; no format is checked here.
	 */
	private String mdatetime;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getPhonenumber() {
		return phonenumber;
	}
	public void setPhonenumber(String phonenumber) {
		this.phonenumber = phonenumber;
	}
	public String getMhighspo2() {
		return mhighspo2;
	}
	public void setMhighspo2(String mhighspo2) {
		this.mhighspo2 = mhighspo2;
	}
	public String getMminspo2() {
		return mminspo2;
	}
	public void setMminspo2(String mminspo2) {
		this.mminspo2 = mminspo2;
	}
	public String getMpulse() {
		return mpulse;
	}
	public void setMpulse(String mpulse) {
		this.mpulse = mpulse;
	}
	public String getMmcpulse() {
		return mmcpulse;
	}
	public void setMmcpulse(String mmcpulse) {
		this.mmcpulse = mmcpulse;
	}
	public String getMpjspo2() {
		return mpjspo2;
	}
	public void setMpjspo2(String mpjspo2) {
		this.mpjspo2 = mpjspo2;
	}
	public String getMdatetime() {
		return mdatetime;
	}
	public void setMdatetime(String mdatetime) {
		this.mdatetime = mdatetime;
	}
}
