package com.youku.lfvideo.app.modules.livehouse.model.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The options of one vote with their counts (USER_VOTE_OPTIONS_GET).
 */
public class VoteOptionsInfo {
    public List<VoteOption> options = new ArrayList<VoteOption>();

    public static class VoteOption {
        public int id;
        public String title;
        public int num;
    }
}
