/*
 * ActiveAndroid model for a TaskBarAppInfo row holding Name, Package, Info and appName columns.
 * setTaskBarAppPackageTable assigns all four, and the row reaches the table only when save is
 * called.
 */
package com.xiaomi.mix.theme.dao;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "TaskBarAppInfo")
public class TaskBarAppInfo extends Model {
	@Column(name = "Name")
	public String name;
	@Column(name = "Package")
	public String pkg;
	@Column(name = "Info")
	public String infoName;
	@Column(name = "appName")
	public String appName;

	public TaskBarAppInfo() {
		super();

	}

	public void setTaskBarAppPackageTable(String name, String pkg,
			String infoName, String appName) {
		this.name = name;
		this.pkg = pkg;
		this.infoName = infoName;
		this.appName = appName;
	}
}
