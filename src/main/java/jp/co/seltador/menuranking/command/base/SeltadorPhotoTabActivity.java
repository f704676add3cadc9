package jp.co.seltador.menuranking.command.base;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.List;

import jp.co.seltador.menuranking.A030_Login;
import jp.co.seltador.menuranking.R;
import jp.co.seltador.menuranking.command.log.DLog;
import jp.co.seltador.menuranking.command.model.InGetUmasoCount;
import jp.co.seltador.menuranking.command.model.InGetUnreadMessageCount;
import jp.co.seltador.menuranking.command.model.UmasoCount;
import jp.co.seltador.menuranking.command.model.UnreadMessageCount;
import jp.co.seltador.menuranking.common.database.SharedPreferencesDB;
import jp.co.seltador.menuranking.common.util.AppData;
import jp.co.seltador.menuranking.common.util.DialogCustom;
import jp.co.seltador.menuranking.common.util.MyApplication;
import jp.co.seltador.menuranking.common.util.TFUtilLoadImage;
import jp.co.seltador.menuranking.datamanager.GetUmasoCountDataManager;
import jp.co.seltador.menuranking.datamanager.GetUnreadMessageCountDataManager;
import jp.co.seltador.menuranking.twicca.TwiccaData;
import jp.co.seltador.menuranking.twicca.TwiccaReceiveActivity;

/**
 * TabActivity基底クラス
 */
public class SeltadorPhotoTabActivity extends BaseTabActivity implements
		GetUnreadMessageCountDataManager.GetUnreadMessageCountDataManagerDelegate,
		GetUmasoCountDataManager.GetUmasoCountDataManagerDelegate {

	private String TAG = "#" + SeltadorPhotoTabActivity.class.getSimpleName();
	private TabHost tabHost;
	private String historyTab = "";

	private GetUnreadMessageCountDataManager getUnreadMessageCountDataManager;
	private GetUmasoCountDataManager getUmasoCountDataManager;

	private InGetUnreadMessageCount getUnreadMessageCount;
	private InGetUmasoCount getUmasoCount;

	private DialogCustom dialog;
	private SharedPreferencesDB _pref;

	private boolean flagReadMessage = false;
	private boolean flagUmasoCount = false;

	private int umaso_count = 0;

	public ChangeTabGroupListener onChangeTab;

	public void setOnChangeTabListener(ChangeTabGroupListener onChangeTab) {
		this.onChangeTab = onChangeTab;
	}

	/**
	 * Shared by all tab indicators and holds the view id of the one pressed now, or -1 if none.
	 * Returning true consumes a touch, so a second indicator pressed meanwhile never gets its
	 * click.
	 */
	public static int touched_view_id = -1;

	/**
	 * Lets only one tab indicator be touched at a time.
	 */
	public View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			boolean flag = false;
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (touched_view_id == -1) {
					touched_view_id = v.getId();
				} else {
					flag = true;
				}
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				if (touched_view_id == v.getId()) {
					touched_view_id = -1;
				} else {
					flag = true;
				}
			} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
				// Cancel always clears the slot, so an interrupted touch cannot block later taps.
				touched_view_id = -1;
			}
			return flag;
		}
	};

	public interface ChangeTabGroupListener {
		public void changeTab(String tab);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tab_host);

		// Tabs must exist before they are selected by tag, and before returnActivityFirst wires
		// their indicators.
		setTab();
		// In twicca mode only one tab exists and no indicator listeners or badge requests are set
		// up.
		if (TwiccaData.VALID){
			historyTab = getResources().getString(R.string.tabbar_twicca);
			getTabHost().setCurrentTabByTag(historyTab);
		} else {
		Intent i = getIntent();
		// With no intent, historyTab stays "" and the host's default tab is shown.
		if (i != null) {
			if (AppData.MOVE_TO_A500) {
				historyTab = getResources().getString(R.string.tabbar_message);
			} else {
				historyTab = getResources().getString(R.string.tabbar_post);
			}
			getTabHost().setCurrentTabByTag(historyTab);
		}

		returnActivityFirst();

		getInfoForBagde();
		}
	}

	public void getInfoForBagde() {
		getUnReadMessageCount();
		getUmasoCount();
	}

	@Override
	public void onResume() {
		super.onResume();
		// After an account switch the badges are fetched again and every tab's stack is cut back
		// to its first screen. The title text works as the tag because addTab uses the label for
		// both.
		if (AppData.CHANGE_ACCOUNT) {
			AppData.CHANGE_ACCOUNT = false;
			flagReadMessage = false;
			flagUmasoCount = false;
			getInfoForBagde();

			for (int i = 0; i < getTabWidget().getChildCount(); i++) {
				TextView title1 = (TextView) getTabWidget().getChildAt(i)
						.findViewById(R.id.title);
				String tabTag = title1.getText().toString();
				this.destroyAllActivityTab(tabTag);
			}
		}
	}

	/**
	 * Hides the tab bar.
	 */
	public void invisibleTab() {
		getTabWidget().setVisibility(View.GONE);
		LinearLayout layoutbg = (LinearLayout) this.findViewById(R.id.layout_bg);
		layoutbg.setVisibility(View.GONE);
	}

	/**
	 * Shows the tab bar.
	 */
	public void visibleTab() {
		if (TwiccaData.VALID) {
			invisibleTab();
		} else {
			getTabWidget().setVisibility(View.VISIBLE);
			LinearLayout layoutbg = (LinearLayout) this.findViewById(R.id.layout_bg);
			layoutbg.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Sets the touch and click listeners of each tab indicator.
	 */
	public void returnActivityFirst() {
		for (int i = 0; i < getTabWidget().getChildCount(); i++) {
			getTabWidget().getChildAt(i).setOnTouchListener(onTouchListener);
			getTabWidget().getChildAt(i).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							TextView title1 = (TextView) v
									.findViewById(R.id.title);
							TextView txtNotices1 = (TextView) v
									.findViewById(R.id.tab_header_txt_info);
							String tabTag = title1.getText().toString();
							ImageView imgNotices1 = (ImageView) v
									.findViewById(R.id.tab_header_img_notice);

							if (tabTag.equals(getResources().getString(
									R.string.tabbar_message))) {
								// Once the message tab is opened, later unread-count responses no
								// longer set its badge.
								flagReadMessage = true;
							}

							if (tabTag.equals(getResources().getString(
									R.string.tabbar_my_photo))) {
								if (_pref == null) {
									_pref = new SharedPreferencesDB(
											getApplicationContext());
								}
								// Stores the latest count as seen, so the next badge shows only
								// what arrived after it.
								if (umaso_count > 0) {
									_pref.setPrefUmaso(umaso_count);
								}
								flagUmasoCount = true;
							}

							title1.setVisibility(View.INVISIBLE);
							imgNotices1.setVisibility(View.INVISIBLE);
							txtNotices1.setVisibility(View.INVISIBLE);

							// Tapping the current tab does nothing. When a listener is set it
							// decides the switch, and historyTab is not updated here.
							if (!tabTag.equalsIgnoreCase(historyTab)) {
								DLog.e(TAG, "onChangeTab = null: "
										+ (onChangeTab == null));
								if (onChangeTab != null) {
									onChangeTab.changeTab(tabTag);
								} else {
									historyTab = tabTag;
									getTabHost().setCurrentTabByTag(tabTag);
								}
							}
						}
					});
		}
	}

	/**
	 * Order matters: historyTab still names the old tab when its stack is reset, and only then is
	 * overwritten.
	 */
	public void destroyTab(String tab) {
		DLog.d(TAG, "destroyTab");
		getTabHost().setCurrentTabByTag(tab);
		destroyAllActivityTab(historyTab);
		historyTab = tab;
	}

	
	public void destroyCurrentAllActivityTab() {
		DLog.d(TAG, "destroyCurrentAllActivityTab");
		destroyAllActivityTab(historyTab);
	}

	/**
	 * Destroys every child activity of the tab except the first one and
	 * restarts the first one.
	 */
	public void destroyAllActivityTab(String tab) {		
		DLog.d(TAG, "destroyAllActivityTab");
		// Null when the tab's activity has not been created yet, which makes this a no-op. The
		// cast needs every tab's content to be a TabGroupActivity.
		final Activity t = getLocalActivityManager().getActivity(tab);
		final TabGroupActivity activity = (TabGroupActivity) t;

		if (activity != null) {
			List<String> mIdList = activity.getListId();
			LocalActivityManager lam = activity.getLocalActivityManager();

			// Destroys from the top down to index 1 and keeps index 0. For example, [A, B, C]
			// becomes [A]. A stack of 0 or 1 entries is left alone.
			int nextActivity = mIdList.size() - 1;
			if (mIdList.size() > 1) {
				while (nextActivity > 0) {
					lam.destroyActivity(mIdList.get(nextActivity), true);
					mIdList.remove(nextActivity);
					nextActivity--;
				}

				// nextActivity is 0 here, so this restarts the root screen and shows its window in
				// the group.
				String currentId = mIdList.get(nextActivity);
				Intent intent = lam.getActivity(currentId).getIntent();
				intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				Window newWindow = lam.startActivity(currentId, intent);
				activity.setContentView(newWindow.getDecorView());
			}
		}
	}

	/**
	 * Show dialog of AUTHENTICATION_PROBLEM
	 */
	public void showAuthenticationDialog() {
		// Kept in a field so the button handler can dismiss it. The handler clears preferences,
		// resets the current tab, opens login and closes this activity.
		dialog = new DialogCustom(this, 1, "",
				getResources()
						.getString(R.string.common_error_put_delete_status_300),
				new String[] { "OK" }, new DialogCustom.OnClickListListener() {
					public void onClick(View button) {
						dialog.dismiss();

						_pref = new SharedPreferencesDB(getApplicationContext());
						_pref.clearPreferences();

						Intent intent = new Intent(MyApplication.getAppContext(),
								A030_Login.class);
						destroyCurrentAllActivityTab();
						startActivity(intent);
						finish();
					}
				});
		dialog.show();
	}

	/**
	 * Initializing the tabs.
	 */
	private void setTab() {
		if (TwiccaData.VALID){
			String tabTag = getResources().getString(R.string.tabbar_twicca);
			addTab(tabTag, R.drawable.bg_tabbar_message, T006_TabActivity.class);
		} else {
		String tabTag = getResources().getString(R.string.tabbar_message);
		addTab(tabTag, R.drawable.bg_tabbar_message, T001_TabActivity.class);

		tabTag = getResources().getString(R.string.tabbar_my_photo);
		addTab(tabTag, R.drawable.bg_tabbar_myphoto, T002_TabActivity.class);

		tabTag = getResources().getString(R.string.tabbar_post);
		addTab(tabTag, R.drawable.bg_tabbar_submit, T003_TabActivity.class);

		tabTag = getResources().getString(R.string.tabbar_new_photo);
		addTab(tabTag, R.drawable.bg_tabbar_new, T004_TabActivity.class);

		tabTag = getResources().getString(R.string.tabbar_menu_ranking);
		addTab(tabTag, R.drawable.bg_tabbar_ranking, T005_TabActivity.class);

		}
		// Cached because setBadgeTab reads tabHost directly, so it relies on setTab having run.
		tabHost = getTabHost();
	}

	public TabHost getCurrentTabHost() {
		if (tabHost == null) {
			tabHost = getTabHost();
		}
		return tabHost;
	}

	private void addTab(String labelId, int drawableId, Class<?> c) {
		final TabHost tabHost = getTabHost();

		Intent intent = new Intent(this, c);
		// The label is also the tag, so labels must be unique and must match the strings used for
		// tag lookups.
		TabHost.TabSpec spec = tabHost.newTabSpec(labelId);

		View tabIndicator;
		if (labelId
				.equals(getResources().getString(R.string.tabbar_post))) {
			tabIndicator = LayoutInflater.from(this).inflate(
					R.layout.tab_indicator_main, getTabWidget(), false);
		} else {
			tabIndicator = LayoutInflater.from(this).inflate(
					R.layout.tab_indicator, getTabWidget(), false);
		}

		// The drawable id becomes the view id that onTouchListener compares, so tabs shown
		// together need distinct drawables.
		tabIndicator.setId(drawableId);

		TextView title = (TextView) tabIndicator.findViewById(R.id.title);
		title.setText(labelId);

		ImageView icon = (ImageView) tabIndicator.findViewById(R.id.icon);
		icon.setImageResource(drawableId);

		spec.setIndicator(tabIndicator);
		spec.setContent(intent);
		tabHost.addTab(spec);
	}

	/**
	 * Shows the badge count on the given tab.
	 * 
	 * @param tab
	 * @param badge
	 */
	public void setBadgeTab(int tab, int badge) {
		if (_pref == null) {
			_pref = new SharedPreferencesDB(getApplicationContext());
		}
		// Indexes follow the order in setTab: 0 is messages, 1 is my photo. Only the unread count
		// is persisted here.
		if (tab == 0) {
			_pref.setPrefUnreadMessage(badge);
		}

		View view = tabHost.getTabWidget().getChildAt(tab);

		TextView txtNotices = (TextView) view
				.findViewById(R.id.tab_header_txt_info);
		ImageView imgNotices = (ImageView) view
				.findViewById(R.id.tab_header_img_notice);

		if (badge == 0) {
			imgNotices.setVisibility(View.INVISIBLE);
			txtNotices.setVisibility(View.INVISIBLE);
		} else {
			txtNotices.setVisibility(View.VISIBLE);
			imgNotices.setVisibility(View.VISIBLE);

			// For example, 150 is shown as "99+" and 0 hides the badge.
			if (badge > 99) {
				txtNotices.setText("99+");
			} else {
				txtNotices.setText("" + badge);
			}
		}
	}

	/**
	 * API execution
	 */
	private void getUnReadMessageCount() {
		getUnreadMessageCountDataManager = new GetUnreadMessageCountDataManager();
		getUnreadMessageCountDataManager.setDelegate(this);
		getUnreadMessageCount = new InGetUnreadMessageCount();
		getUnreadMessageCountDataManager
				.setInGetUnreadMessageCount(getUnreadMessageCount);
		getUnreadMessageCountDataManager.getList();
	}

	/**
	 * API execution
	 */
	private void getUmasoCount() {
		getUmasoCountDataManager = new GetUmasoCountDataManager();
		getUmasoCountDataManager.setDelegate(this);
		getUmasoCount = new InGetUmasoCount();
		getUmasoCountDataManager.setInGetUmasoCount(getUmasoCount);
		getUmasoCountDataManager.getList();
	}

	/**
	 * API Call Back
	 * 
	 */
	@Override
	public void GetUnreadMessageCountDataManagerDidFail(
			final GetUnreadMessageCountDataManager dataManager,
			final String errorMessage) {
		DLog.e(TAG, "error: " + errorMessage);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showDialogError(SeltadorPhotoTabActivity.this, errorMessage, "");
			}
		});
	}

	/**
	 * API Call Back
	 * 
	 */
	@Override
	public void GetUnreadMessageCountDataManagerDidFinish(
	final GetUnreadMessageCountDataManager dataManager,
			final UnreadMessageCount model) {
		getUnreadMessageCountDataManager.cancle();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// View changes run on the UI thread. flagReadMessage is checked there, after any
				// tab click.
				if (!flagReadMessage) {
					int noticeNum = 0;
					// A null or empty count means 0. Any other non-numeric text makes parseInt
					// throw.
					if (model.getUnread_message_cnt() != null
							&& !model.getUnread_message_cnt().equals("")) {
						noticeNum = Integer.parseInt(model
								.getUnread_message_cnt());
					}
					setBadgeTab(0, noticeNum);
				}
			}
		});
	}

	/**
	 * API Call Back
	 * 
	 */
	@Override
	public void GetUmasoCountDataManagerDidFail(
			final GetUmasoCountDataManager dataManager,
			final String errorMessage) {
		DLog.e(TAG, "error: " + errorMessage);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showDialogError(SeltadorPhotoTabActivity.this, errorMessage, "");
			}
		});
	}

	/**
	 * API Call Back
	 * 
	 */
	@Override
	public void GetUmasoCountDataManagerDidFinish(
	final GetUmasoCountDataManager dataManager,
	final UmasoCount model) {

		getUmasoCountDataManager.cancle();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				int noticeNum = 0;
				if (model.getUmaso_count() != null
						&& !model.getUmaso_count().equals("")) {
					noticeNum = Integer.parseInt(model.getUmaso_count());
				}
				if (_pref == null) {
					_pref = new SharedPreferencesDB(getApplicationContext());
				}
				// Kept so that opening the my photo tab can store it as seen.
				umaso_count = noticeNum;
				if (!flagUmasoCount) {
					// The badge shows the server count minus the last stored count, for example 15
					// - 10 = 5. Once the tab has been opened, the count is stored instead.
					setBadgeTab(1, noticeNum - _pref.getPrefUmaso());
				} else {
					_pref.setPrefUmaso(umaso_count);
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		TFUtilLoadImage loadImage = new TFUtilLoadImage(this);
		loadImage.clearCache();
		
		super.onDestroy();
		DLog.d(TAG, "GANVI clear true 1");
		AppData.clearAppData(true);
		DLog.d(TAG, "onDestroy");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		// Resets the current tab's stack, switches to the post tab and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			DLog.d(TAG, "onKeyDown");
			destroyTab(getResources().getString(R.string.tabbar_post));
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent i) {
		super.onActivityResult(requestCode, resultCode, i);

		// For request RC_TWICCA the result is passed on and this activity closes.
		if (requestCode == TwiccaReceiveActivity.RC_TWICCA) {
			setResult(resultCode);
			finish();
		}
	}
}
