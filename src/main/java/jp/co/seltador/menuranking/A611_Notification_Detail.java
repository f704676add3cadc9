/*
 * Shows a notice page in a WebView under a header whose title and back-button label come from the
 * launching Intent. onCreate reads the extras first, then fills the header and loads the URL. The
 * nested WebClient shows a progress dialog when a page starts and hides it when the page finishes,
 * and it shares the progressDialog field with show and unShow. Links with an http or https scheme
 * are not loaded in place: a confirmation dialog offers to open them in an external app instead.
 */
package jp.co.seltador.menuranking;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import jp.co.seltador.menuranking.command.base.BaseActivity;
import jp.co.seltador.menuranking.command.log.DLog;
import jp.co.seltador.menuranking.common.util.DialogCustom;
import jp.co.seltador.menuranking.common.util.Util;

public class A611_Notification_Detail extends BaseActivity implements View.OnClickListener {

	public static String TAG = "A611_Notification_Detail";
	private Button header_back;
	private TextView header_text;
	private WebView webView;
	private ProgressDialog progressDialog = null;
	private String title = "";
	private String header_back_text;
	private String url = "";
	DialogCustom dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.right_to_left,R.anim.no_animation);
		setContentView(R.layout.a611_notification_detail);
		ViewStub stub = (ViewStub) findViewById(R.id.common_header);
		stub.inflate();

		// This must run before the header is filled, because it sets title and header_back_text,
		// which are used just below.
		getIntentData();
		header_back = (Button) findViewById(R.id.header_btn_back);
		header_back.setVisibility(View.VISIBLE);
		header_back.setText(header_back_text);
		header_back.setTypeface(Util.getFont());

		header_text = (TextView) findViewById(R.id.header_text);
		header_text.setText(title);
		header_text.setTypeface(Util.getFont());

		webView = (WebView) findViewById(R.id.a611_vw_notification_detail);
		webView.setWebViewClient(new WebClient());
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);		
		webView.getSettings().setBuiltInZoomControls(true);
		// If getIntentData found no "url" extra, an empty string is passed here.
		webView.loadUrl(url);
		header_back.setOnClickListener(this);
	}

	/**
	 * Missing "url" or "title" extras become empty strings. The from_610 flag, false when absent,
	 * picks which string resource labels the back button.
	 */
	public void getIntentData() {
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		if (url == null) {
			url = "";
		}
		title = intent.getStringExtra("title");
		if (title == null) {
			title = "";
		}
		boolean is_come_from_a610 = intent.getBooleanExtra("from_610", false);
		if (is_come_from_a610) {
			header_back_text = getString(R.string.common_alertNoticeTitle);
		} else {
			header_back_text = getString(R.string.common_post);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_btn_back:
			finish();
			break;
		default:
			break;
		}
	}

	// show dialog
	public void show() {
		// The check stops a second dialog from being stacked when onPageStarted fires again, for
		// example on a redirect, before the first dialog is closed.
		if (progressDialog == null || !progressDialog.isShowing()) {
			progressDialog = ProgressDialog.show(this, "",
					getResources().getString(R.string.common_dialog_loading));
		}
	}

	// hide dialog
	public void unShow() {
		// Setting the field to null after dismiss lets show create a fresh dialog for the next
		// page load.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	public class WebClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			show();
			DLog.e(TAG, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, final String url) {
			// Returning false lets the WebView load the URL itself; returning true means the URL
			// was handled here.
			boolean result = false;
			if (url == null) {
				return result;
			}
			// web links are opened in an external browser after confirmation
			if (url.startsWith("http://") || url.startsWith("https://")) {
				dialog = new DialogCustom(
						A611_Notification_Detail.this,
						2,
						getString(R.string.a600_dialog_confirm),
						"",
						new String[]{
								getString(R.string.common_ok),getString(R.string.common_cancel)}, new DialogCustom.OnClickListListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();
								// The listener opens the link only for id 0; any other id just
								// closes the dialog.
								if (v.getId() == 0) {
									v.getContext().startActivity(
											new Intent(Intent.ACTION_VIEW,
													Uri.parse(url)));
								} 
							}
						});
				dialog.show();

				// A web link is never loaded inside the WebView, whichever button is pressed.
				result = true;

			}
			return result;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			DLog.e(TAG, url);
			unShow();
		}
	}

	@Override
	public void finish() {
		super.finish();
		// The exit animation plays on every close, including a close from the header back button.
		overridePendingTransition(R.anim.no_animation,R.anim.left_to_right_out);
	}
}
