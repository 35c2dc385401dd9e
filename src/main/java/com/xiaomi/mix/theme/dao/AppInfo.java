/*
 * ActiveAndroid model for one row of the AppInfo table, with each public field mapped to the named
 * column. setAppPackageTable assigns all seven columns in one call. The row is written only when
 * save is called, as AppInfoDao does.
 */
package com.xiaomi.mix.theme.dao;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "AppInfo")
public class AppInfo extends Model {
	@Column(name = "Name")
	public String name;
	@Column(name = "isApp")
	public boolean isApp;
	@Column(name = "Package")
	public String pkg;
	@Column(name = "Info")
	public String infoName;
	@Column(name = "isHidden")
	public boolean isHidden;
	@Column(name = "Noti_count")
	public int noti_count;
	@Column(name = "FolderIconIndex")
	public int folderIconIndex;

	public AppInfo() {
		super();

	}

	public void setAppPackageTable(String name, boolean isApp, String pkg,
			String info, boolean isHidden, int count, int folderIndex) {
		this.name = name;
		this.isApp = isApp;
		this.pkg = pkg;
		this.infoName = info;
		this.isHidden = isHidden;
		this.noti_count = count;
		this.folderIconIndex = folderIndex;
	}
}
