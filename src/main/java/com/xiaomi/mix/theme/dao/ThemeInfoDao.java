/*
 * Writes, lists and deletes ThemeInfo rows through ActiveAndroid. save stores one row built by
 * setThemeInfo, and getAll returns the whole table. deleteItem removes every row whose pkgName
 * matches, and deleteAll clears the table.
 */
package com.xiaomi.mix.theme.dao;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

public class ThemeInfoDao {
	/**
	 * Copies drawableID, pkgName, bg_id and iconName into fresh rows in one transaction; a save
	 * that throws rolls back the batch.
	 */
	public void bulkInsert(List<ThemeInfo> appItems) {
		ActiveAndroid.beginTransaction();
		try {
			for (int i = 0; i < appItems.size(); i++) {
				ThemeInfo mApp = new ThemeInfo();
				mApp.drawableID = appItems.get(i).drawableID;
				mApp.pkgName = appItems.get(i).pkgName;
				mApp.bg_id = appItems.get(i).bg_id;
				mApp.iconName = appItems.get(i).iconName;
				mApp.save();
			}
			ActiveAndroid.setTransactionSuccessful();
		} finally {
			ActiveAndroid.endTransaction();
		}
	}

	/**
	 * Each call builds a new model and saves it, so existing rows for the same pkgName stay;
	 * deleteItem has to run first to replace them.
	 */
	public void save(int drawableID, String pkgName, int bg_id, String iconName) {
		ThemeInfo appPackage = new ThemeInfo();
		appPackage.setThemeInfo(drawableID, pkgName, bg_id, iconName);
		appPackage.save();
	}

	public List<ThemeInfo> getAll() {
		return new Select().from(ThemeInfo.class).execute();
	}

	public void deleteItem(String pkgName) {
		new Delete().from(ThemeInfo.class).where("pkgName = ?", pkgName).execute();
	}

	public void deleteAll() {
		new Delete().from(ThemeInfo.class).execute();
	}

}
