/*
 * Opens mihirlathe.sqlite3 through SQLiteAssetHelper, which copies the prepackaged database from
 * the app's assets on first use. The version is 1, and upgrades are left to the parent class.
 */
package com.quavotia.mihir.activity.databasehandlar;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class DatabaseOpenHelper extends SQLiteAssetHelper {
    private static final String DATABASE_NAME = "mihirlathe.sqlite3";
    private static final int DATABASE_VERSION = 1;

    public DatabaseOpenHelper(Context context ) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.onUpgrade(db, oldVersion, newVersion);
    }
}
