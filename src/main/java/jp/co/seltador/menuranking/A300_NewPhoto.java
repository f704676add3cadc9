/*
 * Shows a list of up to three photos from an id-based query above a paged list of photos posted
 * near the device, with pull-to-refresh and load-more. Each load is a chain of callbacks.
 * loadChottogu fetches a set of ids, and its finish handler joins them and calls loadList for the
 * id-based query, or goes straight to the location query when there are none. The id-based result
 * is filtered and trimmed and is then followed by the location query, which may first wait for a
 * location fix. setData turns newPhotoData and currentPlacePhotoData into photoData, the flat list
 * the adapter shows, and later pages are appended to it; KIND tells the shared success and failure
 * callbacks which request finished.
 */
package jp.co.seltador.menuranking;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.co.seltador.menuranking.command.base.BaseActivity;
import jp.co.seltador.menuranking.command.base.SeltadorPhotoTabActivity;
import jp.co.seltador.menuranking.command.base.TabGroupActivity;
import jp.co.seltador.menuranking.command.log.DLog;
import jp.co.seltador.menuranking.command.model.ChottoguSearchListModel;
import jp.co.seltador.menuranking.command.model.ChottoguSearchModel;
import jp.co.seltador.menuranking.command.model.InGetPhotoInfoList;
import jp.co.seltador.menuranking.command.model.InPutChottoguSearch;
import jp.co.seltador.menuranking.command.model.PhotoInfo;
import jp.co.seltador.menuranking.command.model.PhotoInfoList;
import jp.co.seltador.menuranking.common.adapter.Adapter300;
import jp.co.seltador.menuranking.common.component.NoItemComponent;
import jp.co.seltador.menuranking.common.component.RefreshAndLoadMoreListView;
import jp.co.seltador.menuranking.common.util.AppData;
import jp.co.seltador.menuranking.common.util.Constant;
import jp.co.seltador.menuranking.common.util.LocationUpdate;
import jp.co.seltador.menuranking.common.util.TFUtilLoadImage;
import jp.co.seltador.menuranking.common.util.TrackingHelper;
import jp.co.seltador.menuranking.common.util.Util;
import jp.co.seltador.menuranking.datamanager.GetPhotoInfoDataManager;
import jp.co.seltador.menuranking.datamanager.PutChottoguSearchDataManager;

/**
 * 新着新photoの画面
 * 
 */

public class A300_NewPhoto extends BaseActivity implements
		View.OnClickListener,
		AdapterView.OnItemClickListener,
		RefreshAndLoadMoreListView.OnLoadMoreListener,
		GetPhotoInfoDataManager.GetPhotoGrnInfoDataManagerDelegate,
		PutChottoguSearchDataManager.PutChottoguSearchDataManagerDelegate,
		TabHost.OnTabChangeListener,
		RefreshAndLoadMoreListView.OnRefreshListener,
		LocationListener,
		LocationUpdate.LocationUpdateListener

{

	private static final String TAG = "#A300_NewPhoto";

	private Button btn_setting;
	private LinearLayout layout_no_item, layout_progress;
	private TextView txt_no_item;
	private TextView txt_header;
	private NoItemComponent no_item_component;

	public RefreshAndLoadMoreListView lv;
	private Adapter300 adapt_photo;
	private SeltadorPhotoTabActivity parent;

	/**
	 * KIND_NEWPHOTO selects the id-based request that fills the top section; KIND_CURRENT_PLACE
	 * selects the paged location request that fills the second section.
	 */
	private int KIND_NEWPHOTO = 1, KIND_CURRENT_PLACE = 2;
	/**
	 * Set by loadList before each request. The result and failure callbacks branch on it, so it
	 * must match the request in flight.
	 */
	private int KIND = KIND_NEWPHOTO;
	/**
	 * Top-section rows: the id-based result with the current user's own photos removed, cut to at
	 * most three.
	 */
	private List<PhotoInfo> newPhotoData = new ArrayList<PhotoInfo>();
	/**
	 * Location-section rows. They are replaced on a first page and appended to on later pages.
	 */
	private List<PhotoInfo> currentPlacePhotoData = new ArrayList<PhotoInfo>();
	/**
	 * Flat list the adapter is built on: for each section, a title row followed by either its
	 * photos or one placeholder row.
	 */
	private List<PhotoInfo> photoData = new ArrayList<PhotoInfo>();

	/**
	 * True while the next location result is a first page, so setData rebuilds photoData and the
	 * adapter instead of appending.
	 */
	private boolean isFirstTime = true;

	/**
	 * One-based page number sent with the location request. onLoadMore raises it, and onPause
	 * lowers it when a page load is cut off.
	 */
	private int page_offset = 1;
	/**
	 * Total hit count from the last response, compared with currentPlacePhotoData's size to decide
	 * whether more pages exist.
	 */
	private int total = 0;
	/**
	 * True once every page is loaded, so onLoadMore only closes the footer.
	 */
	private boolean noLoadMore = false;

	private InGetPhotoInfoList getVoteGrn;
	private GetPhotoInfoDataManager getVoteGrnDataManager;

	private InPutChottoguSearch chottogu;
	private PutChottoguSearchDataManager chottoguSearchDataManager;
	/**
	 * Ids from the search result joined with ':' (ids 7, 9 and 12 give "7:9:12"), passed as the
	 * first argument of the id-based request.
	 */
	private StringBuilder chottoguList = new StringBuilder();

	/**
	 * Last known coordinates as strings. A "0" in either one means no fix yet, which makes
	 * loadList ask for one before requesting; onRefresh resets both to force a new fix.
	 */
	private String longtitude = "0";
	private String lattitude = "0";

	/**
	 * Static reference to the live screen, cleared in onDestroy only if it still points here.
	 */
	public static A300_NewPhoto instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a300_newphoto);

		instance = this;
		// The activity sits two levels down: its parent is the TabGroupActivity used in
		// onItemClick, and that one's parent is the tab host whose touch listener and tab controls
		// are used below.
		parent = (SeltadorPhotoTabActivity) getParent().getParent();

		// Add Header
		ViewStub stub = (ViewStub) findViewById(R.id.common_header);
		// Inflate the layout
		stub.inflate();

		btn_setting = (Button) findViewById(R.id.header_btn_next);
		txt_header = (TextView) findViewById(R.id.header_text);
		layout_progress = (LinearLayout) findViewById(R.id.a200_layout_progress);
		layout_no_item = (LinearLayout) findViewById(R.id.a300_layout_no_item);
		no_item_component = (NoItemComponent) findViewById(R.id.a300_no_item_component);
		no_item_component.setContextActivity(this, parent);
		txt_no_item = (TextView) findViewById(R.id.txt_no_item);

		txt_no_item.setTypeface(Util.getFont());

		btn_setting.setBackgroundResource(R.drawable.bg_btn_setting);
		btn_setting.setText(getResources().getString(R.string.common_setting));
		btn_setting.setVisibility(View.VISIBLE);
		txt_header.setText(getResources().getString(
				R.string.common_title_new_photo));

		btn_setting.setTypeface(Util.getFont());
		txt_header.setTypeface(Util.getFont());

		lv = (RefreshAndLoadMoreListView) findViewById(R.id.a300_lv);

		btn_setting.setOnClickListener(this);
		lv.setOnItemClickListener(this);
		btn_setting.setOnTouchListener(parent.onTouchListener);
		lv.setOnTouchListener(parent.onTouchListener);
		lv.setOnLoadMoreListener(this);
		lv.setOnRefreshListener(this);

		getVoteGrnDataManager = new GetPhotoInfoDataManager();
		getVoteGrnDataManager.setDelegate(this);

		chottoguSearchDataManager = new PutChottoguSearchDataManager();
		chottoguSearchDataManager.setDelegate(this);
		// Used only in onLocationChanged to stop updates; the fix that loadList relies on comes
		// from LocationUpdate.
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
	}

	public void onResume() {
		super.onResume();
		AppData.MOVE_OUT_A100 = false;
		DLog.d(TAG, "300 clear true 1");
		AppData.clearAppData(true);
		try {
			TrackingHelper.track("mr:300_newphoto", true, Constant.SC_DEBUG);
		} catch (Exception ex) {
			DLog.d(TAG, "SMAC || Catalyst 300");
			ex.printStackTrace();
		}
		DLog.d(TAG, "onResume");

		parent.setOnChangeTabListener(null);

		if (parent != null) {
			parent.visibleTab();
			SeltadorPhotoTabActivity.touched_view_id = -1;
		}

		no_item_component.setFBAndTWStatus();
		// Reuses the rows already shown unless AppData.IS_NEW_PHOTO_CHANGED is set; setData clears
		// that flag after each rebuild.
		if (!AppData.IS_NEW_PHOTO_CHANGED && photoData.size() != 0) {
			if (photoData.size() > 0) {
				if (adapt_photo != null) {
				}
				lv.invalidateViews();
			}
		} else {
			// data changed or nothing loaded yet: reload from the start
			page_offset = 1;
			isFirstTime = true;
			layout_no_item.setVisibility(View.GONE);
			layout_progress.setVisibility(View.VISIBLE);
			lv.setVisibility(View.GONE);
			// Starts the callback chain. The progress view stays up until setData or the failure
			// handler hides it.
			loadChottogu();
		}

	}

	/**
	 * Builds the request for the given kind and starts it. The id-based request always asks for
	 * page 1 with count "20", while the location request asks for count "15" within "5000" at
	 * page_offset. Without coordinates no request is sent here; onLocationSuccess sends it later
	 * and reads page_offset at that time.
	 */
	private void loadList(int kind) {

		KIND = kind;
		// Cleared so that a kind which builds no request (no coordinates yet) does not resend the
		// previous one.
		getVoteGrn = null;

		if (kind == KIND_NEWPHOTO) {
			getVoteGrn = new InGetPhotoInfoList(chottoguList.toString(), "", "",
					"", "20", "1", "0", "vote_date", "1", "182", "");
		} else if (kind == KIND_CURRENT_PLACE) {
			if (!longtitude.equals("0") && !lattitude.equals("0")) {
				getVoteGrn = new InGetPhotoInfoList("", lattitude, longtitude,
						"5000", "15", page_offset + "", "0", "vote_date", "1",
						"", "");
			} else {
				startNewLocationUpdate();
			}
		}

		if (getVoteGrn != null) {
			getVoteGrnDataManager.setmGetPhotoInfoList(getVoteGrn);
			getVoteGrnDataManager.getList();
		}
	}

	/**
	 * First step of every reload. It resets the id list and the top-section rows so nothing from
	 * the last load is appended to, then asks for up to "20" entries; its callbacks continue the
	 * chain.
	 */
	private void loadChottogu() {

		chottoguList = new StringBuilder();
		newPhotoData = new ArrayList<PhotoInfo>();
		chottogu = new InPutChottoguSearch("", "20", "", "", "", "", "", "");
		chottoguSearchDataManager.setInPutChottoguSearch(chottogu);
		chottoguSearchDataManager.getList();

	}

	@Override
	public void onClick(View v) {
		Intent i = new Intent();
		switch (v.getId()) {

		case R.id.header_btn_next:
			i.setClass(this, A600_Setting.class);
			startActivity(i);

			break;

		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		if (lv.getFlagRefreshComplete())
			return;
		// List position pos maps to photoData index pos - 1, so position 1 is the first title row.
		if (pos - 1 < photoData.size()) {
			Intent i = new Intent();
			TabGroupActivity parentActivity = (TabGroupActivity) getParent();
			DLog.e(TAG, "photoData: " + photoData.size() + "; pos: " + pos);
			PhotoInfo photo = photoData.get(pos - 1);
			if (photo != null && !photo.getVote_id().equals("")) {
				i.setClass(getParent(), A310_DetailPhotoEveryOne.class);
				i.putExtra("vote_id", photo.getVote_id());
				String nick_name = getResources().getString(
						R.string.a310_title_gunavi_members);
				// Falls back to the resource title when the nickname is empty.
				if (!photo.getNickname().equals(""))
					nick_name = photo.getNickname();

				i.putExtra("nick_name", nick_name);
				// Started inside the tab group, so the detail screen opens in this tab's stack.
				parentActivity.startChildActivity("A310_DetailPhotoEveryOne", i);
			}
		}

	}

	@Override
	public void onLoadMore() {
		// Paging always uses the location request; the top section is fetched once per reload.
		if (!noLoadMore) {
			page_offset = page_offset + 1;
			loadList(KIND_CURRENT_PLACE);
		} else {
			lv.onLoadMoreComplete();
		}
	}

	@Override
	public void GetPhotoGrnInfoDataManagerDidFinish(
			GetPhotoInfoDataManager dataManager, final PhotoInfoList model) {

		getVoteGrnDataManager.cancle();
		DLog.e(TAG, "kind: " + KIND);
		// View and list changes run inside runOnUiThread because this callback may arrive off the
		// UI thread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				// A missing or empty count leaves total unchanged.
				if (model.getToal_hit_count() != null
						&& !model.getToal_hit_count().equals(""))
					total = Integer.parseInt(model.getToal_hit_count());
				if (KIND == KIND_NEWPHOTO) {

					List<PhotoInfo> listNew = model.getmArrPhotoInfo();
					newPhotoData = new ArrayList<PhotoInfo>();
					removeVoteOfUser(listNew);
					// Keeps at most three. For example, 20 results minus 2 of the user's own
					// leaves 18, and the first 3 are kept.
					if (newPhotoData.size() > 3) {
						newPhotoData = newPhotoData.subList(0, 3);
					}

					// The location section is loaded next, after the top section, whether that
					// request succeeded or failed.
					loadList(KIND_CURRENT_PLACE);
				} else if (KIND == KIND_CURRENT_PLACE) {

					lv.onRefreshCompleted();
					setData(model);
					isFirstTime = false;
				}
			}
		});
	}

	/**
	 * Copies into newPhotoData, in order, each entry whose user id differs from the stored user
	 * id.
	 */
	private void removeVoteOfUser(List<PhotoInfo> listNew) {
		for (PhotoInfo info : listNew) {
			if (!getPrefUserId().equals(info.getUser_id())) {
				newPhotoData.add(info);
			}
		}
	}

	/**
	 * On a first page it rebuilds photoData from both sections and makes a new adapter, or shows
	 * the no-item layout when both sections are empty. On later pages it appends the new rows to
	 * currentPlacePhotoData and to the adapter. In both cases the footer and noLoadMore follow the
	 * comparison with total.
	 */
	private void setData(PhotoInfoList model) {
		AppData.IS_NEW_PHOTO_CHANGED = false;

		if (isFirstTime) {

			layout_progress.setVisibility(View.GONE);
			if (model != null)
				currentPlacePhotoData = model.getmArrPhotoInfo();
			else
				currentPlacePhotoData.clear();

			photoData.clear();
			if (newPhotoData.size() > 0)
				addListPhoto(
						getResources().getString(R.string.a300_recommended_photo),
						newPhotoData);
			addListPhoto(getResources().getString(R.string.a300_new_photo),
					currentPlacePhotoData);

			if (currentPlacePhotoData.size() <= 0
					&& newPhotoData.size() <= 0) {
				layout_no_item.setVisibility(View.VISIBLE);
			} else {

				adapt_photo = new Adapter300(getParent().getParent(),
						photoData);
				lv.setAdapter(adapt_photo);
				lv.setVisibility(View.VISIBLE);
				layout_no_item.setVisibility(View.GONE);
				// For example, total 40 with 15 loaded shows the footer and allows paging; 40
				// loaded, or 0 loaded, hides the footer and stops paging.
				if (currentPlacePhotoData.size() < total
						&& currentPlacePhotoData.size() != 0) {
					lv.setFooterVisible(true);
					noLoadMore = false;
				} else {
					lv.setFooterVisible(false);
					noLoadMore = true;
				}
			}

		} else {
			if (model != null)
				currentPlacePhotoData.addAll(model.getmArrPhotoInfo());

			if (adapt_photo != null) {
				TFUtilLoadImage.clearTrackCache300();
				List<PhotoInfo> addedPhotoData = model.getmArrPhotoInfo();
				for (PhotoInfo photoInfo : addedPhotoData) {
					// Each row of the new page is handed to the adapter one at a time.
					adapt_photo.add(photoInfo);
				}
			}
			lv.onLoadMoreComplete();
			DLog.e(TAG, "currentPlacePhotoData.size(): "
					+ currentPlacePhotoData.size());
			if (currentPlacePhotoData.size() < total
					&& currentPlacePhotoData.size() != 0) {
				lv.setFooterVisible(true);
				noLoadMore = false;
			} else {
				lv.setFooterVisible(false);
				noLoadMore = true;
			}
		}
	}

	/**
	 * Appends one section to photoData: a title row marked with user id "1" that carries the name
	 * in menu_name, then the photos. A null or empty list gets a single row marked "2" holding the
	 * no-item text instead.
	 */
	private void addListPhoto(String photoListName, List<PhotoInfo> list) {

		// section title row
		PhotoInfo photoTitle = new PhotoInfo();
		photoTitle.setUser_id("1");
		photoTitle.setMenu_name(photoListName);
		photoData.add(photoTitle);

		if (list != null && list.size() > 0) {
			photoData.addAll(list);
		} else {
			// "no item" row
			PhotoInfo photoTitleItem = new PhotoInfo();
			photoTitleItem.setUser_id("2");
			photoTitleItem.setMenu_name(getResources().getString(
					R.string.a300_list_no_item));
			photoData.add(photoTitleItem);
		}

	}

	@Override
	public void GetPhotoGrnInfoDataManagerDidFail(
			GetPhotoInfoDataManager dataManager, final String errorMessage) {

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// A failed id-based request moves on to the location request just as a success
				// does; only a failed location request shows an error.
				if (KIND == KIND_NEWPHOTO)
					loadList(KIND_CURRENT_PLACE);
				else {
					DLog.e(TAG, "" + errorMessage);
					lv.onRefreshCompleted();
					lv.onLoadMoreComplete();
					lv.setSelection(0);
					showDialogError(getParent().getParent(), errorMessage, "");
					layout_progress.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	public void GetPhotoGrnInfoDataManagerDidFinishEachItem(
			GetPhotoInfoDataManager parser, PhotoInfo model) {

		DLog.e(TAG, "GetPhotoGrnInfoDataManagerDidFinishEachItem");

	}

	// PutChottoguSearchDataManager
	@Override
	public void PutChottoguSearchDataManagerDidFinish(
			PutChottoguSearchDataManager dataManager,
			final ChottoguSearchListModel model) {

		chottoguSearchDataManager.cancle();

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Joins the ids with ':' between them and none after the last; an empty result
				// leaves chottoguList empty.
				int count = model.getmArr().size();
				for (int i = 0; i < count; i++) {
					if (i < model.getmArr().size()) {
						chottoguList.append(model.getmArr().get(i).getmId());
						if (i < count - 1)
							chottoguList.append(":");
					}
				}

				DLog.e(TAG, "chottoguList: " + chottoguList);

				// With at least one id the top section is requested first. Otherwise it is
				// skipped, and newPhotoData stays empty from loadChottogu.
				if (model.getmArr().size() > 0){
					loadList(KIND_NEWPHOTO);
				}
				else
					loadList(KIND_CURRENT_PLACE);
			}
		});

	}

	@Override
	public void PutChottoguSearchDataManagerDidFail(
			PutChottoguSearchDataManager dataManager,
			String errorMessage) {

		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				// A failed id search skips the top section and loads only the location section.
				loadList(KIND_CURRENT_PLACE);

			}
		});

	}

	@Override
	public void PutChottoguSearchDataManagerDidFinishEachItem(
			PutChottoguSearchDataManager parser, ChottoguSearchModel model) {

	}

	@Override
	public void onTabChanged(String tabId) {
	}

	@Override
	public void onPause() {
		super.onPause();
		DLog.e(TAG, "onPause");

		chottoguSearchDataManager.cancle();
		getVoteGrnDataManager.cancle();
		// A page load cut off by leaving lowers the page counter, so the same page is asked for
		// next time, and scrolls the list to 15 rows before the end.
		if (lv.isLoadingMore()) {
			lv.requestFocusFromTouch();
			if (adapt_photo.getCount() > 15)
				lv.setSelection(adapt_photo.getCount() - 15);
			page_offset--;
		}
		lv.onLoadMoreComplete();
		lv.onRefreshCompleted();

		if (adapt_photo != null) {
			adapt_photo.loadImage.clearMemCache();
		}
		// Stops any pending fix so that no location request is sent while paused.
		stopLocationUpdate();
	}

	@Override
	public void onRefresh() {
		layout_no_item.setVisibility(View.GONE);
		lv.onLoadMoreComplete();
		page_offset = 1;
		isFirstTime = true;
		longtitude = "0";
		lattitude = "0";
		loadChottogu();
	}

	LocationManager locationManager;

	@Override
	public void onLocationChanged(Location location) {
		// Stops after the first fix and sends the location request for page_offset. Unlike
		// onLocationSuccess, it does not store the coordinates.
		locationManager.removeUpdates(this);
		DLog.d(TAG, "DO");
		getVoteGrn = new InGetPhotoInfoList("", location.getLatitude() + "",
				location.getLongitude() + "", "5000", "15", page_offset + "",
				"0", "vote_date", "1", "", "");
		if (getVoteGrn != null) {
			getVoteGrnDataManager.setmGetPhotoInfoList(getVoteGrn);
			getVoteGrnDataManager.getList();
		}

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	LocationUpdate locationUpdater;

	/**
	 * Stops any running updater before replacing it, so only one update session is active.
	 */
	private void startNewLocationUpdate() {
		if (locationUpdater != null) {
			if (!locationUpdater.isStopUpdating())
				locationUpdater.stopUpdate();
		}
		locationUpdater = null;
		locationUpdater = new LocationUpdate(getParent());
		locationUpdater.setLocationUpdateListener(this);
		locationUpdater.startAllUpdate();
	}

	private void stopLocationUpdate() {
		if (locationUpdater != null) {
			if (!locationUpdater.isStopUpdating())
				locationUpdater.stopUpdate();
		}
	}

	@Override
	public void onLocationSuccess(Location location) {
		DLog.d(TAG, "DO");
		longtitude = location.getLongitude() + "";
		lattitude = location.getLatitude() + "";

		getVoteGrn = new InGetPhotoInfoList("", location.getLatitude() + "",
				location.getLongitude() + "", "5000", "15", page_offset + "",
				"0", "vote_date", "1", "", "");
		if (getVoteGrn != null) {
			getVoteGrnDataManager.setmGetPhotoInfoList(getVoteGrn);
			getVoteGrnDataManager.getList();
		}
	}

	@Override
	public void onLocationFail(String error) {

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Shows an empty location section, then tells the user either that both providers
				// are off or that the fix failed.
				setData(null);
				LocationManager myLocationManager01 = (LocationManager) A300_NewPhoto.this
						.getSystemService(Context.LOCATION_SERVICE);

				boolean flagGPSEnable = myLocationManager01
						.isProviderEnabled(LocationManager.GPS_PROVIDER);
				boolean flagNetworkEnable = myLocationManager01
						.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
				if (!flagGPSEnable && !flagNetworkEnable) {
					if (!isFinishing())
						showDialogInform(
								getResources().getString(
										R.string.common_gps_off), getParent());
					lv.onRefreshCompleted();
				} else {
					showDialogInform(
							getResources().getString(
									R.string.common_get_gps_failed), getParent());
					lv.onRefreshCompleted();
				}

			}
		});

	}

	@Override
	public void onStop() {

		super.onStop();
		DLog.e(TAG, "onStop");

		no_item_component.flagCamera = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Leaves instance alone if a newer screen has already replaced it.
		if (instance == this)
			instance = null;
	}

}
