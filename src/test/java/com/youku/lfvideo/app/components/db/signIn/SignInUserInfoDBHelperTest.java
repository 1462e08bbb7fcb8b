/*
 * Inserts one row through the helper's writable database and calls onUpgrade from version 1 to 2
 * on that same database. It then expects an empty table that still accepts the same row.
 */
package com.youku.lfvideo.app.components.db.signIn;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * An upgrade of the sign-in database starts its table afresh.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInUserInfoDBHelperTest {

    @Test
    public void upgradeDropsAndRecreatesTheTable() {
        SignInUserInfoDBHelper helper = new SignInUserInfoDBHelper(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(SignInUserInfoDB.COLUMN_ID, 1001L);
        values.put(SignInUserInfoDB.COLUMN_LAST_TIME_STAMP, "20260101");
        db.insert(SignInUserInfoDBHelper.TABLE_NAME, null, values);
        helper.onUpgrade(db, 1, 2);
        Cursor rows = db.query(SignInUserInfoDBHelper.TABLE_NAME, null, null, null, null, null, null);
        assertEquals(0, rows.getCount());
        rows.close();
        // SQLite's insert returns the new row id, or -1 on failure, so a value above 0 shows the
        // table was recreated with the same columns.
        assertTrue(db.insert(SignInUserInfoDBHelper.TABLE_NAME, null, values) > 0);
        helper.close();
    }
}
