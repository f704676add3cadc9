/*
 * Binds PhotoInfo entries to rows of a300_newphoto_new, where each row is either a photo row or a
 * title row. An item with a non-empty vote id gets a photo row showing image, comment, shop, menu,
 * date, nickname and umaso count. An item with an empty vote id gets a title row whose text comes
 * from its menu name and whose user id picks which title parts are hidden. The comment width is
 * measured once for the whole adapter, guarded by isSet, and is then shared by all rows for
 * Util.cutString.
 */
package jp.co.seltador.menuranking.common.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import jp.co.seltador.menuranking.R;
import jp.co.seltador.menuranking.command.log.DLog;
import jp.co.seltador.menuranking.command.model.PhotoInfo;
import jp.co.seltador.menuranking.common.util.TFUtilLoadImage;
import jp.co.seltador.menuranking.common.util.Util;

public class Adapter300 extends ArrayAdapter<PhotoInfo> {

	private static String TAG = "#Adapter300";

	private Context ctx;

	/**
	 * JP: Tập data dạng PhotoInfo
	 */
	private List<PhotoInfo> data;

	/**
	 * JP: LayoutInflater
	 */
	private LayoutInflater inflater;

	public TFUtilLoadImage loadImage;

	private int tv_comment_width;
	/**
	 * Turns true on the first layout pass where a comment view has a non-zero width, after which
	 * tv_comment_width is not changed.
	 */
	private boolean isSet = false;

	/**
	 *
	 * JP: Hàm xây dựng và khởi tạo cho một đối Adapter300
	 * EN: Constructs and initializes a new Adapter300 that describes a list of
	 * PhotoInfo objects.
	 *
	 */
	public Adapter300(Context ctx, List<PhotoInfo> mData) {

		super(ctx, R.layout.a300_newphoto_new, mData);

		this.ctx  = ctx;
		this.data = mData;

		this.inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.loadImage = new TFUtilLoadImage(ctx);

	}

	/**
	 * JP: Trả về kích thước của tập hợp dữ liệu danh sách này, mô tả tất cả các đối tượng ảnh
	 * EN: Returns the size of the list that backs this list adapter, that is
	 * described list PhotoInfo objects.
	 *
	 * @return the number of descriptions for the list objects PhotoInfo
	 */
	@Override
	public int getCount() {
		return data.size();
	}

	/**
	 * EN: Item id of a PhotoInfo object (always 0)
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

		ImageView a300_item_photo;
		ImageView a300_item_img_umaso;
		TextView a300_item_txt_comment;
		TextView a300_item_txt_shop_name;
		TextView a300_item_txt_menu_name;
		TextView a300_item_txt_date;
		TextView a300_item_txt_umaso;
		TextView a300_item_txt_member;
		LinearLayout layout_title;
		LinearLayout normal_item;
		LinearLayout title_item;
		TextView txtTitle;
		TextView txtNoItem;

	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		Holder holder = null;

		PhotoInfo item = data.get(position);

		if (view == null) {

			view = inflater.inflate(R.layout.a300_newphoto_new, null);

			holder = new Holder();

			holder.a300_item_photo = (ImageView) view
					.findViewById(R.id.a200_item_photo);
			holder.a300_item_photo.setDrawingCacheEnabled(false);

			holder.a300_item_img_umaso = (ImageView) view
					.findViewById(R.id.a200_item_img_umaso);
			holder.a300_item_img_umaso.setDrawingCacheEnabled(false);

			holder.a300_item_txt_comment = (TextView) view
					.findViewById(R.id.a200_item_txt_comment);

			final TextView tv = holder.a300_item_txt_comment;
			final View v = view;
			// Record the comment width once, on the first layout pass
			v.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {

						// removeOnGlobalLayoutListener exists only from JELLY_BEAN on, so older
						// versions take the deprecated removeGlobalOnLayoutListener branch below.
						@SuppressLint("NewApi")
						@Override
						public void onGlobalLayout() {
							// Widths of 0 are skipped because the view has not been measured yet.
							// Once isSet is true, listeners attached to rows inflated later never
							// pass this check, so they stay attached and do nothing.
							if (tv.getWidth() > 0 && !isSet) {
								isSet = true;
								tv_comment_width = tv.getWidth();
								if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
									v.getViewTreeObserver() .removeGlobalOnLayoutListener(this);
								} else {
									v.getViewTreeObserver() .removeOnGlobalLayoutListener(this);
								}
							}
						}
					});

			holder.a300_item_txt_shop_name = (TextView) view
					.findViewById(R.id.a200_item_txt_shop_name);
			holder.a300_item_txt_menu_name = (TextView) view
					.findViewById(R.id.a200_item_txt_menu_name);
			holder.a300_item_txt_date = (TextView) view
					.findViewById(R.id.a200_item_txt_date);
			holder.a300_item_txt_umaso = (TextView) view
					.findViewById(R.id.a200_item_txt_umaso);
			holder.a300_item_txt_member = (TextView) view
					.findViewById(R.id.a200_item_txt_member);

			holder.layout_title = (LinearLayout) view
					.findViewById(R.id.layout_title);
			holder.normal_item = (LinearLayout) view
					.findViewById(R.id.normal_item);
			holder.title_item = (LinearLayout) view
					.findViewById(R.id.title_item);
			holder.txtTitle = (TextView) view.findViewById(R.id.a300_title_item);
			holder.txtNoItem = (TextView) view.findViewById(R.id.txt_no_item);

			view.setTag(holder);

		} else
			holder = (Holder) view.getTag();

		// The vote id alone decides the row type; both containers are set on every bind because
		// rows are recycled.
		if (!item.getVote_id().equals("")) {
			holder.normal_item.setVisibility(View.VISIBLE);
			holder.title_item.setVisibility(View.GONE);
		} else {
			holder.normal_item.setVisibility(View.GONE);
			holder.title_item.setVisibility(View.VISIBLE);
		}

		// Equivalent to the vote id being non-empty, since visibility was set just above.
		if (holder.normal_item.getVisibility() == View.VISIBLE) {

			holder.a300_item_txt_comment.setTypeface(Util.getFont());
			holder.a300_item_txt_shop_name.setTypeface(Util.getFont());
			holder.a300_item_txt_menu_name.setTypeface(Util.getFont());
			holder.a300_item_txt_date.setTypeface(Util.getFont());
			holder.a300_item_txt_umaso.setTypeface(Util.getFont());
			holder.a300_item_txt_member.setTypeface(Util.getFont());

			// The placeholder is set first so a recycled row does not show the previous item's
			// photo; the image loaded is the one from getUrl_200.
			holder.a300_item_photo.setImageResource(R.drawable.noimage);

			DLog.e(TAG, "image url: " + item.getUrl_320());
			loadImage.DisplayImage300(item.getUrl_200(), holder.a300_item_photo);

			holder.a300_item_txt_comment.setVisibility(View.VISIBLE);
			if (item.getComment().equals("")) {
				holder.a300_item_txt_comment.setVisibility(View.GONE);
			} else
				holder.a300_item_txt_comment
						.setText(Util.cutString(item.getComment(), 2,
								holder.a300_item_txt_comment,
								tv_comment_width));

			holder.a300_item_txt_shop_name.setVisibility(View.VISIBLE);
			String txt_shopname = item.getShop_name();
			// Shop "A" with area "B" shows as "A(B)". Unlike the other text fields, the shop name
			// view is never hidden, even when the text is empty.
			if (!item.getArea_s_name().equals(""))
				txt_shopname += "(" + item.getArea_s_name() + ")";
			holder.a300_item_txt_shop_name.setText(txt_shopname);

			holder.a300_item_txt_menu_name.setVisibility(View.VISIBLE);
			if (item.getMenu_name().equals(""))
				holder.a300_item_txt_menu_name.setVisibility(View.GONE);
			else
				holder.a300_item_txt_menu_name.setText(item.getMenu_name());

			// Dashes become dots; a value with no colon is shown whole, otherwise it is cut at the
			// last colon, so "YYYY-MM-DD hh:mm:ss" shows as "YYYY.MM.DD hh:mm".
			String update_date = item.getUpdate_date().replace("-", ".");
			if (update_date.lastIndexOf(":") == -1)
				holder.a300_item_txt_date.setText(update_date);
			else
				holder.a300_item_txt_date.setText(update_date.substring(0,
						update_date.lastIndexOf(":")));

			holder.a300_item_txt_member.setVisibility(View.VISIBLE);
			// An empty nickname falls back to the a310_title_gunavi_members string; common_san is
			// appended in both cases.
			String nick_name = ctx.getResources().getString(R.string.a310_title_gunavi_members);
			if(!item.getNickname().equals(""))
				nick_name = item.getNickname();
			holder.a300_item_txt_member.setText(nick_name+ctx.getResources().getString(R.string.common_san));;

			holder.a300_item_img_umaso.setVisibility(View.VISIBLE);
			holder.a300_item_txt_umaso.setVisibility(View.VISIBLE);
			// Only the check uses the trimmed count, so " 0 " also hides the count, while the text
			// shown is the untrimmed value.
			String umaso = item.getUmaso_count().trim();
			if (umaso.equals("0")||umaso.equals("")){
				holder.a300_item_img_umaso.setVisibility(View.GONE);
				holder.a300_item_txt_umaso.setVisibility(View.GONE);
			} else
                holder.a300_item_txt_umaso.setText(item.getUmaso_count());

		}else{

			// Both title texts take the menu name and are made visible again for recycled rows.
			// User id "1" hides the no-item text, "2" hides the title layout, and any other value
			// leaves both shown.
			holder.txtTitle.setText(item.getMenu_name());
			holder.txtTitle.setTypeface(Util.getFont());

			holder.txtNoItem.setText(item.getMenu_name());
			holder.txtNoItem.setTypeface(Util.getFont());

			holder.txtNoItem.setVisibility(View.VISIBLE);
			holder.layout_title.setVisibility(View.VISIBLE);

			if (item.getUser_id().equals("1")){
				holder.txtNoItem.setVisibility(View.GONE);
			} else if (item.getUser_id().equals("2")) {
				holder.layout_title.setVisibility(View.GONE);
			}

		}

		return view;
	}

}
