/*
 * Lets the user edit a saved draft photo post, then overwrite it, delete it, or go on to a
 * confirmation screen. getData copies a VoteInfo into the views; the VoteInfo comes from the
 * launching Intent or is fetched by vote_id. savePostData copies the view state into the shared
 * AppData.APP_DATA map, and createParams rebuilds an InPutVote from that map for
 * PutVoteDataManager. The photo to send is held in the static A120_EditPhoto.editedBitmap. When
 * that is empty, the photo comes from the image loader's file cache or a ConnectionURL download,
 * whose callbacks resume the pending save or confirm.
 */
package jp.co.seltador.menuranking;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import jp.co.seltador.menuranking.command.base.BaseActivity;
import jp.co.seltador.menuranking.command.base.SeltadorPhotoTabActivity;
import jp.co.seltador.menuranking.command.base.TabGroupActivity;
import jp.co.seltador.menuranking.command.log.DLog;
import jp.co.seltador.menuranking.command.model.SeltadorObject;
import jp.co.seltador.menuranking.command.model.ImageInfo;
import jp.co.seltador.menuranking.command.model.InDeleteVote;
import jp.co.seltador.menuranking.command.model.InGetVote;
import jp.co.seltador.menuranking.command.model.InPutVote;
import jp.co.seltador.menuranking.command.model.PutVote;
import jp.co.seltador.menuranking.command.model.VoteInfo;
import jp.co.seltador.menuranking.command.model.VoteInfoList;
import jp.co.seltador.menuranking.common.component.CustomRatingBar;
import jp.co.seltador.menuranking.common.connect.ConnectionURL;
import jp.co.seltador.menuranking.common.util.AppData;
import jp.co.seltador.menuranking.common.util.Constant;
import jp.co.seltador.menuranking.common.util.DialogCustom;
import jp.co.seltador.menuranking.common.util.KeyBoardDetector;
import jp.co.seltador.menuranking.common.util.TFUtilLoadImage;
import jp.co.seltador.menuranking.common.util.TrackingHelper;
import jp.co.seltador.menuranking.common.util.Util;
import jp.co.seltador.menuranking.datamanager.DeleteVoteDataManager;
import jp.co.seltador.menuranking.datamanager.GetVoteInfoDataManager;
import jp.co.seltador.menuranking.datamanager.PutVoteDataManager;

public class A230_SaveDraftPhoto extends BaseActivity implements
		View.OnClickListener, DeleteVoteDataManager.DeleteVoteDataManagerDelegate,
		PutVoteDataManager.PutVoteDataManagerDelegate, TextWatcher,
		SeltadorPhotoTabActivity.ChangeTabGroupListener,
		GetVoteInfoDataManager.GetVoteInfoDataManagerDelegate,
		ConnectionURL.ConnectionURLDelegate, KeyBoardDetector.OnKeyBoardListener {

	public static String TAG = "A230_SaveDraftPhoto";

	ImageView a230_img_photo, a230_img_scene, a230_img_genre;

	ImageView a160_161_img_tw, a160_161_img_fb;

	TextView a160_161_tv_not_login_fb, a160_161_tv_not_login_tw,
			a230_tv_shop_name, a230_tv_menu, header_text;

	TextView a162_tv_keyword_title, a162_tv_intro_keyword, a162_tv_word_counter,
			a162_tv_eating_time_title, a162_tv_date_in_shop_title,
			a160_tv_shop_area, a162_tv_date_in_shop;

	ToggleButton a160_sw_share_tw, a160_sw_share_fb;

	private ImageButton a230_btn_change_photo, a230_btn_confirn_content,
			a230_btn_save_override, a230_btn_delete;

	ToggleButton a162_sw_eating_time_lunch, a162_sw_eating_time_dinner,
			a162_sw_eating_time_both;

	private ImageButton a162_btn_show_hide_detail_evaluation,
			a162_btn_star_standard, a162_btn_star_standard_expanded;

	private LinearLayout a230_include_a162;

	private RelativeLayout a162_rl_date_in_shop;

	private Button header_back;

	private EditText a230_edit_comment;
	private EditText a162_et_keyword;

	private LinearLayout a162_ll_expanded;
	LinearLayout container;
	/**
	 * Guards the global layout listener so expandedHeight is taken only from the first layout
	 * callback. Later callbacks leave the measured height alone, including those after the section
	 * is collapsed to height 0.
	 */
	private boolean isSetExpandedHeight = false;
	/**
	 * True while an expand or collapse worker thread runs. Both showDetailEvaluation and
	 * hideDetailEvaluation return at once while it is set, so taps during an animation are
	 * ignored.
	 */
	private boolean isExpanding = false;

	// Star
	CustomRatingBar a162_general_star, a162_outside_star, a162_taste_star,
			a162_quantity_star, a162_cost_star;

	/**
	 * expandStep is in pixels per step and expandDelay in milliseconds. expanding is the
	 * animation thread's step counter; each posted UI runnable gets its own copy.
	 */
	private int expandedHeight = 0, expandStep = 3, expandDelay = 1, expanding = 0;

	/**
	 * Image loader shared by getData, the save and confirm paths and the connection callbacks.
	 * onCreate turns its original-size flag on. The save path turns it on around a file-cache read
	 * and off afterwards, and the confirm path does the same when editedBitmap was empty.
	 */
	private TFUtilLoadImage loadImage;

	/**
	 * The grandparent activity, reached through two getParent calls; it owns the tab bar, the
	 * shared touch listener and the tab-change callback. Several methods look it up again the same
	 * way instead of using this field.
	 */
	private SeltadorPhotoTabActivity parent;

	public static int REQUEST_CODE = 100;

	/**
	 * meal is set by the eating-time toggles in onClick and when a draft's order time is loaded.
	 * savePostData stores this field, not the toggle state.
	 */
	String meal = "";
	/**
	 * isDetailShown tracks whether the detail ratings are open and flips as soon as an animation
	 * starts. isFoodDrink is true only when the draft's genre equals
	 * Constant.PHOTEO_GENRE_DRINK_ID. It gates the detail toggle and whether savePostData writes
	 * the rating, meal and keyword keys.
	 */
	private boolean isDetailShown = false, isFoodDrink = true;

	private DeleteVoteDataManager deleteVote = null;
	private InDeleteVote indeleteVote = null;

	private PutVoteDataManager putVoteDataManager = null;
	private InPutVote inPutVote = null;

	private DialogCustom dialog = null;

	float Score = 0;

	/**
	 * Read by savePostData and the confirm tap to choose the image source. When false, the
	 * server's copy must be placed in A120_EditPhoto.editedBitmap; when true, that bitmap is used
	 * as it is. This class only ever resets it to false, in onDestroy.
	 */
	public static boolean IS_CHANGE_IMAGE = false;

	// NetWork
	InGetVote inGetVote;

	GetVoteInfoDataManager getVoteInfoDataManager;

	// Data
	VoteInfo voteInfo;

	/**
	 * vote_id is read from the Intent in getVote. url_image is the first image's URL, set in
	 * getData. It is passed to the confirmation screen and used to clear the image's cache file
	 * after a save or delete.
	 */
	String status = "", vote_id = "", url_image = "";

	Handler mHandler;

	/**
	 * Download buffer for the draft image. Each download first resets it to an empty array, and
	 * ConnectionDidReceiveData appends each received chunk. ConnectionDidFinishConnection decodes
	 * it and then sets it to null.
	 */
	byte[] dataPostImage;

	/**
	 * Set once a server download decodes into a bitmap. Later confirm taps then open the
	 * confirmation screen directly instead of starting another download.
	 */
	boolean isDownLoadedImageFromSever = false;

	private LinearLayout a230_ll_root;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.a230_draft_photo);

		// The common header is a ViewStub, so it must be inflated before header_text and
		// header_btn_back can be found below.
		ViewStub stub = (ViewStub) findViewById(R.id.common_header);
		stub.inflate();

		mHandler = new Handler();

		// Get parent
		parent = (SeltadorPhotoTabActivity) getParent().getParent();

		container = (LinearLayout) findViewById(R.id.container);

		// Only used when getVote is called with false. Its results come back to the
		// GetVoteInfoDataManager callbacks near the end of this class.
		getVoteInfoDataManager = new GetVoteInfoDataManager();
		getVoteInfoDataManager.setDelegate(this);

		loadImage = new TFUtilLoadImage(this);
		loadImage.setGetOriginalSize(true);

		putVoteDataManager = new PutVoteDataManager();
		putVoteDataManager.setDelegate(this);

		// Registers for tab changes so changeTab can ask before the edit is discarded. onResume
		// registers again because clearBeforeFinish sets the listener to null.
		parent.setOnChangeTabListener(this);

		a230_img_photo = (ImageView) findViewById(R.id.a230_img);
		a230_img_scene = (ImageView) findViewById(R.id.a230_img_scene);
		a230_img_genre = (ImageView) findViewById(R.id.a230_img_genre);
		a160_161_img_tw = (ImageView) findViewById(R.id.a160_161_img_tw);
		a160_161_img_fb = (ImageView) findViewById(R.id.a160_161_img_fb);

		a230_btn_change_photo = (ImageButton) findViewById(R.id.a230_btn_change_photo);
		a160_sw_share_tw = (ToggleButton) findViewById(R.id.a160_sw_share_tw);
		a160_sw_share_fb = (ToggleButton) findViewById(R.id.a160_sw_share_fb);
		a230_btn_confirn_content = (ImageButton) findViewById(R.id.a230_btn_confirn_content);
		a230_btn_save_override = (ImageButton) findViewById(R.id.a230_btn_save_override);
		a230_btn_delete = (ImageButton) findViewById(R.id.a230_btn_delete);
		a230_edit_comment = (EditText) findViewById(R.id.a230_edit_comment);
		header_back = (Button) findViewById(R.id.header_btn_back);
		header_back.setVisibility(View.VISIBLE);
		header_back.setText(R.string.common_back);
		header_back.setTypeface(Util.getFont());

		a230_ll_root = (LinearLayout) findViewById(R.id.a230_ll_root);

		a230_include_a162 = (LinearLayout) findViewById(R.id.a230_include_a162);
		a162_ll_expanded = (LinearLayout) a230_include_a162
				.findViewById(R.id.a162_ll_expanded);

		// Must run after a162_ll_expanded is found. It records the section's full height for the
		// expand animation and then collapses it to 0.
		setUpExpandPart();

		a162_rl_date_in_shop = (RelativeLayout) a230_include_a162
				.findViewById(R.id.a162_rl_date_in_shop);

		header_text = (TextView) findViewById(R.id.header_text);
		header_text.setPadding(40, 0, 0, 0);
		header_text.setText(R.string.common_title_input_delicious_shop);
		header_text.setTypeface(Util.getFont());

		a160_161_tv_not_login_fb = (TextView) findViewById(R.id.a160_161_tv_not_login_fb);
		a160_161_tv_not_login_fb.setTypeface(Util.getFont());
		a160_161_tv_not_login_tw = (TextView) findViewById(R.id.a160_161_tv_not_login_tw);
		a160_161_tv_not_login_tw.setTypeface(Util.getFont());
		a230_tv_menu = (TextView) findViewById(R.id.a230_tv_menu);
		a230_tv_menu.setTypeface(Util.getFont());
		a230_tv_shop_name = (TextView) findViewById(R.id.a230_tv_shop_name);
		a230_tv_shop_name.setTypeface(Util.getFont());
		a162_tv_keyword_title = (TextView) a230_include_a162
				.findViewById(R.id.a162_tv_keyword_title);
		a162_tv_keyword_title.setTypeface(Util.getFont());
		a162_tv_intro_keyword = (TextView) a230_include_a162
				.findViewById(R.id.a162_tv_intro_keyword);
		a162_tv_intro_keyword.setTypeface(Util.getFont());
		a162_tv_word_counter = (TextView) a230_include_a162
				.findViewById(R.id.a162_tv_word_counter);
		a162_tv_word_counter.setTypeface(Util.getFont());
		a162_tv_eating_time_title = (TextView) a230_include_a162
				.findViewById(R.id.a162_tv_eating_time_title);
		a162_tv_eating_time_title.setTypeface(Util.getFont());
		a162_tv_date_in_shop_title = (TextView) a230_include_a162
				.findViewById(R.id.a162_tv_date_in_shop_title);
		a162_tv_date_in_shop_title.setTypeface(Util.getFont());
		a162_tv_date_in_shop = (TextView) a230_include_a162
				.findViewById(R.id.a162_tv_date_in_shop);
		a162_tv_date_in_shop.setTypeface(Util.getFont());
		a162_et_keyword = (EditText) a230_include_a162
				.findViewById(R.id.a162_et_keyword);
		a162_et_keyword.setTypeface(Util.getFont());
		a162_btn_star_standard = (ImageButton) a230_include_a162
				.findViewById(R.id.a162_btn_star_standard);

		a162_sw_eating_time_lunch = (ToggleButton) a230_include_a162
				.findViewById(R.id.a162_sw_eating_time_lunch);
		a162_sw_eating_time_dinner = (ToggleButton) a230_include_a162
				.findViewById(R.id.a162_sw_eating_time_dinner);
		a162_sw_eating_time_both = (ToggleButton) a230_include_a162
				.findViewById(R.id.a162_sw_eating_time_both);

		a162_btn_show_hide_detail_evaluation = (ImageButton) a230_include_a162
				.findViewById(R.id.a162_btn_show_hide_detail_evaluation);
		a162_btn_star_standard_expanded = (ImageButton) a230_include_a162
				.findViewById(R.id.a162_btn_star_standard_expanded);

		a162_general_star = (CustomRatingBar) a230_include_a162
				.findViewById(R.id.a162_general_star);
		a162_outside_star = (CustomRatingBar) a230_include_a162
				.findViewById(R.id.a162_outside_star);
		a162_taste_star = (CustomRatingBar) a230_include_a162
				.findViewById(R.id.a162_taste_star);
		a162_quantity_star = (CustomRatingBar) a230_include_a162
				.findViewById(R.id.a162_quantity_star);
		a162_cost_star = (CustomRatingBar) a230_include_a162
				.findViewById(R.id.a162_cost_star);

		a162_rl_date_in_shop = (RelativeLayout) a230_include_a162
				.findViewById(R.id.a162_rl_date_in_shop);

		a230_btn_change_photo.setOnClickListener(this);
		a230_btn_confirn_content.setOnClickListener(this);
		a230_btn_save_override.setOnClickListener(this);
		a230_btn_delete.setOnClickListener(this);
		header_back.setOnClickListener(this);
		a162_btn_show_hide_detail_evaluation.setOnClickListener(this);
		a162_btn_star_standard.setOnClickListener(this);
		a162_sw_eating_time_lunch.setOnClickListener(this);
		a162_sw_eating_time_dinner.setOnClickListener(this);
		a162_sw_eating_time_both.setOnClickListener(this);
		a162_rl_date_in_shop.setOnClickListener(this);
		a162_btn_star_standard_expanded.setOnClickListener(this);

		// The clickable controls also get the parent's shared touch listener; onResume resets
		// SeltadorPhotoTabActivity.touched_view_id to -1.
		a162_btn_show_hide_detail_evaluation
				.setOnTouchListener(parent.onTouchListener);
		a162_btn_star_standard.setOnTouchListener(parent.onTouchListener);
		a162_btn_star_standard_expanded
				.setOnTouchListener(parent.onTouchListener);
		a162_sw_eating_time_lunch.setOnTouchListener(parent.onTouchListener);
		a162_sw_eating_time_dinner.setOnTouchListener(parent.onTouchListener);
		a162_sw_eating_time_both.setOnTouchListener(parent.onTouchListener);

		a230_btn_change_photo.setOnTouchListener(parent.onTouchListener);
		a230_btn_confirn_content.setOnTouchListener(parent.onTouchListener);
		a230_btn_save_override.setOnTouchListener(parent.onTouchListener);
		a230_btn_delete.setOnTouchListener(parent.onTouchListener);
		header_back.setOnTouchListener(parent.onTouchListener);
		a162_rl_date_in_shop.setOnTouchListener(parent.onTouchListener);

		// Keyword edits drive the character counter in onTextChanged.
		a162_et_keyword.addTextChangedListener(this);

		// Runs after every view is bound, because getData writes into them. Only the Intent's
		// vote_info parcel is used here; no network fetch is made.
		getVote(true);

		// Setup SNS
		setSNS();

		// Release any previously edited image
		if (A120_EditPhoto.editedBitmap != null) {
			A120_EditPhoto.editedBitmap.recycle();
		}
		// Cleared because onResume shows editedBitmap whenever it is set. Clearing it keeps the
		// image that getData requested from url_image; the confirm and save paths fill it again
		// later.
		A120_EditPhoto.editedBitmap = null;

	}

	/**
	 * Both branches first overwrite vote_id and voteInfo from the Intent. With type true, getData
	 * runs only if the vote_info parcel was present. With false, the vote with id vote_id is
	 * requested and the loading dialog shown, and GetVoteInfoDataManagerDidFinish later calls
	 * getData on the first result. A missing or empty vote_id makes the false branch do nothing.
	 */
	public void getVote(boolean type) {
		Intent i = getIntent();
		vote_id = i.getStringExtra("vote_id");
		voteInfo = i.getParcelableExtra("vote_info");

		if (type) {
			if (voteInfo != null) {
				getData();
			}
		} else {
			if (vote_id != null && (!vote_id.equals(""))) {
				inGetVote = new InGetVote(vote_id, "1", "1", "", "", "", "", "",
						"");
				getVoteInfoDataManager.setInGetVote(inGetVote);
				getVoteInfoDataManager.getList();
				showDialogLoading(getParent());
			}
		}
	}

	// Shrink the Large Content into nothing
	private void setUpExpandPart() {
		// The listener stays attached for the life of the view; isSetExpandedHeight makes only the
		// first callback count.
		a162_ll_expanded.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						if (!isSetExpandedHeight) {
							expandedHeight = a162_ll_expanded.getHeight();
							isSetExpandedHeight = true;
						}
					}
				});
		// The collapse to height 0 is delayed 100 ms so a layout pass can first report the full
		// height. If the first callback came after the collapse, expandedHeight would be 0 and the
		// expand loop would not run at all.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) a162_ll_expanded
						.getLayoutParams();
				param.height = 0;
				a162_ll_expanded.setLayoutParams(param);
				a162_ll_expanded.invalidate();
			}
		}, 100);
	}

	/**
	 * Sends a delete for the current voteInfo's id and shows the loading dialog. voteInfo must be
	 * non-null. The result arrives in DeleteVoteDataManagerDidFinish or
	 * DeleteVoteDataManagerDidFail. Each call makes a new manager, and clear and onPause cancel
	 * the latest one.
	 */
	public void deleteVote() {

		deleteVote = new DeleteVoteDataManager();
		deleteVote.setDelegate(this);
		indeleteVote = new InDeleteVote(voteInfo.getVote_id());
		deleteVote.setInDeleteVote(indeleteVote);
		deleteVote.getList();
		showDialogLoading(getParent());

		DLog.e(A230_SaveDraftPhoto.TAG, indeleteVote.getmKeyId());
	}

	/**
	 * Copies voteInfo into the views. Any exception, such as from a null field or an unparsable
	 * score, is printed and ends the copy at that point. Views not yet reached keep their previous
	 * state.
	 */
	public void getData() {

		try {

			if (voteInfo.getImages() != null) {
				List<ImageInfo> list = voteInfo.getImages()
						.getmArrImageInfo();
				// Only the first image is shown. Its URL becomes url_image, which later drives
				// cache reads, cache clearing and the confirmation screen's extra.
				if (list != null && list.size() > 0) {
					ImageInfo info = list.get(0);
					url_image = info.getUrl();
					loadImage.DisplayImage(url_image, a230_img_photo);
					DLog.e(TAG, info.getUrl());
				}

			}

			// A menu name flagged as hidden removes the label. savePostData checks the same flag
			// when it stores menu_name.
			if (voteInfo.getMenu_name_hidden_flag().equals(Constant.MENU_HIDDEN_FLAG)) {
				a230_tv_menu.setVisibility(View.GONE);
			} else {
				a230_tv_menu.setText(voteInfo.getMenu_name());
				a230_tv_menu.setVisibility(View.VISIBLE);
			}

			// Set SpannableString with Style
			// Shop Name + Area
			String shop_name = voteInfo.getShop_name();
			if (!voteInfo.getArea_s_name().equals("")) {
				shop_name += " (" + voteInfo.getArea_s_name() + ")";
			}
			// Worked example: shop "Abc" and area "Xy" give "Abc (Xy)", length 8. The first span
			// styles indices 0 to 2 ("Abc"). The second runs from 4 up to, but not including, 7,
			// so "(Xy" takes the area style. The space and the closing parenthesis keep the
			// default style.
			SpannableString text = new SpannableString(shop_name);
			text.setSpan(new TextAppearanceSpan(this, R.style.TextShopName), 0,
					voteInfo.getShop_name().length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			if (!voteInfo.getArea_s_name().equals("")) {
				text.setSpan(new TextAppearanceSpan(this, R.style.TextShopArea),
						voteInfo.getShop_name().length() + 1,
						shop_name.length() - 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			}
			a230_tv_shop_name.setText(text, TextView.BufferType.SPANNABLE);

			a230_edit_comment.setText(voteInfo.getComment());

			// Is Food drink
			if (voteInfo.getPhoto_genre_id().equals(Constant.PHOTEO_GENRE_DRINK_ID)) {
				// Only this genre shows the rating block and visit date. Other genres hide them,
				// and savePostData then stores an empty general score.
				isFoodDrink = true;
				a230_include_a162.setVisibility(View.VISIBLE);
				a162_tv_date_in_shop.setVisibility(View.VISIBLE);

				// An empty score string leaves the bar at its current rating. A non-numeric one
				// throws NumberFormatException, which the outer catch absorbs, skipping the
				// remaining fields.
				if (!voteInfo.getShow_score().equals("")) {
					a162_outside_star.setRating(Float.parseFloat(voteInfo
							.getShow_score()));
				}
				if (!voteInfo.getVolume_score().equals("")) {
					a162_quantity_star.setRating(Float.parseFloat(voteInfo
							.getVolume_score()));
				}
				if (!voteInfo.getTaste_score().equals("")) {
					a162_taste_star.setRating(Float.parseFloat(voteInfo
							.getTaste_score()));
				}
				if (!voteInfo.getCost_score().equals("")) {
					a162_cost_star.setRating(Float.parseFloat(voteInfo
							.getCost_score()));
				}
				if (!voteInfo.getTotal_score().equals("")) {
					a162_general_star.setRating(Float.parseFloat(voteInfo
							.getTotal_score()));
				}
				a162_et_keyword.setText(voteInfo.getKeyword());

				// Order times "1", "2" and "3" check the lunch, dinner and both toggles and copy
				// the value into meal, the same values onClick sets. Any other value unchecks all
				// three and leaves meal as it was.
				if (voteInfo.getOrder_time().equals("3")) {
					meal = "3";
					a162_sw_eating_time_lunch.setChecked(false);
					a162_sw_eating_time_both.setChecked(true);
					a162_sw_eating_time_dinner.setChecked(false);
				} else if (voteInfo.getOrder_time().equals("2")) {
					meal = "2";
					a162_sw_eating_time_lunch.setChecked(false);
					a162_sw_eating_time_both.setChecked(false);
					a162_sw_eating_time_dinner.setChecked(true);
				} else if (voteInfo.getOrder_time().equals("1")) {
					meal = "1";
					a162_sw_eating_time_lunch.setChecked(true);
					a162_sw_eating_time_both.setChecked(false);
					a162_sw_eating_time_dinner.setChecked(false);
				} else {
					a162_sw_eating_time_lunch.setChecked(false);
					a162_sw_eating_time_both.setChecked(false);
					a162_sw_eating_time_dinner.setChecked(false);
				}

				// SetVisitDate also writes "date" and "date_text" into AppData.APP_DATA, which
				// onResume reads back.
				SetVisitDate(true);

			} else {
				a230_include_a162.setVisibility(View.GONE);
				a162_tv_date_in_shop.setVisibility(View.GONE);
				isFoodDrink = false;
			}
			// Runs for every genre. setScene hides the scene label for ids outside "1" to "9", and
			// setGenre leaves the genre label unchanged for unmatched ids.
			setGenre(voteInfo.getPhoto_genre_id());// Genre
			setScene(voteInfo.getPhoto_scene_id());// Scene

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called when the keyboard shows. It drops the root's bottom margin to 0 and hides the tab bar
	 * so the form can use the full height; showNavigationBar reverses both.
	 */
	private void hideNavigationBar() {
		SeltadorPhotoTabActivity parent = (SeltadorPhotoTabActivity) getParent()
				.getParent();
		if (parent != null) {
			FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) a230_ll_root.getLayoutParams();
			param.bottomMargin = 0;
			a230_ll_root.setLayoutParams(param);
			parent.invisibleTab();
		}
	}

	@Override
	public void onClick(View v) {
		// Both edit fields hide the keyboard first, so any tap routed here closes it, whichever
		// control was hit.
		Util.hideKeyBoard(a230_edit_comment, getParent());
		Util.hideKeyBoard(a162_et_keyword, getParent());
		TabGroupActivity parentActivity = (TabGroupActivity) getParent();
		Intent i;
		switch (v.getId()) {
		case R.id.a230_btn_change_photo:
			parentActivity.startCameraOrAlbum("A230_SaveDraftPhoto", null);
			break;

		case R.id.a230_btn_confirn_content:

			// Codes from checkValidate: 1 keyword too long, 2 comment too long, 3 disallowed
			// characters, 0 passed. Only the first failing rule is reported.
			int c = checkValidate();
			if (c == 1) {
				showDialogInform(getResources().getString(R.string.a230_error_keyword),
						getParent());
			} else if (c == 2) {
				showDialogInform(getResources()
						.getString(R.string.a230_input_over_1000),
						getParent());
			} else if (c == 3) {
				showDialogInform(
						getResources().getString(
								R.string.common_input_emoj),
						getParent());
			} else {
				// With false, savePostData only stages the fields in AppData.APP_DATA and sends
				// nothing. It returns false only when it caught an exception, and then this tap
				// does nothing further.
				if (savePostData(false)) {
					// Focus is cleared through post, on a later UI pass after the keyboards were
					// hidden above.
					a162_et_keyword.post(new Runnable() {

						@Override
						public void run() {
							a162_et_keyword.clearFocus();
						}
					});
					a230_edit_comment.post(new Runnable() {

						@Override
						public void run() {
							a230_edit_comment.clearFocus();
						}
					});

					i = new Intent(getParent(), A170_ConfirmPost.class);
					i.putExtra(Constant.A230_URL, url_image);
					// Without a newly chosen image, the next screen expects the server image in
					// A120_EditPhoto.editedBitmap. The file cache is tried first, then a download,
					// before the screen is started. This branch requires the draft to have at
					// least one image.
					if (!IS_CHANGE_IMAGE)// image not changed
					{
						ImageInfo info = voteInfo.getImages()
								.getmArrImageInfo().get(0);
						if (A120_EditPhoto.editedBitmap == null) {
							
							loadImage.setGetOriginalSize(true);
							Bitmap bmp = loadImage.getBitmapFromCacheFile(info
									.getUrl());
							
							if(bmp == null)
							{
								DLog.e("IMAGE","NULLL");
							}
							
							
							DLog.e(TAG, info.getUrl());
							
							if (A120_EditPhoto.editedBitmap != null) {
								A120_EditPhoto.editedBitmap.recycle();
							}
							A120_EditPhoto.editedBitmap = null;
							A120_EditPhoto.editedBitmap = bmp;
							loadImage.setGetOriginalSize(false);
							
						}
						DLog.e(TAG, "Image from Sever");

						// A null bitmap here means the file cache had no copy. This connection
						// gets no setTag call, unlike the 1000 set in savePostData.
						// ConnectionDidFinishConnection opens the confirmation screen only for tag
						// 0.
						if (A120_EditPhoto.editedBitmap == null) {
							DLog.e(TAG, info.getUrl());
							if (isDownLoadedImageFromSever == false) {
								dataPostImage = null;
								dataPostImage = new byte[0];
								ConnectionURL connDownloadImg = new ConnectionURL();
								connDownloadImg.setDelegate(this);
								connDownloadImg.connectionASynGET(info.getUrl());
								showDialogLoading(getParent());

								DLog.e(
										"Post",
										"Image NUll, Downloading Image from "
												+ info.getUrl());
							} else {
								// After an earlier successful download, the confirmation screen
								// opens here even though editedBitmap is null at this point.
								parentActivity.startChildActivity(
										"A170_ConfirmPost", i);
								
								DLog.e(TAG, "Image Existed");
							}

						} else {
							parentActivity.startChildActivity(
									"A170_ConfirmPost", i);
							DLog.e(TAG, "Image Existed");
						}

					} else // image changed
					{
						DLog.e(TAG, "Image from 120");

						a230_img_photo.setImageResource(0);
						a230_img_photo.setImageBitmap(null);
						a230_img_photo.setImageDrawable(null);

						parentActivity.startChildActivity("A170_ConfirmPost", i);
					}

				}

			}
			DLog.e(TAG, "Vote");
			break;

		case R.id.a230_btn_save_override:
			// Same validation as the confirm tap, but savePostData(true) also sends the update.
			// Success and failure come back through the PutVoteDataManager callbacks.
			int check = checkValidate();
			if (check == 1) {
				showDialogInform(getResources().getString(R.string.a230_error_keyword),
						getParent());
			} else if (check == 2) {
				showDialogInform(getResources()
						.getString(R.string.a230_input_over_1000),
						getParent());
			} else if (check == 3) {
				showDialogInform(
						getResources().getString(
								R.string.common_input_emoj),
						getParent());
			} else {
				savePostData(true);
			}
			DLog.e(TAG, "Vote");
			break;

		case R.id.a230_btn_delete:

			// The list callback compares the tapped view's id with 0 and 1. Id 0 dismisses the
			// dialog and calls deleteVote; id 1 only dismisses it.
			dialog = new DialogCustom(getParent(), 2,
					getResources().getString(R.string.a230_txt_dialog_delete), "", new String[] {
							getResources().getString(R.string.common_ok),
							getResources().getString(R.string.common_cancel) }, new DialogCustom.OnClickListListener() {

				@Override
				public void onClick(View view) {
					if (view.getId() == 0) {// oK
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						deleteVote();

					} else if (view.getId() == 1) {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}

					}

				}
			});
			dialog.show();
			DLog.e(TAG, "Vote");
			break;

		case R.id.header_btn_back:

			// Back cancels outstanding requests, clears the shared AppData map and finishes.
			// onBackPressed sends the hardware back key here through performClick.
			clear();
			DLog.d(TAG, "230 clear true 1");
			AppData.clearAppData(true);
			finish();
			break;

		case R.id.a162_btn_star_standard:
			// A164_Star_Standard.isShowing is a static flag set right after show, so repeated taps
			// do not stack several copies of the star guide.
			if (!A164_Star_Standard.isShowing) {
				new A164_Star_Standard(parentActivity, A164_Star_Standard.TYPE_STANDARD).show();
				A164_Star_Standard.isShowing = true;
			}
			break;

		case R.id.a162_btn_star_standard_expanded:

			if (!A164_Star_Standard.isShowing) {
				new A164_Star_Standard(parentActivity, A164_Star_Standard.TYPE_STANDARD).show();
				A164_Star_Standard.isShowing = true;
			}
			break;

		case R.id.a162_btn_show_hide_detail_evaluation:
			// The detail toggle does nothing for the other genres, whose rating block is hidden
			// anyway.
			if (isFoodDrink) {
				if (isDetailShown) {
					hideDetailEvaluation();
				} else {
					showDetailEvaluation();
				}
			}
			break;

		case R.id.a162_sw_eating_time_lunch:
			// The three eating-time toggles act as a radio group. Each tap checks its own toggle,
			// unchecks the other two and sets meal to "1", "2" or "3". savePostData stores meal,
			// not the toggle states.
			meal = "1";

			a162_sw_eating_time_lunch.setChecked(true);
			a162_sw_eating_time_both.setChecked(false);
			a162_sw_eating_time_dinner.setChecked(false);
			break;

		case R.id.a162_sw_eating_time_dinner:
			meal = "2";

			a162_sw_eating_time_dinner.setChecked(true);
			a162_sw_eating_time_both.setChecked(false);
			a162_sw_eating_time_lunch.setChecked(false);
			break;

		case R.id.a162_sw_eating_time_both:
			meal = "3";
			a162_sw_eating_time_both.setChecked(true);
			a162_sw_eating_time_dinner.setChecked(false);
			a162_sw_eating_time_lunch.setChecked(false);

			break;

		case R.id.a162_rl_date_in_shop:
			// Opens the date screen only once a draft is loaded. onResume later reads
			// AppData.APP_DATA "date" back into voteInfo and redisplays it.
			if (voteInfo != null) {
				i = new Intent(getParent(), A163_SetDate.class);
				parentActivity.startChildActivity("A163_SetDate", i);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * The detail section expands on a worker thread. Each step sleeps expandDelay ms, then posts a
	 * height increase of expandStep px to the UI thread. With expandedHeight 300 and a step of 3,
	 * that is 100 steps of at least 1 ms each. The posted runnables use the value expanding had
	 * when they were posted. isExpanding stops a second animation from starting while
	 * one is running. isDetailShown flips at once, before the animation ends.
	 */
	private void showDetailEvaluation() {
		if (!isExpanding) {
			isExpanding = true;
			// The compact star-guide button hides at once. Its expanded twin appears only after
			// the animation finishes.
			a162_btn_star_standard.setVisibility(View.GONE);
			new Thread(new Runnable() {

				@Override
				public void run() {
					// Resets the height to 0 and makes the section visible before any growth step,
					// because hideDetailEvaluation leaves it GONE at a small positive height.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) a162_ll_expanded
									.getLayoutParams();
							param.height = 0;
							a162_ll_expanded.setLayoutParams(param);
							a162_ll_expanded.invalidate();
							a162_ll_expanded.setVisibility(View.VISIBLE);
						}
					});

					// Posts heights 0, 3, 6 and so on, up to the last multiple of expandStep below
					// expandedHeight; for 300, the final posted height is 297. An expandedHeight
					// of 0 posts nothing.
					for (expanding = 0; expanding < expandedHeight; expanding += expandStep) {
						final int height = expanding;
						try {
							Thread.sleep(expandDelay);
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) a162_ll_expanded
											.getLayoutParams();
									param.height = height;
									a162_ll_expanded.setLayoutParams(param);
									a162_ll_expanded.invalidate();
								}
							});

						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							a162_btn_star_standard_expanded
									.setVisibility(View.VISIBLE);
							a162_btn_show_hide_detail_evaluation
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.btn_close_on_off));

							// In the open state the toggle is fixed at 125 by 35 dp and centred.
							// hideDetailEvaluation later restores WRAP_CONTENT width but leaves
							// this height.
							int h = Util.dpToPx(getParent(), 35);
							int w = Util.dpToPx(getParent(), 125);

							a162_btn_show_hide_detail_evaluation
									.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
							a162_btn_show_hide_detail_evaluation
									.setAdjustViewBounds(true);
							LinearLayout.LayoutParams lo = (android.widget.LinearLayout.LayoutParams) a162_btn_show_hide_detail_evaluation
									.getLayoutParams();
							lo.gravity = Gravity.CENTER_HORIZONTAL;
							lo.width = w;
							lo.height = h;
							a162_btn_show_hide_detail_evaluation
									.setLayoutParams(lo);

						}
					});
					// Cleared on the worker thread right after the last runnable is posted,
					// possibly before that runnable has run on the UI thread.
					isExpanding = false;

				}
			}).start();
			isDetailShown = true;
		}
	}

	private void hideDetailEvaluation() {
		if (!isExpanding) {
			isExpanding = true;
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Counts down from expandedHeight; for 300 it posts 300, 297 and so on down to
					// 3. The section then vanishes by being set GONE below, not by reaching height
					// 0.
					for (expanding = expandedHeight; expanding > 0; expanding -= expandStep) {
						final int height = expanding;
						try {
							Thread.sleep(expandDelay);
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) a162_ll_expanded
											.getLayoutParams();
									param.height = height;
									a162_ll_expanded.setLayoutParams(param);
									a162_ll_expanded.invalidate();
								}
							});

						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					runOnUiThread(new Runnable() {

						@Override
						public void run() {

							a162_ll_expanded.setVisibility(View.GONE);
							a162_btn_star_standard_expanded
									.setVisibility(View.GONE);
							a162_btn_star_standard.setVisibility(View.VISIBLE);
							a162_btn_show_hide_detail_evaluation
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.btn_rank_on_off));
							a162_btn_show_hide_detail_evaluation
									.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
							a162_btn_show_hide_detail_evaluation
									.setAdjustViewBounds(true);
							LinearLayout.LayoutParams lo = (android.widget.LinearLayout.LayoutParams) a162_btn_show_hide_detail_evaluation
									.getLayoutParams();
							lo.gravity = Gravity.CENTER_HORIZONTAL;
							lo.width = LinearLayout.LayoutParams.WRAP_CONTENT;
							a162_btn_show_hide_detail_evaluation
									.setLayoutParams(lo);
						}
					});

					isExpanding = false;
				}
			}).start();
			isDetailShown = false;
		}
	}

	/**
	 * Maps scene ids "1" through "9" to their label drawables; any other id hides the label view.
	 * A null id throws, and getData's catch absorbs it.
	 */
	private void setScene(String scene_id) {
		if (scene_id.equals("1")) {
			a230_img_scene.setImageDrawable(getResources().getDrawable(R.drawable.label_s_friends));
		} else if (scene_id.equals("2")) {
			a230_img_scene.setImageDrawable(getResources().getDrawable(R.drawable.label_s_enkai));
		} else if (scene_id.equals("3")) {
			a230_img_scene.setImageDrawable(getResources().getDrawable(R.drawable.label_s_party));
		} else if (scene_id.equals("4")) {
			a230_img_scene.setImageDrawable(getResources().getDrawable(R.drawable.label_s_ladies));
		} else if (scene_id.equals("5")) {
			a230_img_scene.setImageDrawable(getResources().getDrawable(R.drawable.label_s_date));
		} else if (scene_id.equals("6")) {
			a230_img_scene.setImageDrawable(getResources().getDrawable(R.drawable.label_s_anniv));
		} else if (scene_id.equals("7")) {
			a230_img_scene.setImageDrawable(getResources().getDrawable(R.drawable.label_s_solo));
		} else if (scene_id.equals("8")) {
			a230_img_scene.setImageDrawable(getResources().getDrawable(R.drawable.label_s_mams));
		} else if (scene_id.equals("9")) {
			a230_img_scene.setImageDrawable(getResources().getDrawable(R.drawable.label_s_etc));
		} else {
			a230_img_scene.setVisibility(View.GONE);
		}
	}

	/**
	 * Sets the genre label as the view background. Below API 16 (JELLY_BEAN) it calls
	 * setBackgroundDrawable, because setBackground first exists at that level; the annotation
	 * silences lint for the newer call. Ids matching none of the three branches leave the
	 * background unchanged.
	 */
	@SuppressLint("NewApi")
	private void setGenre(String genre_id) {
		if (genre_id.equals(Constant.PHOTEO_GENRE_DRINK_ID)) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
				a230_img_genre.setBackgroundDrawable(getResources().getDrawable(R.drawable.label_food_drink));
			else
				a230_img_genre.setBackground(getResources().getDrawable(R.drawable.label_food_drink));

		} else if (genre_id.equals("2")) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
				a230_img_genre.setBackgroundDrawable(getResources().getDrawable(R.drawable.label_shop_appearance));
			else
				a230_img_genre.setBackground(getResources().getDrawable(R.drawable.label_shop_appearance));

		} else if (genre_id.equals("3")) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
				a230_img_genre.setBackgroundDrawable(getResources().getDrawable(R.drawable.label_person_etc));
			else
				a230_img_genre.setBackground(getResources().getDrawable(R.drawable.label_person_etc));

		}
	}

	/**
	 * The UI work runs through runOnUiThread. A null model only closes the loading dialog. On
	 * success, the close button clears the image's cache file, marks AppData changed through
	 * setAllChange, and finishes, but only while the dialog is still showing.
	 */
	@Override
	public void DeleteVoteDataManagerDidFinish(
			DeleteVoteDataManager dataManager, final SeltadorObject model) {
		final SeltadorObject result = model;
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				dismissDialogLoading();
				if (result != null) {

					dialog = new DialogCustom(getParent(),
							1,
							getResources().getString(
									R.string.a230_txt_dialog_confirm_delete),
							"", new String[] { getResources().getString(
									R.string.common_close) }, new DialogCustom.OnClickListListener() {

						@Override
						public void onClick(View view) {

							if (view.getId() == 0) {
								if (dialog != null && dialog.isShowing()) {
									dialog.dismiss();
									dialog = null;
									loadImage.clearCacheFile(url_image);
									AppData.setAllChange();
									finish();
								}
							}

						}
					});
					dialog.show();

				}

			}
		});

		DLog.e(A230_SaveDraftPhoto.TAG, "Del-success!!!!");

	}

	/**
	 * An error containing "==" shows only the text after the first "==", so "abc==xyz" shows "xyz"
	 * in an inform dialog. Other messages go to the error dialog unchanged. A null message only
	 * closes the loading dialog.
	 */
	@Override
	public void DeleteVoteDataManagerDidFail(
			DeleteVoteDataManager dataManager, final String errorMessage) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				dismissDialogLoading();
				if (errorMessage != null) {
					
					if(errorMessage.contains("=="))
					{
						String mess = errorMessage.split("==")[1];
						showDialogInform(mess, getParent().getParent());
					}
					else
					{
						showDialogError(getParent().getParent(),errorMessage,"");
					}
				}

			}
		});

	}

	/**
	 * After a successful overwrite, the close button drops the old image's cache file and marks
	 * data changed. It then detaches the tab listener and cancels requests through
	 * clearBeforeFinish, and finishes.
	 */
	@Override
	public void PutVoteDataManagerDidFinish(
			PutVoteDataManager dataManager, final PutVote model) {
		final PutVote result = model;
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				dismissDialogLoading();
				if (result != null) {

					dialog = new DialogCustom(getParent(),
							1,
							getResources().getString(
									R.string.a230_txt_dialog_override), "",
							new String[] { getResources().getString(
									R.string.common_close) }, new DialogCustom.OnClickListListener() {

								@Override
								public void onClick(View view) {

									if (view.getId() == 0) {
										if (dialog != null && dialog.isShowing()) {
											dialog.dismiss();

											loadImage.clearCacheFile(url_image);
											AppData.setAllChange();
											clearBeforeFinish();
											finish();

										}
									}

								}
							});
					dialog.show();

				}

			}
		});

	}

	/**
	 * Errors are shown on the outermost activity, getParent().getParent(). A null message only
	 * closes the loading dialog.
	 */
	@Override
	public void PutVoteDataManagerDidFail(
			PutVoteDataManager dataManager, final String errorMessage) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				dismissDialogLoading();
				if (errorMessage != null) {
					showDialogError(getParent().getParent(),errorMessage,"");
				}

			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		DLog.e(A230_SaveDraftPhoto.TAG, "Resume");
		
		// Tracking failures are printed and logged but never stop the rest of onResume.
		try 
		{
			TrackingHelper.track("mr:230_myphoto_detail_draft", true, Constant.SC_DEBUG);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			DLog.d(A230_SaveDraftPhoto.TAG,"SMAC || Catalyst 230");
		}
				
		
		
		showNavigationBar();
		// A new detector is made on each resume and removed in onPause, so only one watches
		// a230_ll_root at a time.
		keyBoardDetector = new KeyBoardDetector(a230_ll_root, this);
		if (voteInfo != null) {
			// Takes the date left in AppData by SetVisitDate or the date screen and strips the
			// dashes. The yyyy-MM-dd form becomes the yyyyMMdd form voteInfo holds, which
			// SetVisitDate then redisplays.
			String date = AppData.APP_DATA.get("date");
			voteInfo.setVisit_date(date.replace("-", ""));

			DLog.e(TAG, voteInfo.getVisit_date());

			SetVisitDate(true);
		}

		// Whenever A120_EditPhoto.editedBitmap is set on return to this screen, it replaces the
		// photo getData loaded.
		if (A120_EditPhoto.editedBitmap != null) {
			a230_img_photo.setImageBitmap(A120_EditPhoto.editedBitmap);
			DLog.e(TAG, "Changed image.");
		}
		SeltadorPhotoTabActivity.touched_view_id = -1;
		SeltadorPhotoTabActivity parent = (SeltadorPhotoTabActivity) getParent()
				.getParent();
		// Registered again on every resume because clearBeforeFinish sets the listener to null.
		parent.setOnChangeTabListener(this);
	}

	/**
	 * Restores the 55-unit bottom margin, converted by Util.getPixel, that leaves room for the tab
	 * bar, and shows the bar. It acts only when parent was found in onCreate.
	 */
	private void showNavigationBar() {
		if (parent != null) {
			FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) a230_ll_root.getLayoutParams();
			param.bottomMargin = Util.getPixel(this, 55);
			a230_ll_root.setLayoutParams(param);
			parent.visibleTab();
		}
	}

	// Detects keyboard show/hide
	private KeyBoardDetector keyBoardDetector;

	/**
	 * Copies the draft's fixed fields from voteInfo and the edited fields from the views into
	 * AppData.APP_DATA. Only when isSaved is true does it also send the update. It returns true
	 * once every step ran without an exception. Because isValidated always returns true, a caught
	 * exception is the only way to get false.
	 */
	private boolean savePostData(boolean isSaved) {
		boolean isValid = false;
		if (isValidated()) {
			try {
				AppData.APP_DATA.put("vote", voteInfo.getVote_id());
				AppData.APP_DATA.put("caption", a230_edit_comment.getText()
						.toString().trim());

				AppData.APP_DATA.put("menu", voteInfo.getMenu_id());
				AppData.APP_DATA.put("shop", voteInfo.getShop_id());
				AppData.APP_DATA.put("shop_name", voteInfo.getShop_name());
				AppData.APP_DATA.put("shop_area", voteInfo.getArea_s_name());

				// A hidden menu name is stored as "". createParams then sets the hidden flag "1"
				// when there is also no menu id.
				if (!voteInfo.getMenu_name_hidden_flag().equals(
						Constant.MENU_HIDDEN_FLAG)) {
					AppData.APP_DATA.put("menu_name", voteInfo.getMenu_name());
				} else {
					AppData.APP_DATA.put("menu_name", "");
				}

				AppData.APP_DATA.put("genre", voteInfo.getPhoto_genre_id());
				AppData.APP_DATA.put("genre_name",
						voteInfo.getPhoto_genre_name());

				AppData.APP_DATA.put("scene", voteInfo.getPhoto_scene_id());
				AppData.APP_DATA.put("scene_name",
						voteInfo.getPhoto_scene_name());

				AppData.APP_DATA.put("date", voteInfo.getVisit_date());

				AppData.APP_DATA.put("facebook",
						String.valueOf(a160_sw_share_fb.isChecked()));
				AppData.APP_DATA.put("twitter",
						String.valueOf(a160_sw_share_tw.isChecked()));

				// Food or Drink
				if (isFoodDrink) {
					// Detail ratings below 1 are stored as "", so createParams leaves them out; a
					// rating of 0 becomes "" and 3.0 becomes "3.0". The general rating is stored
					// even at 0, as "0.0", which createParams sends because it is not empty.
					AppData.APP_DATA.put("general",
							String.valueOf(a162_general_star.getRating()));
					AppData.APP_DATA.put("meal", meal);
					AppData.APP_DATA.put("view",
							a162_outside_star.getRating() >= 1 ? String
									.valueOf(a162_outside_star.getRating()) : "");
					AppData.APP_DATA
							.put("amount",
									a162_quantity_star.getRating() >= 1 ? String.valueOf(a162_quantity_star
											.getRating()) : "");
					AppData.APP_DATA
							.put("taste",
									a162_taste_star.getRating() >= 1 ? String.valueOf(a162_taste_star
											.getRating()) : "");
					AppData.APP_DATA
							.put("cost",
									a162_cost_star.getRating() >= 1 ? String.valueOf(a162_cost_star
											.getRating()) : "");
					AppData.APP_DATA.put("keyword", a162_et_keyword.getText()
							.toString().trim());
				} else // if genre==2,3
				{
					// Other genres store only an empty general score. The meal, rating and keyword
					// keys keep whatever the map already held.
					AppData.APP_DATA.put("general", "");
				}

				// Call Post
				if (isSaved) {
					showDialogLoading(getParent());
					// Same image sourcing as the confirm tap, except the file-cache result always
					// replaces editedBitmap. A miss starts a download tagged 1000, so
					// ConnectionDidFinishConnection sends the update instead of opening the
					// confirmation screen. The loading dialog stays up until a PutVote or
					// connection callback closes it.
					if (IS_CHANGE_IMAGE != true) {

						ImageInfo info = voteInfo.getImages()
								.getmArrImageInfo().get(0);

						loadImage.setGetOriginalSize(true);
						Bitmap bmp = loadImage
								.getBitmapFromCacheFile(info.getUrl());
						loadImage.setGetOriginalSize(false);

						a230_img_photo.setImageBitmap(bmp);
						if (A120_EditPhoto.editedBitmap != null) {
							A120_EditPhoto.editedBitmap.recycle();
						}
						A120_EditPhoto.editedBitmap = null;
						A120_EditPhoto.editedBitmap = bmp;

						if (A120_EditPhoto.editedBitmap == null) {
							dataPostImage = null;
							dataPostImage = new byte[0];
							ConnectionURL connDownloadImg = new ConnectionURL();
							connDownloadImg.setTag(1000);
							connDownloadImg.setDelegate(this);
							connDownloadImg.connectionASynGET(info.getUrl());

							DLog.e(TAG, "Image NUll, Downloading Image from " + info.getUrl());
						} else {
							createParams();
							putVoteDataManager.setInPutVote(inPutVote);
							putVoteDataManager.getList();
							DLog.e(TAG, "IMAGE EXISTED FROM");
						}

					} else // image chosen in A120
					{
						DLog.e(TAG, "IMAGE FROM 120");

						// With a newly chosen image, the update is sent at once using whatever
						// A120_EditPhoto.editedBitmap holds.
						createParams();
						putVoteDataManager.setInPutVote(inPutVote);
						putVoteDataManager.getList();

					}
				}
				isValid = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return isValid;

	}

	// Initialize parameters
	private void createParams() {

		// Builds inPutVote from AppData.APP_DATA rather than from the views, so savePostData must
		// have filled the map first. Free-text fields are URL-encoded as UTF-8. Empty values are
		// skipped, so their setters are never called. Only UnsupportedEncodingException is caught
		// here.
		try {

			String comment = AppData.APP_DATA.get("caption");
			String menu = AppData.APP_DATA.get("menu");
			String menu_name = AppData.APP_DATA.get("menu_name");
			String keyword = AppData.APP_DATA.get("keyword");
			String genre = AppData.APP_DATA.get("genre");
			// Dashes are stripped, so the yyyy-MM-dd form written by SetVisitDate becomes the
			// eight-character form.
			String date = AppData.APP_DATA.get("date").replace("-", "");
			String total_score = AppData.APP_DATA.get("general");
			String view_score = AppData.APP_DATA.get("view");
			String taste_score = AppData.APP_DATA.get("taste");
			String amount_score = AppData.APP_DATA.get("amount");
			String cost_score = AppData.APP_DATA.get("cost");
			String order_time = AppData.APP_DATA.get("meal");
			
			
			inPutVote = new InPutVote();

			inPutVote.setmVoteId(voteInfo.getVote_id());

			inPutVote.setmShopId(AppData.APP_DATA.get("shop"));
			inPutVote.setmUser_Publish_Status("0"); // Draft
			inPutVote.setmPhoto_Genre_Id(genre);
			inPutVote.setmScene_Id(AppData.APP_DATA.get("scene"));
			inPutVote.setmMenuName_Hidden_Flag("0");
			inPutVote.setmOrder_time(order_time);

			if (!Util.isEmptyString(comment)) {
				inPutVote.setmComment(URLEncoder.encode(comment, "UTF-8"));
			}

			// The keyword is sent only for the genre whose rating block is shown, even if the map
			// still holds one from before.
			if (!Util.isEmptyString(keyword) && genre.equals(Constant.PHOTEO_GENRE_DRINK_ID)) {
				inPutVote.setmKeyword(URLEncoder.encode(keyword, "UTF-8"));
				DLog.e(TAG, URLEncoder.encode(keyword, "UTF-8"));
			}
			if (!Util.isEmptyString(date)) {
				inPutVote.setmVisit_Date(date);
			}

			if (!Util.isEmptyString(total_score)) {
				inPutVote.setmTotal_Score(total_score);
			}

			if (!Util.isEmptyString(view_score)) {
				inPutVote.setmShow_Score(view_score);
			}

			if (!Util.isEmptyString(taste_score)) {
				inPutVote.setmTaste_Score(taste_score);
			}

			if (!Util.isEmptyString(amount_score)) {
				inPutVote.setmVolume_Score(amount_score);
			}

			if (!Util.isEmptyString(cost_score)) {
				inPutVote.setmCost_Score(cost_score);
			}

			// Menu precedence: a menu id wins. Without one, a non-empty name is sent URL-encoded.
			// With neither, the hidden flag "1" replaces the "0" set above.
			if (Util.isEmptyString(menu)) {
				if (Util.isEmptyString(menu_name)) {
					inPutVote.setmMenuName_Hidden_Flag("1"); // Hidden
				} else {
					inPutVote.setmMenuName(URLEncoder.encode(menu_name, "UTF-8"));
				}
			} else {
				inPutVote.setmMenuId(menu);
			}

		} catch (UnsupportedEncodingException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Always returns true. The input rules live in checkValidate, which onClick runs before
	 * savePostData.
	 */
	private boolean isValidated() {
		boolean isValid = true;
		return isValid;
	}

	// Initialize SNS
	private void setSNS() {
		// Each share toggle is shown and pre-checked only when getPrefFBId or getPrefTwiterId
		// returns a non-empty id. Otherwise the toggle is hidden and unchecked, and the
		// not-logged-in label is shown. savePostData stores the checked states as "true" or
		// "false".
		if (Util.isEmptyString(getPrefFBId())) {
			a160_161_img_fb.setVisibility(View.GONE);
			a160_sw_share_fb.setVisibility(View.GONE);
			a160_161_tv_not_login_fb.setVisibility(View.VISIBLE);
			a160_sw_share_fb.setChecked(false);
		} else {
			a160_161_img_fb.setVisibility(View.VISIBLE);
			a160_sw_share_fb.setVisibility(View.VISIBLE);
			a160_161_tv_not_login_fb.setVisibility(View.GONE);
			a160_sw_share_fb.setChecked(true);
		}

		if (Util.isEmptyString(getPrefTwiterId())) {
			a160_161_img_tw.setVisibility(View.GONE);
			a160_sw_share_tw.setVisibility(View.GONE);
			a160_161_tv_not_login_tw.setVisibility(View.VISIBLE);
			a160_sw_share_tw.setChecked(false);
		} else {
			a160_161_img_tw.setVisibility(View.VISIBLE);
			a160_sw_share_tw.setVisibility(View.VISIBLE);
			a160_161_tv_not_login_tw.setVisibility(View.GONE);
			a160_sw_share_tw.setChecked(true);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Counts the untrimmed keyword: up to 15 characters the counter is black, and 16 or more
		// turn it red. checkValidate trims before applying the same 15 limit, so leading or
		// trailing spaces can turn the counter red without failing validation.
		int words = a162_et_keyword.getText().toString().length();

		if (words <= 15) {
			a162_tv_word_counter.setTextColor(Color.BLACK);
		} else {
			a162_tv_word_counter.setTextColor(Color.RED);
		}

		String counter = String.format(getString(R.string.a162_input_limit),
				words);
		a162_tv_word_counter.setText(counter);

	}

	/**
	 * Handles the parent's tab-change callback by asking for confirmation. OK clears AppData,
	 * detaches the listener and cancels requests through clearBeforeFinish, finishes, and then
	 * asks the parent to destroy the tab named by tabTag. Any other button only dismisses the
	 * dialog.
	 */
	@Override
	public void changeTab(final String tabTag) {
		final SeltadorPhotoTabActivity parent = (SeltadorPhotoTabActivity) getParent()
				.getParent();

		if (parent != null) {
			dialog = new DialogCustom(parent, 2, getString(R.string.a160_delete_input), "",
					new String[] { getString(R.string.common_ok), getString(R.string.common_cancel) }, new DialogCustom.OnClickListListener() {

						@Override
						public void onClick(View view) {
							dialog.dismiss();
							Util.hideKeyBoard(a230_edit_comment, getParent());
							Util.hideKeyBoard(a162_et_keyword, getParent());

							switch (view.getId()) {
							case 0:
								DLog.d(TAG, "230 clear true 2");
								AppData.clearAppData(true);
								clearBeforeFinish();
								finish();
								parent.destroyTab(tabTag);
								break;

							default:
								break;
							}
						}
					});
			dialog.show();
		}
	}

	// Clear delegates
	private void clearBeforeFinish() {
		// Detaching the listener first stops the parent from calling changeTab on an activity that
		// is finishing. clear then cancels the outstanding requests.
		SeltadorPhotoTabActivity parent = (SeltadorPhotoTabActivity) getParent()
				.getParent();
		if (parent != null) {
			parent.setOnChangeTabListener(null);
		}
		clear();
	}

	/**
	 * Each manager is cancelled only if it exists; deleteVote stays null until the first delete.
	 */
	public void clear() {
		if (putVoteDataManager != null) {
			putVoteDataManager.cancle();
		}
		if (deleteVote != null) {
			deleteVote.cancle();
		}
		if (getVoteInfoDataManager != null) {
			getVoteInfoDataManager.cancle();
		}
	}

	@Override
	public void GetVoteInfoDataManagerDidFinish(
			GetVoteInfoDataManager dataManager, final VoteInfoList model) {
		// Uses only the first VoteInfo of the result. A null model or an empty list only closes
		// the loading dialog.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				dismissDialogLoading();

				if (model != null) {
					List<VoteInfo> list = model.getmArrVoteInfo();
					if (list != null && list.size() > 0) {
						voteInfo = list.get(0);

						DLog.e(TAG, "" + list.size());
						if (voteInfo != null) {
							getData();
						}
					}

				}

			}
		});

	}

	@Override
	public void GetVoteInfoDataManagerDidFail(
			GetVoteInfoDataManager dataManager, final String errorMessage) {

		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				// Hides the whole content container so no half-filled form stays on screen, then
				// reports any message.
				container.setVisibility(View.GONE);
				dismissDialogLoading();

				if (errorMessage != null) {
					showDialogError(getParent().getParent(),errorMessage,"");
				}

			}
		});

	}

	@Override
	public void GetVoteInfoDataManagerDidFinishEachItem(
			GetVoteInfoDataManager parser, final VoteInfo model) {

		// Per-item results are ignored; the full list arrives in GetVoteInfoDataManagerDidFinish.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {

			}
		});

	}

	/**
	 * Returns the first failed rule in order. It returns 1 when the trimmed keyword exceeds 15
	 * characters and 2 when the trimmed comment exceeds 1000. It returns 3 when either contains
	 * characters flagged by Util.hasMachineCharactersWithExceptionCheck, and 0 otherwise. A
	 * 16-character keyword together with a 1001-character comment gives 1.
	 */
	public int checkValidate() {
		String key_word = a162_et_keyword.getText().toString();
		String comment = a230_edit_comment.getText().toString();
		comment = comment.trim();
		key_word = key_word.trim();
		if (key_word.length() > 15) {
			return 1;
		} else if (comment.length() > 1000) {
			return 2;
		} else if (Util.hasMachineCharactersWithExceptionCheck(comment)
				|| Util.hasMachineCharactersWithExceptionCheck(key_word)) {
			return 3;
		}
		return 0;
	}

	// SET DATE
	public void SetVisitDate(boolean check) {

		// Expects voteInfo's visit date as eight characters. Substrings 0 to 4, 4 to 6 and 6 to 8
		// become year, month and day, formatted through a230_terminal for display and stored as
		// year-month-day under "date". Any other length, or the unknown string, stores the unknown
		// string under both keys. check only decides whether the label is updated; the map is
		// written either way.
		String date = voteInfo.getVisit_date();
		if (!date.equals(getString(R.string.unknown)) && date.length() == 8) {
			String year = date.substring(0, 4);
			String month = date.substring(4, 6);
			String day = date.substring(6, 8);
			String date_text = String.format(getResources().getString(R.string.a230_terminal),
					year, month, day);
			if (check) {
				a162_tv_date_in_shop.setText(date_text);
			}
			AppData.APP_DATA.put("date", year + "-" + month + "-" + day); // yyyy-MM-dd
			AppData.APP_DATA.put("date_text", date_text);

		} else {
			if (check) {
				a162_tv_date_in_shop.setText(getString(R.string.unknown));
			}
			AppData.APP_DATA.put("date", getString(R.string.unknown));
			AppData.APP_DATA.put("date_text", getString(R.string.unknown));
		}

	}

	@Override
	public void ConnectionDidFinishConnection(ConnectionURL PIconnectionURL) {

		DLog.e(TAG, "FINISHED");
		// decodeByteArray returns null for bytes that are not an image, including an empty buffer.
		// The fallback is then the loader's getBitmapFromCache copy, not the file cache used
		// earlier, and isDownLoadedImageFromSever stays false.
		Bitmap bmp = BitmapFactory.decodeByteArray(dataPostImage, 0,
				dataPostImage.length);
		dataPostImage = null;
		System.gc();
		if (bmp == null) {
			DLog.e(TAG, "Image from Sever: NULL. Load Image from thumbnail Cache");
			ImageInfo info = voteInfo.getImages().getmArrImageInfo().get(0);
			bmp = loadImage.getBitmapFromCache(info.getUrl());
		} else {
			isDownLoadedImageFromSever = true;
		}

		// With no bitmap from either source, the loading dialog closes and a no-image message
		// appears. Neither the confirmation screen nor the update runs.
		if (bmp == null) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					dismissDialogLoading();
					showDialogInform(getResources().getString(
									R.string.a230_noimage_download_message),
							getParent());
					DLog.e(TAG, "NULL");
				}
			});
		} else {
			if (A120_EditPhoto.editedBitmap != null) {
				A120_EditPhoto.editedBitmap.recycle();
			}
			A120_EditPhoto.editedBitmap = null;
			A120_EditPhoto.editedBitmap = bmp;

			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					a230_img_photo
							.setImageBitmap(A120_EditPhoto.editedBitmap);
				}
			});

			// Tag 0 resumes a confirm tap by opening the confirmation screen. Any other tag, such
			// as 1000 from savePostData, resumes a save by sending the update, and its loading
			// dialog stays up until the PutVote callback. This Intent carries no A230_URL extra,
			// unlike the one onClick builds.
			if (PIconnectionURL.getTag() == 0) {
				final Intent i = new Intent(getParent(),
						A170_ConfirmPost.class);
				final TabGroupActivity parentActivity = (TabGroupActivity) getParent();
				runOnUiThread(new Runnable() {

					@Override
					public void run() {

						dismissDialogLoading();

						parentActivity.startChildActivity("A170_ConfirmPost",
								i);
					}
				});

				DLog.e(TAG, "POST SAVE DRAFT 170");
			} else {
				// createParams reads the map that savePostData filled before the download started.
				createParams();
				putVoteDataManager.setInPutVote(inPutVote);
				putVoteDataManager.getList();
				DLog.e(TAG, "POST UPDATE DRAFT");

			}
		}

	}

	@Override
	public void ConnectionDidFailConnection(ConnectionURL PIconnectionURL,
			int ErrorCode) {
		// Falls back to the cached copy, which may be null, and puts it in editedBitmap. The
		// pending confirm or save is not resumed. A later tap takes the existing-bitmap path if
		// the cache had a copy.
		DLog.e(TAG, "FAIL");

		DLog.e(TAG, "Image from Sever: NULL. Load Image from thumbnail Cache");
		ImageInfo info = voteInfo.getImages().getmArrImageInfo().get(0);
		Bitmap bmp = loadImage.getBitmapFromCache(info.getUrl());

		if (A120_EditPhoto.editedBitmap != null) {
			A120_EditPhoto.editedBitmap.recycle();
		}
		A120_EditPhoto.editedBitmap = null;
		A120_EditPhoto.editedBitmap = bmp;

		dataPostImage = null;
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				dismissDialogLoading();

				if (A120_EditPhoto.editedBitmap == null) {
					showDialogInform(getResources().getString(
									R.string.a230_noimage_download_message),
							getParent());
				}
			}
		});

	}

	@Override
	public void ConnectionDidReceiveData(ConnectionURL PIconnectionURL,
			byte[] responseData) {
		// Chunks are appended in arrival order. Both places that start a download reset the buffer
		// to an empty array before connecting.
		dataPostImage = Util.appendByteArrays(dataPostImage, responseData);

	}

	@Override
	public void onPause() {

		// The detector is removed before super.onPause, and onResume creates a new one. The delete
		// and put requests are cancelled; the get-vote request is left running.
		if (keyBoardDetector != null) {
			keyBoardDetector.remove();
		}

		super.onPause();
		if (deleteVote != null) {
			deleteVote.cancle();
		}
		if (putVoteDataManager != null) {
			putVoteDataManager.cancle();
		}
		dismissDialogLoading();

		DLog.e(A230_SaveDraftPhoto.TAG, "OnPause");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Resets the static image-change flag so the next instance starts on the server-image
		// path.
		IS_CHANGE_IMAGE = false;

		DLog.e(TAG, "onDestroy");

		try {
			a230_img_photo.setImageResource(0);
			a230_img_photo.setImageBitmap(null);
			a230_img_photo.setImageDrawable(null);

			RemoveAll(container);
		} catch (Exception ex) {
			// error to close view
		}

	}

	@Override
	public void onBackPressed() {
		header_back.performClick();
	}

	@Override
	public void onKeyBoardShow() {
		hideNavigationBar();
	}

	@Override
	public void onKeyBoardHide() {
		showNavigationBar();

	}
}
