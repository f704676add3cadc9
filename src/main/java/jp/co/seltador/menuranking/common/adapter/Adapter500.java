/*
 * Binds VoteMessageInfo entries to VoteMessageItem rows inflated from a500_message_item. Each bind
 * shows the last shop message cut to the tracked message width, then area and genre, send time,
 * shop and menu names. It also shows a reply label whose text and color depend on the remaining
 * days, and an unread state taken from the shop message view status. Fonts and the width listener
 * are set only when a row is inflated; text and visibility are set again on every bind.
 */
package jp.co.seltador.menuranking.common.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.seltador.menuranking.R;
import jp.co.seltador.menuranking.command.model.VoteMessageInfo;
import jp.co.seltador.menuranking.common.component.VoteMessageItem;
import jp.co.seltador.menuranking.common.util.Util;

public class Adapter500 extends BaseAdapter {

	private ArrayList<VoteMessageInfo> data;

	private LayoutInflater inflater;

	/**
	 * Widest message view width seen so far, shared by all rows; it stays 0 until a layout pass
	 * has run.
	 */
	private int tv_message_width;

/**
 *
 * EN: Adapter500 constructor
 * JP: Adapter500 コンストラクタ
 *
 * @param mData Data for each Message
 */

	public Adapter500(ArrayList<VoteMessageInfo> mData, LayoutInflater inflater) {
		data = mData;
		this.inflater = inflater;
	}

	@Override
	public int getCount() {
		return data.size();
	}

/**
 * JP: 特定の位置にあるアイテムを取得する
 * EN: Get the data item associated with the specified position in the data set.
 */
	@Override
	public VoteMessageInfo getItem(int pos) {
		// A position equal to the size returns null; any other position goes straight to data.get,
		// so it must be below the size.
		return pos == data.size() ? null : data.get(pos);
	}

	@Override
	public long getItemId(int position) {

        // Every position reports id 0.
        return 0;
    }

	private class Holder {

		TextView a500_tv_message;
		TextView a500_tv_post_info;
		TextView a500_tv_post_time;
		TextView a500_tv_reply_time;
		TextView a500_tv_shop_name;
		TextView a500_tv_menu_name;

	}

/**
 * JP: 各投票のアイテムを表示する getView を取得する関数
 * EN: Get a View that displays the data at the specified position in the data set
 */
	@Override
	public View getView(int pos, View view, ViewGroup group) {
        Holder holder;

        // The cast requires a500_message_item's root to be a VoteMessageItem, and any view handed
        // back for recycling to be one as well.
        VoteMessageItem v = (VoteMessageItem) view;

        if (v == null) {

            v = (VoteMessageItem) inflater.inflate(R.layout.a500_message_item, null);

            holder = new Holder();

            holder.a500_tv_message = (TextView) v.findViewById(R.id.a500_tv_message);

            final TextView tv = holder.a500_tv_message;
            final View myview = v;

            // Record the message width once it has been laid out
        	myview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@SuppressLint("NewApi")
				@Override
				public void onGlobalLayout() {
					// Each row's listener removes itself the first time its message view is wider
					// than the shared maximum. A row that never exceeds the maximum keeps its
					// listener.
					if (tv.getWidth() > tv_message_width) {
						tv_message_width = tv.getWidth();
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
							myview.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						else
							myview.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					}
				}
			});

            holder.a500_tv_post_info = (TextView) v.findViewById(R.id.a500_tv_post_info);
            holder.a500_tv_post_time = (TextView) v.findViewById(R.id.a500_tv_post_time);
            holder.a500_tv_reply_time = (TextView) v.findViewById(R.id.a500_tv_reply_time);
            holder.a500_tv_shop_name = (TextView) v.findViewById(R.id.a500_tv_shop_name);
            holder.a500_tv_menu_name = (TextView) v.findViewById(R.id.a500_tv_menu_name);

            holder.a500_tv_message.setTypeface(Util.getFont());
            holder.a500_tv_post_info.setTypeface(Util.getFont());
            holder.a500_tv_post_time.setTypeface(Util.getFont());
            holder.a500_tv_reply_time.setTypeface(Util.getFont());
            holder.a500_tv_shop_name.setTypeface(Util.getFont());
            holder.a500_tv_menu_name.setTypeface(Util.getFont());

        	v.setTag(holder);
        } else
        	holder = (Holder) v.getTag();

        VoteMessageInfo miv = data.get(pos);

        // Parsed before any view is filled, so a value that is not an integer throws
        // NumberFormatException here.
        int days = Integer.parseInt(miv.getMessages().getAvailable_day());
        // Empty messages skip setText; the stale text of a recycled row is then hidden by the
        // visibility check below.
        if (!Util.isEmptyString(miv.getLast_shop_message())) 
        	holder.a500_tv_message.setText(Util.cutString(miv.getLast_shop_message(), 2, holder.a500_tv_message, tv_message_width));		// Last Shop Message
        // Hidden only when both parts are empty, so an area "A" with an empty genre still shows "A
        // / ".
        holder.a500_tv_post_info.setText(miv.getArea_s_name() + " / " + miv.getPhoto_genre_name());		// Area_s_name and Photo_genre_name

        holder.a500_tv_menu_name.setText(miv.getMenu_name());
        // Two or more colons mark a value with seconds: dashes become dots and the last three
        // characters are cut. The length comes from the unreplaced string, which is the same
        // because each dash becomes one character, so "YYYY-MM-DD hh:mm:ss" shows "YYYY.MM.DD
        // hh:mm". Other values only have dashes turned into slashes.
        if(miv.getLast_shop_message_send_date().split(":").length >= 3)
        	holder.a500_tv_post_time.setText(miv.getLast_shop_message_send_date().replace("-", ".").
        		substring(0, miv.getLast_shop_message_send_date().length() - 3));
        else
        	holder.a500_tv_post_time.setText(miv.getLast_shop_message_send_date().replace("-", "/"));
        
        holder.a500_tv_shop_name.setText(miv.getShop_name());

        // Recycled views may have been hidden by a previous item
        holder.a500_tv_message.setVisibility(View.VISIBLE);
        holder.a500_tv_menu_name.setVisibility(View.VISIBLE);
        holder.a500_tv_post_time.setVisibility(View.VISIBLE);
        holder.a500_tv_shop_name.setVisibility(View.VISIBLE);
        holder.a500_tv_post_info.setVisibility(View.VISIBLE);

        if (Util.isEmptyString(miv.getLast_shop_message())) 
        	holder.a500_tv_message.setVisibility(View.GONE);
        if (Util.isEmptyString(miv.getMenu_name()))
        	holder.a500_tv_menu_name.setVisibility(View.GONE);

        if (Util.isEmptyString(miv.getLast_shop_message_send_date())) 
        	holder.a500_tv_post_time.setVisibility(View.GONE);
        if (Util.isEmptyString(miv.getShop_name())) holder.a500_tv_shop_name.setVisibility(View.GONE);
        if (Util.isEmptyString(miv.getArea_s_name()) && Util.isEmptyString(miv.getPhoto_genre_name())) holder.a500_tv_post_info.setVisibility(View.GONE);

        // Zero days shows the completed text in gray. Any other value below 3, negatives included,
        // shows the days-left text in red, and 3 or more shows it in black.
        if (days == 0) {
        	holder.a500_tv_reply_time.setText(inflater.getContext().getString(R.string.a500_reply_completely));
        	holder.a500_tv_reply_time.setTextColor(Color.GRAY);
        } else if (days < 3) {
        	holder.a500_tv_reply_time.setText(String.format(inflater.getContext().getString(R.string.a500_days_left), "" + days));
        	holder.a500_tv_reply_time.setTextColor(Color.RED);
        } else {
        	holder.a500_tv_reply_time.setText(String.format(inflater.getContext().getString(R.string.a500_days_left), "" + days));
        	holder.a500_tv_reply_time.setTextColor(Color.BLACK);
        }
        
        // Only status "1" marks the row unread; every other value, including "2", clears it, which
        // resets recycled rows.
        if(miv.getShop_message_view_status().equals("1")){			
        	v.setUnread(true);
		} 
        else 
        	v.setUnread(false);

        return v;
	}

}
