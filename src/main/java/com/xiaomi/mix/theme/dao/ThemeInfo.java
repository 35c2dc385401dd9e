/*
 * ActiveAndroid model for a ThemeInfoTable row holding a drawable id, a package name, bg_id and an
 * icon name. setThemeInfo sets all four columns, and save stores them.
 */
package com.xiaomi.mix.theme.dao;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "ThemeInfoTable")
public class ThemeInfo extends Model {
	@Column(name = "drawableID")
	public int drawableID;// 图标ID
	@Column(name = "pkgName")
	public String pkgName;// 包名
	@Column(name = "bg_id")
	public int bg_id;
	@Column(name = "iconName")
	public String iconName;// 图标名称

	public ThemeInfo() {
		super();

	}

	public void setThemeInfo(int drawableID, String pkgName, int bg_id,
			String iconName) {
		this.drawableID = drawableID;
		this.pkgName = pkgName;
		this.bg_id = bg_id;
		this.iconName = iconName;
	}
}
