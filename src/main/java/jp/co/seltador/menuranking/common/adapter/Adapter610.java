package jp.co.seltador.menuranking.common.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.seltador.menuranking.R;
import jp.co.seltador.menuranking.command.model.Information;
import jp.co.seltador.menuranking.common.util.Util;

/**
 * Notification rows: one row per Information, showing its body in the same row layout as
 * Adapter171_172. Row clicks are read from the caller's list, so the list is used as given.
 */
public class Adapter610 extends BaseAdapter {
	private ArrayList<Information> data;
	private LayoutInflater inflater;

	public Adapter610(ArrayList<Information> data, LayoutInflater inflater) {
		this.data = data;
		this.inflater = inflater;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Information getItem(int pos) {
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
			v = inflater.inflate(R.layout.a171_172_complete_post_list_item, null);
			tv = (TextView) v.findViewById(R.id.tv_a171_172_notification);
			tv.setTypeface(Util.getFont());
			v.setTag(tv);
		} else
			tv = (TextView) v.getTag();
		tv.setText(data.get(pos).getInformation_body());
		return v;
	}
}
