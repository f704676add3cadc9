package jp.co.seltador.menuranking.common.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.seltador.menuranking.R;
import jp.co.seltador.menuranking.command.model.UserVoteMenuInfo;
import jp.co.seltador.menuranking.common.util.Util;

/**
 * Menu names posted by other users for the chosen shop, one per row, in the row layout of
 * Adapter152.
 */
public class Adapter151 extends BaseAdapter {
	private ArrayList<UserVoteMenuInfo> data;
	private LayoutInflater inflater;

	public Adapter151(ArrayList<UserVoteMenuInfo> data, LayoutInflater inflater) {
		this.data = data;
		this.inflater = inflater;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public UserVoteMenuInfo getItem(int pos) {
		return data.get(pos);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int pos, View convertview, ViewGroup parent) {
		View v = convertview;
		TextView tv;
		if (v == null) {
			v = inflater.inflate(R.layout.a152_choose_menu_shop_item, null);
			tv = (TextView) v.findViewById(R.id.a152_tv_menu_name);
			tv.setTypeface(Util.getFont());
			v.setTag(tv);
		} else
			tv = (TextView) v.getTag();
		tv.setText(data.get(pos).getMenu_name());
		return v;
	}
}
