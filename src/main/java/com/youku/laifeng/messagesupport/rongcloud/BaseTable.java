package com.youku.laifeng.messagesupport.rongcloud;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

/**
 * A table in the IM relation database that IMDBManager opens.
 */
public abstract class BaseTable {

    protected SQLiteDatabase getWriteDB() {
        return IMDBManager.getWriteDB();
    }

    /**
     * A selection term that compares a column with a number, e.g. "type = 2".
     */
    protected String keyValue(String key, int value) {
        return key + " = " + value;
    }

    public abstract SQLiteStatement getSQLiteStatement();

    public abstract String getTableName();

    public abstract String[] getColumnNames();
}
