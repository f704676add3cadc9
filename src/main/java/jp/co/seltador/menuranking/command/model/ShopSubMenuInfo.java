package jp.co.seltador.menuranking.command.model;

import java.util.ArrayList;

/**
 * A menu inside a menu tab, holding its price items.
 */
public class ShopSubMenuInfo {
	private String menu_name;
	private ArrayList<ShopSubMenuItemInfo> items = new ArrayList<ShopSubMenuItemInfo>();

	public String getMenu_name() {
		return menu_name;
	}

	public void setMenu_name(String menu_name) {
		this.menu_name = menu_name;
	}

	public ArrayList<ShopSubMenuItemInfo> getItems() {
		return items;
	}
}
