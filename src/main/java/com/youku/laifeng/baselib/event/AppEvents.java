/*
 * Defines plain event objects: protocol events carry a Context, a link string and optional extras,
 * and a state event reports whether the app went to the foreground or background. Constructors
 * only fill fields, so any field a constructor skips keeps its null or default value.
 */
package com.youku.laifeng.baselib.event;

import android.content.Context;
import android.os.Bundle;

import com.youku.laifeng.baselib.support.model.LinkInfoModel;
import com.youku.laifeng.baselib.support.model.RecommendRoomInfo;

import java.util.ArrayList;
import java.util.Map;

public class AppEvents {

	public static class AppInnerProtocolEvent {
		public Context context = null;
		public String innerProtocolStr = null;
		public Map<String, String> params = null;
		public Bundle bundle = null;

		/**
		 * Leaves params and bundle null.
		 */
		public AppInnerProtocolEvent(Context context, String innerProtocolStr) {
			this.context = context;
			this.innerProtocolStr = innerProtocolStr;
		}

		public AppInnerProtocolEvent(Context context, String innerProtocolStr,
				Map<String, String> params) {
			this.context = context;
			this.innerProtocolStr = innerProtocolStr;
			this.params = params;
		}
		
		/**
		 * Each constructor sets either params or bundle, never both.
		 */
		public AppInnerProtocolEvent(Context context, String innerProtocolStr,
				Bundle bundle) {
			this.context = context;
			this.innerProtocolStr = innerProtocolStr;
			this.bundle = bundle;
		}
	}

	public static class AppForeBackStateChange {
		public static enum EnumForeBackState {
			Fore, Back
		}

		/**
		 * Set once in the constructor and read back through getState; there is no setter.
		 */
		private AppForeBackStateChange.EnumForeBackState state;

		public AppForeBackStateChange(
				AppForeBackStateChange.EnumForeBackState state) {
			this.state = state;
		}

		public AppForeBackStateChange.EnumForeBackState getState() {
			return this.state;
		}
	}

	/**
	 * 新安装用户事件
	 */
	public static class NewInstallCustomerEvent {

	}

	/**
	 * 通用Protocol事件
	 */
	public static class AppProtocolEvent {

		/**
		 * -1 marks that no source type was given.
		 */
		private static final int DEFAULT_FROM_TYPE = -1;

		// fromType
		public static final int SEARCH_RESULT_ITEM_TYPE = 16;
		public static final int MESSAGE_CENTER_ITEM_TYPE = 17;

		/**
		 * Same value, 1, as Constants.PagerFlipDataType.TAB_TYPE_RECOMMEND.
		 */
		public static final int TAB_TYPE_RECOMMEND = 1;

		public Context context = null;
		public String protocolStr = null;
		public boolean needKnowResult = false;
		public int fromType = DEFAULT_FROM_TYPE;
		public int tabType = TAB_TYPE_RECOMMEND;
		public ArrayList<RecommendRoomInfo> tabList;
		public LinkInfoModel mLinkInfoModel;

		public AppProtocolEvent(Context context, String protocolStr) {
			// Chains to the boolean constructor, so fromType stays -1, tabType 1 and tabList null.
			this(context, protocolStr, false);
		}

		public AppProtocolEvent(Context context, String protocolStr, int fromType) {
			this(context, protocolStr, fromType, null, TAB_TYPE_RECOMMEND);
		}

		public AppProtocolEvent(Context context, String protocolStr,
				int fromType, ArrayList<RecommendRoomInfo> tabList, int tabType) {
			this.context = context;
			this.protocolStr = protocolStr;
			this.fromType = fromType;
			this.tabList = tabList;
			this.tabType = tabType;
		}

		/**
		 * Does not chain, so fromType and tabType keep their field defaults of -1 and 1.
		 */
		public AppProtocolEvent(Context context, String protocolStr,
				boolean needKnowResult) {
			this.context = context;
			this.protocolStr = protocolStr;
			this.needKnowResult = needKnowResult;
		}

		public AppProtocolEvent(Context context, String protocolStr,
				ArrayList<RecommendRoomInfo> list, int tabType) {
			// Fills fromType with -1 through the five-argument constructor.
			this(context, protocolStr, DEFAULT_FROM_TYPE, list, tabType);
		}

		public AppProtocolEvent(Context context, String protocolStr,
				LinkInfoModel linkInfoModel) {
			// Builds through the boolean constructor with needKnowResult false, then attaches the
			// link model.
			this(context, protocolStr, false);
			mLinkInfoModel = linkInfoModel;

		}
	}
}
