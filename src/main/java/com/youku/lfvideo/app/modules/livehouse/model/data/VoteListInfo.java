package com.youku.lfvideo.app.modules.livehouse.model.data;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The votes of a room (USER_VOTE_LIST_GET).
 */
public class VoteListInfo {
    public List<VoteListItem> list = new ArrayList<VoteListItem>();

    /** One vote, as the list and the "voteStatus" push ("v") give it. */
    public static class VoteListItem {
        public int template;
        public int id;
        public int totalNum;
        public String title;
        public int price;
        public int status;
        public int isFree;
        public int owner;
        public boolean voted;

        public VoteListItem() {
        }

        /** A null object gives an empty item. */
        public VoteListItem(JSONObject vote) {
            if (vote != null) {
                template = vote.optInt("template");
                id = vote.optInt("id");
                totalNum = vote.optInt("totalNum");
                title = vote.optString("title");
                price = vote.optInt("price");
                status = vote.optInt("status");
                isFree = vote.optInt("isFree");
                owner = vote.optInt("owner");
                voted = vote.optBoolean("voted");
            }
        }
    }
}
