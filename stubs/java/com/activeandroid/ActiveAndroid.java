// A small stand-in for ActiveAndroid: opens the app's SQLite database and wraps its transactions.
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashSet;
import java.util.Set;

public final class ActiveAndroid {

    private static SQLiteOpenHelper sHelper;
    private static final Set<String> sTables = new HashSet<String>();

    private ActiveAndroid() {
    }

    /**
     * Opens (or reopens) the database file of this app; tables are created when a Model class is
     * first used.
     */
    public static synchronized void initialize(Context context) {
        if (sHelper != null) {
            sHelper.close();
        }
        sTables.clear();
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sHelper = new SQLiteOpenHelper(app, app.getPackageName() + ".db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    static synchronized SQLiteDatabase getDatabase() {
        if (sHelper == null) {
            throw new IllegalStateException("ActiveAndroid.initialize(Context) was not called");
        }
        return sHelper.getWritableDatabase();
    }

    /** Returns the open database with the table of this Model class created if missing. */
    public static synchronized SQLiteDatabase getDatabase(Class<? extends Model> type) {
        SQLiteDatabase db = getDatabase();
        String table = TableInfo.tableName(type);
        if (!sTables.contains(table)) {
            db.execSQL(TableInfo.createSql(type));
            // a table made inside a transaction is gone again if the transaction rolls back
            if (!db.inTransaction()) {
                sTables.add(table);
            }
        }
        return db;
    }

    public static void beginTransaction() {
        getDatabase().beginTransaction();
    }

    public static void setTransactionSuccessful() {
        getDatabase().setTransactionSuccessful();
    }

    public static void endTransaction() {
        getDatabase().endTransaction();
    }
}
