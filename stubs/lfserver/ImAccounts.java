/*
 * Part of the stand-in for the app's backend server: the users and coins that the room message
 * stand-in (lfimserver) reads and changes, under the store's lock, and the red packets it grabs
 * from. A user's IM token is his "token".
 */
package lfserver;

import com.alibaba.fastjson.JSONObject;

import lfimserver.LfImServer;

class ImAccounts implements LfImServer.Accounts {
    private final Store store;

    ImAccounts(Store store) {
        this.store = store;
    }

    @Override
    public JSONObject user(long id) {
        synchronized (store) {
            return store.user(id);
        }
    }

    @Override
    public boolean checkToken(long id, String token) {
        synchronized (store) {
            JSONObject user = store.user(id);
            return user != null && token != null && token.equals(user.getString("token"));
        }
    }

    @Override
    public boolean addCoins(long id, long delta) {
        synchronized (store) {
            JSONObject user = store.user(id);
            if (user == null || user.getLongValue("coins") + delta < 0) {
                return false;
            }
            user.put("coins", user.getLongValue("coins") + delta);
            return true;
        }
    }

    @Override
    public JSONObject room(String roomId) {
        synchronized (store) {
            try {
                return store.room(Long.parseLong(roomId));
            } catch (NumberFormatException e) {
                return null;
            }
        }
    }

    @Override
    public JSONObject grab(long userId, long packetId) {
        return RoomGiftApi.grab(userId, packetId);
    }

    @Override
    public JSONObject grabbers(long packetId) {
        return RoomGiftApi.grabbers(packetId);
    }
}
