/*
 * Runs the member login screen: the typed username and password go to PutUserLoginDataManager, and
 * a 200 reply stores the token and starts an SNS link check through PutSNSLinkDataManager. That
 * check's reply stores the linked Facebook and Twitter ids, then the saved credentials, and ends
 * in a success dialog or a jump to SeltadorPhotoTabActivity. The Facebook and Twitter buttons open
 * WebViewGunavi with request code 2, and a RESULT_CODE_FT result leads straight to the success
 * step. Static flags in AppData and TwiccaData.VALID, shared with other screens, decide in
 * onResume whether the form is shown, skipped or the activity finishes. Both managers call back
 * off the UI thread, so every callback re-posts its work with runOnUiThread.
 */
package jp.co.seltador.menuranking;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.seltador.menuranking.command.base.BaseActivity;
import jp.co.seltador.menuranking.command.base.SeltadorPhotoTabActivity;
import jp.co.seltador.menuranking.command.log.DLog;
import jp.co.seltador.menuranking.command.model.InPutSNSLink;
import jp.co.seltador.menuranking.command.model.InPutUserLogin;
import jp.co.seltador.menuranking.command.model.SNSLinkListModel;
import jp.co.seltador.menuranking.command.model.SNSLinkModel;
import jp.co.seltador.menuranking.common.util.AppData;
import jp.co.seltador.menuranking.common.util.Constant;
import jp.co.seltador.menuranking.common.util.DialogCustom;
import jp.co.seltador.menuranking.common.util.TrackingHelper;
import jp.co.seltador.menuranking.common.util.Util;
import jp.co.seltador.menuranking.datamanager.PutSNSLinkDataManager;
import jp.co.seltador.menuranking.datamanager.PutUserLoginDataManager;
import jp.co.seltador.menuranking.twicca.TwiccaData;
import jp.co.seltador.menuranking.twicca.TwiccaReceiveActivity;

/**
 * The activity is its own click and touch listener and the delegate of both data managers, so
 * button events and request results all arrive in this class.
 */
public class A030_Login extends BaseActivity implements View.OnClickListener,
		PutUserLoginDataManager.PutUserLoginDataManagerDelegate, View.OnTouchListener,
		PutSNSLinkDataManager.PutSNSLinkDataManagerDelegate {
	static final String TAG = "#A030_Login";
	private EditText et_password;
	private EditText et_username;
	private ImageButton btn_grunavi_login, btn_facebook_login,
			btn_twitter_login, btn_create_account, btn_foget_password;
	/**
	 * Trimmed copies of the inputs; gru_pass is kept after the request because loginSuccessfully
	 * writes it to preferences.
	 */
	private String gru_user = "", gru_pass = "";
	private InPutUserLogin loginModel;
	private PutUserLoginDataManager loginDataManager;
	private InPutSNSLink checkModel;
	private PutSNSLinkDataManager checkDataManager;
	private ScrollView layout;
	private DialogCustom dialog;
	private TextView header_text;
	/**
	 * Id of the button under an active touch, or -1 when none; onTouch uses it to block presses on
	 * a second button while one is held.
	 */
	private int touched_view_id = -1;
	/**
	 * Set by Login, even when the input check then fails; decides whether a failed SNS check
	 * cancels the login or is only recorded.
	 */
	private boolean loginBySeltador = false;
	/**
	 * Blocks repeat taps on the SNS and browser buttons from starting a second activity; it is
	 * only cleared in onStop, once this screen is no longer visible.
	 */
	private boolean is_login_fb_tw = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DLog.d(TAG, "start");
		setContentView(R.layout.a030_login);
		// The slide-up animation is used only when no token is stored, which is the case where the
		// form will be shown.
		if (getPrefToken().equals("")) {
			this.overridePendingTransition(R.anim.down_to_up, R.anim.no_animation);
		}
		layout = (ScrollView) findViewById(R.id.layout);
		// new dataManager
		loginDataManager = new PutUserLoginDataManager();
		// The delegate must be set before Login sends a request, or the reply has no receiver.
		loginDataManager.setDelegate(this);

		btn_grunavi_login = (ImageButton) findViewById(R.id.a030_btn_grunavi_login);
		btn_grunavi_login.setOnClickListener(this);
		btn_grunavi_login.setOnTouchListener(this);

		btn_facebook_login = (ImageButton) findViewById(R.id.a030_btn_facebook_login);
		btn_facebook_login.setOnClickListener(this);
		btn_facebook_login.setOnTouchListener(this);

		btn_twitter_login = (ImageButton) findViewById(R.id.a030_btn_twitter_login);
		btn_twitter_login.setOnClickListener(this);
		btn_twitter_login.setOnTouchListener(this);

		btn_create_account = (ImageButton) findViewById(R.id.a030_btn_create_account);
		btn_create_account.setOnClickListener(this);

		btn_foget_password = (ImageButton) findViewById(R.id.a030_btn_foget_password);
		btn_foget_password.setOnClickListener(this);

		et_username = (EditText) findViewById(R.id.a030_et_username);
		et_password = (EditText) findViewById(R.id.a030_et_password);

		header_text = (TextView) findViewById(R.id.header_text);
		header_text
				.setText(getResources().getString(R.string.common_title_login_member));
		// set header font
		header_text.setTypeface(Util.getFont());

		checkDataManager = new PutSNSLinkDataManager();
		checkDataManager.setDelegate(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		DLog.d(TAG, "onResume");
		// Under a Twicca launch any pending exit request is ignored, so the normal resume path
		// below always runs.
		if (TwiccaData.VALID)
			AppData.EXIT_APP = false;
		if (AppData.EXIT_APP == false) {// Neu da thoat thi khong hien dialog
			// With no token the form is reset, tracking is sent, startup is marked and all WebView
			// cookies are removed, so the next SNS page opens with no stored session.
			if (getPrefToken().equals("")) {
				layout.setVisibility(View.VISIBLE);
				et_username.setText("");
				et_password.setText("");

				try {
					TrackingHelper
							.track("mr:30_login", false, Constant.SC_DEBUG);
				} catch (Exception ex) {
					DLog.d(TAG, "SMAC || Catalyst 030");
					ex.printStackTrace();
				}

				setPrefStartUp("started");
				// clear het cookie phan webview
				CookieSyncManager.createInstance(this);
				CookieManager.getInstance().removeSessionCookie();
				CookieManager.getInstance().removeAllCookie();
			}
			// With a token stored, and not returning from the SNS WebView, the user goes straight
			// to the main tabs; under Twicca this activity also finishes.
			if (!(getPrefToken().equals("")) && (AppData.MOVETOWEBVIEW == false)) {
				Intent i = new Intent(this, SeltadorPhotoTabActivity.class);
				startActivity(i);
				if (TwiccaData.VALID)
					finish();
			} else if (AppData.MOVETOWEBVIEW) {
				// Returning from the SNS WebView: the form is cleared and shown again, and the
				// flag is reset so the next resume follows the normal path.
				et_username.setText("");
				et_password.setText("");
				layout.setVisibility(View.VISIBLE);
				AppData.MOVETOWEBVIEW = false;
			}
			dismissDialogLoading();
		} else {
			// An exit request is consumed here, and the screen closes unless it was started by
			// Twicca.
			AppData.EXIT_APP = false;
			if (!TwiccaData.VALID)
				finish();
		}
		DLog.d(TAG, "end");
	}

	/**
	 * Empty input, after trimming, only shows a notice; otherwise the request is sent with a
	 * loading dialog, and the reply arrives in PutUserLogineDataManagerDidFinish or
	 * PutUserLoginManagerDidFail.
	 */
	public void Login() {
		loginBySeltador = true;
		// ログイン
		gru_user = et_username.getText().toString();
		gru_pass = et_password.getText().toString();

		gru_user = gru_user.trim();
		gru_pass = gru_pass.trim();
		if (gru_user.equals("") || gru_pass.equals("")) {
			// show dialog alert
			showDialogInform(
					getString(R.string.a030_error_input_username_password), this);
		} else {
			loginModel = new InPutUserLogin(gru_user, gru_pass);
			loginDataManager.setInUserLogin(loginModel);
			loginDataManager.login();
			showDialogAuthLoading(this);
		}
	}

	private void checkFacebookAndTwitterAccount() {
		// The reply to this check is handled in PutSNSLinkeDataManagerDidFinish or
		// PutSNSLinkManagerDidFail.
		checkModel = new InPutSNSLink("check", "");
		checkDataManager.setInSNSLink(checkModel);
		checkDataManager.checkSNS();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cancels any login request still pending and removes the loading dialog when the screen
		// leaves the foreground.
		if (loginDataManager != null) {
			loginDataManager.cancle();
		}
		dismissDialogLoading();
	}

	@Override
	public void onClick(View v) {
		// The keyboard is hidden for both fields before any button action.
		Util.hideKeyBoard(et_username, this);
		Util.hideKeyBoard(et_password, this);
		switch (v.getId()) {
		case R.id.a030_btn_grunavi_login:
			Login();
			break;
		case R.id.a030_btn_facebook_login:
			// facebook login
			if(!is_login_fb_tw){
				is_login_fb_tw=true;
				// MOVETOWEBVIEW makes onResume reset the form on return instead of forwarding;
				// START_LOGIN_FB records that Facebook was chosen. Request code 2 is matched in
				// onActivityResult.
				AppData.MOVETOWEBVIEW = true;
				AppData.START_LOGIN_FB = true;
				Intent browserIntent = new Intent(this, WebViewGunavi.class);
				browserIntent.putExtra("url", Constant.FACEBOOK_URL);
				browserIntent.putExtra(Constant.LOG_TYPE, Constant.LOG_FACEBOOk);
				browserIntent.putExtra("a030_act", true);
				startActivityForResult(browserIntent, 2);
			}
			break;
		case R.id.a030_btn_twitter_login:
			// twitter login
			if(!is_login_fb_tw){
				is_login_fb_tw=true;
				AppData.MOVETOWEBVIEW = true;
				AppData.START_LOGIN_FB = false;
				Intent browserIntent = new Intent(this, WebViewGunavi.class);
				browserIntent.putExtra("url", Constant.TWITTER_URL);
				browserIntent.putExtra(Constant.LOG_TYPE, Constant.LOG_TWITTER);
				browserIntent.putExtra("a030_act", true);
				startActivityForResult(browserIntent, 2);
			}
			break;
		case R.id.a030_btn_create_account: 
			// Account creation and password reset open in an external viewer; the flag stops a
			// second launch until onStop.
			if(!is_login_fb_tw){
				is_login_fb_tw=true;
				Intent browserIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(Constant.CREATE_ACCOUNT));
				startActivity(browserIntent);
			}
			
			break;
		case R.id.a030_btn_foget_password:
			if(!is_login_fb_tw){
				is_login_fb_tw=true;
				Intent browserIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(Constant.FORGOT_PASS));
				startActivity(browserIntent);
			}
			
			break;

		default:
			break;
		}
	}



	@Override
	protected void onStop() {
		super.onStop();
		DLog.e(TAG, "onStop");
		is_login_fb_tw=false;
	}

	@Override
	public void PutUserLogineDataManagerDidFinish(
			final PutUserLoginDataManager dataManager,
			final String[] msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Status defaults to "-1" when msg is null or empty. Example: {"400","601"}
				// becomes the key "400_601", {"900","300"} becomes "900_300", and {"900"} stays
				// "900", with subStatus "".
				String status = "-1", subStatus = "";
				if (msg != null) {
					if (msg.length > 0) {
						status = msg[0];
					}
					if (msg.length > 1) {
						subStatus = msg[1];
					}
				}
				// On success the loading dialog stays up during the SNS check; it is removed in
				// that check's callback.
				if (status.equals("200")) {
					// lưu lại token........................
					setPrefToken(Constant.GUSER);
					// kiểm tra đăng nhập fb hay twitter
					checkFacebookAndTwitterAccount();
				} else {
					// On any other status the stored login data is cleared before the error dialog
					// for the combined status key is shown.
					clearDB();
					dismissDialogLoading();
					switch (status) {
					case "900":
						switch (subStatus) {
						case "300": {
							status = "900_300";
							break;
						}
						default:
							break;
						}
						break;

					case "400":
						switch (subStatus) {
						case "600": {
							status = "400_600";
							break;
						}
						case "601": {
							status = "400_601";
							break;
						}
						default:
							break;
						}
						break;
					default:
						break;
					}
					showDialogError(A030_Login.this, status, "Login");
				}
			}
		});
	}

	/**
	 * Under Twicca the main tabs open as a new task and this activity finishes. Otherwise a
	 * two-button dialog is built once, reused on later calls, and shown only if it isn't already
	 * showing.
	 */
	public void showDialogSuccess() {
		if (TwiccaData.VALID) {
			Intent i = new Intent();
			i.setClass(this, SeltadorPhotoTabActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (dialog != null)
				dialog.dismiss();
			startActivity(i);

			loginDataManager.cancle();
			finish();
		} else {
			if (dialog == null)
				// dialog type 2 with two option buttons
				dialog = new DialogCustom(this,
						2,
						getResources().getString(R.string.a030_txt_title_dialog),
						"",
						new String[] {
								getResources().getString(
										R.string.a030_txt_register_seltador),
								getResources()
										.getString(R.string.a030_txt_goto_main) },
						clickListener);

			if (!dialog.isShowing()) {
				DLog.e(TAG, "show dialog");
				dialog.show();
			}
		}
	}

	@Override
	public void PutUserLoginManagerDidFail(
			PutUserLoginDataManager dataManager, final String errorMessage) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissDialogLoading();
				clearDB();
				showDialogError(A030_Login.this, errorMessage, "Login");
			}
		});
	}

	/**
	 * Listener on dialog of Gurunavi's account has been created
	 */
	private DialogCustom.OnClickListListener clickListener = new DialogCustom.OnClickListListener() {
		@Override
		public void onClick(View v) {
			// The clicked id is the button index in label order: 0 opens the registration page in
			// a viewer, 1 opens the main tabs.
			Intent intent = new Intent();
			switch (v.getId()) {
			case 0:
				// register Gurunavi ID
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(Constant.REGISTER_SELTADOR));
				break;
			case 1:
				// goto home screen
				intent.setClass(A030_Login.this, SeltadorPhotoTabActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				break;

			default:
				break;
			}
			// After either choice the pending login request is cancelled; this activity finishes
			// only under Twicca and otherwise stays on the back stack.
			dialog.dismiss();
			startActivity(intent);
			loginDataManager.cancle();
			if (TwiccaData.VALID)
				finish();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A Twicca request passes its result and data unchanged to this activity's caller and
		// closes it.
		if (requestCode == TwiccaReceiveActivity.RC_TWICCA) {
			setResult(resultCode, data);
			finish();
		} else {
			// Code 2 is the SNS WebView started in onClick; only RESULT_CODE_FT counts as success,
			// and other results do nothing.
			if ((requestCode == 2)
					&& (resultCode == Constant.RESULT_CODE_FT)) {
				showDialogSuccess();
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Example: a finger goes down on the Facebook button, so touched_view_id is its id. A down
		// on Twitter is then consumed and gives no click, and the Facebook up resets the id to -1.
		// An up on a different view is also consumed, and a cancel always resets the id.
		boolean consumed = false;

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (touched_view_id == -1) {
				touched_view_id = v.getId();
			} else {
				consumed = true;
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			if (touched_view_id == v.getId()) {
				touched_view_id = -1;
			} else {
				consumed = true;
			}
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			touched_view_id = -1;
		}

		return consumed;
	}

	@Override
	public void PutSNSLinkeDataManagerDidFinish(
			PutSNSLinkDataManager dataManager,
			final SNSLinkListModel msg) {
		// The list is copied on the callback thread before the UI runnable is posted.
		final ArrayList<SNSLinkModel> mArr = new ArrayList<SNSLinkModel>();
		mArr.addAll(msg.getmArr());
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					if (AppData.START_LOGIN_FB) {
						TrackingHelper.track("mr:640-d_facebook_login_complete", false, Constant.SC_DEBUG);
					} else {
						TrackingHelper.track("mr:640-d_facebook_login_complete", false, Constant.SC_DEBUG);
					}
				}catch(Exception ex){
					ex.printStackTrace();
					DLog.d(TAG, "SMAC || SiteCatalyst 630 || 640");
				}
				// The SNS choice is cleared once the check completes, whatever its status.
				AppData.START_LOGIN_FB = false;
				dismissDialogLoading();
				if (msg.getmStatus().getmStatus().equals("200")) {

					// A non-empty email is saved as the Facebook id and a non-empty screen name as
					// the Twitter id; later entries overwrite earlier ones.
					if (mArr.size() >= 1) {
						for (int i = 0; i < mArr.size(); i++) {
							SNSLinkModel model = mArr.get(i);
							if (!model.getmEmail().equals(""))
								setPrefFBId(model.getmEmail());

							if (!model.getmScreen_Name().equals(""))
								setPrefTwiterId(model.getmScreen_Name());
						}
					}
					loginSuccessfully();

				} else {
					// If the login did not come from the username form, a failed check clears the
					// data and shows an error built from the sub status. After a form login the
					// failure is only flagged in AppData, and login proceeds as successful.
					if (loginBySeltador == false) {
						clearDB();
						showDialogError(A030_Login.this, "", msg.getmStatus()
								.getmSubStatus());
					} else {
						AppData.LOGIN_BY_SELTADOR_SNS_FAIL = true;
						loginBySeltador = false;
						loginSuccessfully();
					}
				}
			}
		});
	}

	private void loginSuccessfully() {
		// The static values must be copied into preferences before being cleared on the lines
		// below.
		setPrefEmail(Constant.USERNAME);
		setPrefPassword(gru_pass);
		setPrefUserId(Constant.USER_ID);
		// clear
		Constant.GUSER = "";
		Constant.USERNAME = "";
		showDialogSuccess();
	}

	@Override
	public void PutSNSLinkManagerDidFail(
			PutSNSLinkDataManager dataManager, final String errorMessage) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Same handling as a login failure, except that the error dialog gets "SNS"
				// instead of "Login".
				dismissDialogLoading();
				clearDB();
				showDialogError(A030_Login.this, errorMessage, "SNS");
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back is swallowed on key down and handled on key up, so it acts on release.
		case KeyEvent.KEYCODE_BACK:
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			onBackPressed();
			result = true;
			break;
		default:
			result = super.onKeyUp(keyCode, event);
		}
		return result;
	}

	@Override
	public void onBackPressed() {
		// Under Twicca, RESULT_OK is set before finishing so that the caller receives it.
		if (TwiccaData.VALID) {
			setResult(android.app.Activity.RESULT_OK);
		}
		super.onBackPressed();
		finish();
	}

}
