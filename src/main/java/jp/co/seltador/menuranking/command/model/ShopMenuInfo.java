package jp.co.seltador.menuranking.command.model;

import java.util.ArrayList;

/**
 * A menu tab of a shop's own menu, holding its sub menus.
 */
public class ShopMenuInfo {
	private String menu_name;
	private ArrayList<ShopSubMenuInfo> subs = new ArrayList<ShopSubMenuInfo>();

	public String getMenu_name() {
		return menu_name;
	}

	public void setMenu_name(String menu_name) {
		this.menu_name = menu_name;
	}

	public ArrayList<ShopSubMenuInfo> getSubs() {
		return subs;
	}
}
