package com.youku.laifeng.baselib.support.model;

/**
 * The "info" object of the user data answer.
 */
public class UserContentBean {
	private long userId;
	private String name;
	private String faceUrl;
	private int gender;
	private String birthdayStr;
	private int city;
	private String signature;
	private String phoneNum;
	private String firstPlayTimeStr;
	private long coins;

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFaceUrl() {
		return faceUrl;
	}

	public void setFaceUrl(String faceUrl) {
		this.faceUrl = faceUrl;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getBirthdayStr() {
		return birthdayStr;
	}

	public void setBirthdayStr(String birthdayStr) {
		this.birthdayStr = birthdayStr;
	}

	public int getCity() {
		return city;
	}

	public void setCity(int city) {
		this.city = city;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getFirstPlayTimeStr() {
		return firstPlayTimeStr;
	}

	public void setFirstPlayTimeStr(String firstPlayTimeStr) {
		this.firstPlayTimeStr = firstPlayTimeStr;
	}

	public long getCoins() {
		return coins;
	}

	public void setCoins(long coins) {
		this.coins = coins;
	}
}
