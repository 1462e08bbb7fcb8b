/*
 * Serializable holders for one page of search results, with the paging values and a list of
 * `SearchBean` rows.
 */
package com.youku.crazytogether.lobby.components.search.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchResult implements Serializable{

    public boolean hasNext;
    public long timestamp;

    public int freshNo;
    public int anchroNo;
    public int pageNo;
    public String desc;
    public int type;
    public int template;
    public ArrayList<SearchBean> items;

    /**
     * One row's data. `SearchContentAdapter` reads it to fill a row and to pick where a tap leads.
     */
    public static class SearchBean implements Serializable{
        public String nickName;
        public String coverUrl;
        public int city;
        public  long fans;
        /**
         * When 0, a tap opens the user page instead of the room link.
         */
        public int roomId;
        public int userId;
        public int appId;
        public String link;
        public boolean useRtp;
        public String gate;
        public String alias;
        public int gender;
        /**
         * The adapter treats -1 and 9 as distinct layouts and every other value alike.
         */
        public int type;
        public int level;
        public int anchorLevel;
        public boolean isShowing;
        public String token;
        public long nextShow;
        public long onlineNum;
        public String theme;
        public long showingTime;
        public boolean showing;
        public int definition;
        /**
         * Compared with the literal "[]", and a tap appends it to the room link only when
         * `definition` is non-zero.
         */
        public String url_list;
    }
}
