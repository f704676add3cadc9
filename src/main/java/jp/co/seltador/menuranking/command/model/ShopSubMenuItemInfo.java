package jp.co.seltador.menuranking.command.model;

/**
 * A price item of a sub menu.
 */
public class ShopSubMenuItemInfo {
	private String name;
	private String price;

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
