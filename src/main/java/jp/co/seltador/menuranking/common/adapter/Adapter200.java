/*
 * Binds VoteInfo entries to rows of a200_myphoto_item, reading count, items and rows from its own
 * list field, which setDataAdapter can replace. getView inflates or reuses a row, adds a layout
 * listener to each newly inflated row that grows the shared tv_comment_width, and passes that
 * width to Util.cutString when filling comment text. A delete status of "3" switches a row into
 * its deleted form: the balloon, arrow, photo load, comment, area suffix, menu name and umaso
 * count are hidden and the delete label is shown. Views whose visibility depends on the item are
 * reset on every bind, because rows are recycled.
 */
package jp.co.seltador.menuranking.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.co.seltador.menuranking.R;
import jp.co.seltador.menuranking.command.log.DLog;
import jp.co.seltador.menuranking.command.model.VoteInfo;
import jp.co.seltador.menuranking.common.util.TFUtilLoadImage;
import jp.co.seltador.menuranking.common.util.Util;

/**
 * Count, rows and getItem come from the data field, not the superclass list.
 */
public class Adapter200 extends ArrayAdapter<VoteInfo> {

	private String TAG = "#Adapter200";

	/**
	 * JP: Tập data dạng VoteInfo
	 */
	private List<VoteInfo> data = new ArrayList<VoteInfo>();

	/**
	 * JP: LayoutInflater
	 */
	private LayoutInflater inflater;

	public TFUtilLoadImage loadImage;

	private int tv_comment_width;

	/**
	 *
	 * JP: Hàm xây dựng và khởi tạo cho một đối Adapter200.
	 *
	 * EN: Constructs and initializes a new Adapter200 that describes a list of
	 * VoteInfo objects.
	 */
	public Adapter200(Context ctx, List<VoteInfo> mData) {
		super(ctx, R.layout.a200_myphoto_item, mData);

		data = mData;

		inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		loadImage = new TFUtilLoadImage(ctx);

	}

	/**
	 * Only the field is swapped and no change notification is sent. The superclass still holds the
	 * constructor's list, so its add, remove and clear no longer touch what is displayed once a
	 * different list is set.
	 */
	public void setDataAdapter(List<VoteInfo> display_data) {

		data = display_data;

	}

	@Override
	public VoteInfo getItem(int position) {

		return data.get(position);

	}

	public List<VoteInfo> getDataAdapter() {

		List<VoteInfo> data_result = data;

		return data_result;

	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {

		return data.size();

	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int pos) {

		// Every position reports id 0.
		return 0;

	}

	/**
	 * Holder to keep views cached
	 */
	private class Holder {

		ImageView a200_item_photo;
		ImageView a200_item_arrow;
		ImageView a200_item_img_umaso;
		ImageView a200_item_balloon;
		TextView a200_item_txt_delete;
		TextView a200_item_txt_comment;
		TextView a200_item_txt_shop_name;
		TextView a200_item_txt_menu_name;
		TextView a200_item_txt_date;
		TextView a200_item_txt_umaso;

	}

	@Override
	public View getView(int position, View view, ViewGroup group) {

        DLog.e(TAG, "getView: " + position);
        
		Holder holder = null;

		holder = new Holder();

		VoteInfo item = data.get(position);

		// Captured before view is replaced by an inflated one, so the listener below is attached
		// once per inflated row and not again on each recycle.
		boolean isNewView = view == null;

		if (view == null) {

			view = inflater.inflate(R.layout.a200_myphoto_item, null);

			holder.a200_item_photo = (ImageView) view
					.findViewById(R.id.a200_item_photo);
			holder.a200_item_photo.setDrawingCacheEnabled(false);
			holder.a200_item_arrow = (ImageView) view
					.findViewById(R.id.a200_item_arrow);
			holder.a200_item_img_umaso = (ImageView) view
					.findViewById(R.id.a200_item_img_umaso);
			holder.a200_item_balloon = (ImageView) view
					.findViewById(R.id.a200_item_balloon);
			holder.a200_item_txt_comment = (TextView) view
					.findViewById(R.id.a200_item_txt_comment);
			holder.a200_item_txt_shop_name = (TextView) view
					.findViewById(R.id.a200_item_txt_shop_name);
			holder.a200_item_txt_menu_name = (TextView) view
					.findViewById(R.id.a200_item_txt_menu_name);
			holder.a200_item_txt_date = (TextView) view
					.findViewById(R.id.a200_item_txt_date);
			holder.a200_item_txt_umaso = (TextView) view
					.findViewById(R.id.a200_item_txt_umaso);
			holder.a200_item_txt_delete = (TextView) view
					.findViewById(R.id.a200_item_txt_delete);

			view.setTag(holder);

		} else {

			holder = (Holder) view.getTag();

		}

		final TextView tv = holder.a200_item_txt_comment;
		final View v = view;
		holder.a200_item_txt_comment.invalidate();
		// Track the widest comment view seen so far for text cutting, once per inflated row
		if (isNewView)
		v.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {

						// The listener stays attached and runs on every layout pass; the width
						// only ever grows, to the widest comment view measured so far. Until the
						// first pass it is 0, and that 0 is what cutString receives for rows bound
						// earlier.
						if (tv.getWidth() > tv_comment_width) {
							tv_comment_width = tv.getWidth();
							DLog.e(TAG, "tv_width: " + tv_comment_width);
						}

					}
				});

		holder.a200_item_txt_comment.setTypeface(Util.getFont());
		holder.a200_item_txt_shop_name.setTypeface(Util.getFont());
		holder.a200_item_txt_menu_name.setTypeface(Util.getFont());
		holder.a200_item_txt_date.setTypeface(Util.getFont());
		holder.a200_item_txt_umaso.setTypeface(Util.getFont());
		holder.a200_item_txt_delete.setTypeface(Util.getFont());

		if (!item.getDelete_status().equals("3")) {

			holder.a200_item_balloon.setVisibility(View.VISIBLE);

			// Guarded because findViewById returns null when the row layout has no view with that
			// id.
			if (null != holder.a200_item_arrow) {
				holder.a200_item_arrow.setVisibility(View.VISIBLE);
			}

			// The publish check comes first, so an unpublished item shows the edit icon whatever
			// its shop message status; otherwise view status "1" or "2" shows the comment icon,
			// and any other value hides the balloon.
			if (item.getUser_publish_status().trim().equals("0")) {

				holder.a200_item_balloon
						.setBackgroundResource(R.drawable.icon_edit);

			} else if (item.getShop_message_view_status().equals("1")
					|| item.getShop_message_view_status().equals("2")) {

				holder.a200_item_balloon
						.setBackgroundResource(R.drawable.icon_comment);

			} else {

				holder.a200_item_balloon.setVisibility(View.GONE);

			}

			if (null != holder.a200_item_txt_delete) {
				holder.a200_item_txt_delete.setVisibility(View.GONE);
			}

		} else {

			holder.a200_item_balloon.setVisibility(View.GONE);

			if (null != holder.a200_item_arrow) {
				holder.a200_item_arrow.setVisibility(View.GONE);
			}

			if (null != holder.a200_item_txt_delete) {
				holder.a200_item_txt_delete.setVisibility(View.VISIBLE);
			}

		}

		// The placeholder is set first so that a recycled row whose item is deleted or has no
		// images does not keep the previous item's photo; only the first image's URL is loaded.
		holder.a200_item_photo.setImageResource(R.drawable.noimage);
		if (!item.getDelete_status().equals("3")
				&& item.getImages().getmArrImageInfo().size() > 0) {
			loadImage.DisplayImage200(item.getImages().getmArrImageInfo()
					.get(0).getUrl(), holder.a200_item_photo);
		}

		// Reset because a recycled row may have been hidden by an earlier item.
		holder.a200_item_txt_comment.setVisibility(View.VISIBLE);

		if (item.getComment().equals("") || item.getDelete_status().equals("3")) {
			holder.a200_item_txt_comment.setVisibility(View.GONE);
		} else {
			holder.a200_item_txt_comment.setText(
					Util.cutString(item.getComment(), 2, holder.a200_item_txt_comment, tv_comment_width));
		}

		String txt_shopname = item.getShop_name();
		// Shop "A" with area "B" shows as "A(B)"; deleted items get no suffix, and the view is
		// hidden only when the resulting text is empty.
		if (!item.getArea_s_name().equals("")
				&& !item.getDelete_status().equals("3")) {
			txt_shopname += "(" + item.getArea_s_name() + ")";
		}
		holder.a200_item_txt_shop_name.setVisibility(View.VISIBLE);
		if (txt_shopname.equals("")) {
			holder.a200_item_txt_shop_name.setVisibility(View.GONE);
		} else {
			holder.a200_item_txt_shop_name.setText(txt_shopname);
		}

		holder.a200_item_txt_menu_name.setVisibility(View.VISIBLE);
		// The menu name shows only when it is non-empty, its hidden flag is exactly "0", and the
		// item is not deleted.
		if (item.getMenu_name().equals("")
				|| !item.getMenu_name_hidden_flag().equals("0")
				|| item.getDelete_status().equals("3")) {

			holder.a200_item_txt_menu_name.setVisibility(View.GONE);

		} else {

			holder.a200_item_txt_menu_name.setText(item.getMenu_name());

		}

		// Dashes become slashes and everything from the last colon on is dropped, so "YYYY-MM-DD
		// hh:mm:ss" shows as "YYYY/MM/DD hh:mm". The value must contain a colon: lastIndexOf gives
		// -1 otherwise and substring throws.
		String update_date = item.getUpdate_date().replace("-", "/");

		holder.a200_item_txt_date.setText(update_date.substring(0,
				update_date.lastIndexOf(":")));

		if (item.getUmaso_count().equals("0") || item.getUmaso_count().equals("")
				|| item.getDelete_status().equals("3") ) {

			// Reads the balloon visibility set earlier in this call, so that block must run first.
			// Next to a visible balloon the count is made INVISIBLE to keep its space; otherwise
			// it is removed with GONE.
			if (holder.a200_item_balloon.getVisibility() == View.GONE) {

                holder.a200_item_img_umaso.setVisibility(View.GONE);
                holder.a200_item_txt_umaso.setVisibility(View.GONE);
            } else {

                holder.a200_item_img_umaso.setVisibility(View.INVISIBLE);
                holder.a200_item_txt_umaso.setVisibility(View.INVISIBLE);

            }
		} else {

            holder.a200_item_img_umaso.setVisibility(View.VISIBLE);
            holder.a200_item_txt_umaso.setVisibility(View.VISIBLE);
			holder.a200_item_txt_umaso.setText(item.getUmaso_count());

		}

		return view;

	}

}
