package com.youku.laifeng.lib.gift.common.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The gift list of the app, filled by GiftConfigRequestUtil2. An unknown id gives a gift with id
 * "-1" and an empty name, so callers can read it without a null check.
 */
public class Gifts {

    private static Gifts sInstance;

    private final List<BeanGift> mGifts = new ArrayList<BeanGift>();

    public static synchronized Gifts getInstance() {
        if (sInstance == null) {
            sInstance = new Gifts();
        }
        return sInstance;
    }

    public synchronized void setGifts(List<BeanGift> gifts) {
        mGifts.clear();
        if (gifts != null) {
            mGifts.addAll(gifts);
        }
    }

    public synchronized List<BeanGift> getGiftList() {
        return new ArrayList<BeanGift>(mGifts);
    }

    public synchronized BeanGift getGiftById(String id) {
        for (BeanGift gift : mGifts) {
            if (gift.getId().equals(id)) {
                return gift;
            }
        }
        return new BeanGift();
    }

    public static class BeanGift {
        public String id = "-1";
        public String name = "";
        public String icon = "";
        public int price;
        /** 1 for a gift shown with the big full-screen effect */
        public int big;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getmIcon() {
            return icon;
        }

        public int getPrice() {
            return price;
        }

        public boolean isBig() {
            return big == 1;
        }
    }
}
