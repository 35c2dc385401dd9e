/*
 * ActiveAndroid model for one FolderAppInfo row, linking an app's name, package and info to a
 * folder name. setDesktopFolderAppTable assigns all six columns, and nothing is stored until save
 * is called.
 */
package com.xiaomi.mix.theme.dao;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "FolderAppInfo")
public class FolderAppInfo extends Model {
	@Column(name = "folderName")
	public String folderName;
	@Column(name = "appName")
	public String appName;
	@Column(name = "isApp")
	public boolean isApp;
	@Column(name = "Package")
	public String pkg;
	@Column(name = "Info")
	public String infoName;
	@Column(name = "isHidden")
	public boolean isHidden;

	public FolderAppInfo() {
		super();

	}

	public void setDesktopFolderAppTable(String folderName, String appName,
			boolean isApp, String pkg, String info, boolean isHidden) {
		this.folderName = folderName;
		this.appName = appName;
		this.isApp = isApp;
		this.pkg = pkg;
		this.infoName = info;
		this.isHidden = isHidden;
	}
}
