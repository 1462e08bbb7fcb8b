package com.youku.laifeng.baselib.support.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.youku.laifeng.baselib.utils.LFBaseWidget;

/**
 * Cache of the logged-in user's data. setUserInfo stores the "data" object of the user data
 * answer; it is kept in shared preferences, so it survives a restart of the app.
 */
public class UserInfo {
	private static final String PREFS_NAME = "lf_user_info";
	private static final String KEY_USER_INFO = "user_info";

	private static UserInfo sInstance;
	private BeanUserInfo mUserInfo;

	public static synchronized UserInfo getInstance() {
		if (sInstance == null) {
			sInstance = new UserInfo();
		}
		return sInstance;
	}

	private UserInfo() {
		String json = getPrefs().getString(KEY_USER_INFO, null);
		if (json != null) {
			mUserInfo = JSON.parseObject(json, BeanUserInfo.class);
		}
	}

	/**
	 * Replaces the cached user with the given user data JSON.
	 */
	public synchronized void setUserInfo(String userDataJson) {
		mUserInfo = JSON.parseObject(userDataJson, BeanUserInfo.class);
		save();
	}

	/**
	 * Null until setUserInfo has stored a user.
	 */
	public synchronized BeanUserInfo getUserInfo() {
		return mUserInfo;
	}

	/**
	 * The user's id, or "" when no user is stored.
	 */
	public synchronized String getUserID() {
		return mUserInfo == null || mUserInfo.getId() == null ? "" : mUserInfo.getId();
	}

	public synchronized void updateCoins(String coins) {
		if (mUserInfo != null) {
			mUserInfo.setCoins(coins);
			save();
		}
	}

	public synchronized void updateFeedNumber(String newFeeds) {
		if (mUserInfo != null) {
			mUserInfo.setNewFeeds(newFeeds);
			save();
		}
	}

	public synchronized void updateFaceUrl(String faceUrl) {
		if (mUserInfo != null) {
			mUserInfo.setFaceUrl(faceUrl);
			save();
		}
	}

	public synchronized void updateUserName(String nickName) {
		if (mUserInfo != null) {
			mUserInfo.setNickName(nickName);
			save();
		}
	}

	public synchronized void updateGender(String gender) {
		if (mUserInfo != null) {
			mUserInfo.setGender(gender);
			save();
		}
	}

	public synchronized void updateBirthday(String birthday) {
		if (mUserInfo != null) {
			mUserInfo.setBirthday(birthday);
			save();
		}
	}

	private void save() {
		getPrefs().edit().putString(KEY_USER_INFO, JSON.toJSONString(mUserInfo)).apply();
	}

	private static SharedPreferences getPrefs() {
		return LFBaseWidget.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
}
