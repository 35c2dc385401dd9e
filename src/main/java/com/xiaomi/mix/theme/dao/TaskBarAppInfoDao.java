/*
 * Writes, lists and deletes TaskBarAppInfo rows through ActiveAndroid. bulkInsert saves a fresh
 * copy of each item inside one transaction, so a save that throws rolls back the whole batch.
 */
package com.xiaomi.mix.theme.dao;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

public class TaskBarAppInfoDao {

	public void bulkInsert(List<TaskBarAppInfo> appItems) {
		ActiveAndroid.beginTransaction();
		try {
			for (int i = 0; i < appItems.size(); i++) {
				TaskBarAppInfo mApp = new TaskBarAppInfo();
				mApp.name = appItems.get(i).name;
				mApp.pkg = appItems.get(i).pkg;
				mApp.infoName = appItems.get(i).infoName;
				mApp.appName = appItems.get(i).appName;
				mApp.save();
			}
			ActiveAndroid.setTransactionSuccessful();
		} finally {
			ActiveAndroid.endTransaction();
		}
	}

	public void save(String name, String pkg, String infoName, String appName) {
		TaskBarAppInfo appPackage = new TaskBarAppInfo();
		appPackage.setTaskBarAppPackageTable(name, pkg, infoName, appName);
		appPackage.save();
	}

	public List<TaskBarAppInfo> getAll() {
		return new Select().from(TaskBarAppInfo.class).execute();
	}

	/**
	 * Deletes by the Name column, so every row sharing that name goes, whatever its package or
	 * appName.
	 */
	public void deleteItem(String name) {
		new Delete().from(TaskBarAppInfo.class).where("Name = ?", name)
				.execute();
	}

	public void deleteAll() {
		new Delete().from(TaskBarAppInfo.class).execute();
	}
}
