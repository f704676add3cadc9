/*
 * Builds the notifications home screen: onCreate wires up the header, banner WebView, list and
 * empty-state view. It then starts a background thread that fetches the banner flag before posting
 * getListNotification to the UI thread, so the list already knows whether the banner takes a slot.
 * onResume resets shared AppData flags, refreshes the SNS status and registers this activity as
 * the grandparent's tab-change listener, which onCreate and changeTab clear. PutSNSLinkDataManager
 * reports SNS account checks through the two delegate callbacks, which store the linked ids and
 * may start a new check with the cookie token. Taps on list rows open a detail screen or the full
 * list, depending on listDataDispNum.
 */
package jp.co.seltador.menuranking;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;

import jp.co.seltador.menuranking.command.base.BaseActivity;
import jp.co.seltador.menuranking.command.base.SeltadorPhotoTabActivity;
import jp.co.seltador.menuranking.command.log.DLog;
import jp.co.seltador.menuranking.command.model.InPutSNSLink;
import jp.co.seltador.menuranking.command.model.Information;
import jp.co.seltador.menuranking.command.model.SNSLinkListModel;
import jp.co.seltador.menuranking.command.model.SNSLinkModel;
import jp.co.seltador.menuranking.common.adapter.Adapter100;
import jp.co.seltador.menuranking.common.component.NoItemComponent;
import jp.co.seltador.menuranking.common.database.GPDatabaseSQL;
import jp.co.seltador.menuranking.common.util.AppData;
import jp.co.seltador.menuranking.common.util.Constant;
import jp.co.seltador.menuranking.common.util.DialogCustom;
import jp.co.seltador.menuranking.common.util.ListViewUtils;
import jp.co.seltador.menuranking.common.util.TrackingHelper;
import jp.co.seltador.menuranking.common.util.Util;
import jp.co.seltador.menuranking.datamanager.PutSNSLinkDataManager;

/**
 * Notifications home screen of the photo tab. It lives two levels down inside
 * SeltadorPhotoTabActivity, reads notifications from the local database and shows a banner when the
 * server flag allows it.
 */
public class A100_Main extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PutSNSLinkDataManager.PutSNSLinkDataManagerDelegate, SeltadorPhotoTabActivity.ChangeTabGroupListener {

	private static final String TAG = "#A100_Main";

	/**
	 * Replaced by a fresh instance on each account check; onPause and the finish callback cancel
	 * whichever instance is current.
	 */
	private PutSNSLinkDataManager checkDataManager;

	private InPutSNSLink checkModel;

	private NoItemComponent layout_no_item;

	private ListView lv_notification;

	private TextView txt_header;
	private Button btn_setting;

	private DialogCustom dialog;

	private WebView wv_banner;
	private String bannerUrl;

	private BufferedReader bannerBR = null;
	private URL dispFlgUrl;

	private LinearLayout hr1;
	private LinearLayout hr2;
	
	/**
	 * Written on the banner thread and read on the UI thread by getListNotification and the banner
	 * Runnable.
	 */
	private boolean isDispBanner;

	private SeltadorPhotoTabActivity parent;
	private ArrayList<Information> listData = new ArrayList<Information>();

	/**
	 * Count of leading rows that are real notifications; a tap at or past this position opens the
	 * full list instead of a detail. Set by getListNotification.
	 */
	private int listDataDispNum;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a100_main_new);

		DLog.e(TAG, "onCreate");

		// The grandparent must be a SeltadorPhotoTabActivity, or this cast throws.
		parent = (SeltadorPhotoTabActivity) getParent().getParent();

		// Unregistered here; onResume registers this activity again once it is visible.
		parent.setOnChangeTabListener(null);

		// header
		ViewStub stub = (ViewStub) findViewById(R.id.common_header);
		stub.inflate();

		btn_setting = (Button) findViewById(R.id.header_btn_next);
		btn_setting.setTypeface(Util.getFont());
		btn_setting.setBackgroundResource(R.drawable.bg_btn_setting);
		btn_setting.setText(getResources().getString(R.string.common_setting));
		btn_setting.setVisibility(View.VISIBLE);
		btn_setting.setOnTouchListener(parent.onTouchListener);

		btn_setting.setOnClickListener(this);

		txt_header = (TextView) findViewById(R.id.header_text);
		txt_header.setText(getResources().getString(R.string.common_title_post_delicious_shop));
		txt_header.setTypeface(Util.getFont());

		wv_banner = (WebView) findViewById(R.id.a100_wv_banner);
		wv_banner.setVerticalScrollbarOverlay(true);
		wv_banner.getSettings().setJavaScriptEnabled(true);
		wv_banner.setBackgroundColor(0);

		lv_notification = (ListView) findViewById(R.id.a100_lv_notification);
		lv_notification.setOnItemClickListener(this);
		lv_notification.setOnTouchListener(parent.onTouchListener);

		layout_no_item = (NoItemComponent) findViewById(R.id.a100_layout_no_item);
		layout_no_item.setContextActivity(this, parent);

		hr1 = (LinearLayout) findViewById(R.id.hr1);
		hr2 = (LinearLayout) findViewById(R.id.hr2);

		// SNS link manager for the facebook and twitter account check
		checkDataManager = new PutSNSLinkDataManager();
		checkDataManager.setDelegate(this);

		// check on the server whether the banner is shown
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					loadBannerVisibility();
				} catch (IOException e) {
					DLog.e(TAG, "ファイル読み込みエラー");
				}

				// get list notification from local database
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						getListNotification();
					}
				});
			}
		}).start();
	}

	@Override
	protected void onResume() {
		super.onResume();

		DLog.d(TAG, "onResume");

		AppData.MOVE_OUT_A100 = false;

		// Unless A171 has completed, the shared posting data is reset every time this screen comes
		// back.
		if(!AppData.A171_COMPLETE){
			DLog.d(TAG,"100 1");
			AppData.clearAppData(true);
		}

		try{
			TrackingHelper.track("mr:100_main", true, Constant.SC_DEBUG);
		}catch (Exception ex){
			DLog.d(TAG, "SMAC || Catalyst 100" );
			ex.printStackTrace();
		}

		//	Update facebook && twitter
		layout_no_item.setFBAndTWStatus();

		//A161 back, clear AppData
		if(AppData.A161_COMPLETE) {
			DLog.d(TAG,"100 2");
			AppData.clearAppData(true);   //reset data
			AppData.A161_COMPLETE = false;
		}

		lv_notification.invalidateViews();

		if (parent != null) {
			SeltadorPhotoTabActivity.touched_view_id = -1;
			if (parent.getTabWidget().getVisibility() == View.GONE) {
				parent.visibleTab();
			}

			// Clearing before setting leaves this activity as the registered listener.
			parent.setOnChangeTabListener(null);
			parent.setOnChangeTabListener(A100_Main.this);
		}
	}

	/**
	 * Each check uses a new manager with a "check" request; the result arrives in
	 * PutSNSLinkeDataManagerDidFinish or PutSNSLinkManagerDidFail.
	 */
	private void checkFacebookAndTwitterAccount() {
		checkDataManager = new PutSNSLinkDataManager();
		checkDataManager.setDelegate(this);
		checkModel = new InPutSNSLink("check", "");
		checkDataManager.setInSNSLink(checkModel);
		checkDataManager.checkSNS();
	}

	private void getListNotification() {
		GPDatabaseSQL db = new GPDatabaseSQL(this);
		ArrayList<Information> list = db.getAllData();

		// More than three notifications show at most three rows plus a footer row. Example: five
		// notifications with the banner on: i=0 and i=1 are added, at i=2 the count drops to 2 and
		// the loop ends. The rows are then two notifications plus the footer at position 2.
		listDataDispNum = 3;
		if (list.size() > listDataDispNum) {
			for (int i = 0; i < listDataDispNum; i++) {
				DLog.e(TAG, "not: " + list.get(i).getInformation_title());
				// the banner takes the place of the last notification
				if ((i==listDataDispNum-1)&&isDispBanner) {
					listDataDispNum--;
					continue;
				}
				listData.add(list.get(i));
			}
			Information subInfo = new Information();
			subInfo.setInformation_body(getResources().getString(R.string.a100_last_notification));
			listData.add(subInfo);
		} else {
			// Three or fewer notifications are shown whole with no footer, and listDataDispNum
			// stays 3, so every row opens its detail.
			listData.addAll(list);
		}

		if (listData.size() > 0) {
			Adapter100 adapt = new Adapter100(getParent().getParent(), listData);
			lv_notification.setAdapter(adapt);
			ListViewUtils.setListViewHeightBasedOnChildren(lv_notification);
		} else {
			// With nothing to show, the divider layouts are hidden.
			hr1.setVisibility(View.GONE);
			hr2.setVisibility(View.GONE);
		}
	}

	/**
	 * Sets isDispBanner only when the first line read from Constant.BANNER_URL is exactly "1". A
	 * stream that is not ready, an empty line or any exception leaves it false. Runs on the
	 * background thread and posts the WebView change to the UI thread.
	 */
	public void loadBannerVisibility() throws IOException {
		isDispBanner = false;
		bannerUrl =  Constant.BANNER_URL;

		try {
			dispFlgUrl = new URL(bannerUrl);
			bannerBR = new BufferedReader(new InputStreamReader(dispFlgUrl.openStream()));
			if (bannerBR.ready()) {
				String bannerStr =bannerBR.readLine();
				if(!Util.isEmptyString(bannerStr) && bannerStr.equals("1")) {
					isDispBanner = true;
				}
			}
		} catch (Exception e) {
			DLog.e(TAG, "banner.txtファイルの読み込みエラー");
		} finally {
			if (bannerBR != null) {
				try {
					bannerBR.close();
				} catch (IOException e) {
					DLog.e(TAG, "banner.txtファイルの読み込みエラー");
				}
			}
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The banner content is the bundled rotation_banner.html asset; the server file
				// only decides whether it is visible.
				if (isDispBanner) {
					wv_banner.setVisibility(View.VISIBLE);
					wv_banner.loadUrl("file:///android_asset/rotation_banner.html");
				} else {
					wv_banner.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_btn_next:
			Intent i = new Intent();
			i.setClass(this, A600_Setting.class);
			startActivity(i);
			break;

		default:
			break;
		}
	}

	// call back sns
	@Override
	public void PutSNSLinkeDataManagerDidFinish(PutSNSLinkDataManager dataManager,
			final SNSLinkListModel model) {
		// Copies the links before cancelling the manager, then does all view and preference work
		// on the UI thread.
		final ArrayList<SNSLinkModel> mArr = new ArrayList<SNSLinkModel>();
		mArr.addAll(model.getmArr());
		checkDataManager.cancle();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					if(AppData.START_LOGIN_FB) {
						TrackingHelper.track("mr:640-d_facebook_login_complete", false, Constant.SC_DEBUG);
					}else {
						TrackingHelper.track("mr:640-d_facebook_login_complete", false, Constant.SC_DEBUG);
					}
				}catch (Exception ex){
					ex.printStackTrace();
					DLog.d(TAG, "SMAC || SiteCatalyst 630 || 640");
				}
				AppData.START_LOGIN_FB=false;

				// Status "200": both stored ids are first set to empty. Then each link's non-empty
				// email becomes the Facebook id and each non-empty screen name becomes the Twitter
				// id, so a later link overwrites an earlier one.
				if (model.getmStatus().getmStatus().equals("200")) {
					AppData.LOGIN_BY_SELTADOR_SNS_FAIL = false;
					if (mArr.size() >= 1) {
						setPrefFBId("");
						setPrefTwiterId("");

						for (int i = 0; i < mArr.size(); i++) {
							SNSLinkModel model = mArr.get(i);

							if (!model.getmEmail().equals(""))
								A100_Main.this.setPrefFBId(model.getmEmail());

							if (!model.getmScreen_Name().equals(""))
								A100_Main.this.setPrefTwiterId(model.getmScreen_Name());
						}
						layout_no_item.setFBAndTWStatus();
					}
				} else {
					// Any other status, when a cookie is held, stores it as the token, starts a
					// new account check and then empties COOKIE.
					if (!Constant.COOKIE.equals("")) {
						setPrefToken(Constant.COOKIE);
						checkFacebookAndTwitterAccount();
						Constant.COOKIE = "";
					}
				}
				dismissDialogLoading();
			}
		});
	}

	@Override
	public void PutSNSLinkManagerDidFail(PutSNSLinkDataManager dataManager, final String errorMessage) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// On failure the loading dialog closes and an error dialog opens on the
				// grandparent. A held cookie also starts a new check, and COOKIE is not emptied
				// here.
				dismissDialogLoading();
				showDialogError(getParent().getParent(), errorMessage, "SNS");
				if (!Constant.COOKIE.equals("")) {
					setPrefToken(Constant.COOKIE);
					checkFacebookAndTwitterAccount();
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
		Intent i = new Intent();
		// Rows before listDataDispNum are notifications; the footer row opens
		// A610_NotificationList.
		if (pos < listDataDispNum) {// if item is one of the shown notifications
			// check network connection
			if (checkConnection()) {
				i.setClass(this, A611_Notification_Detail.class);
				i.putExtra("url", listData.get(pos).getUrl());
				i.putExtra("title", listData.get(pos).getInformation_title());
				startActivity(i);
			} else {
				showDialogError(this.parent, "-999999999", "");
			}
		} else {// go to a610 page
			i.setClass(this, A610_NotificationList.class);
			startActivity(i);
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		DLog.e(TAG, "onPause");
		checkDataManager.cancle();
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}

		// The empty-state view's camera flag is cleared on both pause and stop.
		layout_no_item.flagCamera = false;
	}

	@Override
	public void onStop() {
		super.onStop();
		DLog.e(TAG, "onStop");
		layout_no_item.flagCamera = false;
	}

	@Override
	public void changeTab(String tabTag) {
		// Called by the tab host on a tab switch. It tears down this tab's child activities and
		// the target tab, drops this listener and clears the launch-scheme parameters.
		parent.destroyCurrentAllActivityTab();
		parent.destroyTab(tabTag);
		parent.setOnChangeTabListener(null);
		AppData.clearLaunchSchemeParameters();
	}
}
