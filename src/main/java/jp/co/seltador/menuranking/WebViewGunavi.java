/*
 * Shows a Facebook or Twitter login page, chosen by the LOG_TYPE extra, in a WebView under an
 * inflated header. Cookies are cleared first, and only the saved preference cookies are set for
 * the login URL. Each finished page stores its cookies. A HOME_PAGE URL, an AFTER_LINK or
 * UNLINK_URL_2 URL when a100_act is set, or the back button all trigger
 * checkFacebookAndTwitterAccount. That method parses the gUser and GMemDisp cookies into
 * preferences and the username and userId fields, then asks PutSNSLinkDataManager to check SNS
 * links. The delegate callbacks either store the linked ids or restore the previous token held in
 * Constant.COOKIE, and then finish. finish also switches the stored account when the cookie
 * username differs from the saved email.
 */
package jp.co.seltador.menuranking;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.HttpAuthHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.seltador.menuranking.command.base.BaseActivity;
import jp.co.seltador.menuranking.command.log.DLog;
import jp.co.seltador.menuranking.command.model.InPutSNSLink;
import jp.co.seltador.menuranking.command.model.SNSLinkListModel;
import jp.co.seltador.menuranking.command.model.SNSLinkModel;
import jp.co.seltador.menuranking.common.util.AppData;
import jp.co.seltador.menuranking.common.util.Constant;
import jp.co.seltador.menuranking.common.util.TrackingHelper;
import jp.co.seltador.menuranking.common.util.Util;
import jp.co.seltador.menuranking.datamanager.PutSNSLinkDataManager;

public class WebViewGunavi extends BaseActivity implements
	PutSNSLinkDataManager.PutSNSLinkDataManagerDelegate {
	private static final String TAG = "WebViewGunavi";
	private WebView myWebView;
	private LinearLayout main_view;
	private String url_load = "";
	private Button header_btn_back;
	private TextView header_text;
	private String type = "";
	/**
	 * From the a030_act extra; on a successful check it records the login type and returns
	 * RESULT_CODE_FT.
	 */
	private boolean a030_act = false;
	/**
	 * From the a100_act extra; it lets AFTER_LINK and UNLINK_URL_2 pages trigger the SNS check.
	 */
	private boolean a100_act = false;

	private ProgressDialog progressDialog = null;
	private InPutSNSLink checkModel;
	private PutSNSLinkDataManager checkDataManager;

	private String guser = "";
	/**
	 * Cookies of the last finished page; GetGuser parses them when the check starts.
	 */
	private String cookies = "";
	/**
	 * Filled from the GMemDisp cookie. While it is empty, changeAccount changes nothing.
	 */
	private String username = "";
	private String userId = "";

	@SuppressLint("SetJavaScriptEnabled")
    @SuppressWarnings("deprecation")
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.right_to_left, R.anim.no_animation);
		LayoutInflater inflater = (LayoutInflater) this
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		RelativeLayout header = (RelativeLayout) inflater.inflate(
			R.layout.header, null);
		header_btn_back = (Button) header.findViewById(R.id.header_btn_back);
		header_text = (TextView) header.findViewById(R.id.header_text);
		// LOG_TYPE selects the header title; any other value leaves the layout's default text.
		if (getIntent().getStringExtra(Constant.LOG_TYPE)
			.equals(Constant.LOG_FACEBOOk)) {
			header_text.setText(R.string.common_fb_login_title);
		} else if (getIntent().getStringExtra(Constant.LOG_TYPE).equals(
			Constant.LOG_TWITTER)) {
			header_text.setText(R.string.common_tw_login_title);
		}
		header_btn_back.setVisibility(View.VISIBLE);
		header_btn_back.setText(R.string.common_back);
		header_btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideKeyboard();
				checkFacebookAndTwitterAccount();
			}
		});

		myWebView = new WebView(this);
		main_view = new LinearLayout(this);
		main_view.setLayoutParams(new LayoutParams(
			LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		main_view.setOrientation(LinearLayout.VERTICAL);
		main_view.addView(header, 0, new LayoutParams(
			LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		main_view.addView(myWebView, 1, new LayoutParams(
			LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

		checkDataManager = new PutSNSLinkDataManager();
		checkDataManager.setDelegate(this);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			CookieSyncManager.createInstance(myWebView.getContext());
			CookieSyncManager.getInstance().sync();
		} else {
			CookieManager.getInstance().flush();
		}

		// clear cookie
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// Before Lollipop the old synchronous removal methods are used; from Lollipop on, the
		// callback versions are used with a null callback.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			cookieManager.removeSessionCookie();
			cookieManager.removeAllCookie();
		} else {
			cookieManager.removeSessionCookies(null);
			cookieManager.removeAllCookies(null);

		}
		// After clearing, only the stored preference cookies are set for the login URL, so the
		// page starts from the app's saved session and none from earlier browsing.
		cookieManager.setCookie(getIntent().getStringExtra("url"), getPrefCookies());
		WebSettings webSettings = myWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		myWebView.setWebViewClient(new WebViewClient() {
			// Returning false lets the WebView load the link itself; only the progress dialog is
			// added.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view,
													String url) {
				show();
				return false;
			}

			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				unShow();
				CookieManager cookieManager = CookieManager.getInstance();
				cookies = cookieManager.getCookie(url);

				DLog.e(TAG, "url: " + url);

				// These URLs mark the end of the login or link flow, so the SNS check starts from
				// here as well as from the back button.
				if (url.contains(Constant.HOME_PAGE)
					|| ((url.contains(Constant.AFTER_LINK)
                        || url.contains(Constant.UNLINK_URL_2)) && a100_act)) {
					checkFacebookAndTwitterAccount();
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
										String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description,
					failingUrl);
				unShow();
				DLog.e(TAG, failingUrl);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				DLog.e(TAG, url);
				show();
			}

			@Override
			public void onReceivedHttpAuthRequest(WebView view,
												  HttpAuthHandler handler, String host, String realm) {
				DLog.e(TAG, "#########");

				super.onReceivedHttpAuthRequest(view, handler, host, realm);
			}
		});
		myWebView.requestFocus(View.FOCUS_DOWN);
		// Re-requests focus on touch down and up so page inputs can raise the keyboard. Returning
		// false leaves the touch to the WebView.
		myWebView.setOnTouchListener((new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_UP:
						if (!v.hasFocus()) {
							v.requestFocus();
						}
						break;
				}
				return false;
			}
		}));
		this.setContentView(main_view);
		if (getIntent().getStringExtra(Constant.LOG_TYPE) != null) {
			type = getIntent().getStringExtra(Constant.LOG_TYPE);
		}
		url_load = getIntent().getStringExtra("url");
		DLog.e(TAG, type);
		myWebView.loadUrl(url_load);

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			CookieSyncManager.getInstance().sync();
		} else {
			CookieManager.getInstance().flush();
		}

		// These are read after loadUrl. WebViewClient callbacks run later on the UI thread, so
		// onPageFinished already sees them.
		a030_act = getIntent().getBooleanExtra("a030_act", false);
		a100_act = getIntent().getBooleanExtra("a100_act", false);
	}

	/**
	 * Splits a string like "gUser=abc; GMemDisp=xyz" on ";" and then on the first "=", giving
	 * guser "abc". The result is true whenever the text "gUser" appears anywhere, including inside
	 * gUserPriv.
	 */
	private boolean GetGuser(String cookies) {
		boolean result = false;
		if (cookies == null) {
			return false;
		}
		if (cookies.indexOf("gUser") >= 0) {
			String[] vArr = cookies.split(";");
			for (int i = 0; i < vArr.length; i++) {
				String currentCookie = vArr[i];
				currentCookie = currentCookie.trim();
				String[] cArr = currentCookie.split("=", 2);
				if (cArr != null && cArr.length == 2) {
					String name = cArr[0].trim();
					String value = cArr[1].trim();
					if (name.equals("gUserPriv")) {
						// ignored
					} else if (name.equals("gUser")) {
						// A gUser value that differs from the stored token marks a Twitter or
						// Facebook account change.
						if (!value.equals(getPrefToken())) {
							AppData.CHANGE_ACCOUNT_TW_FB = true;
						}

						// keep the previous token so it can be restored if the SNS check fails
						Constant.COOKIE = getPrefToken();
						guser = value;
						setPrefToken(guser);
						try {
							// START_LOGIN_FB chooses which completion event is tracked. Tracking
							// failures are only logged, so the token update above still stands.
							if (AppData.START_LOGIN_FB) {
								TrackingHelper.track("mr:222-d_facebook_post_complete", true, Constant.SC_DEBUG);
							} else
								TrackingHelper.track("mr:221-d_twitter_post_complete", true, Constant.SC_DEBUG);
						} catch (Exception e) {
							e.printStackTrace();
							DLog.d(TAG, "SMAC login fb-tw");
						}
					} else if (name.equals("GMemDisp")) {
						username = Util.getUserNameFromToken(value);
						userId = Util.getUserIdFromToken(value);
					}
				}

			}
			result = true;
		}

		return result;

	}

	private void hideKeyboard() {
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View v = getCurrentFocus();
		if (v == null)
			return;

		inputManager.hideSoftInputFromWindow(v
			.getApplicationWindowToken(),
			0);
	}

	/**
	 * Runs only for a non-empty username that differs from the stored email. It then flags all
	 * data as changed, resets the umaso count to 0, and stores the new email and user id.
	 */
	private void changeAccount() {
		if (!username.equals(getPrefEmail()) && !username.equals("")) {
			AppData.CHANGE_ACCOUNT = true;
			AppData.setAllChange();
			AppData.setNewPhotoChange();
			setPrefUmaso(0);
			setPrefEmail(username);
			setPrefUserId(userId);
		}
	}

	/**
	 * Back does not close right away. It runs the SNS check, and the activity closes from the
	 * delegate callback.
	 */
	@Override
	public void onBackPressed() {
		checkFacebookAndTwitterAccount();
	}

	/**
	 * The links are copied before posting, and all dialog, preference and finish work is done on
	 * the UI thread.
	 */
	@Override
	public void PutSNSLinkeDataManagerDidFinish(
		PutSNSLinkDataManager dataManager, final SNSLinkListModel model) {
		final ArrayList<SNSLinkModel> mArr = new ArrayList<SNSLinkModel>();
		mArr.addAll(model.getmArr());
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				unShow();
				DLog.e(TAG, "status: " + model.getmStatus().getmStatus());
				// Status "200" keeps the new token by clearing the saved one. Both ids are cleared
				// and then refilled from each entry with a non-empty email or screen name, so the
				// last such entry wins.
				if (model.getmStatus().getmStatus().equals("200")) {
					Constant.COOKIE = "";
					if (mArr.size() >= 1) {
						setPrefFBId("");
						setPrefTwiterId("");
						for (int i = 0; i < mArr.size(); i++) {
							SNSLinkModel model1 = mArr.get(i);
							if (!model1.getmEmail().equals("")) {
								setPrefFBId(model1.getmEmail());
								DLog.e(TAG, "DB email FB: " + getPrefFBId());
							}
							if (!model1.getmScreen_Name().equals("")) {
								setPrefTwiterId(model1.getmScreen_Name());
								DLog.e(TAG, "DB email TW: " + getPrefTwiterId());
							}
						}
						if (a030_act) {
							setPrefLoginType(type);
							setResult(Constant.RESULT_CODE_FT);
						}
					}
				} else {
					// Any other status puts back the token that was replaced in GetGuser.
					checkSNSFailed();
				}
				finish();
			}
		});
	}

	@Override
	public void PutSNSLinkManagerDidFail(
		PutSNSLinkDataManager dataManager, String errorMessage) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				unShow();
				checkSNSFailed();
				finish();
			}
		});
	}

	/**
	 * Restores the token that GetGuser saved in Constant.COOKIE, then empties it so it is not
	 * restored twice.
	 */
	private void checkSNSFailed() {
		if (!Constant.COOKIE.equals("")) {
			setPrefToken(Constant.COOKIE);
			Constant.COOKIE = "";
		}
	}

	/**
	 * GetGuser runs before checkSNS so that the new token and the saved old one are both in place
	 * before either callback reads Constant.COOKIE.
	 */
	public void checkFacebookAndTwitterAccount() {
		show();
		GetGuser(cookies);
		checkModel = new InPutSNSLink("check", "");
		checkDataManager.setInSNSLink(checkModel);
		checkDataManager.checkSNS();
	}

	/**
	 * Skips a dialog that is already showing, and one for an activity that is finishing.
	 */
	public void show() {
		if ((progressDialog == null || !progressDialog.isShowing())
			&& !isFinishing()) {
			progressDialog = ProgressDialog.show(this, "", getResources()
				.getString(R.string.common_txtAuthLoading));
		}
	}

	public void unShow() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public void finish() {
		super.finish();
		changeAccount();
		overridePendingTransition(R.anim.no_animation, R.anim.left_to_right_out);
	}
}
