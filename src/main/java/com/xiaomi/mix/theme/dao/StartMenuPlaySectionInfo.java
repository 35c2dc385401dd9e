/*
 * ActiveAndroid model for a StartMenuPlaySectionInfo row with Name, Package and Info columns.
 * setStartMenuPlaySectionTable assigns all three, and calling save on the model stores them.
 */
package com.xiaomi.mix.theme.dao;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "StartMenuPlaySectionInfo")
public class StartMenuPlaySectionInfo extends Model {
	@Column(name = "Name")
	public String name;
	@Column(name = "Package")
	public String pkg;
	@Column(name = "Info")
	public String infoName;

	public StartMenuPlaySectionInfo() {
		super();

	}

	public void setStartMenuPlaySectionTable(String name, String pkg,String infoName) {
		this.name = name;
		this.pkg = pkg;
		this.infoName = infoName;
	}
}
