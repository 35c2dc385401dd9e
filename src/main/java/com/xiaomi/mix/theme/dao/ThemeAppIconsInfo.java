/*
 * ActiveAndroid model for ThemeAppIconsTable, pairing a theme package and a resource id name with
 * an app label and type. setThemeAppIconsInfo fills all four columns before save.
 */
package com.xiaomi.mix.theme.dao;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "ThemeAppIconsTable")
public class ThemeAppIconsInfo extends Model {
	@Column(name = "themePkg")
	public String themePkg;// 主题包名
	@Column(name = "themResIdName")
	public String themResIdName;// 主题资源ID名称
	@Column(name = "label")
	public String label;// 应用名称
	@Column(name = "type")
	public String type;// 应用类型

	public ThemeAppIconsInfo() {
		super();
	}

	public void setThemeAppIconsInfo(String themePkg, String themResIdName,
			String label, String type) {
		this.themePkg = themePkg;
		this.themResIdName = themResIdName;
		this.label = label;
		this.type = type;
	}
}
