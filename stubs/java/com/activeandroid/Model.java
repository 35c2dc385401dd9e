// A small stand-in for ActiveAndroid's Model: a row of the table named by the subclass's @Table.
package com.activeandroid;

import android.database.sqlite.SQLiteDatabase;

public abstract class Model {

    private Long mId = null;

    public Model() {
    }

    public final Long getId() {
        return mId;
    }

    final void setId(Long id) {
        mId = id;
    }

    /**
     * Inserts the row the first time and updates it afterwards; returns the row id. A failing
     * insert or update throws.
     */
    public final Long save() {
        SQLiteDatabase db = ActiveAndroid.getDatabase(getClass());
        String table = TableInfo.tableName(getClass());
        if (mId == null) {
            mId = db.insertOrThrow(table, null, TableInfo.toValues(this));
        } else {
            db.update(table, TableInfo.toValues(this), "Id = ?", new String[]{String.valueOf(mId)});
        }
        return mId;
    }

    public final void delete() {
        if (mId != null) {
            ActiveAndroid.getDatabase(getClass()).delete(TableInfo.tableName(getClass()), "Id = ?",
                    new String[]{String.valueOf(mId)});
        }
    }
}
