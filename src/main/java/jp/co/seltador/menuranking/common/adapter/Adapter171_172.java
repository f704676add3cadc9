/*
 * Feeds a list with one or two rows built from a single Information object: with data, row 0 shows
 * its body text and row 1 a fixed "more" string; without data, the "more" string is the only row.
 * getView reuses recycled rows through a Holder kept in the view tag, applies the shared font, and
 * records the first non-zero row height it sees, which getHeight returns.
 */
package jp.co.seltador.menuranking.common.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import jp.co.seltador.menuranking.R;
import jp.co.seltador.menuranking.command.model.Information;
import jp.co.seltador.menuranking.common.util.Util;

public class Adapter171_172 extends BaseAdapter {

	private Information data = null;

	private LayoutInflater inflater = null;

	private int height = 0;

/**
 * EN: Adapter171_172 Constructor
 * JP: Adapter171_172 コンストラクタ
 */

	public Adapter171_172(Information mData, LayoutInflater inflater) {

		this.inflater = inflater;
		data = mData;

	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {

		// The Information body adds one row when present; the "more" row is always counted.
		int count = (data != null) ? 2 : 1;

		return count;

	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {

		Information item = null;

		// Only position 0 maps to the Information, and that is null when none was given; every
		// other position returns null.
		if (position == 0) {
			item = data;
		}

		return item;

	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {

		return 0;

	}

	/**
	 * JP: ViewHolder の宣言
	 * EN: Declaration of ViewHolder
	 */
	static class Holder {
		TextView tv_a171_172_notification;

	}

	@Override
	public View getView(int position, View view, ViewGroup group) {

		Holder holder = null;

		if (null == view) {

			view = inflater.inflate(R.layout.a171_172_complete_post_list_item,
					null);

			holder = new Holder();

			holder.tv_a171_172_notification = (TextView) view
					.findViewById(R.id.tv_a171_172_notification);

			view.setTag(holder);

		} else {

			holder = (Holder) view.getTag();

		}

		// The data check is needed because with null data position 0 is the "more" row.
		if (position == 0 && data != null) {

			holder.tv_a171_172_notification
					.setText(data.getInformation_body());

		} else {
			holder.tv_a171_172_notification
					.setText(R.string.a171_txt_info_more);
		}

		holder.tv_a171_172_notification.setTypeface(Util.getFont());

		// A freshly inflated row has not been laid out and reports 0, so the height is read again
		// on later calls and kept once it is non-zero.
		if (height == 0) {
			height = view.getHeight();
		}

		return view;
	}

	public int getHeight() {

		return height;

	}

}
