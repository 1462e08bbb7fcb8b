package com.youku.laifeng.ugc.model;

import java.io.Serializable;

/**
 * One sponsor of a video: who gave how many lollipops (q) and when (tt). lisState tells a grid
 * cell what it shows: 0 a sponsor, 1 a vacant seat, 2 the "I will sponsor" button.
 */
public class Sponsor implements Serializable {

    public long id;
    public String uid;
    public String nn;
    public String furl;
    public int q;
    public long tt;
    public int lisState;
}
