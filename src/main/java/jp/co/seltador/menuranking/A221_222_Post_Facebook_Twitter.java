/*
 * Shows a preview of post text and an optional image received through the launching Intent, then
 * sends them to a server-side SNS posting call for Facebook or Twitter when the send button is
 * tapped. onCreate builds the header and views, then calls getData, which fills the fields that
 * Post later reads. Post gives an InPutSNSLinkFB request to a PutSNSLinkDataManager, with this
 * activity as its delegate, and opens a loading dialog. The manager answers through the two
 * delegate callbacks, which switch to the UI thread, close the loading dialog and show a result or
 * error dialog. The shared touched_view_id guard stops back and send from being pressed together.
 */
package jp.co.seltador.menuranking;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.seltador.menuranking.command.base.BaseActivity;
import jp.co.seltador.menuranking.command.log.DLog;
import jp.co.seltador.menuranking.command.model.InPutSNSLink;
import jp.co.seltador.menuranking.command.model.InPutSNSLinkFB;
import jp.co.seltador.menuranking.command.model.SNSLinkListModel;
import jp.co.seltador.menuranking.command.model.StatusModel;
import jp.co.seltador.menuranking.command.model.VoteInfo;
import jp.co.seltador.menuranking.common.util.Constant;
import jp.co.seltador.menuranking.common.util.DialogCustom;
import jp.co.seltador.menuranking.common.util.TFUtilLoadImage;
import jp.co.seltador.menuranking.common.util.Util;
import jp.co.seltador.menuranking.datamanager.PutSNSLinkDataManager;

public class A221_222_Post_Facebook_Twitter extends BaseActivity implements
		View.OnTouchListener, View.OnClickListener,
		PutSNSLinkDataManager.PutSNSLinkDataManagerDelegate {
	Button header_back;
	Button header_next;
	TextView header_text;
	TextView a221_222_tv_content_post;
	ImageView a221_222_img_post;
	LinearLayout a221_222_container;
	PutSNSLinkDataManager putSNSLinkDataManager;
	private TFUtilLoadImage loadImage;
	/**
	 * getData overwrites this default with the "type" extra, and Post sends the Twitter request
	 * for any value other than "facebook".
	 */
	String type = "facebook";
	private static final String TAG = "A221_222_Post_Facebook_Twitter";
	InPutSNSLink inPutSNSLink;
	InPutSNSLinkFB inPutSNSLinkFB;
	/**
	 * -1 means no view is being pressed. Otherwise it holds the id of the view whose press is in
	 * progress.
	 */
	int touched_view_id = -1;
	VoteInfo voteInfo = null;
	String content_post = "";
	String url = "";
	String status = "";
	SNSLinkListModel mModel = null;
	StatusModel statusModel = null;
	String ImagePath = "";
	String image_url = "";
	/**
	 * The single result dialog, shared with its OK listeners so they can dismiss it and then set
	 * it to null.
	 */
	DialogCustom dialog;

	/**
	 * Suppresses the lint warning for setBackground, which the SDK_INT check below only calls on
	 * API 16 and later.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.right_to_left, R.anim.no_animation);
		setContentView(R.layout.a221_222_post_facebook_twitter);
		ViewStub stub = (ViewStub) findViewById(R.id.common_header);
		stub.inflate();
		a221_222_container = (LinearLayout) findViewById(R.id.a221_222_container);
		loadImage = new TFUtilLoadImage(this);
		header_back = (Button) findViewById(R.id.header_btn_back);
		header_back.setVisibility(View.VISIBLE);
		header_back.setText(R.string.a221_txt_back);
		header_back.setOnClickListener(this);
		header_back.setOnTouchListener(this);
		header_back.setTypeface(Util.getFont());
		header_next = (Button) findViewById(R.id.header_btn_next);
		header_next.setVisibility(View.VISIBLE);
		header_next.setText(R.string.common_send);
		// setBackground exists only from JELLY_BEAN (API 16), so older devices fall back to
		// setBackgroundDrawable with the same drawable.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			header_next.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_square_orange));
		} else {
			header_next.setBackground(getResources().getDrawable(
					R.drawable.btn_square_orange));
		}
		header_next.setTypeface(Util.getFont());
		header_next.setOnClickListener(this);
		header_next.setOnTouchListener(this);
		header_text = (TextView) findViewById(R.id.header_text);
		header_text.setText(R.string.common_title_post_twitter);
		header_text.setTypeface(Util.getFont());
		a221_222_tv_content_post = (TextView) findViewById(R.id.a221_222_tv_content_post);
		a221_222_tv_content_post.setTypeface(Util.getFont());
		a221_222_img_post = (ImageView) findViewById(R.id.a221_222_img_post);
		// Must run after the views are found, because getData writes into the text view and the
		// image view.
		getData();
	}
  /**
   * Post to Facebook or Twitter
   */
	public void Post() {
		// An exception while the request is built is printed and swallowed. If it happens before
		// showDialogLoading, no loading dialog appears and nothing is shown to the user.
		try {
			putSNSLinkDataManager = new PutSNSLinkDataManager();
			putSNSLinkDataManager.setDelegate(this);
			inPutSNSLinkFB = new InPutSNSLinkFB();
			inPutSNSLinkFB.setmCkey("YOUR_CKEY");
			inPutSNSLinkFB.setmMessage(content_post);
			putSNSLinkDataManager.setInSNSLinkFB(inPutSNSLinkFB);
			// The Facebook path uploads the local ImagePath with func "uploadfb". The Twitter path
			// sends only the message with func "posttw" and no image.
			if (type.equals("facebook")) {
				inPutSNSLinkFB.setmFunc("uploadfb");
				inPutSNSLinkFB.setmImage_Path(ImagePath);
				putSNSLinkDataManager.uploadFB();
				DLog.e(TAG, ImagePath);
			} else {
				inPutSNSLinkFB.setmFunc("posttw");
				putSNSLinkDataManager.PostTW();
			}
			// Whichever delegate callback runs later dismisses this loading dialog.
			showDialogLoading(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Der Wert durch Intent.
	 */
	public void getData() {
		// An extra missing from the Intent leaves its field null. Only the post text and image_url
		// are checked before they are used here.
		try {
			Intent i = getIntent();
			content_post = i.getStringExtra(Constant.A221_222_CONTENT);
			type = i.getStringExtra("type");
			ImagePath = i.getStringExtra("image_path");
			image_url = i.getStringExtra("image_url");
			if (content_post != null) {
				a221_222_tv_content_post.setText(content_post);
			}
			// image_url is used only for the on-screen preview. ImagePath is the local file that
			// Post uploads to Facebook.
			if (image_url != null && !image_url.equals("")) {
				loadImage.DisplayImage(image_url, a221_222_img_post);
				DLog.e(TAG, image_url);
				DLog.e(TAG, ImagePath);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_btn_back:
			finish();
			break;
		// Each tap on send builds a new manager and a new request.
		case R.id.header_btn_next:
			Post();
			break;
		default:
			break;
		}
	}

	// Lets only one view be touched at a time
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false passes the event on to the click listener, and returning true swallows
		// it. For example, back goes down and records its id, then send goes down while that id is
		// set: send's DOWN returns true, and its UP does not match the id, so that UP is swallowed
		// too.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (touched_view_id == -1) {
				touched_view_id = v.getId();
				return false;
			}
			return true;
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			if (touched_view_id == v.getId()) {
				touched_view_id = -1;
				return false;
			}
			return true;
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			// A cancelled gesture never delivers UP, so the guard is reset here to keep later
			// presses working.
			touched_view_id = -1;
		}
		return false;
	}

	@Override
	public void PutSNSLinkeDataManagerDidFinish(
			PutSNSLinkDataManager dataManager, final SNSLinkListModel model) {
		// The dialogs must be shown on the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissDialogLoading();
				// A null model only closes the loading dialog and shows no message.
				if (model != null) {
					StatusModel statusModel = model.getmStatus();
					// Status "200" shows the success text, and OK then closes this screen. Any
					// other status shows the server's sub-status text, and OK closes only the
					// dialog.
					if (statusModel != null
							&& statusModel.getmStatus().equals("200")) {
						dialog = new DialogCustom(
								A221_222_Post_Facebook_Twitter.this,
								1,
								getResources().getString(
										R.string.a221_txt_dialog), "",
								new String[] { getResources().getString(
										R.string.common_ok) },
								new DialogCustom.OnClickListListener() {
									@Override
									public void onClick(View view) {
										// Id 0 matches the first and only label in the button
										// array.
										if (view.getId() == 0) {
											if (dialog != null
													&& dialog.isShowing()) {
												dialog.dismiss();
												dialog = null;
												finish();
											}
										}
									}
								});
						dialog.show();

					} else {
						dialog = new DialogCustom(
								A221_222_Post_Facebook_Twitter.this,
								1,
								statusModel.getmSubStatus(), "",
								new String[] { getResources().getString(
										R.string.common_ok) },
								new DialogCustom.OnClickListListener() {
									@Override
									public void onClick(View view) {
										if (view.getId() == 0) {
											if (dialog != null
													&& dialog.isShowing()) {
												dialog.dismiss();
												dialog = null;
											}
										}
									}
								});
						dialog.show();
					}
				}
			}
		});
	}

	@Override
	public void PutSNSLinkManagerDidFail(
			final PutSNSLinkDataManager dataManager,
			final String errorMessage) {
		DLog.e(TAG, "Error");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissDialogLoading();
				// A null message only closes the loading dialog.
				if (errorMessage != null) {
					showDialogError(getApplicationContext(), errorMessage, "");
				}

			}
		});
	}

	@Override
	public void finish() {
		// Plays the slide-out animation that mirrors the right_to_left entry set in onCreate.
		super.finish();
		overridePendingTransition(R.anim.no_animation,
				R.anim.left_to_right_out);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Drops the bitmap and the container's views when the screen is destroyed. Any
			// exception here is ignored.
			a221_222_img_post.setImageBitmap(null);
			RemoveAll(a221_222_container);
		} catch (Exception e) {

		}
	}
}
