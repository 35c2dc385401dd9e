/*
 * ActiveAndroid model for a StartMenuAppsSectionInfo row with Name, Package and Info columns.
 * setStartMenuAppsSectionTable assigns all three, and calling save on the model stores them.
 */
package com.xiaomi.mix.theme.dao;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "StartMenuAppsSectionInfo")
public class StartMenuAppsSectionInfo extends Model {
	@Column(name = "Name")
	public String name;
	@Column(name = "Package")
	public String pkg;
	@Column(name = "Info")
	public String infoName;

	public StartMenuAppsSectionInfo() {
		super();

	}

	public void setStartMenuAppsSectionTable(String name, String pkg,String infoName) {
		this.name = name;
		this.pkg = pkg;
		this.infoName = infoName;
	}
}
