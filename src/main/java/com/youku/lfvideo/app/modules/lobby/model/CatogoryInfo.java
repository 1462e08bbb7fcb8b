package com.youku.lfvideo.app.modules.lobby.model;

import java.io.Serializable;

/**
 * The home categories; an item is handed on in intents, so it is Serializable.
 */
public class CatogoryInfo {

    public static class CatogoryItem implements Serializable {
        private String name;
        private String tabUrl;
        private String link;

        public String getName() {
            return name;
        }

        public String getTabUrl() {
            return tabUrl;
        }

        public String getLink() {
            return link;
        }
    }
}
