/*
 * Shows a read-only preview of a photo post built from the shared AppData.APP_DATA map and the
 * bitmap from A120_EditPhoto, and on the post button sends it as a vote through
 * PutVoteDataManager. When the vote succeeds, the activity optionally posts to Facebook, then
 * Twitter, chaining the steps through the SNS delegate callbacks and the isFBProcessing and
 * isTWProcessing flags. It then looks up resume info for the shop and opens the completion screen
 * via goNext. Each delegate callback switches to the UI thread with runOnUiThread before touching
 * views or flags. The activity must sit two levels under a SeltadorPhotoTabActivity: it registers
 * as that parent's tab-change listener in onResume and unregisters in clearBeforeFinish.
 */
package jp.co.seltador.menuranking;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.ExecutionException;

import jp.co.seltador.menuranking.command.base.BaseActivity;
import jp.co.seltador.menuranking.command.base.SeltadorPhotoTabActivity;
import jp.co.seltador.menuranking.command.base.TabGroupActivity;
import jp.co.seltador.menuranking.command.log.DLog;
import jp.co.seltador.menuranking.command.model.InPutResume;
import jp.co.seltador.menuranking.command.model.InPutSNSLinkFB;
import jp.co.seltador.menuranking.command.model.InPutVote;
import jp.co.seltador.menuranking.command.model.PutVote;
import jp.co.seltador.menuranking.command.model.ResumeModel;
import jp.co.seltador.menuranking.command.model.SNSLinkListModel;
import jp.co.seltador.menuranking.common.component.BubblesView;
import jp.co.seltador.menuranking.common.util.AppData;
import jp.co.seltador.menuranking.common.util.Constant;
import jp.co.seltador.menuranking.common.util.DialogCustom;
import jp.co.seltador.menuranking.common.util.TFUtilLoadImage;
import jp.co.seltador.menuranking.common.util.Util;
import jp.co.seltador.menuranking.datamanager.PutSNSLinkDataManager;
import jp.co.seltador.menuranking.datamanager.PutVoteDataManager;
import jp.co.seltador.menuranking.datamanager.ResumeDataManager;
import jp.co.seltador.menuranking.twicca.TwiccaData;

public class A170_ConfirmPost extends BaseActivity implements View.OnClickListener,
		View.OnTouchListener, PutVoteDataManager.PutVoteDataManagerDelegate,
		SeltadorPhotoTabActivity.ChangeTabGroupListener, PutSNSLinkDataManager.PutSNSLinkDataManagerDelegate,
		ResumeDataManager.ResumeDataManagerDelegate {
	private final static String TAG = "A170_ConfirmPost";
	private LinearLayout a170_ll_root;
	private TextView a170_tv_shop_name;
	private TextView a170_tv_genre;
	private TextView a170_tv_post_time;
	private TextView a170_tv_menu_name;
	private TextView a170_tv_rating_number;
	private TextView a170_tv_caption, a170_tv_evaluation_general,
			a170_tv_point, a170_tv_title, header_text;
	private ImageView a170_img;
	private ImageView a170_img_scene, a170_img_public;
	private RatingBar a170_rb_evaluation;
	private RelativeLayout a170_rl_level_of_evaluation;
	private RelativeLayout a170_rl_img_container;
	private RelativeLayout a170_rl_comment;
	private ImageButton a170_btn_rule, a170_btn_post;
	private Button a170_btn_plus_umaso;
	private BubblesView bubbles;
	public static Canvas bit;
	private Button header_btn_back;
	private Button header_btn_setting;
	private PutVoteDataManager putVoteDataManager;
	private InPutVote inPutVote;
	private DialogCustom dialog;
	/**
	 * Id of the view whose press is in progress, or -1 when none; onTouch uses it to ignore a
	 * second view pressed while the first is still down.
	 */
	private int touched_view_id = -1;
	/**
	 * isFoodDrink and the two "On" flags are fixed in onCreate from APP_DATA; the two "Processing"
	 * flags mark which SNS request is in flight so the shared SNS callbacks know what comes next.
	 */
	private boolean isFoodDrink = false, isFBOn = false, isTWOn = false,
			isFBProcessing = false, isTWProcessing = false;
	/**
	 * Filled from the PutVote result; an empty URL makes generatePostContent leave that part out
	 * of the Twitter text.
	 */
	private String image_url = "", short_shop_url = "", short_vote_url = "";
	private InPutSNSLinkFB inPutSNSLinkParams;
	private PutSNSLinkDataManager putSNSLinkDataManager;
	/**
	 * isGetShortURLFailed is set by generatePostContent when the shortener returns an empty
	 * string, and makes postFB/postTW skip their request. isChangeTabDialogShowing stops changeTab
	 * from stacking a second confirmation dialog.
	 */
	private boolean isGetShortURLFailed = false, isChangeTabDialogShowing = false;
	private ResumeDataManager resumeManager;
	private InPutResume inPutResume;
	private LinearLayout a170_include_a170_photo_detail_component;
	/**
	 * Stops a second back press from clicking the back button again before finish takes effect;
	 * onResume resets it.
	 */
	private boolean isBackPressed = false;

	@Override
	public void onBackPressed() {
		if (!isBackPressed) {
			isBackPressed = true;
			// Routing back through the header button makes the hardware back key run the same
			// cleanup, including cancelling a pending vote.
			header_btn_back.performClick();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a170_confirm_post);
		// The values are read with equals on the map result, so the "genre", "facebook" and
		// "twitter" keys must be present or this throws NullPointerException.
		isFoodDrink = AppData.APP_DATA.get("genre").equals(
				Constant.PHOTEO_GENRE_DRINK_ID);
		if (AppData.APP_DATA.get("facebook").equals("true")) {
			isFBOn = true;
		} else {
			isFBOn = false;
		}
		if (AppData.APP_DATA.get("twitter").equals("true")) {
			isTWOn = true;
		} else {
			isTWOn = false;
		}
		// The vote manager is created once and reused by post(); the SNS manager created here is
		// replaced by a fresh one in postFB and postTW for each request.
		putVoteDataManager = new PutVoteDataManager();
		putVoteDataManager.setDelegate(this);
		inPutVote = new InPutVote();
		putSNSLinkDataManager = new PutSNSLinkDataManager();
		putSNSLinkDataManager.setDelegate(this);
		// The header must be inflated before initViews, because the header buttons and title only
		// exist after inflate and findViewById would otherwise return null.
		final ViewStub stub = (ViewStub) findViewById(R.id.common_header);
		stub.inflate();
		initViews();

	}

	/**
	 * Resize Image view to 1:1 rate
	 */
	private void setSquareImageView() {
		// The listener fires after layout, when a170_img has a real measured width to copy into
		// its height.
		a170_ll_root.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@SuppressLint("NewApi")
					@Override
					public void onGlobalLayout() {
						// The listener removes itself first so it runs once per registration;
						// otherwise the layout change it makes would trigger it again. onResume
						// adds a new one each time.
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
							a170_ll_root.getViewTreeObserver()
									.removeGlobalOnLayoutListener(this);
						} else {
							a170_ll_root.getViewTreeObserver()
									.removeOnGlobalLayoutListener(this);
						}
						int image_width = a170_img.getWidth();
						RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
								image_width, image_width);
						a170_img.setLayoutParams(param);
						// Only growth is handled: for a width of 720 and a current height of 540
						// the container grows by 180, while an image already at least as tall
						// leaves the container unchanged.
						int margin_top_bw_rating_and_image = 0;
						if (image_width - a170_img.getHeight() > 0) {
							// grow the container by the height the image gained
							margin_top_bw_rating_and_image = image_width
									- a170_img.getHeight();
							a170_rl_img_container.getLayoutParams().height = a170_rl_img_container
									.getLayoutParams().height
									+ margin_top_bw_rating_and_image;
						}
					}

				});

	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Drops the view's reference to the edited bitmap while paused; putData sets it again from
		// A120_EditPhoto.editedBitmap in onResume.
		a170_img.setImageBitmap(null);
	}

	/**
	 * Last network step of posting, reached only through finishSNS; its result arrives in
	 * ResumeDataManagerDidFinish or ResumeManagerDidFail, and both end in goNext.
	 */
	private void getResumeInfo() {
		resumeManager = new ResumeDataManager();
		inPutResume = new InPutResume();
		inPutResume.setmShopId(AppData.APP_DATA.get("shop"));
		resumeManager.setDelegate(this);
		resumeManager.setInResume(inPutResume);
		resumeManager.getInfoResume();
	}

	@Override
	protected void onResume() {
		super.onResume();
		SeltadorPhotoTabActivity.touched_view_id = -1;
		isBackPressed = false;
		isGetShortURLFailed = false;
		showNavigationBar();
		// Two getParent calls reach the tab host; the cast fails if the activity is not hosted
		// inside a TabGroupActivity under SeltadorPhotoTabActivity.
		SeltadorPhotoTabActivity parent = (SeltadorPhotoTabActivity) (this
				.getParent().getParent());
		parent.setOnChangeTabListener(this);
		// putData sets the image before setSquareImageView registers its layout listener, so the
		// listener measures the filled view.
		putData();

		setSquareImageView();
	}

	private void initViews() {
		a170_ll_root = (LinearLayout) findViewById(R.id.a170_ll_root);
		a170_include_a170_photo_detail_component = (LinearLayout) findViewById(R.id.a170_include_a170_photo_detail_component);
		a170_rl_level_of_evaluation = (RelativeLayout) a170_include_a170_photo_detail_component
				.findViewById(R.id.a170_rl_level_of_evaluation);
		a170_rl_img_container = (RelativeLayout) a170_include_a170_photo_detail_component
				.findViewById(R.id.a170_rl_img_container);
		a170_rl_comment = (RelativeLayout) a170_include_a170_photo_detail_component
				.findViewById(R.id.a170_rl_comment);
		// The comment row is hidden when there is no caption, and the evaluation row is shown only
		// for the drink genre.
		if (Util.isEmptyString(AppData.APP_DATA.get("caption"))) {
			a170_rl_comment.setVisibility(View.GONE);
		}
		if (!isFoodDrink) {
			a170_rl_level_of_evaluation.setVisibility(View.GONE);
		}
		a170_btn_rule = (ImageButton) findViewById(R.id.a170_btn_rule);
		a170_btn_post = (ImageButton) findViewById(R.id.a170_btn_post);
		a170_btn_plus_umaso = (Button) a170_include_a170_photo_detail_component
				.findViewById(R.id.a170_btn_plus_umaso);
		header_btn_back = (Button) findViewById(R.id.header_btn_back);
		header_btn_back.setTypeface(Util.getFont());
		header_btn_back.setVisibility(View.VISIBLE);
		// The header's "next" button is reused as a settings button.
		header_btn_setting = (Button) findViewById(R.id.header_btn_next);
		header_btn_setting.setBackgroundResource(R.drawable.bg_btn_setting);
		header_btn_setting
				.setText(getResources().getString(R.string.common_setting));
		header_btn_setting.setVisibility(View.VISIBLE);
		header_btn_setting.setTypeface(Util.getFont());
		a170_tv_shop_name = (TextView) a170_include_a170_photo_detail_component
				.findViewById(R.id.a170_tv_shop_name);
		a170_tv_genre = (TextView) a170_include_a170_photo_detail_component
				.findViewById(R.id.a170_tv_genre);
		a170_tv_post_time = (TextView) a170_include_a170_photo_detail_component
				.findViewById(R.id.a170_tv_post_time);
		a170_tv_menu_name = (TextView) a170_include_a170_photo_detail_component
				.findViewById(R.id.a170_tv_menu_name);
		a170_tv_rating_number = (TextView) a170_include_a170_photo_detail_component
				.findViewById(R.id.a170_tv_rating_number);
		a170_tv_caption = (TextView) a170_include_a170_photo_detail_component
				.findViewById(R.id.a170_tv_caption);
		a170_tv_evaluation_general = (TextView) a170_include_a170_photo_detail_component
				.findViewById(R.id.a170_tv_evaluation_general);
		a170_tv_point = (TextView) a170_include_a170_photo_detail_component
				.findViewById(R.id.a170_tv_point);
		a170_tv_title = (TextView) findViewById(R.id.a170_tv_title);
		header_text = (TextView) findViewById(R.id.header_text);
		a170_tv_title.setTypeface(Util.getFont());
		a170_tv_shop_name.setTypeface(Util.getFont());
		a170_tv_genre.setTypeface(Util.getFont());
		a170_tv_post_time.setTypeface(Util.getFont());
		a170_tv_menu_name.setTypeface(Util.getFont());
		a170_tv_rating_number.setTypeface(Util.getFont());
		a170_tv_caption.setTypeface(Util.getFont());
		a170_tv_evaluation_general.setTypeface(Util.getFont());
		a170_tv_point.setTypeface(Util.getFont());

		a170_img = (ImageView) a170_include_a170_photo_detail_component
				.findViewById(R.id.a170_img);
		a170_img.setDrawingCacheEnabled(false);
		a170_img_scene = (ImageView) a170_include_a170_photo_detail_component
				.findViewById(R.id.a170_img_scene);
		a170_img_public = (ImageView) a170_include_a170_photo_detail_component
				.findViewById(R.id.a170_img_public);
		a170_img_public.setVisibility(View.GONE);
		a170_rb_evaluation = (RatingBar) a170_include_a170_photo_detail_component
				.findViewById(R.id.a170_rb_evaluation);
		bubbles = (BubblesView) findViewById(R.id.a170_bubble);
		bubbles.setDrawingCacheEnabled(false);
		bubbles.destroyDrawingCache();

		// Every clickable view uses this activity for clicks and the parent's shared touch
		// listener for touches.
		SeltadorPhotoTabActivity parent = (SeltadorPhotoTabActivity) getParent()
				.getParent();
		a170_rl_level_of_evaluation.setOnClickListener(this);
		a170_rl_level_of_evaluation.setOnTouchListener(parent.onTouchListener);
		a170_btn_rule.setOnClickListener(this);
		a170_btn_rule.setOnTouchListener(parent.onTouchListener);
		a170_btn_post.setOnClickListener(this);
		a170_btn_post.setOnTouchListener(parent.onTouchListener);
		a170_btn_plus_umaso.setOnClickListener(this);
		a170_btn_plus_umaso.setOnTouchListener(parent.onTouchListener);
		header_btn_back.setOnClickListener(this);
		header_btn_back.setOnTouchListener(parent.onTouchListener);
		header_btn_setting.setOnClickListener(this);
		header_btn_setting.setOnTouchListener(parent.onTouchListener);
		hideViews();
		if (TwiccaData.VALID) {
			View view = findViewById(R.id.navi_space);
			view.setVisibility(View.GONE);
		}

	}

	/**
	 * Called on every resume, so the preview reflects any changes made in screens opened from
	 * here, such as the evaluation detail.
	 */
	private void putData() {
		header_text.setText(R.string.common_title_confirm_post);
		header_btn_back.setText(R.string.common_input);

		// Builds "name (area)" when an area exists, and the name alone otherwise.
		String shop_name = AppData.APP_DATA.get("shop_name");
		if (!Util.isEmptyString(AppData.APP_DATA.get("shop_area"))) {
			shop_name += " (" + AppData.APP_DATA.get("shop_area") + ")";
		}
		SpannableString text = new SpannableString(shop_name);
		text.setSpan(new TextAppearanceSpan(this, R.style.TextShopName), 0,
				AppData.APP_DATA.get("shop_name").length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// For name "Cafe" and area "Tokyo", the text "Cafe (Tokyo)" gets the name style on [0,4)
		// and the area style on [5,11), which covers "(Tokyo" and leaves the closing parenthesis
		// in the default style.
		if (!Util.isEmptyString(AppData.APP_DATA
				.get("shop_area"))) {
			text.setSpan(new TextAppearanceSpan(this, R.style.TextShopArea),
					AppData.APP_DATA.get("shop_name").length() + 1,
					shop_name.length() - 1,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		a170_tv_shop_name.setText(text,
				TextView.BufferType.SPANNABLE);
		a170_tv_menu_name.setText(AppData.APP_DATA.get("menu_name"));
		if (Util.isEmptyString(AppData.APP_DATA.get("menu_name"))) {
			a170_tv_menu_name.setVisibility(View.GONE);
		}
		if (!Util.isEmptyString(AppData.APP_DATA.get("caption"))) {
			a170_tv_caption.setText(AppData.APP_DATA.get("caption"));
		}
		a170_tv_genre.setText(AppData.APP_DATA.get("genre_name"));
		setScene();
		a170_img.setImageBitmap(A120_EditPhoto.editedBitmap);
		// "general" must parse as a float; "3" is shown as "3.0" because the text is built from
		// the float value, and an empty value shows 0.
		if (!Util.isEmptyString(AppData.APP_DATA.get("general"))) {
			a170_rb_evaluation.setRating(Float.parseFloat(AppData.APP_DATA.get("general")));
			a170_tv_rating_number.setText(""+ Float.parseFloat(AppData.APP_DATA.get("general")));
		} else {
			a170_rb_evaluation.setRating(0);
			a170_tv_rating_number.setText("0");
		}
	}

	/**
	 * Builds a fresh InPutVote from APP_DATA on every post. Free-text fields are URL-encoded as
	 * UTF-8, and optional fields are set only when non-empty, so unset values keep the model's
	 * defaults.
	 */
	private void createParams() {
		try {
			String comment = AppData.APP_DATA.get("caption"), menu = AppData.APP_DATA
					.get("menu"), menu_name = AppData.APP_DATA
					.get("menu_name"), key_word = AppData.APP_DATA
					.get("keyword"), genre = AppData.APP_DATA
					.get("genre"), visit_date = "", general_score = AppData.APP_DATA
					.get("general"), out_side_score = AppData.APP_DATA
					.get("view"), taste_score = AppData.APP_DATA
					.get("taste"), amount_score = AppData.APP_DATA
					.get("amount"), cost_score = AppData.APP_DATA
					.get("cost"), order_time = AppData.APP_DATA
					.get("meal"), vote_id = AppData.APP_DATA
					.get("vote");
			// Hyphens are stripped from the visit date, so a year-month-day value becomes digits
			// only.
			if (!Util.isEmptyString(AppData.APP_DATA
					.get("date")))
				visit_date = AppData.APP_DATA.get(
						"date").replace("-", "");
			inPutVote = new InPutVote();
			inPutVote.setmShopId(AppData.APP_DATA.get("shop"));
			// The publish status is always "1", and the hidden flag starts at "0" before the menu
			// branch below decides it.
			inPutVote.setmUser_Publish_Status("1");
			inPutVote.setmPhoto_Genre_Id(genre);
			inPutVote.setmScene_Id(AppData.APP_DATA.get("scene"));
			inPutVote.setmMenuName_Hidden_Flag("0");

			if (!Util.isEmptyString(vote_id)) {
				inPutVote.setmVoteId(vote_id);
			}
			if (!Util.isEmptyString(order_time)) {
				inPutVote.setmOrder_time(order_time);
			}
			if (!Util.isEmptyString(comment)) {
				inPutVote.setmComment(URLEncoder.encode(comment, "UTF-8"));
			}

			// The keyword is sent only for the drink genre; this also requires "genre" to be
			// non-null.
			if (!Util.isEmptyString(key_word) && genre.equals(Constant.PHOTEO_GENRE_DRINK_ID)) {
				inPutVote.setmKeyword(URLEncoder.encode(key_word, "UTF-8"));
			}
			if (!Util.isEmptyString(visit_date)) {
				inPutVote.setmVisit_Date(visit_date);
			}
			if (!Util.isEmptyString(general_score)) {
				inPutVote.setmTotal_Score(general_score);
			}
			if (!Util.isEmptyString(out_side_score)) {
				inPutVote.setmShow_Score(out_side_score);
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
			// the menu name is hidden when no menu name was entered
			if (Util.isEmptyString(menu)) {
				if (Util.isEmptyString(menu_name)) {
					inPutVote.setmMenuName_Hidden_Flag("1");
				} else {
					inPutVote.setmMenuName(URLEncoder
							.encode(menu_name, "UTF-8"));
					inPutVote.setmMenuName_Hidden_Flag("0");
				}
			} else {
				// A chosen menu id is sent as is; in both branches the hidden flag depends only on
				// whether a menu name was typed.
				inPutVote.setmMenuId(menu);
				if (Util.isEmptyString(menu_name)) {
					inPutVote.setmMenuName_Hidden_Flag("1");
				} else {
					inPutVote.setmMenuName(URLEncoder
							.encode(menu_name, "UTF-8"));
					inPutVote.setmMenuName_Hidden_Flag("0");
				}
			}
		} catch (UnsupportedEncodingException e) {
		}
	}

	/**
	 * Lets only one view be pressed at a time. For example, a down on A stores A's id and returns
	 * false so A handles it; a down on B while A is held returns true, so B's touch is consumed.
	 * Up on A resets to -1, and cancel always resets.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean consume = false;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (touched_view_id == -1) {
				touched_view_id = v.getId();
				consume = false;
			} else {
				consume = true;
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			if (touched_view_id == v.getId()) {
				touched_view_id = -1;
				consume = false;
			} else {
				consume = true;
			}
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			touched_view_id = -1;
			consume = false;
		}
		return consume;
	}

	private void hideViews() {
		a170_btn_plus_umaso.setVisibility(View.GONE);
		a170_tv_post_time.setVisibility(View.GONE);
	}

	/**
	 * Unregisters from tab changes. Only when isFinish is false, meaning the user leaves without a
	 * completed post, is a pending vote request cancelled.
	 */
	private void clearBeforeFinish(boolean isFinish) {
		((SeltadorPhotoTabActivity) getParent().getParent())
				.setOnChangeTabListener(null);
		if (!isFinish && putVoteDataManager != null)
			putVoteDataManager.cancle();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.a170_btn_rule:
			// A static flag on A164_Star_Standard keeps a second rule dialog from opening while
			// one is shown.
			if (!A164_Star_Standard.isShowing) {
				new A164_Star_Standard(getParent(), A164_Star_Standard.TYPE_RULE).show();
				A164_Star_Standard.isShowing = true;
			}
			break;
		case R.id.a170_btn_post:
			// The loading dialog stays up through the whole vote/SNS/resume chain and is dismissed
			// in goNext or in PutVoteDataManagerDidFail.
			showDialogLoading(getParent());
			post();

			break;
		case R.id.a170_rl_level_of_evaluation:
			// Passes all current evaluation values to the detail screen, launched as a child of
			// the tab group so it stays inside the tab. The "170-215" extra marks that it was
			// opened from this screen.
			Intent intent = new Intent(this, A215_DetailEvaluation.class);
			intent.putExtra("170-215", true);
			intent.putExtra(Constant.A210_SHOP_NAME, AppData.APP_DATA.get("shop_name"));
			intent.putExtra(Constant.A210_SHOP_AREA, AppData.APP_DATA.get("shop_area"));
			// An empty string is passed instead of a missing menu name.
			if (Util.isEmptyString(AppData.APP_DATA.get("menu_name"))) {
				intent.putExtra(Constant.A210_MENU_NAME, "");
			} else {
				intent.putExtra(Constant.A210_MENU_NAME,
						AppData.APP_DATA.get("menu_name"));
			}

			intent.putExtra(Constant.A210_GENRE_ID,
					AppData.APP_DATA.get("genre"));
			intent.putExtra(Constant.A210_KEY_WORD,
					AppData.APP_DATA.get("keyword"));
			intent.putExtra(Constant.A210_STAR_GENERAL,
					AppData.APP_DATA.get("general"));
			intent.putExtra(Constant.A210_STAR_OUT_SIDE,
					AppData.APP_DATA.get("view"));
			intent.putExtra(Constant.A210_STAR_TASTE,
					AppData.APP_DATA.get("taste"));
			intent.putExtra(Constant.A210_STAR_QUANTITY,
					AppData.APP_DATA.get("amount"));
			intent.putExtra(Constant.A210_STAR_COST,
					AppData.APP_DATA.get("cost"));
			intent.putExtra(Constant.A210_VISIT_DATE,
					AppData.APP_DATA.get("date"));
			((TabGroupActivity) getParent()).startChildActivity(
					"A215_DetailEvaluation", intent);
			break;
		case R.id.header_btn_back:
			// Passes false so a vote still in flight is cancelled before leaving.
			clearBeforeFinish(false);
			finish();
			break;
		case R.id.header_btn_next:
			// Settings is started as a normal activity, not as a tab-group child.
			intent = new Intent(this, A600_Setting.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * createParams must run before setInPutVote, because it replaces inPutVote with a new object;
	 * the result comes back through PutVoteDataManagerDidFinish or DidFail.
	 */
	private void post() {
		createParams();
		putVoteDataManager.setInPutVote(inPutVote);
		putVoteDataManager.getList();
	}

	/**
	 * Makes the parent's tab bar visible when a parent exists.
	 */
	private void showNavigationBar() {
		SeltadorPhotoTabActivity parent = (SeltadorPhotoTabActivity) (this
				.getParent().getParent());
		if (parent != null) {
			parent.visibleTab();
		}
	}

	@SuppressLint("NewApi")
	private void setScene() {
		// Scene ids "1" to "9" each pick a label drawable; any other id leaves the label
		// background unchanged. The id must be non-null. setBackground exists only from Jelly Bean
		// on, so older versions use setBackgroundDrawable.
		final String scene_id = AppData.APP_DATA.get("scene");
		if (scene_id.equals("1")) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				a170_img_scene
						.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.label_l_friends));
			} else {
				a170_img_scene.setBackground(getResources().getDrawable(
						R.drawable.label_l_friends));
			}
		} else if (scene_id.equals("2")) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				a170_img_scene.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.label_l_enkai));
			} else {
				a170_img_scene.setBackground(getResources().getDrawable(
						R.drawable.label_l_enkai));
			}
		} else if (scene_id.equals("3")) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				a170_img_scene.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.label_l_party));
			} else {
				a170_img_scene.setBackground(getResources().getDrawable(
						R.drawable.label_l_party));
			}
		} else if (scene_id.equals("4")) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				a170_img_scene.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.label_l_ladies));
			} else {
				a170_img_scene.setBackground(getResources().getDrawable(
						R.drawable.label_l_ladies));
			}
		} else if (scene_id.equals("5")) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				a170_img_scene.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.label_l_date));
			} else {
				a170_img_scene.setBackground(getResources().getDrawable(
						R.drawable.label_l_date));
			}
		} else if (scene_id.equals("6")) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				a170_img_scene.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.label_l_anniv));
			} else {
				a170_img_scene.setBackground(getResources().getDrawable(
						R.drawable.label_l_anniv));
			}
		} else if (scene_id.equals("7")) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				a170_img_scene.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.label_l_solo));
			} else {
				a170_img_scene.setBackground(getResources().getDrawable(
						R.drawable.label_l_solo));
			}
		} else if (scene_id.equals("8")) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				a170_img_scene.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.label_l_mams));
			} else {
				a170_img_scene.setBackground(getResources().getDrawable(
						R.drawable.label_l_mams));
			}
		} else if (scene_id.equals("9")) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				a170_img_scene.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.label_l_etc));
			} else {
				a170_img_scene.setBackground(getResources().getDrawable(
						R.drawable.label_l_etc));
			}
		}
	}

	/**
	 * Builds the Twitter text in this order: shop name, short shop URL, caption, short vote URL,
	 * and a fixed closing string, each followed by common_space. The whole text is capped at 139
	 * characters.
	 */
	private String generatePostContent() {
		String space = getString(R.string.common_space);
		String content = "";
		// Reset before the lookups so only this build's shortener results decide whether the SNS
		// post is skipped.
		isGetShortURLFailed = false;
		if (!Util.isEmptyString(AppData.APP_DATA.get("shop_name"))) {
			// Names up to 30 characters are kept whole; a 40-character name becomes its first 29
			// characters plus "...", 32 in all.
			if (AppData.APP_DATA.get("shop_name").length() <= 30) {
				content += AppData.APP_DATA
						.get("shop_name") + space;
			} else {
				content += AppData.APP_DATA.get("shop_name").substring(
						0, 29)
						+ "..."
						+ space;
			}

		}
		if (!Util.isEmptyString(short_shop_url)) {
			String url = "";
			try {
				// get() blocks the calling thread until the shortener finishes, which is why
				// postTW runs this method off the UI thread. On an exception the URL stays empty.
				url = new GetShortURL().execute(short_shop_url).get();
				if (Util.isEmptyString(url)) {
					isGetShortURLFailed = true;
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			}
			content += url + space;
		}

		if (!Util.isEmptyString(AppData.APP_DATA.get("caption"))) {
			// Captions over 60 characters become the first 59 plus "...", 62 in all.
			if (AppData.APP_DATA.get("caption").length() > 60) {
				content += AppData.APP_DATA.get("caption").substring(0, 59)
						+ "...";
			} else {
				content += AppData.APP_DATA
						.get("caption");
			}
			content += space;
		}
		if (!Util.isEmptyString(short_vote_url)) {
			String url = "";
			try {
				url = new GetShortURL().execute(short_vote_url).get();
				if (Util.isEmptyString(url)) {
					isGetShortURLFailed = true;
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			}
			content += url + space;
		}
		content += getString(R.string.a221_txt_photoguru) + space;
		// For example, a 150-character text is cut to its first 139 characters, which may split a
		// URL or word.
		if (content.length() > 140) {
			content = content.substring(0, 139);
		}
		return content;
	}

	/**
	 * Facebook gets the raw caption plus the image path from the vote result; Twitter gets the
	 * text from generatePostContent, which makes network calls.
	 */
	private void createSNSParams(boolean isFB) {
		inPutSNSLinkParams = new InPutSNSLinkFB();
		inPutSNSLinkParams.setmCkey("YOUR_CKEY");
		if (isFB) {
			inPutSNSLinkParams.setmMessage(AppData.APP_DATA.get("caption"));
			inPutSNSLinkParams.setmFunc("uploadfb");
			inPutSNSLinkParams.setmImage_Path(Util.getImgaePath(image_url));
			DLog.e("DEV_LOG", "Util.getImgaePath(image_url) " + Util.getImgaePath(image_url));
		} else {
			inPutSNSLinkParams.setmMessage(generatePostContent());
			inPutSNSLinkParams.setmFunc("posttw");
		}
	}

	/**
	 * Only the text building runs on the worker thread; the manager setup and the request are done
	 * back on the UI thread.
	 */
	private void postTW() {
		// The Twitter text needs the short URL lookups, so it is built off the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				createSNSParams(false);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						putSNSLinkDataManager = new PutSNSLinkDataManager();
						putSNSLinkDataManager.setDelegate(A170_ConfirmPost.this);
						putSNSLinkDataManager.setInSNSLinkFB(inPutSNSLinkParams);
						// Set before sending so the SNS callbacks treat the reply as Twitter's; if
						// shortening failed, the tweet is skipped and the flow goes straight to
						// finishSNS.
						isTWProcessing = true;
						if (isGetShortURLFailed) {
							finishSNS();
						} else {
							putSNSLinkDataManager.PostTW();
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Runs on the UI thread, from the vote callback; the Facebook parameters need no URL lookup,
	 * so no worker thread is used.
	 */
	private void postFB() {
		createSNSParams(true);
		putSNSLinkDataManager = new PutSNSLinkDataManager();
		putSNSLinkDataManager.setDelegate(this);
		putSNSLinkDataManager.setInSNSLinkFB(inPutSNSLinkParams);
		// Marks Facebook as in flight; the SNS callbacks then start Twitter if it is on, or finish
		// otherwise.
		isFBProcessing = true;
		if (isGetShortURLFailed) {
			finishSNS();
		} else {
			putSNSLinkDataManager.uploadFB();
		}
	}

	/**
	 * Clears both in-flight flags and starts the resume lookup, which always ends in goNext.
	 */
	private void finishSNS() {
		isFBProcessing = false;
		isTWProcessing = false;
		getResumeInfo();
	}

	/**
	 * Dismisses the loading dialog, clears the cached image, and replaces the resume data with the
	 * flags as "true"/"false" strings and the shop's id, name and area for the completion screen.
	 */
	private void goNext(boolean isResumeContact, boolean isPCOn,
			boolean isMobileOn) {
		dismissDialogLoading();
		clearCache();

		Intent intent = new Intent(this, A171_172_CompletePost.class);
		AppData.clearResumeData();
		AppData.APP_DATA.put("resume", isResumeContact + "");
		AppData.APP_DATA.put("pc", isPCOn + "");
		AppData.APP_DATA.put("mobile", isMobileOn + "");
		AppData.APP_DATA.put("resume_shop", AppData.APP_DATA
				.get("shop"));
		AppData.APP_DATA.put("resume_shop_name",
				AppData.APP_DATA.get("shop_name"));
		AppData.APP_DATA.put("resume_shop_area",
				AppData.APP_DATA.get("shop_area"));
		// The parent is taken before finish(), then used to open the completion screen inside the
		// same tab group; true keeps clearBeforeFinish from cancelling the finished vote.
		TabGroupActivity parent = (TabGroupActivity) getParent();
		clearBeforeFinish(true);
		finish();
		parent.startChildActivity("A171_172_CompletePost", intent);
	}

	@Override
	public void PutVoteDataManagerDidFinish(PutVoteDataManager dataManager,
			final PutVote model) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Stores the URLs the SNS steps need, then picks the chain: neither network goes
				// straight to finishSNS; Facebook goes first when on, with Twitter following from
				// its callback; Twitter alone starts directly.
				AppData.setAllChange();
				image_url = model.getImg_path();
				short_shop_url = model.getShop_url();
				short_vote_url = model.getVote_url();
				if (TwiccaData.VALID) {
					TwiccaData.VOTE_URL = short_vote_url;
				}

				if (!isFBOn && !isTWOn) {
					finishSNS();
				} else if (isFBOn) {
					postFB();
				} else {
					postTW();
				}
			}
		});
	}

	@Override
	public void PutVoteDataManagerDidFail(PutVoteDataManager dataManager,
			final String errorMessage) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				dismissDialogLoading();
				DLog.e("A170", "error: " + errorMessage);
                // A message containing "==" shows only the second piece, so "E01==Shop closed"
                // shows "Shop closed"; any other message goes to the generic error dialog tagged
                // "PutVote".
                if (errorMessage.contains("==")) {
                    String mess = errorMessage.split("==")[1];
                    showDialogInform(mess, getParent().getParent());
                } else {
                    showDialogError(getParent().getParent(), errorMessage, "PutVote");
                }
			}
		});
	}

	/**
	 * The cache key comes from the A230_URL intent extra; nothing is cleared when it is absent or
	 * empty.
	 */
	private void clearCache() {
		String id = getIntent().getStringExtra(Constant.A230_URL);
		if (!Util.isEmptyString(id)) {
			(new TFUtilLoadImage(getParent())).clearCacheFile(id);
		}
	}

	/**
	 * Asks before switching tabs. Button id 0 cancels the vote, clears all input data, finishes
	 * this activity and destroys the current tab's activities; any other button only dismisses the
	 * dialog.
	 */
	@Override
	public void changeTab(final String tabTag) {
		final SeltadorPhotoTabActivity parent = (SeltadorPhotoTabActivity) (this
				.getParent().getParent());
		if (parent != null && !isChangeTabDialogShowing) {
			dialog = new DialogCustom(parent, 2,
					getString(R.string.a160_delete_input), "", new String[] {getString(R.string.common_ok), 
					getString(R.string.common_cancel)}, new DialogCustom.OnClickListListener() {

				@Override
				public void onClick(View view) {
					dialog.dismiss();
					isChangeTabDialogShowing = false;

					switch (view.getId()) {
					case 0:
						clearCache();
						clearBeforeFinish(false);
						DLog.d(TAG, "170 clear true 1");
						AppData.clearAppData(true);
						AppData.TAB003_CHANGE_TAB = true;
						finish();
						parent.destroyCurrentAllActivityTab();
						parent.destroyTab(tabTag);
						break;
					}

				}
			});
			dialog.show();
			isChangeTabDialogShowing = true;
		}
	}

	/**
	 * Decides the next SNS step. Twitter alone: finish once Twitter replies. Otherwise a Facebook
	 * reply clears its flag and either finishes or starts Twitter, and a later Twitter reply
	 * finishes.
	 */
	@Override
	public void PutSNSLinkeDataManagerDidFinish(
			PutSNSLinkDataManager dataManager, SNSLinkListModel model) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (isTWOn && !isFBOn) {
					if (isTWProcessing) {
						DLog.d("POST_FB_TW", "ONLY TW -- OK TW -- GO NEXT");
						finishSNS();
					}
				} else {
					if (isFBProcessing) {
						isFBProcessing = false;
						if (!isTWOn) {
							DLog.d("POST_FB_TW", "ONLY FB -- OK FB -- GO NEXT");
							finishSNS();
						} else {
							DLog.d("POST_FB_TW",
									"BOTH FB & TW -- OK FB -- POST TW");
							postTW();
						}
					} else if (isTWProcessing) {
						DLog.d("POST_FB_TW", "BOTH FB & TW -- OK TW -- GO NEXT");
						finishSNS();
					}
				}

			}
		});
	}

	/**
	 * Mirrors the success handler step for step, so an SNS failure never stops the flow from
	 * reaching the completion screen.
	 */
	@Override
	public void PutSNSLinkManagerDidFail(PutSNSLinkDataManager dataManager,
			final String errorMessage) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (isTWOn && !isFBOn) {
					if (isTWProcessing) {
						DLog.d("POST_FB_TW", "ONLY TW -- FAIL TW -- GO NEXT");
						finishSNS();
					}
				} else {
					if (isFBProcessing) {
						isFBProcessing = false;
						if (!isTWOn) {
							DLog.d("POST_FB_TW",
									"ONLY FB -- FAIL FB -- GO NEXT");
							finishSNS();
						} else {
							DLog.d("POST_FB_TW",
									"BOTH FB & TW -- FAIL FB -- POST TW");
							postTW();
						}
					} else if (isTWProcessing) {
						DLog.d("POST_FB_TW",
								"BOTH FB & TW -- FAIL TW -- GO NEXT");
						finishSNS();
					}
				}

			}
		});
	}

	/**
	 * Runs Util.getShortUrl on a background thread; callers read the result through get().
	 */
	private class GetShortURL extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			return Util.getShortUrl(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

		}
	}

	@Override
	public void ResumeDataManagerDidFinish(ResumeDataManager dataManager,
			final ResumeModel model) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Only shop status "2" with mobile or PC status "2" gives goNext(false, pc,
				// mobile). For example, status "2", mobile "2", PC "1" gives goNext(false, false,
				// true); every other case, like a failed lookup, gives goNext(true, false, false).
				if (model.getmShopStatus().equals("2")) {
					if (model.getmMo().equals("2")
							|| model.getmPc().equals("2")) {
						goNext(false, model.getmPc().equals("2"), model
								.getmMo().equals("2"));
					} else {
						goNext(true, false, false);
					}
				} else {
					goNext(true, false, false);
				}
			}
		});
	}

	@Override
	public void ResumeManagerDidFail(ResumeDataManager dataManager,
			String errorMessage) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				goNext(true, false, false);
			}
		});
	}
}
