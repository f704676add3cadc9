/*
 * Shows one of the user's own posted photo votes: it loads the vote whose id came in the launching
 * intent, fills the photo, shop, genre, scene, score and publish-state views, and draws the
 * message thread as chat bubbles. onResume starts the load through GetVoteInfoDataManager, and its
 * finish callback moves to the UI thread and hands the first VoteInfo to setData. The static
 * ispost_message flag, Constant.NUMBER_POST and the skipResumeReload field together decide whether
 * a resume loads the vote again. The share buttons shorten the vote and shop urls once in the
 * Async task, keep them in urlVote and urlShop, and then open the posting screen. Mail, delete,
 * evaluation detail and message confirmation open other screens, the in-tab ones through the
 * parent TabGroupActivity.
 */
package jp.co.seltador.menuranking;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.TextAppearanceSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import jp.co.seltador.menuranking.command.base.BaseActivity;
import jp.co.seltador.menuranking.command.base.SeltadorPhotoTabActivity;
import jp.co.seltador.menuranking.command.base.TabGroupActivity;
import jp.co.seltador.menuranking.command.log.DLog;
import jp.co.seltador.menuranking.command.model.ImageInfo;
import jp.co.seltador.menuranking.command.model.InGetVote;
import jp.co.seltador.menuranking.command.model.MessageInfo;
import jp.co.seltador.menuranking.command.model.MessageInfoList;
import jp.co.seltador.menuranking.command.model.VoteInfo;
import jp.co.seltador.menuranking.command.model.VoteInfoList;
import jp.co.seltador.menuranking.common.connect.ConnectionURL;
import jp.co.seltador.menuranking.common.util.Constant;
import jp.co.seltador.menuranking.common.util.DialogCustom;
import jp.co.seltador.menuranking.common.util.KeyBoardDetector;
import jp.co.seltador.menuranking.common.util.TFUtilLoadImage;
import jp.co.seltador.menuranking.common.util.TrackingHelper;
import jp.co.seltador.menuranking.common.util.Util;
import jp.co.seltador.menuranking.datamanager.GetVoteInfoDataManager;

/**
 * This one instance receives every callback of the screen: clicks, data manager results, message
 * box edits, keyboard changes and image loading. It must run inside a TabGroupActivity whose own
 * parent is a SeltadorPhotoTabActivity, because child screens are started through getParent() and
 * the tab bar is reached through getParent().getParent().
 */
public class A210_MyPhotoDetail extends BaseActivity implements View.OnClickListener,
		GetVoteInfoDataManager.GetVoteInfoDataManagerDelegate, TextWatcher,
		KeyBoardDetector.OnKeyBoardListener, TFUtilLoadImage.onImageLoading {

	/**
	 * Static and public, so its value outlives this instance; when onResume finds it true it loads
	 * the vote again, increments Constant.NUMBER_POST and sets it back to false.
	 */
	public static boolean ispost_message = false;
	public static boolean isReply = false;
	public static boolean is_a217 = false;
	
	/**
	 * TAG
	 */
	public String TAG = "A210_MyPhotoDetail";
	
	// text view
	private TextView txtHeader;
	/**
	 * お店の名前
	 */
	private TextView txtShopName;
	private TextView txtGenre;
	private TextView a210_tv_rating_number;
	private TextView a210_tv_menu_name;
	/**
	 * 更新日
	 */
	private TextView a210_tv_update_date;
	/**
	 * おいしいの数
	 */
	private TextView a210_tv_umaso_count;
	/**
	 * 48時間以内に返信してください。
	 */
	private TextView a210_tv_deathline_reply;
	private TextView a210_tv_deathline_reply1;
	private TextView a210_tv_deathline_reply2;
	
	// edittext
	/**
	 * 書き込むコメント
	 */
	private EditText a210_et_post_comment;
	/**
	 * RatingBar
	 */
	private RatingBar a210_rb_evaluation;
	/**
	 * Trimmed text read from the message box when the confirm button is pressed; this is the text
	 * handed to A216_PostConfirmMessage.
	 */
	private String messagePost = "";
	
	/**
	 * Loads the vote information and the messages between the user and the shop owner
	 */
	private GetVoteInfoDataManager getVoteInfoDataManager;
	/**
	 * Request parameters of the last load, rebuilt on each getVote call from vote_id plus fixed
	 * values for the other fields.
	 */
	InGetVote inGetVote;
	/**
	 * @overview back button, message confirm button and share buttons
	 * @description
	 * btnBack : closes this screen
	 * a210_btn_confirn_message : opens the confirm screen for the message
	 * a210_btn_fb / a210_btn_tw / a210_btn_mail : share the photo
	 */
	private Button btnBack;
	private ImageButton a210_btn_fb;
	private ImageButton a210_btn_inappropriate_content;
	private ImageButton a210_btn_delete_photo;
	private ImageButton a210_btn_tw;
	private ImageButton a210_btn_mail;
	private ImageButton a210_btn_confirn_message;
	private LinearLayout a210_ll_root;
	LinearLayout a210_tv_reply;
	private LinearLayout a210_messages;
	private LinearLayout a210_container;
	private LinearLayout a210_line;
	private ImageView a210_img_top;

	private RelativeLayout a210_rl_img_container;
	
	/**
	 * vote of current user
	 */
	private VoteInfo voteInfo = null;
	private SeltadorPhotoTabActivity parent;
	
	/**
	 * Read from the intent in getDataIntent; a missing id becomes empty, and with an empty id
	 * getVote sends no request at all.
	 */
	private String vote_id = "";
	private RelativeLayout a210_rl_level_of_evaluation;
	
	/**
	 * The dialog currently open on this screen; each dialog's button handler, onPause and onStop
	 * dismiss it and set it back to null.
	 */
	private DialogCustom dialog = null;
	/**
	 * A500画面から開かれた場合 true
	 */
	public boolean from_500 = false; 
	
	/**
	 * Local path derived by Util.getImgaePath from the first image url; sent with image_url to the
	 * posting screen.
	 */
	String image_path = "";
	
	/**
	 * Shortened shop url filled in by Async; while this or urlVote is still empty, each share
	 * click runs the shortening again.
	 */
	String urlShop = "";
	/**
	 * Set by the click handlers that leave this screen; the next onResume then skips the
	 * NUMBER_POST reload and resets it to false.
	 */
	private boolean skipResumeReload = false;
	
	/**
	 * Cleared only by a finished load; a failed load leaves it true, so every resume until then
	 * calls getVote again.
	 */
	private boolean isFirstTime = true;
	private String urlVote = "";
	
	ConnectionURL connDownloadImg = null;
	
	// string shortcut url
	String[] araryUrl = null;
	
	/**
	 * Loads the photo with both original-size options on and calls onImageLoadingSuccess
	 * afterwards, which makes the image view square.
	 */
	private TFUtilLoadImage loadImage;
	
	/**
	 * A new detector is attached to the root layout on each resume and removed in onPause; it
	 * drives onKeyBoardShow and onKeyBoardHide.
	 */
	private KeyBoardDetector keyBoardDetector;
	
	protected int bottom_d;
	/**
	 * Top of a210_line measured once per load when the screen was opened from A500;
	 * setUpExpandPart scrolls toward it.
	 */
	private int expandedHeight = 0;
	protected boolean isHeightSet = false;
	
	/**
	 * The url shortening task started by the last share click; onPause cancels it.
	 */
	Async mAsyns = null;
	String image_url;
	Handler mHandler;
	ScrollView a210_scroll;
	@Override
	protected void onResume() {

		// Created before super.onResume so the keyboard listener is in place as soon as the screen
		// is visible again; onPause removes the previous one.
		keyBoardDetector = new KeyBoardDetector(a210_ll_root, this);
		super.onResume();
		
		// A tracking failure is caught and logged, so it cannot stop the rest of onResume.
		try {
			TrackingHelper.track("mr:210_myphoto_detail", true, Constant.SC_DEBUG);
		} catch (Exception e) {
			DLog.d(TAG, "SMAC || Catalyst 210");
			e.printStackTrace();
		}
		
		// Resets the touch tracking shared through SeltadorPhotoTabActivity.
		SeltadorPhotoTabActivity.touched_view_id = -1;
		
		// Until a load finishes, every resume requests the vote again.
		if(isFirstTime) {
			getVote();
		}
		
		// The flag is static and is cleared here, so a post is reloaded only once. Setting
		// skipResumeReload stops the check below from starting a second request.
		if (ispost_message) {
			getVote();
			ispost_message = false;
			
			Constant.NUMBER_POST = Constant.NUMBER_POST + 1;
			
			skipResumeReload = true;
			
		}
		
		// This second reload path applies only when the vote on screen is the one whose id is kept
		// in Constant.ID_210.
		if (voteInfo != null) {
			if (voteInfo.getVote_id().equals(Constant.ID_210)) {
				// This reload runs only when NUMBER_POST is exactly 1 and nothing on this resume
				// set skipResumeReload. Bumping NUMBER_POST to 2 keeps it from repeating.
				if (Constant.NUMBER_POST == 1 && !skipResumeReload) {
					getVote();
					Constant.NUMBER_POST = Constant.NUMBER_POST + 1;
				}
			}
		}
		
		// Each resume takes the focus away from the message box.
		clearFocus();
		// skipResumeReload is reset on every resume. Click handlers set it before leaving so the
		// next resume skips the reload above.
		skipResumeReload = false;

		// show navigation bar
		showNavigationBar();

		// remove listener
		parent.setOnChangeTabListener(null);
		
	}
	private ImageView ivImage;
	private ImageView ivPublic;
	private ImageView ivScene;
	private ImageView ivUmaso;
	
	/**
	 * Formats the current time with the given SimpleDateFormat pattern in Japanese locale; an
	 * invalid pattern makes the SimpleDateFormat constructor throw IllegalArgumentException.
	 */
	public String GetDateNow(String code) {
		Date today = Calendar.getInstance().getTime();
		SimpleDateFormat ft = new SimpleDateFormat(code,Locale.JAPANESE);
        return ft.format(today);
        
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.a210_detail_myphoto);
		
		// The common header lives in a ViewStub and has to be inflated before header_btn_back and
		// header_text can be found.
		ViewStub header = (ViewStub) findViewById(R.id.common_header);
		header.inflate();
		
		// The screen must be hosted two levels deep, under a TabGroupActivity inside a
		// SeltadorPhotoTabActivity. Otherwise this cast fails.
		parent = (SeltadorPhotoTabActivity) getParent().getParent();
		
		a210_ll_root = (LinearLayout) findViewById(R.id.a210_ll_root);
		a210_scroll = (ScrollView) findViewById(R.id.a210_scroll);
		a210_messages = (LinearLayout) findViewById(R.id.a210_messages);
		a210_tv_reply = (LinearLayout) findViewById(R.id.a210_tv_reply);
		a210_line = (LinearLayout) findViewById(R.id.a210_line);
		a210_rl_img_container = (RelativeLayout) findViewById(R.id.a210_rl_img_container);

		
		
		btnBack = (Button) findViewById(R.id.header_btn_back);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setText(R.string.common_btn_my_photo);
		btnBack.setTypeface(Util.getFont());		
		btnBack.setOnClickListener(this);
		btnBack.setOnTouchListener(parent.onTouchListener);
		
		
		ivImage = (ImageView) findViewById(R.id.a210_img);
		ivScene = (ImageView) findViewById(R.id.a210_img_scene);
		ivPublic = (ImageView) findViewById(R.id.a210_img_public);
		ivUmaso = (ImageView) findViewById(R.id.a210_item_img_umaso);
		a210_img_top = (ImageView) findViewById(R.id.a210_img_top);
		a210_btn_mail = (ImageButton) findViewById(R.id.a210_btn_share_mail);
		a210_btn_mail.setOnClickListener(this);
		a210_btn_mail.setOnTouchListener(parent.onTouchListener);
		
		a210_btn_confirn_message = (ImageButton) findViewById(R.id.a210_btn_confirn_message);
		a210_btn_confirn_message.setOnClickListener(this);
		a210_btn_confirn_message.setOnTouchListener(parent.onTouchListener);
		// Starts disabled; onTextChanged enables it once the box holds text that is not blank.
		a210_btn_confirn_message.setEnabled(false);
		
		a210_btn_fb = (ImageButton) findViewById(R.id.a210_btn_share_facebook);
		a210_btn_fb.setOnClickListener(this);
		a210_btn_fb.setOnTouchListener(parent.onTouchListener);
		
		a210_btn_tw = (ImageButton) findViewById(R.id.a210_btn_share_twitter);
		a210_btn_tw.setOnTouchListener(parent.onTouchListener);
		a210_btn_tw.setOnClickListener(this);
		
		a210_btn_delete_photo = (ImageButton) findViewById(R.id.a210_btn_delete_photo);
		a210_btn_delete_photo.setOnClickListener(this);
		a210_btn_delete_photo.setOnTouchListener(parent.onTouchListener);
		
		a210_btn_inappropriate_content = (ImageButton) findViewById(R.id.a210_btn_inappropriate_content);
		a210_btn_inappropriate_content.setOnClickListener(this);
		a210_btn_inappropriate_content.setOnTouchListener(parent.onTouchListener);
		
		
		txtHeader = (TextView) findViewById(R.id.header_text);
		txtHeader.setText(getResources().getString(R.string.common_photo_detail));
		txtHeader.setTypeface(Util.getFont());
		
		a210_tv_update_date = (TextView) findViewById(R.id.a210_tv_update_date);
		a210_tv_update_date.setTypeface(Util.getFont());
		
		txtShopName = (TextView) findViewById(R.id.a210_tv_shop_name);
		txtShopName.setTextColor(getResources().getColor(R.color.black));
		txtShopName.setTypeface(Util.getFont());
		txtShopName.setOnClickListener(this);
		txtShopName.setOnTouchListener(parent.onTouchListener);
		
		
		a210_tv_umaso_count = (TextView) findViewById(R.id.a210_tv_umaso_count);
		a210_tv_umaso_count.setVisibility(TextView.VISIBLE);
		a210_tv_umaso_count.setTypeface(Util.getFont());

		txtGenre = (TextView) findViewById(R.id.a210_tv_genre);
		txtGenre.setTypeface(Util.getFont());
		
		a210_tv_deathline_reply = (TextView) findViewById(R.id.a210_tv_deathline_reply);
		a210_tv_deathline_reply.setTypeface(Util.getFont());
		
		a210_tv_rating_number = (TextView) findViewById(R.id.a210_tv_rating_number);
		a210_tv_rating_number.setTypeface(Util.getFont());
		
		a210_tv_menu_name = (TextView) findViewById(R.id.a210_tv_menu_name);
		a210_tv_menu_name.setTypeface(Util.getFont(), Typeface.BOLD);
		
		a210_tv_deathline_reply2 = (TextView) findViewById(R.id.a210_tv_deathline_reply2);
		a210_tv_deathline_reply2.setTypeface(Util.getFont(), Typeface.BOLD);
		
		a210_tv_deathline_reply1 = (TextView) findViewById(R.id.a210_tv_deathline_reply1);
		a210_tv_deathline_reply1.setTypeface(Util.getFont());
		a210_rb_evaluation = (RatingBar) findViewById(R.id.a210_rb_evaluation);
		// The rating bar only displays a value; setData sets it from the total score.
		a210_rb_evaluation.setClickable(false);
		
		a210_container = (LinearLayout)findViewById(R.id.a210_container);
		a210_rl_level_of_evaluation = (RelativeLayout) findViewById(R.id.a210_rl_level_of_evaluation);
		a210_rl_level_of_evaluation.setOnClickListener(this);
		a210_rl_level_of_evaluation.setOnTouchListener(parent.onTouchListener);
		
		a210_et_post_comment = (EditText) findViewById(R.id.a210_et_post_comment);
		a210_et_post_comment.addTextChangedListener(this);
		
		// After a successful load the listener callback squares the image view, so the listener
		// must be set before any DisplayImage call.
		loadImage = new TFUtilLoadImage(this);
		loadImage.setOnImageLoadingListener(this);
		loadImage.setGetOriginalSize(true);
		loadImage.setSetImageViewOriginalSize(true);
		
		
		
		// allocate vote model
		voteInfo = new VoteInfo();
		// Must run after btnBack is set up, because an intent with from_500 changes that button's
		// label.
		getDataIntent();
		
	}
	public void clearFocus() {

		a210_et_post_comment.post(new Runnable() {

			@Override
			public void run() {
				a210_et_post_comment.clearFocus();
			}
		});
	}
	/**
	 * Fills vote_id and from_500 from the intent. A missing vote_id is turned into an empty string
	 * so later equals calls never meet null. from_500 also makes each finished load scroll down to
	 * the message part through setUpExpandPart.
	 */
	public void getDataIntent (){
		Intent i = getIntent();
		vote_id = i.getStringExtra("vote_id");
		if(vote_id == null)	vote_id = "";
		from_500 = i.getBooleanExtra("from_500",false);
		if(from_500)btnBack.setText(getString(R.string.a210_back_500));
	}
	/**
	 * 写真画面情報を取得する
	 */
	public void getVote () {
		
		// Each call builds a new data manager and replaces the old one, so onPause and
		// clearFinished can cancel only the newest. It also resets isHeightSet so the scroll in
		// setUpExpandPart can run again after this load.
		if(!vote_id.equals("")){
			isHeightSet = false;
			getVoteInfoDataManager = new GetVoteInfoDataManager();
			getVoteInfoDataManager.setDelegate(this);

			inGetVote = new InGetVote(vote_id, "1", "1", "", "", "", "", "","");	
			
			getVoteInfoDataManager.setInGetVote(inGetVote);
			getVoteInfoDataManager.getList();
			showDialogLoading(getParent());
		}
	}
	
	/**
	 * Scene ids "1" to "9" each pick one label drawable; any other id, including an empty one,
	 * hides the label view.
	 */
	private void setScene(String scene_id) {
		if (scene_id.equals("1")) {
			ivScene.setImageDrawable(getResources().getDrawable(
					R.drawable.label_l_friends));

		} else if (scene_id.equals("2")) {
			ivScene.setImageDrawable(getResources().getDrawable(
					R.drawable.label_l_enkai));

		} else if (scene_id.equals("3")) {
			ivScene.setImageDrawable(getResources().getDrawable(
					R.drawable.label_l_party));

		} else if (scene_id.equals("4")) {
			ivScene.setImageDrawable(getResources().getDrawable(
					R.drawable.label_l_ladies));

		} else if (scene_id.equals("5")) {
			ivScene.setImageDrawable(getResources().getDrawable(
					R.drawable.label_l_date));

		} else if (scene_id.equals("6")) {
			ivScene.setImageDrawable(getResources().getDrawable(
					R.drawable.label_l_anniv));

		} else if (scene_id.equals("7")) {
			ivScene.setImageDrawable(getResources().getDrawable(
					R.drawable.label_l_solo));

		} else if (scene_id.equals("8")) {
			ivScene.setImageDrawable(getResources().getDrawable(
					R.drawable.label_l_mams));

		} else if (scene_id.equals("9")) {
			ivScene.setImageDrawable(getResources().getDrawable(
					R.drawable.label_l_etc));

		} else {
			ivScene.setVisibility(View.GONE);
		}
	}
	/**
	 * The keyboard is hidden first on every click. Handlers that open another screen set
	 * skipResumeReload, so coming back skips the NUMBER_POST reload in onResume. In-tab screens
	 * start through the parent TabGroupActivity's startChildActivity, while the browser, mail and
	 * posting screens use startActivity.
	 */
	@Override
	public void onClick(View v) {
		Util.hideKeyBoard(a210_et_post_comment, this);
		// get parent activity
		TabGroupActivity parentActivity = (TabGroupActivity) getParent();
		
		// get new intent
		Intent intent = new Intent();
		
		
		switch (v.getId()) {
		
		/**
		 * @overview name of shop
		 * @description when click on shop name, open the shop page after confirmation
		 */
		case R.id.a210_tv_shop_name:
			// The shop url opens in an external viewer only when the clicked dialog view has id 0;
			// any other button only closes the dialog.
			if(voteInfo!=null)
			{
				skipResumeReload = true;
				dialog = new DialogCustom(getParent(), 2, getString(R.string.a600_dialog_confirm), "", new String[] {getString(R.string.common_ok), getString(R.string.common_cancel)}, new DialogCustom.OnClickListListener() {
					@Override
					public void onClick(View view) {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
							dialog = null;
						}
						if(view.getId() == 0)
						{
							Intent normalTab = new Intent(Intent.ACTION_VIEW, Uri.parse(voteInfo.getShop_url()));
							startActivity(normalTab);
						}
					}
						
				});
				dialog.show();
			}
			
			break;
			/**
			 * @overview evaluation of shop
			 * @description opens the detail evaluation screen with the scores of this vote
			 */
		case R.id.a210_rl_level_of_evaluation:
			
			// Sends every score and the visit date to A215. When the menu name is flagged hidden,
			// an empty name is sent instead of the real one.
			skipResumeReload = true;
			
			intent.putExtra(Constant.A210_SHOP_NAME, voteInfo.getShop_name());
			intent.putExtra(Constant.A210_SHOP_AREA, voteInfo.getArea_s_name());
			
			if(voteInfo.getMenu_name_hidden_flag().equals(Constant.MENU_HIDDEN_FLAG))
			{
				intent.putExtra(Constant.A210_MENU_NAME, "");
			}
			else
			{
				intent.putExtra(Constant.A210_MENU_NAME, voteInfo.getMenu_name());
			}
			intent.putExtra(Constant.A210_GENRE_ID, voteInfo.getPhoto_genre_id());
			intent.putExtra(Constant.A210_KEY_WORD, voteInfo.getKeyword());
			intent.putExtra(Constant.A210_STAR_GENERAL, voteInfo.getTotal_score());
			intent.putExtra(Constant.A210_STAR_OUT_SIDE, voteInfo.getShow_score());
			intent.putExtra(Constant.A210_STAR_TASTE, voteInfo.getTaste_score());
			intent.putExtra(Constant.A210_STAR_QUANTITY, voteInfo.getVolume_score());
			intent.putExtra(Constant.A210_STAR_COST, voteInfo.getCost_score());
			intent.putExtra(Constant.A210_VISIT_DATE, voteInfo.getVisit_date());
			intent.setClass(getParent(), A215_DetailEvaluation.class);
			parentActivity.startChildActivity("A215_DetailEvaluation", intent);
			
			break;
		case R.id.a210_btn_confirn_message:
			// Blank text does nothing. Text that is too long, or that contains characters rejected
			// by Util.hasMachineCharactersWithExceptionCheck, shows an inform dialog. Only text
			// passing both checks goes to A216 with the vote id. The length check counts the
			// untrimmed box content, while the trimmed text is what gets sent.
			messagePost = a210_et_post_comment.getText().toString().trim();
			if(!messagePost.equals("") && voteInfo != null){
				if(!checkInputComment()) {
					// message is longer than the allowed length
					showDialogInform(getResources().getString(R.string.a210_input_over_1000), getParent());
				} else {
					if(Util.hasMachineCharactersWithExceptionCheck(messagePost)){
						showDialogInform(getResources().getString(R.string.common_input_emoj), getParent());
					} else {
						skipResumeReload = true;
						a210_et_post_comment.post(new Runnable() {
							
							@Override
							public void run() {
								a210_et_post_comment.clearFocus();
							}
						});
						skipResumeReload = true;
						 parentActivity = (TabGroupActivity) getParent();
						intent = new Intent(getParent(), A216_PostConfirmMessage.class);
						intent.putExtra("vote_id", voteInfo.getVote_id());
						intent.putExtra("message", messagePost);
						parentActivity.startChildActivity("A216_PostConfirmMessage", intent);
					}
				}
			}
			
			break;
			/**
			 * @overview share to Facebook
			 * @description  
			 * shortens the vote and shop urls if needed, then opens the posting screen.
			 * If the user is not connected to Facebook, a dialog is shown.
			 */
		case R.id.a210_btn_share_facebook:
			// Sharing needs a stored Facebook id; without one a single-button dialog is shown.
			// When either shortened url is still missing, Async shortens both and opens the
			// posting screen when it is done; otherwise the cached urls are used at once.
			if(!getPrefFBId().equals(""))
			{
				if(voteInfo != null)
				{
					skipResumeReload = true;
					if(urlVote.equals("") || urlShop.equals(""))
					{
						showDialogLoading(getParent());
						mAsyns = new Async("facebook");
						mAsyns.execute(voteInfo.getVote_url(),voteInfo.getShop_url());
					}
					else
					{
						intent.setClass(getParent(), A221_222_Post_Facebook_Twitter.class);
						intent.putExtra("type", "facebook");
						intent.putExtra("image_path", image_path);
						intent.putExtra("image_url", image_url);
						intent.putExtra(Constant.A221_222_CONTENT, createContent());
						
						startActivity(intent);
					}
				}
			}
			else
			{
				dialog = new DialogCustom(getParent(), 1, getResources().getString(R.string.a210_txt_dialog), "", new String[] { getResources().getString(R.string.common_close) }, new  DialogCustom.OnClickListListener() {
					@Override
					public void onClick(View view) {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
							dialog = null;
						}
					}
						
				});
				dialog.show();
			}
			break;
		case R.id.a210_btn_share_twitter:
			// Same flow as the Facebook case, using the stored Twitter id and the type "twitter".
			if(!getPrefTwiterId().equals(""))
			{
				if(voteInfo != null)
				{
					skipResumeReload = true;
					if(urlVote.equals("") || urlShop.equals(""))
					{
						showDialogLoading(getParent());
						mAsyns = new Async("twitter");
						mAsyns.execute(voteInfo.getVote_url(),voteInfo.getShop_url());
					}
					else
					{
						intent.setClass(getParent(), A221_222_Post_Facebook_Twitter.class);
						intent.putExtra("type", "twitter");
						intent.putExtra("image_path", image_path);
						intent.putExtra("image_url", image_url);
						intent.putExtra(Constant.A221_222_CONTENT, createContent());					
						startActivity(intent);
					}
				}
			}
			else
			{
				dialog = new DialogCustom(getParent(), 1, getResources().getString(R.string.a210_txt_dialog), "", new String[] { getResources().getString(R.string.common_close) }, new  DialogCustom.OnClickListListener() {
					@Override
					public void onClick(View view) {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
							dialog = null;
						}
					}
						
				});
				dialog.show();
			}
			break;
		/**
		 * @overview send mail
		 * @description 
		 * opens a mail app with the shop name, menu name,
		 * comment and vote url in the body
		 */
		case R.id.a210_btn_share_mail:
			skipResumeReload = true;
			sendMail();
			break;
			/**
			 * when click this button to intent A217_DeleteComfirm screen.
			 */
		case R.id.a210_btn_delete_photo:
			if(voteInfo != null)
			{
				skipResumeReload = true;
				// The whole VoteInfo and the from_500 flag go to the delete confirmation screen.
				intent.setClass(getParent(), A217_DeleteComfirm.class);
				intent.putExtra("vote_info", voteInfo);
				intent.putExtra("from_500",from_500);
				parentActivity.startChildActivity("A217_DeleteComfirm", intent);
			}
			break;
		case R.id.a210_btn_inappropriate_content:
			/**
			 * @overview inappropriate content
			 * @description 
			 * click this button to open the inquiry form in a browser
			 */
			skipResumeReload = true;
			Intent normalTab = new Intent(Intent.ACTION_VIEW, Uri.parse(Constant.INQUIRY_FORM));
			startActivity(normalTab);
			break;
		// Cancels the pending load before finishing; onBackPressed also ends up here.
		case R.id.header_btn_back:
			// Kill current API connection
			clearFinished();
			finish();
			break;
		}
	}
	/**
	 * Intent to mail
	 */
	public void sendMail(){
		// An exception while sending, for example ActivityNotFoundException when no app handles
		// ACTION_SEND, is printed and the screen stays open. The subject is a223_subject formatted
		// with the shop name.
		try{
			if(voteInfo != null)
			{
				Intent mAndroidEmailIntent = new Intent(Intent.ACTION_SEND);
				String aEmailList[] = { "" };
				
				mAndroidEmailIntent.setType("plain/text");
				
				mAndroidEmailIntent.putExtra(Intent.EXTRA_EMAIL, aEmailList);
				mAndroidEmailIntent.putExtra(Intent.EXTRA_SUBJECT, String.format(getResources().getString(R.string.a223_subject), voteInfo.getShop_name()));
				mAndroidEmailIntent.putExtra(Intent.EXTRA_TEXT, createContentMail());
				startActivity(mAndroidEmailIntent);
			}
						
		} catch(Exception e) { e.printStackTrace(); }
	}
	
	/**
	 * check input text 
	 * @return true if the input text is not longer than Constant.A210_MAX_LENGTH
	 * else return false.
	 */
	
	public boolean checkInputComment()  
	{
		// Counts the raw text, so a length exactly equal to Constant.A210_MAX_LENGTH is still
		// accepted.
		String str = a210_et_post_comment.getText().toString();
		return str.length()<= Constant.A210_MAX_LENGTH;
	}
	
	
	/**
	 * A true type shows the bubble in the sender layout and false in the receiver layout, and
	 * hides the other one. A non-empty date is cut before its last colon, so a time written h:m:s
	 * shows as h:m. Each call appends one view to a210_messages, so setData clears that container
	 * before adding bubbles.
	 */
	private void addChat(String meg, String date, boolean type)
	{

		LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.a210_chat_component, null,false);
		LinearLayout sender = (LinearLayout) v.findViewById(R.id.a210_layout_sender);
		LinearLayout receiver = (LinearLayout) v.findViewById(R.id.a210_layout_receiver);
		
		if(type)
		{
			sender.setVisibility(LinearLayout.VISIBLE);
			receiver.setVisibility(LinearLayout.GONE);
			
			TextView tv_content = (TextView) v.findViewById(R.id.a210_tv_message_sender);
			tv_content.setText(meg);
			TextView tv_date = (TextView) v.findViewById(R.id.a210_tv_date_sender);
			if(!date.equals(""))
			{
					date = date.substring(0, date.lastIndexOf(":"));
			}
			tv_date.setText(date);
			
			tv_content.setTypeface(Util.getFont());
			tv_date.setTypeface(Util.getFont());
		}
		else
		{
			receiver.setVisibility(LinearLayout.VISIBLE);
			sender.setVisibility(LinearLayout.GONE);
			
			TextView tv_content = (TextView) v.findViewById(R.id.a210_tv_message_receiver);
			tv_content.setText(meg);
			TextView tv_date = (TextView) v.findViewById(R.id.a210_tv_date_receiver);
			if(!date.equals(""))
			{
				date = date.substring(0, date.lastIndexOf(":"));
			}
			tv_date.setText(date);
			
			tv_content.setTypeface(Util.getFont());
			tv_date.setTypeface(Util.getFont());
		}
		a210_messages.addView(v);
	}
	
	/**
	 * Appends a separate view holding the text from getNo_return_comment below the chat bubbles.
	 */
	private void addPFR(String pfr_comment)
	{
		LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.a210_shop_pfr, null,false);
		TextView tv_pfr = (TextView) v.findViewById(R.id.pfr_comment);
		tv_pfr.setText(pfr_comment);
		a210_messages.addView(v);
	}
	
	/**
	 * Not used; the whole list arrives at once in GetVoteInfoDataManagerDidFinish.
	 */
	@Override
	public void GetVoteInfoDataManagerDidFinishEachItem(
			GetVoteInfoDataManager parser, VoteInfo model) {

	}
	

	/**
	 * Moves to the UI thread before touching any view. isFirstTime is cleared even when the result
	 * is null, and only the first VoteInfo in the list is shown. When the screen came from A500,
	 * it also sets up a scroll toward the message part after the next layout.
	 */
	@Override
	public void GetVoteInfoDataManagerDidFinish(
			final GetVoteInfoDataManager dataManager,final VoteInfoList model) {
		
		final VoteInfoList result = model;
		runOnUiThread(new Runnable() {
			public void run() {
				// end dialog loading
				dismissDialogLoading();
				isFirstTime = false;
				if (result != null) {
					voteInfo = result.getmArrVoteInfo().get(0);

					// set model data into views
					setData(voteInfo);
					a210_container.setVisibility(LinearLayout.VISIBLE);
					
					if(from_500)
						setUpExpandPart();
					
				}
			};

		});

	}
	
	/**
	 * Rebuilds every part of the screen from the vote. An exception on the way, such as a score
	 * that Float.parseFloat cannot read, is printed, and any views not reached yet keep their
	 * previous state.
	 */
	private void setData(VoteInfo m_voteInfo) {

		try {
		//show image into vote
			a210_messages.removeAllViews();
			// Only the first image is shown; its url also sets image_url and image_path for
			// sharing.
			if(m_voteInfo.getImages().getmArrImageInfo().size() > 0)
			{
				image_url = m_voteInfo.getImages().getmArrImageInfo().get(0).getUrl();
				image_path = Util.getImgaePath(image_url);
				loadImage.DisplayImage(image_url, ivImage);
			}
			
			setPublicArea();
			setPublicIcon();

			//show shop name
			
			String shop_name = m_voteInfo.getShop_name();
			// With shop "ABC" and area "Shibuya" the text is "ABC (Shibuya)". The underline and
			// shop style cover indexes 0 to 3 ("ABC"). The area style covers indexes 4 to 12, from
			// the opening parenthesis up to but not including the closing one.
			if(!m_voteInfo.getArea_s_name().equals(""))
			{
				shop_name = shop_name + " (" + m_voteInfo.getArea_s_name()+ ")";
				
			}
			 
			SpannableString text = new SpannableString(shop_name);
			text.setSpan(new UnderlineSpan(), 0, m_voteInfo.getShop_name().length(), 0);
			text.setSpan(new TextAppearanceSpan(this, R.style.TextShopName),0,m_voteInfo.getShop_name().length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			if(!m_voteInfo.getArea_s_name().equals(""))
			{
				text.setSpan(new TextAppearanceSpan(this, R.style.TextShopArea), m_voteInfo.getShop_name().length() + 1, shop_name.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			txtShopName.setText(text, TextView.BufferType.SPANNABLE);
			
			//add rating. Only show when genre is drink.
			if (m_voteInfo.getPhoto_genre_id().equals(Constant.PHOTEO_GENRE_DRINK_ID)) {
				// The evaluation row shows only for the drink genre id, so its click handler can
				// only be reached for drink votes.
				a210_rl_level_of_evaluation.setVisibility(RelativeLayout.VISIBLE);
			} else {
				a210_rl_level_of_evaluation.setVisibility(RelativeLayout.GONE);
			}
			
			// set Scene
			this.setScene(m_voteInfo.getPhoto_scene_id());
			
			//show category name of menu
			txtGenre.setText(m_voteInfo.getPhoto_genre_name());
			
			//show menu name
			if(m_voteInfo.getMenu_name_hidden_flag().equals(Constant.MENU_HIDDEN_FLAG)){
				a210_tv_menu_name.setVisibility(TextView.GONE);
			}else{
				a210_tv_menu_name.setText(m_voteInfo.getMenu_name());
				a210_tv_menu_name.setVisibility(TextView.VISIBLE);
			}
			
			a210_tv_rating_number.setText(m_voteInfo.getTotal_score());
			
			// rating bar
			if(!m_voteInfo.getTotal_score().equals("")){
				a210_rb_evaluation.setRating(Float.parseFloat(m_voteInfo
						.getTotal_score()));
			}

			//show comment of user
			if (!m_voteInfo.getComment().equals("")) {
				addChat(m_voteInfo.getComment(), m_voteInfo.getUpdate_date().replace('-', '.'), true);
			}
			
			MessageInfoList messages = m_voteInfo.getMessages();
			// A message_q of "0" hides the input box, the confirm button and the deadline notice,
			// and shows a210_inform_11. Any other count is formatted into a210_inform_2 and shown
			// in red when it is 3 or less: "2" turns red, "4" keeps its color. In that case the
			// input part shows only when message_authority is "10".
			if(messages.getMessage_q().equals("0"))
			{
				a210_et_post_comment.setVisibility(EditText.GONE);
				a210_btn_confirn_message.setVisibility(ImageButton.GONE);
				a210_tv_deathline_reply.setVisibility(TextView.GONE);
				a210_tv_deathline_reply1.setText(getResources().getString(R.string.a210_inform_11));
				
			}
			else 
			{
			
				
				String str = String.format(getResources().getString(R.string.a210_inform_2), messages.getMessage_q());
				if(Integer.parseInt(messages.getMessage_q()) <= 3){
					a210_tv_deathline_reply2.setTextColor(getResources().getColor(R.color.red));
				}
				a210_tv_deathline_reply2.setText(str);
				a210_tv_deathline_reply1.setText(getResources().getString(R.string.a210_inform_1));
				
				if(messages.getMessage_authority().equals("10"))
				{
					a210_et_post_comment.setVisibility(EditText.VISIBLE);
					a210_btn_confirn_message.setVisibility(ImageButton.VISIBLE);
					a210_tv_deathline_reply.setVisibility(TextView.VISIBLE);
				}
				else 
				{
					a210_et_post_comment.setVisibility(EditText.GONE);
					a210_btn_confirn_message.setVisibility(ImageButton.GONE);
					a210_tv_deathline_reply.setVisibility(TextView.GONE);
				}
					
			}
			
			// Messages without a body are skipped, and '-' in dates becomes '.'. message_user "10"
			// is drawn on the sender side and "20" on the receiver side; any other value is not
			// drawn.
			for (MessageInfo i : messages.getmArrMessageInfo()) {
				String message = i.getMessage_body();
				String sendDate = i.getSend_date();
				String user = i.getMessage_user();
				if (message != null) {
					sendDate = (sendDate == null) ? "" : sendDate.replace('-', '.');
					if(user != null && user.equals("10"))
						addChat(message, sendDate, true);
					else if (user != null && user.equals("20"))
						addChat(message, sendDate, false);
				}

			}
			if(!messages.getNo_return_comment().equals(""))
				addPFR(messages.getNo_return_comment());

			
			// The count shows only when it is neither empty nor "0"; otherwise both the count text
			// and its icon are hidden.
			if(	(!m_voteInfo.getUmaso_count().equals("0") && !m_voteInfo.getUmaso_count().equals(""))
				) {
				a210_tv_umaso_count.setText(m_voteInfo.getUmaso_count());
			} else {
				a210_tv_umaso_count.setVisibility(TextView.GONE);
				ivUmaso.setVisibility(View.GONE);
			}

			a210_tv_update_date.setText(getUpdateDate(m_voteInfo.getUpdate_date()));
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	


	/**
	 * Hides the content and shows an error dialog whose only button finishes the screen.
	 * isFirstTime stays true, so if the screen is resumed instead, it retries.
	 */
	@Override
	public void GetVoteInfoDataManagerDidFail(GetVoteInfoDataManager dataManager,final String errorMessage) {
		DLog.e(TAG, "Get vote failed");
		runOnUiThread(new Runnable() {
			public void run() {
				dismissDialogLoading();
				a210_container.setVisibility(LinearLayout.GONE);
				dialog = new DialogCustom(getParent(), 1, getResources().getString(R.string.common_error_internet), "", new String[] { getResources().getString(R.string.common_back) }, new DialogCustom.OnClickListListener() {
					@Override
					public void onClick(View view) {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
							dialog = null;
							finish();
						}
					}
						
				});
				dialog.show();
			};

		});

	}
	
	/**
	 * Stops everything tied to this visit: the keyboard detector, the pending load, the image
	 * download, the loading dialog, any open dialog and the url shortening. A cancelled AsyncTask
	 * gets onCancelled instead of onPostExecute, so no posting screen opens after the user has
	 * left.
	 */
	@Override
	protected void onPause() {
		
		if(keyBoardDetector != null)
		{
			keyBoardDetector.remove();
		}
		super.onPause();
		
		DLog.e(TAG, "Pause");
		if (getVoteInfoDataManager != null) {
			getVoteInfoDataManager.cancle();
		}

		// stop
		if(connDownloadImg != null)
		{
			connDownloadImg.cancle();
		}
		
		// stop progress loading
		dismissDialogLoading();
		
		
		// hide dialog
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
		
		if(mAsyns != null)
		{
			mAsyns.cancel(true);
		}
	}
	
	/**
	 * Hide the dialog when the screen is stopped
	 */
	@Override
	protected void onStop() {
		super.onStop();
		
		// hide dialog
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}
	
	/**
	 * Joins the shop name, shortened shop url, comment, shortened vote url and the
	 * a221_txt_photoguru text, each followed by common_space, and leaves out empty parts. A name
	 * over 30 characters becomes its first 27 plus "...": a 45-character name ends up 30
	 * characters long. A comment over 60 becomes its first 57 plus "...". It reads urlShop and
	 * urlVote, so Async must have filled them first.
	 */
	private String createContent() {
		String space = getString(R.string.common_space);
		String content = "";
		String comment = voteInfo.getComment();
		String shop_name = voteInfo.getShop_name();
		String shop_url = urlShop;
		String vote_url = urlVote;
		
		if(!Util.isEmptyString(shop_name)){
			if(shop_name.length()<=30){
				content +=shop_name + space;
			}else{
				content += shop_name.substring(0, 27)+"..."+space;
			}
		}
		if(!Util.isEmptyString(shop_url)) content +=shop_url+ space;
		if(!Util.isEmptyString(comment)){
			if(comment.length()<=60){
				content +=comment+ space;
			}else{
				content +=comment.substring(0, 57)+"..."+ space;
			}
		}
		if(!Util.isEmptyString(vote_url)) content +=vote_url+ space;
		content +=getString(R.string.a221_txt_photoguru)+ space;
		return content;
	}
	
	/**
	 * Cancels only the data manager made by the latest getVote call.
	 */
	public void clearFinished() {
		if (getVoteInfoDataManager != null) {
			getVoteInfoDataManager.cancle();

		}
	}

	/**
	 * Sends the hardware back key through the header button, so both paths cancel the load and
	 * finish in the same way.
	 */
	@Override
	public void onBackPressed() {

		btnBack.performClick();
	}

	/**
	 * Drops the bitmap and clears the container through RemoveAll; an exception here is ignored
	 * because the activity is already being destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		try {
			ivImage.setImageBitmap(null);
			RemoveAll(a210_container);
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * get updated date string
	 * @param str
	 * @return
	 */
	public String getUpdateDate(String str)
	{
		// Drops everything from the last space on, splits the rest on '-' and joins the first
		// three parts with '.' after the a210_update_date label. An input of the form Y-M-D
		// followed by a space and a time becomes label + Y.M.D. Null, empty input, or fewer than
		// three parts give an empty string.
		String s = "";
		
		if(str != null && !str.equals(""))
		{
			str = str.substring(0, str.lastIndexOf(" "));
			String[] array = str.split("-");
			if(array != null && array.length >= 3)
			{
				s = getString(R.string.a210_update_date) + array[0] + "." + array[1] + "." + array[2];
			}
		}
		
		return s;
 	}
	
	/**
	 * For the drink genre both statuses count, and "1" on either side wins over "2": vote "2" with
	 * photo "1" shows the lock icon. Other genres look only at the photo status. Any other value
	 * hides the icon.
	 */
	public void setPublicIcon()
	{
		if(voteInfo.getPhoto_genre_id().equals(Constant.PHOTEO_GENRE_DRINK_ID))
		{
			if(voteInfo.getVote_publish_status().equals("1") || voteInfo.getPhoto_publish_status().equals("1"))
			{
				ivPublic.setVisibility(ImageView.VISIBLE);
				ivPublic.setImageResource(R.drawable.tag_lock_off);
			}
			else if(voteInfo.getVote_publish_status().equals("2") || voteInfo.getPhoto_publish_status().equals("2"))
			{
				ivPublic.setVisibility(ImageView.VISIBLE);
				ivPublic.setImageResource(R.drawable.tag_closed_off);
			}
			else
			{				
				ivPublic.setVisibility(ImageView.GONE);
			}
		}
		else 
		{
			if(voteInfo.getPhoto_publish_status().equals("1"))
			{
				ivPublic.setVisibility(ImageView.VISIBLE);
				ivPublic.setImageResource(R.drawable.tag_lock_off);
			}
			else if(voteInfo.getPhoto_publish_status().equals("2"))
			{
				ivPublic.setVisibility(ImageView.VISIBLE);
				ivPublic.setImageResource(R.drawable.tag_closed_off);
			}
			else
			{
				ivPublic.setVisibility(ImageView.GONE);
			}
		}
	}
	
	/**
	 * Picks the top banner from whether each status equals "1": both give text_210_1_l, the vote
	 * alone gives text_210_3_l, the photo alone gives text_210_2_l, and neither hides the banner.
	 */
	public void setPublicArea()
	{
		if(voteInfo.getVote_publish_status().equals("1") && voteInfo.getPhoto_publish_status().equals("1"))
		{
			a210_img_top.setImageResource(R.drawable.text_210_1_l);
		}
		else if(voteInfo.getVote_publish_status().equals("1") && !voteInfo.getPhoto_publish_status().equals("1"))
		{
			a210_img_top.setImageResource(R.drawable.text_210_3_l);
		}
		else if(!voteInfo.getVote_publish_status().equals("1") && voteInfo.getPhoto_publish_status().equals("1"))
		{
			a210_img_top.setImageResource(R.drawable.text_210_2_l);
		}
		else
		{
			a210_img_top.setVisibility(ImageView.GONE);
		}
	}
	
	
	/**
	 * Unlike createContent, this uses the full vote url, untruncated text and line breaks. A menu
	 * name flagged hidden is left out, and two fixed a210_text_mail strings close the body.
	 */
	public String createContentMail(){
		String space = "\n";
		String content = "";
		String comment = voteInfo.getComment();
		String shop_name = voteInfo.getShop_name();
		String vote_url = voteInfo.getVote_url();
		String menu_name = "";
		String area = voteInfo.getArea_s_name();
		
		if(!voteInfo.getMenu_name_hidden_flag().equals(Constant.MENU_HIDDEN_FLAG))
		{
			menu_name = voteInfo.getMenu_name();
		}
		

		if(!Util.isEmptyString(shop_name)) content +=shop_name;
		if(!Util.isEmptyString(area)) content +=" (" + area + ") " + space;
		if(!Util.isEmptyString(menu_name)) content +=menu_name + space;	
		content +=space;	
		if(!Util.isEmptyString(comment))  content +=comment + space;  	
		if(!Util.isEmptyString(vote_url))  content +=vote_url + space;  	
		content +=space;	
		content +=getString(R.string.a210_text_mail_1) + space;
		content +=getString(R.string.a210_text_mail_2);
		
		return content;
	}

	/**
	 * Only onTextChanged does any work; the other two TextWatcher methods stay empty.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Removes each literal backslash-n pair, then trims. A box holding only spaces therefore
		// leaves the confirm button disabled.
		String messagePost = s.toString().replace("\\n", "").trim();
		int nLength = messagePost.length();
		a210_btn_confirn_message.setEnabled(nLength > 0);
	}
	
	/**
	 * Adds a one-shot layout listener on the scroll view; getVote resets isHeightSet before each
	 * load, so every load when opened from A500 scrolls once.
	 */
	private void setUpExpandPart()
	{
		// set listener
		ViewTreeObserver.OnGlobalLayoutListener vto = new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			@SuppressWarnings("deprecation")
			@SuppressLint("NewApi")
			public void onGlobalLayout() {
				// The listener removes itself after running, and this flag limits the
				// measure-and-scroll to the first layout after a load. getVote resets the flag, so
				// the next load scrolls again.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					a210_scroll.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				} else {
					a210_scroll.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
				if(!isHeightSet) { // allow set height only one time
					expandedHeight = a210_line.getTop();
					isHeightSet = true;
					
					
					a210_scroll.post(new Runnable() {
						
						@Override
						public void run() {
							a210_scroll.smoothScrollBy(0, expandedHeight - a210_scroll.getHeight() + 80);
						}
					});
				}
			}
		};
		a210_scroll.getViewTreeObserver().addOnGlobalLayoutListener(vto);
	}

	/**
	 * While the keyboard is up, the tab bar is hidden and the root's bottom margin drops to 0;
	 * onKeyBoardHide reverses both.
	 */
	@Override
	public void onKeyBoardShow() {
		
		hideNavigationBar();
	}

	@Override
	public void onKeyBoardHide() {
		
		showNavigationBar();
	}

	/**
	 * Method to show Navigation bar
	 */
	private void showNavigationBar(){
		// attach handler to set visible bottom menu
		SeltadorPhotoTabActivity parent = (SeltadorPhotoTabActivity) getParent().getParent();
		// Restores the bottom margin from Util.getPixel(this, 10) and shows the tab bar again,
		// undoing hideNavigationBar.
		if(parent != null) {
			FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) a210_ll_root.getLayoutParams();
			param.bottomMargin = Util.getPixel(this, 10);
			a210_ll_root.setLayoutParams(param);
			
			parent.visibleTab();
			
		}
	}
	
	/**
	 * Method to hide Navigation bar
	 */
	private void hideNavigationBar(){
		// attach handler to hide bottom menu
		SeltadorPhotoTabActivity parent = (SeltadorPhotoTabActivity) getParent().getParent();
		if(parent != null) {
			
			FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) a210_ll_root.getLayoutParams();
			param.bottomMargin = 0;
			a210_ll_root.setLayoutParams(param);
			
			parent.invisibleTab();
		}
	}
	
	/**
	 * Method set square image of Image view
	 */
	@SuppressWarnings("deprecation")
	private void setSquareImageView() {

		// Runs once after the next layout of the container. It sets the image view to width by
		// width and grows the image container by however much the old height fell short: a 720 by
		// 540 view becomes 720 by 720 and the container gains 180.
		ViewTreeObserver.OnGlobalLayoutListener handler = new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			@SuppressLint("NewApi")
			public void onGlobalLayout() {

				// Version compatible

				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					a210_container.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				} else {
					a210_container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}

				// get image width
				int nImageWidth = ivImage.getWidth();
				RelativeLayout.LayoutParams parram = new RelativeLayout.LayoutParams(nImageWidth, nImageWidth);
				ivImage.setLayoutParams(parram);
				
				int delta = nImageWidth - ivImage.getHeight();
				
				if(delta > 0)
				{
					a210_rl_img_container.getLayoutParams().height = a210_rl_img_container.getLayoutParams().height + delta;
				}

			}
		};

		a210_container.getViewTreeObserver().addOnGlobalLayoutListener(handler);
	}
	/**
	 * Moves to the UI thread before adding the layout listener that squares the image.
	 */
	@Override
	public void onImageLoadingSuccess() {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				setSquareImageView();
			}
		});
		
	}
	
	@Override
	public void onImageLoadingFail() {
		
		
	}
	/**
	 * Shortens the urls passed to execute on a background thread and, when it is done, keeps them
	 * and opens the posting screen for the chosen type. Callers pass the vote url first and the
	 * shop url second, so slot 0 holds the vote url and slot 1 the shop url.
	 */
	public class Async extends AsyncTask<String, Integer, String[]>
	{
		String type;
		
		public Async(String type)
		{
			this.type = type;
		}
		
		@Override
		protected String[] doInBackground(String... params) {
			String[] result = new String[2];
			
			for(int i = 0; i < params.length; i++)
			{
				result[i] = Util.getShortUrl(params[i]);
			}
			
			return result;
		}
		
		@Override
		protected void onPostExecute(final String[] result) {
			super.onPostExecute(result);
			
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					dismissDialogLoading();
					
					araryUrl = result;
					// Only a result with at least two entries updates the cached urls. If either
					// one is still empty afterwards, an error message for the chosen type is shown
					// instead of the posting screen.
					if(araryUrl != null && araryUrl.length > 1)
					{
						urlVote = araryUrl[0];
						urlShop = araryUrl[1];
					}
					

					if(type.equals("facebook"))
					{
						if(urlVote.equals("") || urlShop.equals(""))
						{
							showDialogInform(getString(R.string.post_facebook_error),parent);
						}
						else 
						{
							Intent intent = new Intent();
							intent.setClass(getParent(), A221_222_Post_Facebook_Twitter.class);
							intent.putExtra("image_path", image_path);
							intent.putExtra("image_url", image_url);
							intent.putExtra(Constant.A221_222_CONTENT, createContent());
							intent.putExtra("type", "facebook");
							startActivity(intent);
						}
					}
					else 
					{
						if(urlVote.equals("") || urlShop.equals(""))
						{
							showDialogInform(getString(R.string.post_twitter_error),parent);
						}
						else 
						{
							Intent intent = new Intent();
							intent.setClass(getParent(), A221_222_Post_Facebook_Twitter.class);
							intent.putExtra("image_path", image_path);
							intent.putExtra("image_url", image_url);
							intent.putExtra(Constant.A221_222_CONTENT, createContent());
							intent.putExtra("type", "twitter");
							startActivity(intent);
						}
					}
				}
			});
		}
	}
	
}
