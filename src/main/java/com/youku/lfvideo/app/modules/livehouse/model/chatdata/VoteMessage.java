/*
 * Parses a vote chat message from a JSON string into six integer counters and a set of per-option
 * records. The constructor reads the room id and body object inherited from MessageInfo, then
 * copies the integer body fields and each entry of the options array. Callers read the results
 * only through the getters, and nothing is reassigned after construction.
 */
package com.youku.lfvideo.app.modules.livehouse.model.chatdata;

import com.youku.laifeng.baselib.support.model.chatdata.MessageInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoteMessage extends MessageInfo {
	/**
	 * Only this key is public; the remaining keys are private body field names read by the
	 * constructor.
	 */
	public static final  String       VOTE_MSG              = "vote";
	private static final String       BODY_VI                = "vi";
	private static final String       BODY_Q                 = "q";
	private static final String       BODY_U                 = "u";
	private static final String       BODY_PR                = "pr";
	private static final String       BODY_PI                = "pi";
	private static final String       BODY_OQ                = "oq";
	private static final String       BODY_OPTIONS           = "options";
	private static final String       BODY_OPTIONS_OI        = "oi";
	private static final String       BODY_OPTIONS_Q         = "q";
	private static final String       BODY_OPTIONS_PC        = "pc";
	private int vi;//整个投票roomId内唯一id
	private int q;//总票数
	private int u;//未结算总票数
	private int pr;//参与人员数
	private int pi;//主播pk积分
	private int oq;//对方总票数
	private VoteOptions[] options;
	
	private List<VoteOptions> voteOptionsList = new ArrayList<VoteOptions>();
	
	public VoteMessage(String msgBody) {
		// The type is set before parsing, so it holds even when msgBody is not valid JSON; each
		// vote message class sets its own fixed value.
		type = 34;
		JSONObject curr = null;
		try {
			curr = new JSONObject(msgBody);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (null != curr) {
			mRoomId = curr.optString("roomid");// 房间id
			mBody = curr.optJSONObject("body");
			if(null != mBody) {
				// optInt yields 0 for a missing or non-numeric key, so absent fields read as 0.
				vi = mBody.optInt(BODY_VI);
				q = mBody.optInt(BODY_Q);
				u = mBody.optInt(BODY_U);
				pr = mBody.optInt(BODY_PR);
				pi = mBody.optInt(BODY_PI);
				oq = mBody.optInt(BODY_OQ);
				JSONArray array = mBody.optJSONArray(BODY_OPTIONS);
				// Sized from the array, so a body without options gives an empty array rather than
				// null; three entries give a length-3 array filled by index.
				options = new VoteOptions[array == null ? 0 : array.length()];
				for(int i=0;array != null && i<array.length();i++){
					JSONObject jso = array.optJSONObject(i);
					options[i] = new VoteOptions(jso.optInt(BODY_OPTIONS_OI),jso.optInt(BODY_OPTIONS_Q),jso.optInt(BODY_OPTIONS_PC));
					// The list gets its own VoteOptions objects with the same three values. The
					// array and the list therefore hold equal but separate records in the same
					// order.
					voteOptionsList.add(new VoteOptions(jso.optInt(BODY_OPTIONS_OI),jso.optInt(BODY_OPTIONS_Q),jso.optInt(BODY_OPTIONS_PC)));
				}
			}
		}
	}
	
	public int getVi() {
		return vi;
	}
	public int getQ() {
		return q;
	}
	public int getU() {
		return u;
	}
	public int getPr() {
		return pr;
	}

	public int getPi() {
		return pi;
	}
	public int getOq() {
		return oq;
	}
	public VoteOptions[] getOptions() {
		return options;
	}
	
	/**
	 * Inner, non-static class, so each instance keeps a reference to the VoteMessage that built
	 * it; its values are fixed in the constructor.
	 */
	public class VoteOptions {
		private int oi;//选项id
		private int q;
		private int pc;// 选项票数

		public VoteOptions(int oi,int q,int pc){
			this.oi = oi;
			this.q = q;
			this.pc = pc;
		}
		public int getOi() {
			return oi;
		}
		public int getQ() {
			return q;
		}
		public int getPc() {
			return pc;
		}
	}
	
	/**
	 * Returns the live list, not a copy, so edits by a caller show in later calls.
	 */
	public List<VoteOptions> getVoteOptionsList() {
		return voteOptionsList;
	}

}
