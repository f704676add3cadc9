/*
 * Shows shop menu names in a list, one text row per item, reusing recycled rows through a tagged
 * Holder and shortening long names before display.
 */
package jp.co.seltador.menuranking.common.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.seltador.menuranking.R;
import jp.co.seltador.menuranking.command.model.ShopMenuInfo;
import jp.co.seltador.menuranking.common.util.Util;

public class Adapter152 extends BaseAdapter {
	private ArrayList<ShopMenuInfo> data;
	private LayoutInflater inflater;

	public Adapter152(ArrayList<ShopMenuInfo> data, LayoutInflater inflater) {
		this.data = data;
		this.inflater = inflater;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public ShopMenuInfo getItem(int pos) {
		return data.get(pos);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int pos, View convertview, ViewGroup parent) {
		View v = convertview;
		Holder holder;
		if (v == null) {
			v = inflater.inflate(R.layout.a152_choose_menu_shop_item, null);
			holder = new Holder();
			holder.a152_tv_menu_name = (TextView) v.findViewById(R.id.a152_tv_menu_name);
			holder.a152_tv_menu_name.setTypeface(Util.getFont());
			v.setTag(holder);
		} else
			holder = (Holder) v.getTag();
		// A null menu name throws at length().
		String strMenu = data.get(pos).getMenu_name();
		// A 60-character name becomes its first 47 characters plus "...", exactly 50; a name of 50
		// characters or fewer is shown unchanged.
		if (strMenu.length() > 50)
			strMenu = strMenu.substring(0, 47) + "...";
		holder.a152_tv_menu_name.setText(strMenu);
		return v;
	}

	private class Holder {
		TextView a152_tv_menu_name;
	}
}
