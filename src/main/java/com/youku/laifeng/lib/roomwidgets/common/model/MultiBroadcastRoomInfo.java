/*
 * Holds the room info answer of a multi-anchor room as public beans that fastjson fills by field
 * name, with getters the room widgets read. The object crosses a Parcel as one JSON string:
 * writeToParcel writes the whole object with toJSONString, and CREATOR parses it back. Nested
 * beans travel inside that same string, so a field fastjson serializes needs no parcel code of its
 * own.
 */
package com.youku.laifeng.lib.roomwidgets.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * The room info answer of a multi-anchor room: the room, its owner, the anchor on the mic
 * (master), the current user, the screen shown, the user's state in the room and the room page's
 * settings. It is parcelled as its JSON.
 */
public class MultiBroadcastRoomInfo implements Parcelable {
    public static final Creator<MultiBroadcastRoomInfo> CREATOR = new Creator<MultiBroadcastRoomInfo>() {
        @Override
        public MultiBroadcastRoomInfo createFromParcel(Parcel source) {
            // Reads the one string writeToParcel wrote; the two must stay a single matching
            // writeString and readString.
            return JSON.parseObject(source.readString(), MultiBroadcastRoomInfo.class);
        }

        @Override
        public MultiBroadcastRoomInfo[] newArray(int size) {
            // Array for the platform's parcel code; its elements start null.
            return new MultiBroadcastRoomInfo[size];
        }
    };

    public RoomBean room;
    public AnchorBean owner;
    /**
     * Same bean type as owner, so one set of fields covers both anchors.
     */
    public AnchorBean master;
    public UserBean user;
    public ScreenBean screen;
    public RoomUserBean roomUser;
    public LivehouseConfViewBean livehouseConfView;

    public RoomBean getRoom() {
        return room;
    }

    public void setRoom(RoomBean room) {
        this.room = room;
    }

    public AnchorBean getOwner() {
        return owner;
    }

    public AnchorBean getMaster() {
        return master;
    }

    public UserBean getUser() {
        return user;
    }

    public ScreenBean getScreen() {
        return screen;
    }

    public RoomUserBean getRoomUser() {
        return roomUser;
    }

    public LivehouseConfViewBean getLivehouseConfView() {
        return livehouseConfView;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the whole tree, nested beans included, as one entry, so the parcel carries a
        // single string.
        dest.writeString(JSON.toJSONString(this));
    }

    /**
     * The room itself: its id, kinds, state, texts and the IM connection data.
     */
    public static class RoomBean {
        public long id;
        public int type;
        /** the room's layout type; 9 for a multi-anchor room */
        public int lhType;
        /** 1 while the room broadcasts */
        public int status;
        public String name;
        public String theme;
        public String notice;
        /** IM gate address and token */
        public String gate;
        public String token;
        /**
         * Both flags are taken as the answer sends them; no default other than false applies.
         */
        public boolean supportSwitchMic;
        public boolean shoppingCartSwitch;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public int getType() {
            return type;
        }

        public int getLhType() {
            return lhType;
        }

        public int getStatus() {
            return status;
        }

        public String getName() {
            return name;
        }

        public String getTheme() {
            return theme;
        }

        public String getNotice() {
            return notice;
        }

        public String getGate() {
            return gate;
        }

        public String getToken() {
            return token;
        }

        public boolean isSupportSwitchMic() {
            return supportSwitchMic;
        }

        public boolean isShoppingCartSwitch() {
            return shoppingCartSwitch;
        }
    }

    /**
     * Used for owner and master alike.
     */
    public static class AnchorBean {
        public long id;
        public String nickName;
        public String faceUrl;
        public String sign;
        /** fans count, and the "dc" count shown on the owner's card */
        public long fs;
        public long dc;

        public long getId() {
            return id;
        }

        public String getNickName() {
            return nickName;
        }

        public String getFaceUrl() {
            return faceUrl;
        }

        public String getSign() {
            return sign;
        }

        public long getFs() {
            return fs;
        }

        public long getDc() {
            return dc;
        }
    }

    /**
     * The current user; attention tells whether they follow, and its setter lets widgets change it
     * after a follow.
     */
    public static class UserBean {
        public long id;
        public boolean attention;

        public long getId() {
            return id;
        }

        public boolean isAttention() {
            return attention;
        }

        public void setAttention(boolean attention) {
            this.attention = attention;
        }
    }

    /**
     * Only the id of the shown screen is kept.
     */
    public static class ScreenBean {
        public long id;

        public long getId() {
            return id;
        }
    }

    /**
     * Whether the user was put out of the room, and the text to show for it.
     */
    public static class RoomUserBean {
        public boolean roomKickOut;
        public String roomKickOutMsg;

        public boolean isRoomKickOut() {
            return roomKickOut;
        }

        public String getRoomKickOutMsg() {
            return roomKickOutMsg;
        }
    }

    /**
     * Settings of the room page: switches, a head picture and a list of modules.
     */
    public static class LivehouseConfViewBean {
        /** 1 when the room shows chat and effects */
        public int chatSwitch;
        /** 1 when the room shows its rank */
        public int rankSwitch;
        public String headPic;
        /**
         * One entry per module; each keeps only its type.
         */
        public List<ModulesBean> modules;

        public int getChatSwitch() {
            return chatSwitch;
        }

        public int getRankSwitch() {
            return rankSwitch;
        }

        public String getHeadPic() {
            return headPic;
        }

        public List<ModulesBean> getModules() {
            return modules;
        }

        /**
         * Static nested class so fastjson can build each "modules" entry without an outer
         * instance.
         */
        public static class ModulesBean {
            public int type;

            public int getType() {
                return type;
            }
        }
    }
}
