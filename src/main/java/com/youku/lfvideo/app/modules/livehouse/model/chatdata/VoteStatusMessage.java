/*
 * Wraps a vote status chat message whose values are read from JSON on demand. The constructor
 * keeps only the room id, the body object and the nested vote object under key v. Each getter then
 * reads one key straight from that vote object, or from the body for vi and st. When the object is
 * absent, a getter returns 0, an empty string or false.
 */
package com.youku.lfvideo.app.modules.livehouse.model.chatdata;

import com.youku.laifeng.baselib.support.model.chatdata.MessageInfo;
import com.youku.lfvideo.app.modules.livehouse.model.data.VoteListInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class VoteStatusMessage extends MessageInfo {
	public static final String VOTE_STATUS_MSG = "voteStatus";
	private static final String BODY_VI = "vi";
	private static final String BODY_ST = "st";
	public static final String BODY_VOTE = "v";
	private static final String BODY_VOTE_TEMPLATE = "template";
	private static final String BODY_VOTE_ID = "id";
	private static final String BODY_VOTE_TOTAL_NUM = "totalNum";
	private static final String BODY_VOTE_TITLE = "title";
	private static final String BODY_VOTE_PRICE = "price";
	private static final String BODY_VOTE_STATUS = "status";
	private static final String BODY_VOTE_IS_FREE = "isFree";
	private static final String BODY_VOTE_OWNER = "owner";
	private static final String BODY_VOTE_VOTED = "voted";
	/**
	 * Null when the message does not parse or has no body or no v object; every getter below
	 * checks for this.
	 */
	private JSONObject voteBody;

	private int template;
	private int id;
	private int totalNum;
	private String title;
	private int price;
	private int status;
	private int isFree;
	private int owner;
	private boolean voted;
	private boolean show;

	public VoteStatusMessage(String msgBody) {
		// Set before parsing, so the type holds even when msgBody is not valid JSON.
		type = 36;
		JSONObject curr = null;
		try {
			curr = new JSONObject(msgBody);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (null != curr) {
			mRoomId = curr.optString("roomid");// 房间id
			mBody = curr.optJSONObject("body");
			if (null != mBody) {
				voteBody = mBody.optJSONObject(BODY_VOTE);
			}
		}

	}
	
	/**
	 * Builds a new item from voteBody on every call, passing null through unchanged when no vote
	 * object was parsed.
	 */
	public VoteListInfo.VoteListItem getVoteListItem(){
		VoteListInfo.VoteListItem item = new VoteListInfo.VoteListItem(voteBody);
		return item;
	}

	@Override
	@Deprecated
	public String getBodyValueByKey(String key) {
		// Returns an empty string when there is no vote object and the string "0" when the key is
		// absent, so a missing key reads like a zero count. Otherwise it returns the value as
		// text.
		String result = "";
		if (null != voteBody) {
			if (voteBody.has(key)) {
				result = voteBody.optString(key);
			} else {
				result = "0";
			}
		}
		return result;
	}

	public int getTemplate() {
		return voteBody == null ? 0 : voteBody.optInt(BODY_VOTE_TEMPLATE);
	}

	public int getId() {
		return voteBody == null ? 0 : voteBody.optInt(BODY_VOTE_ID);
	}

	public int getTotalNum() {
		return voteBody == null ? 0 : voteBody.optInt(BODY_VOTE_TOTAL_NUM);
	}

	public String getTitle() {
		return voteBody == null ? "" : voteBody.optString(BODY_VOTE_TITLE);
	}

	private int getPrice() {
		return voteBody == null ? 0 : voteBody.optInt(BODY_VOTE_PRICE);
	}

	public int getStatus() {
		return voteBody == null ? 0 : voteBody.optInt(BODY_VOTE_STATUS);
	}

	/**
	 * Returns the raw integer flag rather than a boolean; a missing key also gives 0.
	 */
	public int isFree() {
		return voteBody == null ? 0 : voteBody.optInt(BODY_VOTE_IS_FREE);
	}

	public int getOwner() {
		return voteBody == null ? 0 : voteBody.optInt(BODY_VOTE_OWNER);
	}
	
	/**
	 * optBoolean also accepts the strings "true" and "false". Any other value, or a missing key,
	 * gives false.
	 */
	public boolean getVoted(){
		return voteBody == null ? false : voteBody.optBoolean(BODY_VOTE_VOTED);
	}

	/**
	 * vi and st sit in the outer body, one level above the vote object, so these two getters read
	 * mBody instead of voteBody.
	 */
	public int getVi() {
		return mBody == null ? 0 : mBody.optInt(BODY_VI);
	}

	public int getSt() {
		return mBody == null ? 0 : mBody.optInt(BODY_ST);
	}
}
