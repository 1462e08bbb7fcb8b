package com.youku.lfvideo.app.modules.lobby;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youku.laifeng.baselib.support.db.userlogin.LoginDBInfo;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.lfvideo.app.modules.lobby.activity.HomeActivityV3;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import lfserver.LfServer;

@RunWith(RobolectricTestRunner.class)
public class ProbeTest {
    @BeforeClass
    public static void startServer() throws Exception {
        LfServer.start();
        System.setProperty("lf.rest.base", LfServer.baseUrl());
    }

    @Test
    public void probe() throws Exception {
        LoginDBInfo.UserInfo info = new LoginDBInfo.UserInfo();
        info.mToken = "tk-20001"; info.mYKTK = "yk-20001"; info.mUserID = 20001; info.mUserType = 2;
        LoginDBInfo.getInstance(RuntimeEnvironment.getApplication()).addUserInfoToDB(info);
        UserInfo.getInstance().setUserInfo("{\"id\":\"20001\",\"nickName\":\"viewer\"}");
        Activity a = Robolectric.buildActivity(HomeActivityV3.class, new Intent()).setup().get();
        long end = System.currentTimeMillis() + 4000;
        while (System.currentTimeMillis() < end) { ShadowLooper.idleMainLooper(); Thread.sleep(20); }
        List<String> t = new ArrayList<>();
        collect(a.getWindow().getDecorView(), t, "");
    }

    static void collect(View v, List<String> t, String ind) {
        String s = v.getClass().getSimpleName() + (v.getId() > 0 ? " #" + safeName(v) : "") + (v.getVisibility() != View.VISIBLE ? " [hidden]" : "");
        if (v instanceof TextView) s += " '" + ((TextView) v).getText() + "'";
        System.out.println(ind + s);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), t, ind + " ");
    }
    static String safeName(View v) { try { return v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) { return "" + v.getId(); } }
}
