package com.youku.laifeng.module.ugc.SVRoom.model;

import com.youku.laifeng.ugc.model.Sponsor;

import java.util.List;

/**
 * One row of the sponsor tab: function_type 0 is the top row with the leading Sponsors, any other
 * value one sponsoring (sponsor).
 */
public class SponsorListBean {

    public int function_type;
    public List<Sponsor> Sponsors;
    public Sponsor sponsor;
}
