/*
 * Holds the home page data: ad entries, two lists of room cards, paging offsets and a next-page
 * flag, all serializable. Room cards compare and hash by their effective link, so collections
 * treat two cards pointing at the same room as equal.
 */
package com.youku.crazytogether.lobby.components.home.model;

import android.text.TextUtils;

import com.youku.laifeng.baseutil.utils.MyLog;

import java.io.Serializable;
import java.util.List;

/**
 * 首页信息
 * 
 *
 */
public class HomeModel implements Serializable {
	
	public List<AdsModel>ads;
	public List<ArcModel>arc;
	public List<ArcModel>rec;
	public int signOffset;
	public int veOffset;
	public int offset;
	public boolean hasNext;

	public static class ArcModel implements Serializable {
		public int appId;
		public int roomId;
		public int userCount;
		public String nickName;
		public String faceUrlBig;
		public String faceUrlSmall;
		public String faceUrl600;
		public String roomDesc;
		public String link;
		public String gate;
		public String token;
		public int definition;
		public boolean useRtp;
		public int roomType;
		public int fkUser;
		public String location;
		public int onlineUsers;
		public String alias;
		public String adLinkUrl;
		public String sdkLinkUrl;
		public String recClickLogUrl;
		public String url_list;
		public int anchorId;
		
		@Override
		public boolean equals(Object o) {
			boolean isSame = true;
			
			ArcModel one = (ArcModel) o;
			// 先比较基地址
			if (this != one) {
				// The effective link is adLinkUrl when it is non-empty, otherwise link; e.g.
				// adLinkUrl "" and link " x " gives " x ", which trims to "x" before comparing.
				String roomLink = TextUtils.isEmpty(adLinkUrl) ? link : adLinkUrl;
				String otherRoomLink = TextUtils.isEmpty(one.adLinkUrl) ? one.link : one.adLinkUrl;
				// 基地址不同，再比较链接地址
				if (roomLink == null || otherRoomLink == null || !roomLink.trim().equals(otherRoomLink.trim())) {
					MyLog.d("DDD", "[---- equals ---]" + false);
					// Object.equals compares identity and the references already differ here, so
					// this yields false.
					isSame = super.equals(o);
				} else
					MyLog.d("DDD", "[---- equals --2-]"+"true");
			}
			
			return isSame;
		}
		
		@Override
		public int hashCode() {
			// The hash uses the same effective trimmed link as equals. The hash is taken from the
			// string value, so equal links give the same hash. A null link
			// becomes the string "null".
			String hash;
			
			hash = String.valueOf(TextUtils.isEmpty(adLinkUrl) ? link : adLinkUrl).trim().intern();
			
			int k = hash.hashCode();
			MyLog.d("DDD", "--- hashCode ---]:" + k);
			return k;
		}
	}
	
	public static class AdsModel implements Serializable {
		public String adImgUrlBig;
		public String sdkLinkUrl;
		public String adLinkUrl;
		public int jumpType;
	}
}
