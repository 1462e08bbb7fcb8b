/*
 * Callback for a vote options request: the loaded VoteOptionsInfo or an error message.
 */
package com.youku.lfvideo.app.modules.livehouse.model.listener;

import com.youku.lfvideo.app.modules.livehouse.model.data.VoteOptionsInfo;

public interface OnGetVoteOptionsListener {
    void OnGetVoteOptionsCompletion(VoteOptionsInfo voteOptionsInfo);

    void onError(String message);
}
