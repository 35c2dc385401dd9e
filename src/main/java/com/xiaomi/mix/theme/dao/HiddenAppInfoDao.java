/*
 * Saves, lists and deletes HiddenAppInfo rows through ActiveAndroid. bulkInsert copies the name
 * and package of each item into a new row inside one transaction, and endTransaction rolls that
 * back if a save throws. deleteItem drops every row matching the package, and deleteAll empties
 * the table.
 */
package com.xiaomi.mix.theme.dao;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

/*针对隐藏应用操作*/
public class HiddenAppInfoDao {

	public void bulkInsert(List<HiddenAppInfo> appItems) {
		ActiveAndroid.beginTransaction();
		try {
			for (int i = 0; i < appItems.size(); i++) {
				HiddenAppInfo mApp = new HiddenAppInfo();
				mApp.name = appItems.get(i).name;
				mApp.pkg = appItems.get(i).pkg;
				mApp.save();
			}
			ActiveAndroid.setTransactionSuccessful();
		} finally {
			ActiveAndroid.endTransaction();
		}
	}

	public void save(String name, String pkg) {
		HiddenAppInfo appPackage = new HiddenAppInfo();
		appPackage.setHiddenAppPackageTable(name, pkg);
		appPackage.save();
	}

	public List<HiddenAppInfo> getAll() {
		return new Select().from(HiddenAppInfo.class).execute();
	}

	public void deleteItem(String pkg) {
		new Delete().from(HiddenAppInfo.class).where("Package = ?", pkg).execute();
	}

	public void deleteAll() {
		new Delete().from(HiddenAppInfo.class).execute();
	}
}
