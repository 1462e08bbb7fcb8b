/*
 * Callback for a vote list request: the loaded VoteListInfo or an error message.
 */
package com.youku.lfvideo.app.modules.livehouse.model.listener;

import com.youku.lfvideo.app.modules.livehouse.model.data.VoteListInfo;

public interface OnGetVoteListListener {
    void OnGetVoteListCompletion(VoteListInfo voteListInfo);

    void onError(String message);
}
