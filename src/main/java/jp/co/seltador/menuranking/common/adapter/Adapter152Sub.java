/*
 * Shows sub-menu entries, each as a shortened title and a slash-joined price line built from its
 * items. The price line is hidden when, after ASCII and ideographic spaces are removed,
 * Util.isEmptyString reports it empty. Rows are reused through a tagged Holder, and the name view
 * stays hidden throughout.
 */
package jp.co.seltador.menuranking.common.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.seltador.menuranking.R;
import jp.co.seltador.menuranking.command.model.ShopSubMenuInfo;
import jp.co.seltador.menuranking.command.model.ShopSubMenuItemInfo;
import jp.co.seltador.menuranking.common.util.Util;

public class Adapter152Sub extends BaseAdapter {
	private ArrayList<ShopSubMenuInfo> data;
	private LayoutInflater inflater;

	public Adapter152Sub(ArrayList<ShopSubMenuInfo> data, LayoutInflater inflater) {
		this.data = data;
		this.inflater = inflater;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public ShopSubMenuInfo getItem(int pos) {
		return data.get(pos);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int pos, View convertview, ViewGroup parent) {
		View v = convertview;
		Holder holder;
		if (v == null) {
			v = inflater.inflate(R.layout.a152_choose_menu_shop_item_sub, null);
			holder = new Holder();
			holder.a152_tv_sub_menu_main = (TextView) v.findViewById(R.id.a152_tv_sub_menu_main);
			holder.a152_tv_sub_menu_name = (TextView) v.findViewById(R.id.a152_tv_sub_menu_name);
			holder.a152_tv_sub_menu_price = (TextView) v.findViewById(R.id.a152_tv_sub_menu_price);
			holder.a152_tv_sub_menu_main.setTypeface(Util.getFont());
			holder.a152_tv_sub_menu_name.setTypeface(Util.getFont());
			holder.a152_tv_sub_menu_price.setTypeface(Util.getFont());
			// Hidden once at inflation; nothing later makes it visible, so recycled rows keep it
			// hidden too.
			holder.a152_tv_sub_menu_name.setVisibility(View.GONE);
			v.setTag(holder);
		} else
			holder = (Holder) v.getTag();
		String strMenu = data.get(pos).getMenu_name();
		// Same cut as the main menu list: more than 50 characters becomes 47 plus "...", and a
		// null name throws.
		if (strMenu.length() > 50)
			strMenu = strMenu.substring(0, 47) + "...";
		holder.a152_tv_sub_menu_main.setText(strMenu);
		String strPrices = "";
		// Every item adds a "/" even when its price is skipped: prices "500", empty and "800"
		// build "500//800/".
		for (ShopSubMenuItemInfo strSubMenu : data.get(pos).getItems()) {
			if (!Util.isEmptyString(strSubMenu.getPrice()))
				strPrices += strSubMenu.getPrice();
			strPrices += "/";

		}
		// Drops the final slash, so "500//800/" becomes "500//800".
		if (!Util.isEmptyString(strPrices))
			strPrices = strPrices.substring(0, strPrices.length() - 1);
		holder.a152_tv_sub_menu_price.setText(strPrices);
		// The spaces are stripped only for the visibility test below; the text already set keeps
		// them.
		strPrices = strPrices.replaceAll(" ", "").replaceAll("\u3000", "");
		// Reset to GONE first so that a recycled row which was visible is hidden again when it has
		// no price.
		holder.a152_tv_sub_menu_price.setVisibility(View.GONE);
		if (!Util.isEmptyString(strPrices))
			holder.a152_tv_sub_menu_price.setVisibility(View.VISIBLE);
		return v;
	}

	private class Holder {
		TextView a152_tv_sub_menu_main, a152_tv_sub_menu_name, a152_tv_sub_menu_price;
	}
}
