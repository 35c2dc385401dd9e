/*
 * ActiveAndroid model for a StartMenuAppInfo row with Name, Package and Info columns.
 * setStartMenuAppPackageTable sets all three, and save must follow for the row to be stored.
 */
package com.xiaomi.mix.theme.dao;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "StartMenuAppInfo")
public class StartMenuAppInfo extends Model {
	@Column(name = "Name")
	public String name;
	@Column(name = "Package")
	public String pkg;
	@Column(name = "Info")
	public String infoName;

	public StartMenuAppInfo() {
		super();

	}

	public void setStartMenuAppPackageTable(String name, String pkg,String infoName) {
		this.name = name;
		this.pkg = pkg;
		this.infoName = infoName;
	}
}
