/*
 * Stores and queries FolderAppInfo rows through ActiveAndroid. bulkInsert saves copies of the
 * given items inside one transaction, and save writes a single row. The delete methods remove rows
 * by package or clear the table; deleteItem and deleteItemByPkg run the same query.
 */
package com.xiaomi.mix.theme.dao;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

public class FolderAppInfoDao {

	public void bulkInsert(List<FolderAppInfo> appItems) {
		ActiveAndroid.beginTransaction();
		try {
			for (int i = 0; i < appItems.size(); i++) {
				FolderAppInfo mApp = new FolderAppInfo();
				mApp.folderName = appItems.get(i).folderName;
				mApp.appName = appItems.get(i).appName;
				mApp.isApp = appItems.get(i).isApp;
				mApp.pkg = appItems.get(i).pkg;
				mApp.infoName = appItems.get(i).infoName;
				mApp.isHidden = appItems.get(i).isHidden;
				mApp.save();
			}
			ActiveAndroid.setTransactionSuccessful();
		} finally {
			ActiveAndroid.endTransaction();
		}
	}

	public void save(String folderName, String appName, boolean isApp,
			String pkg, String info, boolean isHidden) {
		FolderAppInfo desktopFolderApp = new FolderAppInfo();
		desktopFolderApp.setDesktopFolderAppTable(folderName, appName, isApp,
				pkg, info, isHidden);
		desktopFolderApp.save();
	}

	public List<FolderAppInfo> getAll() {
		return new Select().from(FolderAppInfo.class).execute();
	}

	public void deleteItem(String pkg) {
		new Delete().from(FolderAppInfo.class).where("Package = ?", pkg).execute();
	}

	/**
	 * The order text is appended with no space, so passing " DESC" gives appName DESC, while
	 * "DESC" would name a column appNameDESC.
	 */
	public List<FolderAppInfo> getAllByOrder(String order) {
		return new Select().from(FolderAppInfo.class)
				.orderBy("appName" + order).execute();
	}

	public void deleteItemByPkg(String pkg) {
		new Delete().from(FolderAppInfo.class).where("Package = ?", pkg).execute();
	}

	public void deleteAll() {
		new Delete().from(FolderAppInfo.class).execute();
	}
}
