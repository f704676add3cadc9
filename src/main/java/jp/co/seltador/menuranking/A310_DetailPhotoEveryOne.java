/*
 * Shows one posted photo vote and lets the user react to it and share it. onResume loads the vote
 * through GetVoteInfoDataManager, and the finish callback fills the photo, shop, scores, comment
 * thread and update date before it reveals the container. The umaso button sends a
 * PutUmasoDataManager request, raises the local count on success and plays a bubble animation that
 * disables the other buttons until BubblesView reports it has stopped. Facebook and Twitter
 * sharing first shorten the vote and shop URLs in a background task and cache them, then open the
 * post screen with text from createContent; mail uses the full vote URL. Each data-manager
 * callback posts its view work to the UI thread, and onPause cancels pending requests and the
 * shortening task.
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
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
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

import java.util.List;

import jp.co.seltador.menuranking.command.base.BaseActivity;
import jp.co.seltador.menuranking.command.base.SeltadorPhotoTabActivity;
import jp.co.seltador.menuranking.command.base.TabGroupActivity;
import jp.co.seltador.menuranking.command.log.DLog;
import jp.co.seltador.menuranking.command.model.SeltadorObject;
import jp.co.seltador.menuranking.command.model.ImageInfo;
import jp.co.seltador.menuranking.command.model.InGetVote;
import jp.co.seltador.menuranking.command.model.InPutUmaso;
import jp.co.seltador.menuranking.command.model.MessageInfo;
import jp.co.seltador.menuranking.command.model.MessageInfoList;
import jp.co.seltador.menuranking.command.model.VoteInfo;
import jp.co.seltador.menuranking.command.model.VoteInfoList;
import jp.co.seltador.menuranking.common.component.BubblesView;
import jp.co.seltador.menuranking.common.util.Constant;
import jp.co.seltador.menuranking.common.util.DialogCustom;
import jp.co.seltador.menuranking.common.util.TFUtilLoadImage;
import jp.co.seltador.menuranking.common.util.Util;
import jp.co.seltador.menuranking.datamanager.GetVoteInfoDataManager;
import jp.co.seltador.menuranking.datamanager.PutUmasoDataManager;

/**
 * Runs as a child of a TabGroupActivity inside SeltadorPhotoTabActivity, and acts as the delegate
 * for both data managers, the bubble view and the image loader.
 */
public class A310_DetailPhotoEveryOne extends BaseActivity implements PutUmasoDataManager.PutUmasoDataManagerDelegate, GetVoteInfoDataManager.GetVoteInfoDataManagerDelegate, View.OnClickListener, BubblesView.OnBubble, TFUtilLoadImage.onImageLoading {
	public static String TAG = "A310_DetailPhotoEveryOne";
	private Button 		header_back;
	private TextView 		header_text;
	private TextView		a170_tv_shop_name;
	private TextView		a170_tv_genre;
	private TextView		a170_tv_umaso_count;
	private TextView		a170_tv_menu_name;
	private TextView		a170_tv_post_time;
	private ImageButton	a310_btn_share_facebook;
	private ImageButton	a310_btn_share_twitter;
	private ImageButton	a310_btn_share_mail;
	private ImageButton	a310_btn_report;
	private ImageView		a170_img;
	private ImageView		a170_img_scene;
	private ImageView		a170_img_public;
	private Button			a170_btn_plus_umaso;
	private RelativeLayout a170_rl_level_of_evaluation;
	private RatingBar 	a170_rb_evaluation;
	private RelativeLayout a170_rl_comment;
	private TextView		a170_tv_rating_number;
	/**
	 * Count shown beside the umaso button. setData seeds it from the vote, and each successful put
	 * adds one locally.
	 */
	private int 			umasoCount = 0;
	private TFUtilLoadImage	loadImage;
	
	private PutUmasoDataManager putUmasoDataManager;
	private InPutUmaso inPutUmaso;
	/**
	 * True from toggleButtons(false), when an animation starts, until onBubbleStop. onClick
	 * ignores most actions while it is set.
	 */
	private boolean isBubbleRunning;
	
	DialogCustom dialog;
	
	GetVoteInfoDataManager getVoteInfoDataManager;
	InGetVote			inGetVote;
	
	VoteInfo voteInfo;
	
	private LinearLayout a310_include_a170_photo_detail_component;
	private LinearLayout a310_container;
	
	String [] araryUrl = null;

	private BubblesView bubbles;
	private RelativeLayout a170_rl_img_container;
	
	String vote_id = "";	
	String image_path;
	String image_url;
	String content_post = "";
	/**
	 * Set after an accepted umaso tap and cleared by either put callback. A second tap while a
	 * request is pending plays the animation but sends no new put.
	 */
	boolean isClick = false;
	/**
	 * Guards playBubbleAnimation. It turns true again only when the one-second stop runnable
	 * fires, so taps during a run do not schedule overlapping animations.
	 */
	boolean isStop = true;
	/**
	 * Stops onResume from reloading once a load callback, success or failure, has run. Until then
	 * every resume issues a new request.
	 */
	private boolean isFirstTime = true;
	/**
	 * Shortened URLs filled in by Async. While either is empty, a share tap runs the shortening
	 * task first. Once both are set, later taps go straight to the post screen.
	 */
	String urlShop = "";
	String urlVote = "";
	private TextView txt_nick_name;
	String nick_name = "";
	private SeltadorPhotoTabActivity seltadorPhotoTabActivity;
	Async mAsync = null;
	private LinearLayout a310_ll_root;
	private TextView a310_tv_update_date;
	
	/**
	 * Created in onCreate on the main thread, so runnables posted here run on the UI thread.
	 */
	private Handler mHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a310_detail_photo_everyone);
		
		mHandler = new Handler();
		
		ViewStub stub = (ViewStub) findViewById(R.id.common_header);
		stub.inflate();		
		
		// The screen must be hosted two levels down, inside a tab group that sits inside
		// SeltadorPhotoTabActivity; the cast fails otherwise. Dialogs and child activities use
		// getParent() as their context for the same reason.
		seltadorPhotoTabActivity = ((SeltadorPhotoTabActivity)getParent().getParent());
		
		a310_ll_root = (LinearLayout)findViewById(R.id.a310_ll_root);
		
		a310_container = (LinearLayout)findViewById(R.id.a310_container);
		// Stays hidden until a vote arrives. GetVoteInfoDataManagerDidFinish shows it, and the
		// fail path keeps it hidden.
		a310_container.setVisibility(View.GONE);
		
		a310_include_a170_photo_detail_component = (LinearLayout)findViewById(R.id.a310_include_a170_photo_detail_component);
		a170_rl_img_container = (RelativeLayout)a310_include_a170_photo_detail_component.findViewById(R.id.a170_rl_img_container);
		
		a170_rl_level_of_evaluation = (RelativeLayout)findViewById(R.id.a170_rl_level_of_evaluation);
		a170_rl_bubble = (RelativeLayout)findViewById(R.id.a170_rl_bubble);
		a170_rl_bubble.setVisibility(View.VISIBLE);
		a170_rl_level_of_evaluation.setOnClickListener(this);
		// Clickable views also pass their touches to the host tab activity's shared
		// onTouchListener.
		a170_rl_level_of_evaluation.setOnTouchListener(seltadorPhotoTabActivity.onTouchListener);
		
		header_back = (Button)findViewById(R.id.header_btn_back);		
		header_back.setVisibility(View.VISIBLE);
		header_back.setText(R.string.a310_common_new_photo);
		header_back.setTypeface(Util.getFont());
		header_back.setOnClickListener(this);
		header_back.setOnTouchListener(seltadorPhotoTabActivity.onTouchListener);
		
		header_text = (TextView)findViewById(R.id.header_text);		
		header_text.setTypeface(Util.getFont());
		header_text.setText(R.string.a310_title_photo_detail);
		
		txt_nick_name = (TextView)findViewById(R.id.a310_tv_seltador_members);
		txt_nick_name.setTypeface(Util.getFont());
		
		a170_tv_genre = (TextView)findViewById(R.id.a170_tv_genre);
		a170_tv_genre.setTypeface(Util.getFont());
		
		a170_tv_umaso_count = (TextView)findViewById(R.id.a170_tv_umaso_count);
		a170_tv_umaso_count.setTypeface(Util.getFont());
		a170_tv_umaso_count.setVisibility(View.VISIBLE);
		
		a170_tv_menu_name = (TextView)findViewById(R.id.a170_tv_menu_name);
		a170_tv_menu_name.setTypeface(Util.getFont(), Typeface.BOLD);
		
		a170_tv_post_time = (TextView)findViewById(R.id.a170_tv_post_time);
		a170_tv_post_time.setTypeface(Util.getFont());
		
		a310_tv_update_date = (TextView)findViewById(R.id.a310_tv_update_date);
		a310_tv_update_date.setTypeface(Util.getFont());
		
		a170_tv_post_time.setVisibility(View.GONE);
		a170_tv_post_time.setTypeface(Util.getFont());
		a170_tv_rating_number = (TextView)findViewById(R.id.a170_tv_rating_number);
		a170_tv_rating_number.setTypeface(Util.getFont());
		
		a170_tv_shop_name = (TextView)findViewById(R.id.a170_tv_shop_name);
		a170_tv_shop_name.setTypeface(Util.getFont());
		a170_tv_shop_name.setOnClickListener(this);
		a170_tv_shop_name.setOnTouchListener(seltadorPhotoTabActivity.onTouchListener);
		
		a310_btn_share_facebook = (ImageButton)findViewById(R.id.a310_btn_share_facebook);
		a310_btn_share_facebook.setOnClickListener(this);
		a310_btn_share_facebook.setOnTouchListener(seltadorPhotoTabActivity.onTouchListener);
		
		a310_btn_share_twitter = (ImageButton)findViewById(R.id.a310_btn_share_twitter);
		a310_btn_share_twitter.setOnClickListener(this);
		a310_btn_share_twitter.setOnTouchListener(seltadorPhotoTabActivity.onTouchListener);
		
		a310_btn_share_mail = (ImageButton)findViewById(R.id.a310_btn_share_mail);		
		a310_btn_share_mail.setOnClickListener(this);
		a310_btn_share_mail.setOnTouchListener(seltadorPhotoTabActivity.onTouchListener);
		
		a310_btn_report = (ImageButton)findViewById(R.id.a310_btn_report);		
		a310_btn_report.setOnClickListener(this);
		a310_btn_report.setOnTouchListener(seltadorPhotoTabActivity.onTouchListener);
		
		a170_btn_plus_umaso = (Button)findViewById(R.id.a170_btn_plus_umaso);
		a170_btn_plus_umaso.setOnClickListener(this);
		a170_btn_plus_umaso.setOnTouchListener(seltadorPhotoTabActivity.onTouchListener);
		
		a170_img_scene = (ImageView)findViewById(R.id.a170_img_scene);
		a170_img_public = (ImageView)findViewById(R.id.a170_img_public);
		
		a170_img = (ImageView)findViewById(R.id.a170_img);
		a170_img.setScaleType(ImageView.ScaleType.FIT_XY);
		a170_rl_comment = (RelativeLayout)findViewById(R.id.a170_rl_comment);
		a170_rl_comment.setVisibility(View.GONE);
		
		a170_rb_evaluation = (RatingBar)findViewById(R.id.a170_rb_evaluation);
		a170_rb_evaluation.setOnTouchListener(seltadorPhotoTabActivity.onTouchListener);
		a170_rb_evaluation.setOnClickListener(this);
		// The rating bar does not take taps itself. Taps on the surrounding evaluation layout open
		// the detail screen.
		a170_rb_evaluation.setClickable(false);		
		
		bubbles = (BubblesView)findViewById(R.id.a170_bubble);
		bubbles.setOnBubble(this);		
		
		// The loader reports back through onImageLoadingSuccess, which squares the image view once
		// layout sizes are known.
		loadImage = new TFUtilLoadImage(this);
		loadImage.setOnImageLoadingListener(this);
		loadImage.setGetOriginalSize(true);
		loadImage.setSetImageViewOriginalSize(true);
		// Must run after txt_nick_name has been looked up, because it writes the nick name into
		// that view.
		getIntentData();
	}
	
	/**
	 * Sends one umaso for the loaded vote and does nothing before voteInfo is set. Each call
	 * creates a new manager and replaces the field, so clear and onPause cancel only the latest
	 * one.
	 */
	public void putUmaso() {
		if(voteInfo != null) {
			putUmasoDataManager = new PutUmasoDataManager();
			putUmasoDataManager.setDelegate(this);
			inPutUmaso = new InPutUmaso(voteInfo.getVote_id());		
			putUmasoDataManager.setInPutUmaso(inPutUmaso);
			putUmasoDataManager.getList();
		}
	}
	
    /**
     * Runs one bubble cycle. Buttons are disabled at once, the view is shown and started after 300
     * ms, and it is stopped after 1000 ms, when isStop allows another cycle. The buttons come back
     * only when BubblesView calls onBubbleStop, not in the stop runnable.
     */
    public void playBubbleAnimation(){
    	if (isStop) {
    		toggleButtons(false);
    		// On Android 2.x releases the view is also made visible at once, not only in the
    		// delayed runnable.
    		if (Build.VERSION.RELEASE.startsWith("2.")) {
    			bubbles.setVisibility(View.VISIBLE);
    		}

    		mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					bubbles.setVisibility(View.VISIBLE);
	                bubbles.startAnimation(); 
					
				}
			}, 300);
            
    		DLog.e(TAG, "###############Start##############");
    		mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					
	        		bubbles.stopAnimation();
	        		isStop = true;
	        		DLog.e(TAG, "###############Stop##############");
				}
			}, 1000);
    		
    		
        }
    	// Set whether or not a cycle started. Only the stop runnable sets it back to true.
    	isStop = false;
    }
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Asks for confirmation first. Only the choice reported as id 0 opens the shop URL in a
		// browser; any other choice just closes the dialog.
		case R.id.a170_tv_shop_name: {
			if(voteInfo != null) {
				dialog = new DialogCustom(getParent(), 2,
					getString(R.string.a600_dialog_confirm), "", 
					new String[]{getString(R.string.common_ok), getString(R.string.common_cancel)}, 
					new DialogCustom.OnClickListListener() {
								
					@Override
					public void onClick(View v) {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
							dialog = null;
						}					
						switch (v.getId()) {
							case 0:
								Intent browserIntent = new Intent(Intent.ACTION_VIEW, 
										Uri.parse(voteInfo.getShop_url()));
								startActivity(browserIntent);
								break;
						}					
					}				
				});
				dialog.show();
			}
		}
		break;
		case  R.id.a170_btn_plus_umaso: {
			// The plus button is ignored during an animation. A put is sent only when none is
			// pending, but every accepted tap plays the animation and sets isClick.
			if (!isBubbleRunning) {
				Log.d("AAAAA", isClick+"");
				if (!isClick) putUmaso();
				else Log.d("AAAAA", "");
				playBubbleAnimation();
				isClick = true;
			}
		}
		break;
		// Opens the evaluation detail as a child of the tab group, so it stays in the current tab.
		// The menu name is passed blank when the vote hides it.
		case R.id.a170_rl_level_of_evaluation: {
			if (!isBubbleRunning && voteInfo != null) {
				Intent intent = new Intent();
				TabGroupActivity parentActivity = (TabGroupActivity)getParent();
				intent.putExtra(Constant.A210_SHOP_NAME, voteInfo.getShop_name());
				intent.putExtra(Constant.A210_SHOP_AREA, voteInfo.getArea_s_name());
				if (voteInfo.getMenu_name_hidden_flag().equals(Constant.MENU_HIDDEN_FLAG)) {
					intent.putExtra(Constant.A210_MENU_NAME, "");
				} else {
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
			}
		}
		break;
		case R.id.a310_btn_share_facebook: {
			if (!isBubbleRunning) {
				// Sharing needs a stored Facebook id; without one, a single-button notice is
				// shown. With an id, the first share runs Async to shorten both URLs and continues
				// in onPostExecute. Once both are cached, the post screen opens directly.
				if(!getPrefFBId().equals("")) {
					if(voteInfo != null) {
						if (urlVote.equals("") || urlShop.equals("")) {
							showDialogLoading(getParent());
							mAsync = new Async("facebook");
							mAsync.execute(voteInfo.getVote_url(), voteInfo.getShop_url());
						} else {
							Intent postIntent = new Intent(getParent(), A221_222_Post_Facebook_Twitter.class);
							postIntent.putExtra("type", "facebook");
							postIntent.putExtra("image_path", image_path);
							postIntent.putExtra("image_url", image_url);					
							postIntent.putExtra(Constant.A221_222_CONTENT, createContent());
							startActivity(postIntent);
						}
					}
				}else{
					dialog = new DialogCustom(getParent(), 1,
							getResources().getString(R.string.a210_txt_dialog), "", 
							new String[]{getResources().getString(R.string.common_close)}, 
							new DialogCustom.OnClickListListener() {					
						@Override
						public void onClick(View v) {
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
								dialog = null;				
							}			
						}				
					});
					dialog.show();	
				}
			}
		}
		break;
		case R.id.a310_btn_share_twitter: {
			if (!isBubbleRunning) {					
				// Same flow as Facebook, keyed on the stored Twitter id, with the Twitter type
				// passed on.
				if (!getPrefTwiterId().equals("")) {
					if (voteInfo != null) {
						if (urlVote.equals("") || urlShop.equals("")) {
							showDialogLoading(getParent());
							mAsync = new Async("twitter");
							mAsync.execute(voteInfo.getVote_url(), voteInfo.getShop_url());
						} else {
							Intent postIntent = new Intent(getParent(), A221_222_Post_Facebook_Twitter.class);
							postIntent.putExtra("type", "twitter");
							postIntent.putExtra("image_path", image_path);
							postIntent.putExtra("image_url", image_url);					
							postIntent.putExtra(Constant.A221_222_CONTENT, createContent());
							startActivity(postIntent);
						}
					}
				}else{
					dialog = new DialogCustom(getParent(), 1,
							getResources().getString(R.string.a210_txt_dialog), "", 
							new String[]{getResources().getString(R.string.common_close)}, 
							new DialogCustom.OnClickListListener() {					
						@Override
						public void onClick(View v) {
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
								dialog = null;				
							}			
						}				
					});
					dialog.show();
				}
			}
		}
		break;
		case R.id.a310_btn_share_mail: {
			if (!isBubbleRunning) {
				sendMail();
			}
		}
		break;
		case R.id.a310_btn_report: {
			if (!isBubbleRunning) {
				// Opens the fixed inquiry form in a browser. Nothing about the vote is passed
				// along.
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Constant.INQUIRY_FORM));
				startActivity(browserIntent);
			}
		}
		break;			
		// Cancels pending requests before finishing. onBackPressed routes here, so the hardware
		// back key is also ignored during an animation.
		case R.id.header_btn_back: {
			if (!isBubbleRunning) {
				clear();
				finish();
			}
		}
		break;		
		}
	}
	
	/**
	 * Container around the bubble view. It is made visible in onCreate, while BubblesView itself
	 * is hidden on every resume.
	 */
	private RelativeLayout a170_rl_bubble;


	
	@Override
	protected void onResume() {
		super.onResume();
		// The bubble view stays hidden between runs. playBubbleAnimation shows it.
		bubbles.setVisibility(View.INVISIBLE);
		// Sets the static touched_view_id on SeltadorPhotoTabActivity to -1 each time this screen
		// comes back.
		SeltadorPhotoTabActivity.touched_view_id = -1;
		if (isFirstTime) {
			getVote();
		}
		showNavigationBar();
	}
	
	private void showNavigationBar() {
		if (seltadorPhotoTabActivity != null) {
			seltadorPhotoTabActivity.visibleTab();
		}
	}
	
	/**
	 * Maps scene ids "1" to "9" to their label drawables. Any other id, including an empty one,
	 * hides the scene image.
	 */
	private void setScene(String scene_id) {
		if(scene_id.equals("1")) {
			a170_img_scene.setImageDrawable(getResources().getDrawable(R.drawable.label_l_friends));
		} else  if(scene_id.equals("2")) {
			a170_img_scene.setImageDrawable(getResources().getDrawable(R.drawable.label_l_enkai));
		} else  if(scene_id.equals("3")) {
			a170_img_scene.setImageDrawable(getResources().getDrawable(R.drawable.label_l_party));
		} else  if(scene_id.equals("4")) {
			a170_img_scene.setImageDrawable(getResources().getDrawable(R.drawable.label_l_ladies));
		} else  if(scene_id.equals("5")) {
			a170_img_scene.setImageDrawable(getResources().getDrawable(R.drawable.label_l_date));
		} else  if(scene_id.equals("6")) {
			a170_img_scene.setImageDrawable(getResources().getDrawable(R.drawable.label_l_anniv));
		} else  if(scene_id.equals("7")) {
			a170_img_scene.setImageDrawable(getResources().getDrawable(R.drawable.label_l_solo));
		} else  if(scene_id.equals("8")) {
			a170_img_scene.setImageDrawable(getResources().getDrawable(R.drawable.label_l_mams));
		} else  if(scene_id.equals("9")) {
			a170_img_scene.setImageDrawable(getResources().getDrawable(R.drawable.label_l_etc));
		} else {
			a170_img_scene.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Opens an ACTION_SEND intent with an empty recipient, a subject formatted with the shop name
	 * and the body from createContentMail. Any exception, such as no activity handling the intent,
	 * is caught and printed.
	 */
	public void sendMail(){		
		try {
			if (voteInfo != null) {
				Intent mAndroidEmailIntent = new Intent(Intent.ACTION_SEND);
				String aEmailList[] = { "" };
				mAndroidEmailIntent.setType("plain/text");
				mAndroidEmailIntent.putExtra(Intent.EXTRA_EMAIL, aEmailList);
				mAndroidEmailIntent.putExtra(Intent.EXTRA_SUBJECT, String.format(getResources().getString(R.string.a223_subject), voteInfo.getShop_name()));
				mAndroidEmailIntent.putExtra(Intent.EXTRA_TEXT, createContentMail());	    		
				startActivity(mAndroidEmailIntent);
			}	 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Raises the count at once, then on the UI thread shows it, clears isClick so the next tap
	 * sends a new put, and cancels the finished manager.
	 */
	@Override
	public void PutUmasoDataManagerDidFinish(PutUmasoDataManager dataManager,
			SeltadorObject model) {
		DLog.e(TAG, "sucsss");
		umasoCount++;
		runOnUiThread(new Runnable() {	
			@Override
			public void run() {
				a170_tv_umaso_count.setText(String.valueOf(umasoCount));
				isClick = false;
				DLog.e(TAG, "sucsss" + isClick);
				if (putUmasoDataManager != null) {
					putUmasoDataManager.cancle();
				}
			}
		});
	}

	/**
	 * Clears isClick and cancels the manager on the UI thread. An error message equal to "201"
	 * shows no dialog; any other message is shown in a dialog hosted by the grandparent activity.
	 */
	@Override
	public void PutUmasoDataManagerDidFail(
			PutUmasoDataManager dataManager, final String errorMessage) {
		DLog.e(TAG, errorMessage);
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				if (putUmasoDataManager != null) {
		        	putUmasoDataManager.cancle();
		        }
				isClick = false;
				if (!errorMessage.equals("201")) {
					showDialogError(getParent().getParent(), errorMessage, "");
				}
			}
		});
		
	}
	
	/**
	 * Inflates one chat bubble and appends it below earlier ones, so calls must follow message
	 * order. true fills the sender layout and false the receiver layout, each with a 10 dp bottom
	 * margin. A non-empty date is cut at its last colon, so a value ending in hh:mm:ss shows up to
	 * hh:mm.
	 */
	private void addChat(String meg, String date, boolean type) {
		LayoutInflater inflater = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.a210_chat_component, null, false);
		LinearLayout sender = (LinearLayout)v.findViewById(R.id.a210_layout_sender);
		LinearLayout receiver = (LinearLayout)v.findViewById(R.id.a210_layout_receiver);
		TextView a210_tv_content, a210_tv_date;
		if (type) {
			LinearLayout.LayoutParams lo = (LinearLayout.LayoutParams)sender.getLayoutParams();
			sender.setVisibility(View.VISIBLE);
			receiver.setVisibility(View.GONE);
			a210_tv_content = (TextView)v.findViewById(R.id.a210_tv_message_sender);
			a210_tv_content.setText(meg);
			a210_tv_date = (TextView)v.findViewById(R.id.a210_tv_date_sender);
			a210_tv_date.setText(!date.equals("")?date.substring(0, date.lastIndexOf(":")):date);
			lo.bottomMargin = Util.dpToPx(getParent(), 10);
			sender.setLayoutParams(lo);
		} else {
			LinearLayout.LayoutParams lo = (LinearLayout.LayoutParams)receiver.getLayoutParams();
			receiver.setVisibility(View.VISIBLE);
			sender.setVisibility(View.GONE);
			a210_tv_content = (TextView)v.findViewById(R.id.a210_tv_message_receiver);
			a210_tv_content.setText(meg);
			a210_tv_date = (TextView)v.findViewById(R.id.a210_tv_date_receiver);
			a210_tv_date.setText(!date.equals("")?date.substring(0, date.lastIndexOf(":")):date);
			lo.bottomMargin = Util.dpToPx(getParent(), 10);
			receiver.setLayoutParams(lo);
		}
		a210_tv_content.setTypeface(Util.getFont()); 
		a210_tv_date.setTypeface(Util.getFont());
		a310_include_a170_photo_detail_component.addView(v);
	}
	
	/**
	 * Reads vote_id and nick_name from the launching intent. A missing vote_id stays null, which
	 * getVote treats as nothing to load. The nick name is shown with the common suffix only when
	 * it is non-empty.
	 */
	public void getIntentData(){
		Intent i = getIntent();
		vote_id = i.getStringExtra("vote_id");
		nick_name = i.getStringExtra("nick_name");
		if(!Util.isEmptyString(nick_name)) {
			txt_nick_name.setText(nick_name + this.getString(R.string.common_san));
		}
	}
	
	/**
	 * Starts the vote request and shows the loading dialog. Either callback or onPause dismisses
	 * it. If onPause cancels the request first, isFirstTime stays true and the next resume
	 * retries.
	 */
	public void getVote() {
		if (vote_id != null && !vote_id.equals("")) {
			getVoteInfoDataManager = new GetVoteInfoDataManager();
			getVoteInfoDataManager.setDelegate(this);
			inGetVote = new InGetVote(vote_id, "1", "1", "", "", "", "", "", "");
			getVoteInfoDataManager.setInGetVote(inGetVote);
			getVoteInfoDataManager.getList();
			showDialogLoading(getParent());
		}
	}

	/**
	 * Uses only the first VoteInfo in the list. A null or empty result dismisses the loading
	 * dialog but leaves the container hidden and shows no error.
	 */
	@Override
	public void GetVoteInfoDataManagerDidFinish(GetVoteInfoDataManager parser,
			final VoteInfoList model) {
		runOnUiThread(new Runnable() {			
			@Override
			public void run() {
				dismissDialogLoading();
				if (getVoteInfoDataManager != null) {
					getVoteInfoDataManager.cancle();
				}
				// Set before the result is checked, so resumes after an empty response do not
				// retry.
				isFirstTime = false;
				if (model != null) {
					List<VoteInfo> list = model.getmArrVoteInfo();
					if (list != null && list.size() > 0) {
						voteInfo = list.get(0);
						setData();
						a310_container.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}

	
	/**
	 * Fills every view from voteInfo inside one try block. An exception at any step, such as a
	 * null field or an unparsable score, skips the remaining steps and leaves those views
	 * untouched.
	 */
	private void setData() {
		try {
			// Only the first image is displayed. Its URL is kept in image_url and mapped to
			// image_path for the share screens.
			if(voteInfo.getImages() != null) {
				List<ImageInfo> list = voteInfo.getImages().getmArrImageInfo();
				if(list !=  null && list.size() > 0) {
					ImageInfo info = list.get(0);
					image_url = info.getUrl();
					image_path = Util.getImgaePath(image_url);
					
					loadImage.DisplayImage(image_url, a170_img);
					DLog.e(TAG, info.getUrl());
					DLog.e(TAG, info.getImage_path());
				}
			}

			setScene(voteInfo.getPhoto_scene_id());
			setPublicIcon();
			String shop_name = voteInfo.getShop_name();
			// Builds "shop (area)" text. For shop "Abc" and area "X", the result is "Abc (X)". The
			// underline and shop style cover indices 0 to 2 (the name). The area style starts at
			// index 4 and ends before index 6, covering "(X".
			if(!voteInfo.getArea_s_name().equals("")) shop_name =  shop_name + " (" + voteInfo.getArea_s_name() + ")";
			SpannableString text = new SpannableString(shop_name);
			text.setSpan(new UnderlineSpan(), 0, voteInfo.getShop_name().length(), 0);
			text.setSpan(new TextAppearanceSpan(this, R.style.TextShopName), 0, voteInfo.getShop_name().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			if(!voteInfo.getArea_s_name().equals("")) text.setSpan(new TextAppearanceSpan(this, R.style.TextShopArea), voteInfo.getShop_name().length() + 1, shop_name.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			a170_tv_shop_name.setText(text, TextView.BufferType.SPANNABLE);
			
			if(voteInfo.getMenu_name_hidden_flag().equals(Constant.MENU_HIDDEN_FLAG)) {
				a170_tv_menu_name.setVisibility(View.GONE);
			} else {
				a170_tv_menu_name.setVisibility(View.VISIBLE);
				a170_tv_menu_name.setText(voteInfo.getMenu_name());
			}
			
			a170_tv_genre.setText(voteInfo.getPhoto_genre_name());
			setScene(voteInfo.getPhoto_scene_id());
			
			// The umaso count, plus button and evaluation layout appear only for the genre equal
			// to Constant.PHOTEO_GENRE_DRINK_ID. setPublicIcon branches on the same test.
			if(voteInfo.getPhoto_genre_id().equals(Constant.PHOTEO_GENRE_DRINK_ID)) {
				a170_tv_umaso_count.setVisibility(View.VISIBLE);
				a170_btn_plus_umaso.setVisibility(View.VISIBLE);
				a170_rl_level_of_evaluation.setVisibility(View.VISIBLE);
			} else {
				a170_tv_umaso_count.setVisibility(View.GONE);
				a170_btn_plus_umaso.setVisibility(View.GONE);
				a170_rl_level_of_evaluation.setVisibility(View.GONE);
			}
			
			a170_tv_rating_number.setText(voteInfo.getTotal_score());
			
			// An empty total score leaves the rating bar as it was. The text view still receives
			// the empty string.
			if(!voteInfo.getTotal_score().equals("")) {
				a170_rb_evaluation.setRating(Float.parseFloat(voteInfo.getTotal_score()));
			}
			
			// The vote's own comment comes first, on the sender side, dated with its update date
			// with dashes turned into dots.
			if (!voteInfo.getComment().equals("")) {
				addChat(voteInfo.getComment(), voteInfo.getUpdate_date().replace('-', '.'), true);
			}
			
			MessageInfoList list = voteInfo.getMessages();
			// Messages with a null body are skipped. A null send date becomes empty, so addChat
			// shows it without cutting at a colon.
			for (MessageInfo i: list.getmArrMessageInfo()) {
				String message = i.getMessage_body();
				String sendDate = i.getSend_date();
				String user = i.getMessage_user();
				if(message != null) {
					if(sendDate == null) {
						sendDate = "";
					} else {
						sendDate = sendDate.replace('-', '.');
					}
					// "10" messages are shown on the sender side, "20" on the receiver side
					if (user!= null && user.equals("10")) {
						addChat(message, sendDate, true);
					} else {
						if ("20".equals(user)) {
							addChat(message, sendDate, false);
						}
					}
				}
			}
			
			// An empty umaso count keeps umasoCount at its current value, which is 0 on the first
			// load.
			if(!voteInfo.getUmaso_count().equals("")) {
				umasoCount = Integer.parseInt(voteInfo.getUmaso_count());
			}
			
			a170_tv_umaso_count.setText("" + umasoCount);
			a310_tv_update_date.setVisibility(View.VISIBLE);
			a310_tv_update_date.setText(getUpdateDate(voteInfo.getUpdate_date()));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Per-item results are not used; the whole list is handled in GetVoteInfoDataManagerDidFinish.
	 */
	@Override
	public void GetVoteInfoDataManagerDidFinishEachItem(
			GetVoteInfoDataManager parser, VoteInfo model) {
	}

	/**
	 * Hides the container, stops loading and shows an internet error. Its only button closes the
	 * dialog and finishes the screen.
	 */
	@Override
	public void GetVoteInfoDataManagerDidFail(GetVoteInfoDataManager parser,
			String errorMessage) {
		runOnUiThread(new Runnable() {			
			@Override
			public void run() {	
				a310_container.setVisibility(View.GONE);
				dismissDialogLoading();
				if (getVoteInfoDataManager != null) {
					getVoteInfoDataManager.cancle();
				}
				isFirstTime = false;
				dialog = new DialogCustom(getParent(), 1, getResources().getString(R.string.common_error_internet), "", 
						new String[]{getResources().getString(R.string.common_back)}, new DialogCustom.OnClickListListener() {				
					@Override
					public void onClick(View v) {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
							dialog = null;
							finish();
						}				
					}				
				});
				dialog.show();
			}
		});
		DLog.e(TAG, "Failed");
	}
	
	/**
	 * Builds the share text in this order: shop name, shortened shop URL, comment, shortened vote
	 * URL, then a fixed tag. Each part is followed by the common space string and skipped when
	 * empty. Names over 30 characters are cut to 27 plus "...", so a 35-character name becomes 30.
	 * Comments over 60 are cut to 57 plus "...". voteInfo must already be set.
	 */
	private String createContent() {
		String space = getString(R.string.common_space);
		String comment = "";
		String content = "";
		comment = voteInfo.getComment();
		String shop_name = voteInfo.getShop_name();
		String shop_url = urlShop;
		String vote_url = urlVote;
		
		if(!Util.isEmptyString(shop_name)) {
			if(shop_name.length() <= 30) {
				shop_name = shop_name + space;
				content = content + shop_name;
			} else {
				shop_name = shop_name.substring(0, 27) + "..." + space;
				content = content + shop_name;
			}
		}

		if(!Util.isEmptyString(shop_url)) {
			shop_url = shop_url + space;
			content = content + shop_url;
		}
		if(!Util.isEmptyString(comment)) {
			if(comment.length() <= 60) {
				comment = comment + space;
				content = content + comment;
			} else {
				comment = comment.substring(0, 57) + "..." + space;
				content = content + comment;
			}
		}
		if(!Util.isEmptyString(vote_url)) {
			vote_url = vote_url + space;
			content = content + vote_url;
		} 
		content = content + getString(R.string.a221_txt_photoguru) + space;
		return content;
	}
	
	/**
	 * Cancels each data manager that has been created. Used on back and from onPause.
	 */
	public void clear() {
		if (putUmasoDataManager != null) {
			putUmasoDataManager.cancle();
		}
		if (getVoteInfoDataManager != null) {
			getVoteInfoDataManager.cancle();
		}
	}
	
	/**
	 * Cancels pending requests, closes the loading dialog and cancels the shortening task. Because
	 * the task is cancelled, its onPostExecute is not called, so a share started just before
	 * leaving does not open the post screen.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		clear();
		if (getVoteInfoDataManager != null) {
			getVoteInfoDataManager.cancle();
		}
		if (putUmasoDataManager != null) {
			putUmasoDataManager.cancle();
		}
		dismissDialogLoading();
		if (mAsync != null) {
			mAsync.cancel(true);
		}
	}
	
    @Override
	public void onBackPressed() {
    	header_back.performClick();
    }
    
   
	
	/**
	 * Get shorten url
	 */
	public class Async extends AsyncTask<String, Integer, String[]> {

		/**
		 * "facebook" selects the Facebook path in onPostExecute; any other value takes the Twitter
		 * path.
		 */
		String type;

		public Async(String type) {
			this.type = type;
		}

		/**
		 * Calls Util.getShortUrl off the UI thread and stores each result at its argument's index.
		 * Callers pass the vote URL, then the shop URL.
		 */
		@Override
		protected String[] doInBackground(String... params) {
			String[] result = new String[2];
			for (int i = 0; i < params.length; i++) {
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
					// urlVote and urlShop are updated only when both slots exist. If either is
					// still empty, the share is refused with an error notice, and the next tap
					// runs the task again.
					if (araryUrl != null && araryUrl.length > 1) {
						urlVote = araryUrl[0];
						urlShop = araryUrl[1];
					}

					if (type.equals("facebook")) {
						if (urlVote.equals("") || urlShop.equals("")) {
							showDialogInform(
									getString(R.string.post_facebook_error),
									seltadorPhotoTabActivity);
						} else {
							Intent intent = new Intent();
							intent.setClass(getParent(),
									A221_222_Post_Facebook_Twitter.class);
							intent.putExtra("image_path", image_path);
							intent.putExtra("image_url", image_url);
							intent.putExtra(Constant.A221_222_CONTENT, createContent());
							intent.putExtra("type", "facebook");
							startActivity(intent);
						}

					} else {
						if (urlVote.equals("") || urlShop.equals("")) {
							showDialogInform(
									getString(R.string.post_twitter_error),
									seltadorPhotoTabActivity);
						} else {
							Intent intent = new Intent();
							intent.setClass(getParent(),
									A221_222_Post_Facebook_Twitter.class);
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

	/**
	 * Drops the image bitmap and removes the container's views through RemoveAll. Any exception
	 * here is ignored.
	 */
	@Override
    protected void onDestroy() 
    {
    	super.onDestroy();
    	try 
    	{
    		a170_img.setImageBitmap(null);
			RemoveAll(a310_container);
		} catch (Exception e) 
		{
			
		}
    }

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	/**
	 * Expects "YYYY-MM-DD hh:mm:ss". The part before the last space is split on dashes, and the
	 * first three pieces are joined with dots after the update-date label, giving label plus
	 * "YYYY.MM.DD". Null or empty input, or fewer than three pieces, returns an empty string.
	 */
	public String getUpdateDate(String str) {
		String result = "";
		if (str != null && !str.equals("")) {
			String[] array = str.substring(0, str.lastIndexOf(" ")).split("-");
			if (array != null && array.length >= 3) {
				result = getString(R.string.a210_update_date) + array[0] + "." + array[1] + "." + array[2];
			}
		}
		return result;
	}

	/**
	 * BubblesView calls this when its animation ends. The buttons are re-enabled on the UI thread,
	 * which also clears isBubbleRunning.
	 */
	@Override
	public void onBubbleStop() {
		runOnUiThread(new Runnable() {			
			@Override
			public void run() {
				toggleButtons(true);
			}
		});
	}
	
	/**
	 * Enables or disables back, share, report and plus together, and keeps isBubbleRunning as the
	 * inverse. onClick also checks that flag for views not listed here, such as the evaluation
	 * layout.
	 */
	private void toggleButtons(boolean isEnable) {
		isBubbleRunning = !isEnable;
		header_back.setEnabled(isEnable);
		a310_btn_share_facebook.setEnabled(isEnable);
		a310_btn_share_twitter.setEnabled(isEnable);
		a310_btn_share_mail.setEnabled(isEnable);
		a310_btn_report.setEnabled(isEnable);			
		a170_btn_plus_umaso.setEnabled(isEnable);
	}
	
	/**
	 * For the drink genre, either the vote or the photo publish status can set the badge, and "1"
	 * wins over "2": vote "2" with photo "1" shows the lock badge. Other genres look only at the
	 * photo status. Any other status hides the badge.
	 */
	public void setPublicIcon() {
		if(voteInfo.getPhoto_genre_id().equals(Constant.PHOTEO_GENRE_DRINK_ID)){
			if(voteInfo.getVote_publish_status().equals("1")||voteInfo.getPhoto_publish_status().equals("1")){
				a170_img_public.setVisibility(View.VISIBLE);
				a170_img_public.setImageResource(R.drawable.tag_lock_off);
			}else if(voteInfo.getVote_publish_status().equals("2")||voteInfo.getPhoto_publish_status().equals("2")){
				a170_img_public.setVisibility(View.VISIBLE);
				a170_img_public.setImageResource(R.drawable.tag_closed_off);
			}else{
				a170_img_public.setVisibility(View.GONE);
			}
		}else{
			if(voteInfo.getPhoto_publish_status().equals("1")){
				a170_img_public.setVisibility(View.VISIBLE);
				a170_img_public.setImageResource(R.drawable.tag_lock_off);
			}else if(voteInfo.getPhoto_publish_status().equals("2")){
				a170_img_public.setVisibility(View.VISIBLE);
				a170_img_public.setImageResource(R.drawable.tag_closed_off);
			}else{
				a170_img_public.setVisibility(View.GONE);
			}
		}
		DLog.e(TAG,voteInfo.getPhoto_genre_id()+"####"+voteInfo.getVote_publish_status());
	}
	
	/**
	 * Builds a newline-separated mail body: shop name, " (area) " on the same line, menu name
	 * unless hidden, a blank line, comment, full vote URL, another blank line, then two fixed
	 * texts. With an empty area, no newline follows the shop name, so the menu name continues on
	 * that line.
	 */
	public String createContentMail(){		
		String menu_name = "";
		String content = "";
		String comment = voteInfo.getComment();
		String shop_name = voteInfo.getShop_name();
		String vote_url = voteInfo.getVote_url();
		String space = "\n";
		String area = voteInfo.getArea_s_name();
		
		if(!voteInfo.getMenu_name_hidden_flag().equals(Constant.MENU_HIDDEN_FLAG)){
			menu_name = voteInfo.getMenu_name();
		}

		if(!Util.isEmptyString(shop_name)) {
			content = content + shop_name;
		}

		if(!Util.isEmptyString(area)) {
			area = " (" + area + ") " + space;
			content = content + area;
		}
		
		if(!Util.isEmptyString(menu_name)) {
			menu_name = menu_name + space;
			content = content + menu_name;
		}
		
		content = content  + space;
		
		if(!Util.isEmptyString(comment)) {
			comment = comment + space;
			content = content + comment;
		}
	
		if(!Util.isEmptyString(vote_url)) {
			vote_url = vote_url + space;
			content = content + vote_url;
		} 
		
		content = content  + space;
		
		content = content + getString(R.string.a210_text_mail_1) + space;
		content = content + getString(R.string.a210_text_mail_2);
		return content;
	}
	
	/**
	 * Registers a layout listener on the root that runs once, after the image view has been
	 * measured.
	 */
	@SuppressLint("NewApi")
	private void setSquareImageView() {
    	ViewTreeObserver vto = a310_ll_root.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@SuppressWarnings("deprecation")
			@SuppressLint("NewApi")
			@Override
			public void onGlobalLayout() {
				// Removes itself on the first call, using the older method name below API 16.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
		            a310_ll_root.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		        } else {
		            a310_ll_root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		        }
				
				// Makes the image a width-by-width square and grows the container by the height
				// the image gained. A 480-wide image that is 360 high adds 120 to the container
				// height; an image that shrinks leaves the container as it is.
				int image_width = a170_img.getWidth();
				RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(image_width, image_width);
				a170_img.setLayoutParams(param);
				if (image_width - a170_img.getHeight() > 0) {
					a170_rl_img_container.getLayoutParams().height = a170_rl_img_container.getLayoutParams().height + (image_width - a170_img.getHeight());
				}
				
			}
		});
    }

	/**
	 * TFUtilLoadImage calls this after the bitmap loads. Squaring waits for the next layout pass.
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

	/**
	 * On failure the image view keeps its unsquared size.
	 */
	@Override
	public void onImageLoadingFail() {
	}
}
