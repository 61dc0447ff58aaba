/*
 * Holds a user record from the upload server as ten string fields that are filled through setters.
 * Age, height and weight are strings too, so they hold their numbers as text.
 */
package com.brivitec.upload;

/**
 * The user record the upload server returns.
 */
public class PostUserInfoModel {
	private String id;
	private String username;
	private String password;
	private String realname;
	private String gender;
	private String age;
	private String height;
	private String weight;
	private String phonenumber;
	private String hospitaluid;

	/**
	 * id is the only field with a getter here; the other fields are only written.
	 */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public void setPhonenumber(String phonenumber) {
		this.phonenumber = phonenumber;
	}

	public void setHospitaluid(String hospitaluid) {
		this.hospitaluid = hospitaluid;
	}
}
