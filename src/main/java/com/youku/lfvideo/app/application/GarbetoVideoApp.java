/*
 * Runs the app's start-up once per process. It fills the static context holders, carries a saved
 * login into the passport tickets and installs the service registry. It then tracks activities and
 * starts the router, image loader, update dialogs, push and the local video cache server. Several
 * steps read what an earlier one set, so the order of calls in onCreate matters. The class also
 * offers the app singleton, the version name and a connectivity listener that can be switched on
 * and off.
 */
package com.youku.lfvideo.app.application;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.taobao.update.datasource.UpdateDataSource;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.youku.laifeng.baselib.support.db.userlogin.LoginDBInfo;
import com.youku.laifeng.baselib.utils.LFBaseWidget;
import com.youku.laifeng.baseutil.networkevent.NetworkEvents;
import com.youku.laifeng.videocache.session.LFVideoCacheServer;
import com.youku.laifeng.videocache.util.ContextManager;
import com.youku.lfvideo.app.application.manager.ActivityTaskMgr;
import com.youku.lfvideo.app.application.manager.SystemServiceManager;
import com.youku.lfvideo.app.application.update.UIConfirmImpl;
import com.youku.lfvideo.app.application.update.UINotifyImpl;
import com.youku.lfvideo.app.application.update.UISysNotifyImpl;
import com.youku.lfvideo.app.application.update.UIToastImpl;
import com.youku.lfvideo.app.diff.service.GarbetoServiceImpl;
import com.youku.lfvideo.app.modules.login.helper.LFPassportHelper;
import com.youku.lfvideo.app.router.Router;
import com.youku.pushsdk.control.PushManager;
import com.youku.usercenter.passport.PassportManager;

/**
 * The application class named in the manifest: sets up the statics, the service registry, the
 * link router and the image loader that the rest of the app expects before its first screen.
 */
public class GarbetoVideoApp extends Application {
    private static GarbetoVideoApp sInstance;
    /** Set once the update check has run in this process, so that it runs once only. */
    public static boolean mSingleSelectUpdate = false;
    /**
     * Null whenever no connectivity listener is registered.
     */
    private NetworkEvents mNetworkEvents;

    /**
     * Null until onCreate has run, so code that runs earlier gets null.
     */
    public static GarbetoVideoApp getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before every other step, so code run by the steps below can already reach the app
        // through getInstance.
        sInstance = this;
        SystemServiceManager.init(this);
        LFBaseWidget.init(this);
        new LiveBaseApplication(this);
        // A login kept from the last start goes on with the passport's tickets.
        PassportManager.getInstance().init(this);
        LoginDBInfo.UserInfo login = LoginDBInfo.getInstance(this).isAnyLoginInfo();
        // The stored login is read either way, but its tickets are pushed to the HTTP layer only
        // for a logged-in user.
        if (LoginDBInfo.getInstance(this).isLogin()) {
            LFPassportHelper.updateHttpStoken(LFPassportHelper.getSToken(), login.mYKTK, login.mToken, login.mSecretKey,
                    login.mThirdLogintype);
        }
        GarbetoServiceImpl.init();
        // Only creation and destruction feed ActivityTaskMgr, so its list keeps creation order and
        // its last entry is the newest live activity. The other callbacks do nothing.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                ActivityTaskMgr.getInstance().pushActivity(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                ActivityTaskMgr.getInstance().removeActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
        Router.getInstance().registerEvent();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        UpdateDataSource.getInstance().registerUI(new UIConfirmImpl(), new UINotifyImpl(), new UISysNotifyImpl(), new UIToastImpl());
        PushManager.startWork(this);
        // ContextManager's contract asks for init before the cache server is first used, so this
        // step must stay above the start call.
        ContextManager.init(this);
        LFVideoCacheServer.getInstanceProxy().start();
    }

    public String getVersionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns an empty string, not null, when the package manager cannot find this
            // package.
            return "";
        }
    }

    /** Listens to connectivity changes until unReigsterAll; repeated calls keep one listener. */
    public void enableNetworkListener() {
        if (mNetworkEvents == null) {
            mNetworkEvents = new NetworkEvents(this);
            mNetworkEvents.register();
        }
    }

    public void unReigsterAll() {
        if (mNetworkEvents != null) {
            mNetworkEvents.unregister();
            // Cleared so that a later enableNetworkListener builds and registers a fresh listener.
            // A second call here then does nothing.
            mNetworkEvents = null;
        }
    }
}
