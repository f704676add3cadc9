/*
 * Confirms and sends a message for a vote, with the message text and vote id read from the Intent
 * in getData. Pressing post shows a loading dialog on the grandparent tab activity, and
 * post_message builds a PutVoteMessageDataManager, gives it an InPutVoteMessage and starts the
 * request. The manager reports back through the two delegate callbacks, which move their work onto
 * the UI thread. On success an OK dialog sets static fields on A210_MyPhotoDetail and Constant,
 * then finishes the activity; on failure the error is shown and Constant.ID_210 is cleared. The
 * request is cancelled in onPause and on header back.
 */
package jp.co.seltador.menuranking;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import jp.co.seltador.menuranking.command.base.BaseActivity;
import jp.co.seltador.menuranking.command.base.SeltadorPhotoTabActivity;
import jp.co.seltador.menuranking.command.base.TabGroupActivity;
import jp.co.seltador.menuranking.command.log.DLog;
import jp.co.seltador.menuranking.command.model.SeltadorObject;
import jp.co.seltador.menuranking.command.model.InPutVoteMessage;
import jp.co.seltador.menuranking.common.util.Constant;
import jp.co.seltador.menuranking.common.util.DialogCustom;
import jp.co.seltador.menuranking.common.util.TrackingHelper;
import jp.co.seltador.menuranking.common.util.Util;
import jp.co.seltador.menuranking.datamanager.PutVoteMessageDataManager;

/**
 * Confirmation screen that posts the message passed in the Intent for the given vote. It runs
 * nested inside a TabGroupActivity under SeltadorPhotoTabActivity.
 */
public class A216_PostConfirmMessage extends BaseActivity implements
		View.OnClickListener,
		PutVoteMessageDataManager.PutVoteMessageDataManagerDelegate {

	/**
	 * Grandparent tab host captured in onCreate; it supplies the shared touch listener and shows
	 * the tab bar on resume.
	 */
	private SeltadorPhotoTabActivity seltadorPhotoTabActivity;
	private static final String TAG = "A216_PostConfirmMessage";
	/**
	 * A new manager is created on each post press and kept here so onPause and clear can cancel
	 * the latest request.
	 */
	private PutVoteMessageDataManager putVoteMessageDataManager;
	private InPutVoteMessage inPutVoteMessage;
	private ImageButton a216_btn_post;
	private ImageButton a216_btn_rule;
	private Button header_back;
	private TextView header_text;
	private DialogCustom dialog = null;
	private TextView a210_tv_message_sender;

	/**
	 * These hold the Intent extras after getData runs, and either may be null if the extra is
	 * missing.
	 */
	String message = "";
	String vote_id = "";
	Handler mHander = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a216_confirm_post_message);
		ViewStub stub = (ViewStub)findViewById(R.id.common_header);
		stub.inflate();
		// This assumes the activity's grandparent is a SeltadorPhotoTabActivity; any other host fails
		// this cast in onCreate.
		seltadorPhotoTabActivity=(SeltadorPhotoTabActivity) getParent().getParent();
		// headerタイトルの設定
		header_back = (Button) findViewById(R.id.header_btn_back);
		 header_back.setVisibility(View.VISIBLE);
		 header_back.setText(R.string.common_back);
		 header_back.setTypeface(Util.getFont());
		header_text = (TextView) findViewById(R.id.header_text);
		header_text.setText(getResources().getString(R.string.common_title_post_message));
		header_text.setTypeface(Util.getFont());
		a210_tv_message_sender = (TextView) findViewById(R.id.a210_tv_message_sender);
		a210_tv_message_sender.setTypeface(Util.getFont());
		a216_btn_post = (ImageButton) findViewById(R.id.a216_btn_post);
		a216_btn_rule = (ImageButton) findViewById(R.id.a216_btn_rule);
		a216_btn_post.setOnClickListener(this);
		a216_btn_rule.setOnClickListener(this);
 
		header_back.setOnClickListener(this);
		// All three buttons share the tab host's touch listener, and onResume resets its
		// touched_view_id to -1.
		a216_btn_post.setOnTouchListener(seltadorPhotoTabActivity.onTouchListener);
		a216_btn_rule.setOnTouchListener(seltadorPhotoTabActivity.onTouchListener);
		header_back.setOnTouchListener(seltadorPhotoTabActivity.onTouchListener);
		getData();

	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Cancelling and dismissing here means leaving the screen mid-post does not leave the
		// loading dialog over the tab host.
		if(null != putVoteMessageDataManager) putVoteMessageDataManager.cancle();
        dismissDialogLoading();
	}

	public void getData() {
		try {
			Intent intent = getIntent();
			message = intent.getStringExtra("message");
			vote_id = intent.getStringExtra("vote_id");
			// A missing message leaves the sender label with its layout text, while vote_id is
			// stored even when null.
			if (null != message)
				a210_tv_message_sender.setText(message);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each call replaces the stored manager, so clear and onPause reach only the newest one.
	 */
	public void post_message() {
		putVoteMessageDataManager = new PutVoteMessageDataManager();
		putVoteMessageDataManager.setDelegate(this);
		inPutVoteMessage = new InPutVoteMessage(vote_id, message);
		putVoteMessageDataManager.setInGetVoteMessage(inPutVoteMessage);
		putVoteMessageDataManager.getList();
	}

	@Override
	public void onClick(View v) {
		TabGroupActivity parentActivity = (TabGroupActivity) getParent();
		switch (v.getId()) {
		case R.id.a216_btn_post:
			// The loading dialog is attached to the grandparent tab activity, and both delegate
			// callbacks dismiss it.
			showDialogLoading(getParent().getParent());
			post_message();
			break;
		case R.id.a216_btn_rule:
			// The static isShowing flag stops a second rule dialog from opening while it is set;
			// it is set here right after show.
			if(!A164_Star_Standard.isShowing){
			new A164_Star_Standard(parentActivity, A164_Star_Standard.TYPE_RULE).show();
			A164_Star_Standard.isShowing = true;
			DLog.e(TAG, "Go ti Role");
			}
			break;
		case R.id.header_btn_back:
			// Cancels any pending request before finishing.
			clear();
			finish();
			DLog.e(TAG, "Navigate to My Phosto");
			break;
		default:
			break;
		}
	}

	@Override
	public void PutVoteMessageDataManagerDidFinish(
			PutVoteMessageDataManager dataManager, SeltadorObject model) {
		// The work is posted with runOnUiThread, so dialogs and views are touched on the main
		// thread whichever thread invokes this callback.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				dismissDialogLoading();
				String title = "";
				String message = getResources().getString(R.string.a216_txt_dialog);
				// The dialog is built on the parent TabGroupActivity and receives only the single
				// OK label.
				dialog = new DialogCustom(getParent(), 1,
						title, message, new String[] {
								getResources().getString(R.string.common_ok) },
						new DialogCustom.OnClickListListener() {
							@Override
							public void onClick(View view) {
								// Only a click reporting id 0 acts. The static vote id, post flag
								// and zeroed post count are set before finish, so they are already
								// in place when this activity closes.
								if (view.getId() == 0) {
									if (null != dialog && dialog.isShowing()) {
										dialog.dismiss();
										dialog = null;
									}

									A210_MyPhotoDetail.ispost_message = true;
									Constant.ID_210=vote_id;
									DLog.e(TAG,Constant.ID_210);
									Constant.NUMBER_POST=0;
									clear();			
									finish();
								}
							}
						});
		dialog.show();
		// Tracking errors are caught and logged, so they do not interrupt the success flow after
		// the dialog is shown.
		try {
            TrackingHelper.track("mr:216-d_message_post_complete" , true , Constant.SC_DEBUG);
        } catch (Exception e) {
            DLog.d(TAG, "SMAC || Catalyst 216");
            e.printStackTrace();
        }
			}
		});
		DLog.e(TAG, "Put massega success!!");
	}

	@Override
	public void PutVoteMessageDataManagerDidFail(
			PutVoteMessageDataManager dataManager,
			final String errorMessage) {
		DLog.e(TAG, "Put massega not success!!");
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				dismissDialogLoading();
				 // A null errorMessage skips the error dialog, but Constant.ID_210 is still
				 // cleared.
				 if (null != errorMessage)
			             showDialogError(getParent().getParent(), errorMessage, "");
			            Constant.ID_210 = "";
					
			}
		});
	                    
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clears the tab host's record of the last touched view and shows the tab bar again each
		// time the screen returns.
		SeltadorPhotoTabActivity.touched_view_id = -1;
		showNavigationBar();
	}

	private void showNavigationBar() {
		if (seltadorPhotoTabActivity != null)
			seltadorPhotoTabActivity.visibleTab();
	}

	public void clear() {
		if (null != putVoteMessageDataManager)
			putVoteMessageDataManager.cancle();
	}

	@Override
	public void onBackPressed() {
		// Hardware back runs the same path as the header back button: cancel the request, then
		// finish.
		header_back.performClick();
	}
}
