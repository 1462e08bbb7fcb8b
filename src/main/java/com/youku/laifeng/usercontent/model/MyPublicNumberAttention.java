package com.youku.laifeng.usercontent.model;

/**
 * A row of the follow list: type 0 is a followed user (myAttention), type 1 the entry row to the
 * followed public numbers.
 */
public class MyPublicNumberAttention {
    public int type;
    public MyAttention myAttention;

    public MyPublicNumberAttention(int type, MyAttention myAttention) {
        this.type = type;
        this.myAttention = myAttention;
    }
}
