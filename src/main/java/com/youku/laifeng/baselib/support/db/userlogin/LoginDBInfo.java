/*
 * Keeps the single login record in a one-table SQLite database and mirrors its session into both
 * HTTP clients. getInstance opens the helper for the application context and, if a record is
 * already stored, hands its token, secret key, yktk and login type to LFHttpClient and
 * LFHttpClientSpec. addUserInfoToDB replaces the row and hands over the new session the same way.
 * Reads go through isAnyLoginInfo, which returns the first row; isLogin and getUID also require
 * user type 2. The read and write methods synchronize on the helper, so a read never falls between
 * the delete and the insert of a replacement.
 */
package com.youku.laifeng.baselib.support.db.userlogin;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.http.LFHttpClientSpec;
import com.youku.laifeng.baselib.utils.LFBaseWidget;

/**
 * The stored login record, one row in a SQLite table, so that a login survives a restart. Only a
 * record of user type 2 counts as logged in; a logout stores type 1 with an empty token.
 */
public class LoginDBInfo extends SQLiteOpenHelper {

    private static final String DB_NAME = "lf_login.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "user_login";
    /**
     * The user_type value of a logged-in record; any other value, such as the 1 stored at logout,
     * reads as logged out.
     */
    private static final int TYPE_LOGGED_IN = 2;

    /**
     * Replaced whenever getInstance sees a different application context.
     */
    private static LoginDBInfo sInstance;

    private final Context mContext;

    public static class UserInfo {
        public String mToken = "";
        public String mSecretKey = "";
        public String mYKTK = "";
        public int mUserType;
        public int mThirdLogintype;
        public long mUserID;
        public String mUserName = "";
    }

    private LoginDBInfo(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        mContext = context;
    }

    /**
     * The first call after a start hands the stored session to both HTTP clients.
     */
    public static synchronized LoginDBInfo getInstance(Context context) {
        // Keying the helper by the application context lets different activities of one app share
        // a single helper.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new LoginDBInfo(app);
            // Runs only when a new helper is made, so requests sent before any fresh login already
            // carry the stored session.
            UserInfo info = sInstance.isAnyLoginInfo();
            if (info != null) {
                useSession(info);
            }
        }
        return sInstance;
    }

    /**
     * Both clients get the same values; their stoken is left as it was.
     */
    private static void useSession(UserInfo info) {
        LFHttpClient.getInstance().setTokenAndKey(info.mToken, info.mSecretKey, info.mYKTK, info.mThirdLogintype);
        LFHttpClientSpec.getInstance().setTokenAndKey(info.mToken, info.mSecretKey, info.mYKTK, info.mThirdLogintype);
    }

    /**
     * The logged-in user's id, or "" when nobody is logged in.
     */
    public static String getUID() {
        // Reads the database on every call, through the helper for LFBaseWidget's application
        // context.
        UserInfo info = getInstance(LFBaseWidget.getApplicationContext()).isAnyLoginInfo();
        return info != null && info.mUserType == TYPE_LOGGED_IN ? String.valueOf(info.mUserID) : "";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (token TEXT, secret_key TEXT, yktk TEXT, user_type INTEGER, "
                + "third_login_type INTEGER, user_id INTEGER, user_name TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public boolean isLogin() {
        UserInfo info = isAnyLoginInfo();
        return info != null && info.mUserType == TYPE_LOGGED_IN;
    }

    /**
     * The stored record, logged in or not; null when none was ever stored.
     */
    public synchronized UserInfo isAnyLoginInfo() {
        // Only the first row is read; addUserInfoToDB keeps the table at one row.
        Cursor c = getReadableDatabase().query(TABLE, null, null, null, null, null, null);
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            UserInfo info = new UserInfo();
            // Columns are looked up by name, so their order in onCreate does not matter; a NULL
            // column replaces UserInfo's "" default with null.
            info.mToken = c.getString(c.getColumnIndex("token"));
            info.mSecretKey = c.getString(c.getColumnIndex("secret_key"));
            info.mYKTK = c.getString(c.getColumnIndex("yktk"));
            info.mUserType = c.getInt(c.getColumnIndex("user_type"));
            info.mThirdLogintype = c.getInt(c.getColumnIndex("third_login_type"));
            info.mUserID = c.getLong(c.getColumnIndex("user_id"));
            info.mUserName = c.getString(c.getColumnIndex("user_name"));
            return info;
        } finally {
            // Runs on the null return too.
            c.close();
        }
    }

    /**
     * Replaces the stored record with info, whose session the HTTP clients use from now on.
     */
    public synchronized void addUserInfoToDB(UserInfo info) {
        ContentValues values = new ContentValues();
        values.put("token", info.mToken);
        values.put("secret_key", info.mSecretKey);
        values.put("yktk", info.mYKTK);
        values.put("user_type", info.mUserType);
        values.put("third_login_type", info.mThirdLogintype);
        values.put("user_id", info.mUserID);
        values.put("user_name", info.mUserName);
        SQLiteDatabase db = getWritableDatabase();
        // If the delete or insert throws, endTransaction runs without setTransactionSuccessful and
        // rolls the delete back, so the old record stays.
        db.beginTransaction();
        try {
            db.delete(TABLE, null, null);
            db.insert(TABLE, null, values);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // Runs only after the commit. A logout record with an empty token drops "token=" from the
        // clients' cookie.
        useSession(info);
    }
}
