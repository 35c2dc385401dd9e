/*
 * ActiveAndroid model for the HiddenAppsInfo table, holding an app's name and package;
 * setHiddenAppPackageTable fills both before save.
 */
package com.xiaomi.mix.theme.dao;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "HiddenAppsInfo")
public class HiddenAppInfo extends Model {
	@Column(name = "Name")
	public String name;
	@Column(name = "Package")
	public String pkg;

	public HiddenAppInfo() {
		super();

	}

	public void setHiddenAppPackageTable(String name, String pkg) {
		this.name = name;
		this.pkg = pkg;
	}
}
