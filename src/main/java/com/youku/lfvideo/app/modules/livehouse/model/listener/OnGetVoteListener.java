/*
 * Callback for a vote request: done, or an error message.
 */
package com.youku.lfvideo.app.modules.livehouse.model.listener;

public interface OnGetVoteListener {
    void OnGetVoteCompletion();

    void onError(String message);
}
