/*
 * Persists ThemeAppIconsInfo rows with ActiveAndroid and looks them up by label. bulkInsert copies
 * the four columns of each item into a new row within one transaction. getItem and deleteItem both
 * match the label column exactly.
 */
package com.xiaomi.mix.theme.dao;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

public class ThemeAppIconsDao {
	public void bulkInsert(List<ThemeAppIconsInfo> appItems) {
		ActiveAndroid.beginTransaction();
		try {
			for (int i = 0; i < appItems.size(); i++) {
				ThemeAppIconsInfo mApp = new ThemeAppIconsInfo();
				mApp.themePkg = appItems.get(i).themePkg;
				mApp.themResIdName = appItems.get(i).themResIdName;
				mApp.label = appItems.get(i).label;
				mApp.type = appItems.get(i).type;
				mApp.save();
			}
			// Marked only after the loop; if a save throws, endTransaction in finally rolls back
			// the rows saved so far.
			ActiveAndroid.setTransactionSuccessful();
		} finally {
			ActiveAndroid.endTransaction();
		}
	}

	public void save(String themePkg, String themResIdName, String label,
			String type) {
		ThemeAppIconsInfo appPackage = new ThemeAppIconsInfo();
		appPackage.setThemeAppIconsInfo(themePkg, themResIdName, label, type);
		appPackage.save();
	}

	public List<ThemeAppIconsInfo> getAll() {
		return new Select().from(ThemeAppIconsInfo.class).execute();
	}

	/**
	 * Several rows may share one label, so every match comes back in the list.
	 */
	public List<ThemeAppIconsInfo> getItem(String label) {
		return new Select().from(ThemeAppIconsInfo.class)
				.where("label = ?", label).execute();
	}

	public void deleteItem(String label) {
		new Delete().from(ThemeAppIconsInfo.class).where("label = ?", label)
				.execute();
	}

	public void deleteAll() {
		new Delete().from(ThemeAppIconsInfo.class).execute();
	}
}
