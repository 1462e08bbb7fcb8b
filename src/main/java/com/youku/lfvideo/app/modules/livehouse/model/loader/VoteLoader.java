/*
 * Wraps three vote requests for a live room behind one shared instance: reading a room's vote
 * list, reading the options of one vote, and casting votes for an option. Each method packs its
 * arguments into a string map and sends it asynchronously through the shared HTTP client. The
 * caller's listener then gets one callback: a completion call when the response code is "SUCCESS",
 * otherwise onError with the response message. The two reads parse the JSON body into data objects
 * before delivery, while the vote passes back only the completion signal.
 */
package com.youku.lfvideo.app.modules.livehouse.model.loader;

import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baseutil.utils.FastJsonTools;
import com.youku.lfvideo.app.modules.livehouse.model.data.VoteListInfo;
import com.youku.lfvideo.app.modules.livehouse.model.data.VoteOptionsInfo;
import com.youku.lfvideo.app.modules.livehouse.model.listener.OnGetVoteListListener;
import com.youku.lfvideo.app.modules.livehouse.model.listener.OnGetVoteListener;
import com.youku.lfvideo.app.modules.livehouse.model.listener.OnGetVoteOptionsListener;

import java.util.HashMap;
import java.util.Map;

public class VoteLoader {

	private static VoteLoader instance = null;
	private VoteLoader(){
		
	}
	/**
	 * Builds the single instance on the first call; the second null check inside the lock stops
	 * two threads that both saw null from each creating one.
	 */
	public static VoteLoader getInstance(){
		if(instance == null){
			synchronized(VoteLoader.class){
				if(instance == null)
					instance = new VoteLoader();
			}
		}
		return instance;
	}
	
	/**
	 * 获取投票标题列表
	 * @param rid 房间id
	 * @param listener 获取投票标题列表监听器
	 */
	public void GetVoteList(String rid, final OnGetVoteListListener listener){
		// Only the room id is sent, and the listener must be non-null because every outcome,
		// including exceptions, calls it without a check.
		Map<String ,String> argvs = new HashMap<String,String>(); 
		argvs.put("roomId", rid);  
		LFHttpClient.getInstance().getAsync(null, RestAPI.getInstance().USER_VOTE_LIST_GET, argvs, new LFHttpClient.RequestListener<String>()
		{
			@Override
			public void onCompleted(LFHttpClient.OkHttpResponse<String> response)
			{
				// The match is exact and case-sensitive, so any other code, even a differently
				// cased success, goes to onError.
				if(response.responseCode.equals("SUCCESS")){
					VoteListInfo voteListInfo = FastJsonTools.deserialize(response.responseData, VoteListInfo.class);
					listener.OnGetVoteListCompletion(voteListInfo);
				}else{
					listener.onError(response.responseMessage);
				}
			}
			@Override
			public void onException(LFHttpClient.OkHttpResponse<String> response)
			{
				listener.onError(response.responseMessage);
			}
		});
	}
	
	
	/**
	 * 获取投票选项列表
	 * @param voteId 投票标题id
	 * @param listener 获取投票选项列表监听器
	 */
	public void GetVoteOption(String voteId, final OnGetVoteOptionsListener listener){
		Map<String ,String> argvs = new HashMap<String,String>(); 
		argvs.put("voteId", voteId); 
		LFHttpClient.getInstance().getAsync(null, RestAPI.getInstance().USER_VOTE_OPTIONS_GET, argvs, new LFHttpClient.RequestListener<String>()
		{
			@Override
			public void onCompleted(LFHttpClient.OkHttpResponse<String> response)
			{
				if(response.responseCode.equals("SUCCESS")){
					VoteOptionsInfo voteOptionsInfo = FastJsonTools.deserialize(response.responseData, VoteOptionsInfo.class);
					listener.OnGetVoteOptionsCompletion(voteOptionsInfo);
				}else{
					listener.onError(response.responseMessage);
				}
			}
			@Override
			public void onException(LFHttpClient.OkHttpResponse<String> response)
			{
				listener.onError(response.responseMessage);
			}

		});
	}
	
	
	/**
	 *投票
	 * @param rid 房间id
	 * @param optionId 投票选项id
	 * @param quantity 投票次数
	 * @param listener 投票监听器
	 */
	public void Vote(String rid, String optionId, String quantity, final OnGetVoteListener listener){
		// All three values travel as strings, so quantity is neither checked nor converted here,
		// and this request is a POST where the two reads are GETs.
		Map<String ,String> argvs = new HashMap<String,String>(); 
		argvs.put("roomId", rid); 
		argvs.put("optionId", optionId); 
		argvs.put("quantity", quantity);
		LFHttpClient.getInstance().postAsync(null, RestAPI.getInstance().USER_VOTE_POST, argvs, new LFHttpClient.RequestListener<String>()
		{
			@Override
			public void onCompleted(LFHttpClient.OkHttpResponse<String> response)
			{				
				if(response.responseCode.equals("SUCCESS")){
					// No body is parsed on success, so the caller learns only that the server
					// accepted the vote.
					listener.OnGetVoteCompletion();
				}else{
					listener.onError(response.responseMessage);
				}
			}
			@Override
			public void onException(LFHttpClient.OkHttpResponse<String> response)
			{
				listener.onError(response.responseMessage);
			}
		});
		
	}
	
	

}
