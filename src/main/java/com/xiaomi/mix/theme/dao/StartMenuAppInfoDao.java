/*
 * Stores and reads StartMenuAppInfo rows through ActiveAndroid. bulkInsert copies the given items
 * into new rows within one transaction, save adds one row, and getAll lists the whole table.
 */
package com.xiaomi.mix.theme.dao;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

public class StartMenuAppInfoDao{

	public void bulkInsert(List<StartMenuAppInfo> appItems) {
		ActiveAndroid.beginTransaction();
		try {
			for (int i = 0; i < appItems.size(); i++) {
				StartMenuAppInfo mApp = new StartMenuAppInfo();
				mApp.name = appItems.get(i).name;
				mApp.pkg = appItems.get(i).pkg;
				mApp.infoName = appItems.get(i).infoName;
				mApp.save();
			}
			ActiveAndroid.setTransactionSuccessful();
		} finally {
			ActiveAndroid.endTransaction();
		}
	}

	public void save(String name, String pkg,String infoName) {
		StartMenuAppInfo appPackage = new StartMenuAppInfo();
		appPackage.setStartMenuAppPackageTable(name, pkg, infoName);
		appPackage.save();
	}

	public List<StartMenuAppInfo> getAll() {
		return new Select().from(StartMenuAppInfo.class).execute();
	}

	/**
	 * Matches on the Name column, not on Package, so every row with that name is removed whatever
	 * its package.
	 */
	public void deleteItem(String name) {
		new Delete().from(StartMenuAppInfo.class).where(
				"Name = ?", name).execute();
	}

	public void deleteAll() {
		new Delete().from(StartMenuAppInfo.class)
				.execute();
	}
}
