/*
 * A plain holder: each of its ten private String fields has one getter and one setter, nothing is
 * checked or converted, and every field stays null until its setter is called.
 */
package com.youku.laifeng.baselib.support.model;

/**
 * The logged-in user's data, as the user data answer gives it ("id", "nickName", "faceUrl",
 * ...). Numbers are kept as the strings that the callers parse.
 */
public class BeanUserInfo {
	private String id;
	private String nickName;
	private String faceUrl;
	/**
	 * Text, not a number: a caller that reads the balance has to handle null and text that fails
	 * to parse.
	 */
	private String coins;
	private String gender;
	private String birthday;
	private String city;
	private String telPhone;
	private String isAnchor;
	private String newFeeds;

	public String getId() {
		return id;
	}

	/**
	 * Replaces the id as given, including with null or an empty string.
	 */
	public void setId(String id) {
		this.id = id;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getFaceUrl() {
		return faceUrl;
	}

	public void setFaceUrl(String faceUrl) {
		this.faceUrl = faceUrl;
	}

	public String getCoins() {
		return coins;
	}

	public void setCoins(String coins) {
		this.coins = coins;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getTelPhone() {
		return telPhone;
	}

	public void setTelPhone(String telPhone) {
		this.telPhone = telPhone;
	}

	public String getIsAnchor() {
		return isAnchor;
	}

	/**
	 * Stored unchecked; any string is kept, not only flag values.
	 */
	public void setIsAnchor(String isAnchor) {
		this.isAnchor = isAnchor;
	}

	public String getNewFeeds() {
		return newFeeds;
	}

	public void setNewFeeds(String newFeeds) {
		this.newFeeds = newFeeds;
	}
}
