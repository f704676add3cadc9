package jp.co.seltador.menuranking;

import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

import jp.co.seltador.menuranking.command.base.BaseActivity;
import jp.co.seltador.menuranking.common.util.Constant;
import jp.co.seltador.menuranking.common.util.TrackingHelper;
import jp.co.seltador.menuranking.common.util.Util;

public class A65X_SettingInfo extends BaseActivity implements View.OnClickListener,
		View.OnTouchListener {

	private TextView a65x_tv_info;
	private WebView a65x_wv;
	private Button header_btn_back;
	private TextView header_text;
	private String id;
	private A65XWebViewClient client;
	private int touched_view_id = -1;

	private boolean isBackPressed = false;
	private ScrollView a65x_scv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.a65x_settinginfo);
		overridePendingTransition(R.anim.right_to_left, R.anim.no_animation);
		// Later branches compare this id against four fixed strings; an id that matches none of
		// them leaves the header title and content unset.
		id = getIntent().getStringExtra("SETTING_OPTION_ID");
		client = new A65XWebViewClient();
		ViewStub stub = (ViewStub) findViewById(R.id.common_header);
		stub.inflate();
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		String track_ads = null;
		if (id.equals("A650_RULE")) {
			track_ads = "mr:650_rule";
		} else if (id.equals("A651_COPYRIGHT")) {
			track_ads = "mr:651_copyright";
		}

		if (track_ads != null) {
			try {
				TrackingHelper.track(track_ads, true, Constant.SC_DEBUG);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// The flag lets back act only once. It goes through the header button, so the back key and
		// the button close the screen the same way.
		if (!isBackPressed) {
			isBackPressed = true;
			header_btn_back.performClick();
		}

	}

	private void initViews() {
		a65x_scv = (ScrollView) findViewById(R.id.a65x_scv);
		a65x_wv = (WebView) findViewById(R.id.a65x_wv);
		header_btn_back = (Button) findViewById(R.id.header_btn_back);
		header_btn_back.setTypeface(Util.getFont());
		header_btn_back.setVisibility(View.VISIBLE);
		header_text = (TextView) findViewById(R.id.header_text);
		header_text.setTypeface(Util.getFont());
		a65x_tv_info = (TextView) findViewById(R.id.a65x_tv_info);
		a65x_tv_info.setTypeface(Util.getFont());

		if (a65x_tv_info != null) {
			a65x_tv_info.setEnabled(false);
		}
		header_btn_back.setOnClickListener(this);
		if (id.equals("A650_RULE") || id.equals("A651_COPYRIGHT")) {

		} else if (id.equals("A652_AGREEMENT")) {
			a65x_wv.setVisibility(View.VISIBLE);
			a65x_scv.setVisibility(View.GONE);
			a65x_wv.setEnabled(false);
			a65x_wv.setWebViewClient(client);
			a65x_wv.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {

					return true;
				}

			});

		} else if (id.equals("A653_POLICY")) {
			a65x_wv.setVisibility(View.VISIBLE);
			a65x_scv.setVisibility(View.GONE);
			a65x_wv.setWebViewClient(client);
			a65x_wv.setEnabled(false);
			a65x_wv.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {

					return true;
				}

			});
		}
		putData();
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.no_animation,
				R.anim.left_to_right_out);
	}

	private void putData() {
		header_btn_back.setText(getString(R.string.common_setting));
		if (id.equals("A650_RULE")) {
			header_text.setText(R.string.a600_use_rule);
			// The mask is set before the text, so web addresses in the rule string become links
			// when it is shown.
			a65x_tv_info.setAutoLinkMask(Linkify.WEB_URLS);
			a65x_tv_info.setText(R.string.a650_rule);
		} else if (id.equals("A651_COPYRIGHT")) {
			header_text.setText(R.string.a600_copyright);
			AssetManager assetManager = getAssets();
			try {
				// The asset bytes are turned into a String with the platform default charset. An
				// IOException is only printed and leaves the text as the layout set it.
				InputStream in = assetManager.open("copy_right.txt");
				int size = in.available();
				byte[] b = new byte[size];
				in.read(b);
				in.close();
				String str = new String(b);
				a65x_tv_info.setText(str);

			} catch (IOException e) {
				e.printStackTrace();
			}

		} else if (id.equals("A652_AGREEMENT")) {
			header_text.setText(R.string.a600_terms_of_use);
			// A65XWebViewClient closes this dialog when the page finishes or fails to load.
			showDialogLoading(this);
			// The load is posted to the view's queue, so it runs later on the UI thread, after the
			// current setup work returns.
			a65x_wv.post(new Runnable() {

				@Override
				public void run() {
					a65x_wv.loadUrl("http://www.company-site.example/company/s/agreement.html");
				}
			});

		} else if (id.equals("A653_POLICY")) {

			header_text.setText(R.string.a600_privacy_policy);
			showDialogLoading(this);

			a65x_wv.post(new Runnable() {

				@Override
				public void run() {
					a65x_wv.loadUrl("http://www.company-site.example/company/s/policy.html");
				}
			});
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.header_btn_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		boolean result = false;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (touched_view_id == -1) {
				touched_view_id = view.getId();
			} else {
				result = true;
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			if (touched_view_id == view.getId()) {
				touched_view_id = -1;
			} else {
				result = true;
			}
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			touched_view_id = -1;
		}
		return result;
	}

	private class A65XWebViewClient extends WebViewClient {

		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Dismissal goes through runOnUiThread, so the dialog is always closed on the UI
			// thread.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					dismissDialogLoading();
				}
			});

		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					dismissDialogLoading();
				}
			});

		}

	}
}
