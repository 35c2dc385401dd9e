// A small stand-in for ActiveAndroid's From: the table, WHERE (values bound as parameters), ORDER BY
// and LIMIT of a Select or Delete, and running it.
package com.activeandroid.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.List;

public final class From {

    private final Class<? extends Model> mType;
    private final boolean mDelete;
    private String mWhere;
    private final List<Object> mArgs = new ArrayList<Object>();
    private String mOrderBy;
    private String mLimit;

    From(Class<? extends Model> type, boolean delete) {
        mType = type;
        mDelete = delete;
    }

    /** Further calls are joined with AND. */
    public From where(String clause, Object... args) {
        mWhere = mWhere == null ? "(" + clause + ")" : mWhere + " AND (" + clause + ")";
        if (args != null) {
            for (Object a : args) {
                mArgs.add(a);
            }
        }
        return this;
    }

    public From orderBy(String orderBy) {
        mOrderBy = orderBy;
        return this;
    }

    public From limit(int limit) {
        mLimit = String.valueOf(limit);
        return this;
    }

    private String[] args() {
        String[] a = new String[mArgs.size()];
        for (int i = 0; i < a.length; i++) {
            Object v = mArgs.get(i);
            a[i] = v instanceof Boolean ? (((Boolean) v) ? "1" : "0") : String.valueOf(v);
        }
        return a;
    }

    /** Runs the query: the matching rows for a Select, null after a Delete. */
    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        SQLiteDatabase db = ActiveAndroid.getDatabase(mType);
        String table = TableInfo.tableName(mType);
        if (mDelete) {
            db.delete(table, mWhere, args());
            return null;
        }
        List<T> rows = new ArrayList<T>();
        Cursor c = db.query(table, null, mWhere, args(), null, null, mOrderBy, mLimit);
        try {
            while (c.moveToNext()) {
                rows.add((T) TableInfo.fromCursor(mType, c));
            }
        } finally {
            c.close();
        }
        return rows;
    }
}
