/*
 * Reads and writes AppInfo rows through ActiveAndroid queries. bulkInsert copies each given item's
 * columns into a new model and saves that, so the caller's own objects are not saved by it.
 * deleteItem removes every row with the given package, and deleteAll empties the table.
 */
package com.xiaomi.mix.theme.dao;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

public class AppInfoDao {

	public void bulkInsert(List<AppInfo> appItems) {
		ActiveAndroid.beginTransaction();
		try {
			for (int i = 0; i < appItems.size(); i++) {
				AppInfo mApp = new AppInfo();
				mApp.name = appItems.get(i).name;
				mApp.isApp = appItems.get(i).isApp;
				mApp.pkg = appItems.get(i).pkg;
				mApp.infoName = appItems.get(i).infoName;
				mApp.isHidden = appItems.get(i).isHidden;
				mApp.noti_count =appItems.get(i).noti_count;
				mApp.folderIconIndex = appItems.get(i).folderIconIndex;
				mApp.save();
			}
			// Reached only if every save returned; without it, endTransaction rolls back all rows
			// of the batch.
			ActiveAndroid.setTransactionSuccessful();
		} finally {
			ActiveAndroid.endTransaction();
		}
	}

	public void save(String name, boolean isApp, String pkg, String info,
			boolean isHidden, int count, int folderIndex) {
		AppInfo appPackage = new AppInfo();
		appPackage.setAppPackageTable(name, isApp, pkg, info, isHidden, count,
				folderIndex);
		appPackage.save();
	}

	public List<AppInfo> getAll() {
		return new Select().from(AppInfo.class).execute();
	}

	public void deleteItem(String pkg) {
		new Delete().from(AppInfo.class).where("Package = ?", pkg).execute();
	}

	public void deleteAll() {
		new Delete().from(AppInfo.class).execute();
	}

}
