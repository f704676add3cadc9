/*
 * Shows a pickable list of shops, fetched either near stored coordinates or by keyword, 15 rows
 * per request through GetShopInfoDataManager. onCreate builds the views, and putData may start a
 * coordinate search at once; a location update is also started, and each fix stores coordinates in
 * AppData and runs searchGPS. Both search methods create a fresh manager, fill the shared
 * InGetShop through createParams and call getList. Results come back through the delegate
 * callbacks into updateUI, which appends to mData and snapshots it into sData. Tapping a row
 * writes the shop into AppData and opens A140_ChooseGenre inside the parent TabGroupActivity; the
 * flag fields coordinate these stages.
 */
package jp.co.seltador.menuranking;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import jp.co.seltador.menuranking.command.base.BaseActivity;
import jp.co.seltador.menuranking.command.base.SeltadorPhotoTabActivity;
import jp.co.seltador.menuranking.command.base.TabGroupActivity;
import jp.co.seltador.menuranking.command.model.InGetShop;
import jp.co.seltador.menuranking.command.model.ShopInfoListModel;
import jp.co.seltador.menuranking.command.model.ShopInfoModel;
import jp.co.seltador.menuranking.common.adapter.Adapter130;
import jp.co.seltador.menuranking.common.component.LoadMoreListView;
import jp.co.seltador.menuranking.common.util.AppData;
import jp.co.seltador.menuranking.common.util.Constant;
import jp.co.seltador.menuranking.common.util.LocationUpdate;
import jp.co.seltador.menuranking.common.util.TrackingHelper;
import jp.co.seltador.menuranking.common.util.Util;
import jp.co.seltador.menuranking.datamanager.GetShopInfoDataManager;
import jp.co.seltador.menuranking.twicca.TwiccaData;
import jp.co.seltador.menuranking.twicca.TwiccaReceiveActivity;

/**
 * Acts as its own listener for clicks, touches, row taps, load-more requests, shop fetch results
 * and location results, so every callback reads and writes the same flag fields below.
 */
public class A130_ChooseShop extends BaseActivity implements View.OnClickListener,
        View.OnTouchListener, AdapterView.OnItemClickListener, LoadMoreListView.OnLoadMoreListener,
        GetShopInfoDataManager.GetShopManagerInfoDataManagerDelegate, LocationUpdate.LocationUpdateListener {
    // ===========================================================
    // Fields
    // ===========================================================
    private LoadMoreListView a130_lv_shop;
    private TextView a130_tv_shop_amount, a130_tv_shop_type, a130_tv_none,
            header_text;
    private ImageButton a130_btn_search;
    private Button header_btn_next, header_btn_back;
    private EditText a130_et_key_word;
    private Adapter130 adapter;
    private LinearLayout a130_ll_loading;
    private InGetShop inGetShop;
    private GetShopInfoDataManager getShopManager;
    /**
     * List backing the adapter: updateUI passes this same instance to Adapter130, so adding to or
     * clearing it and then calling notifyDataSetChanged refreshes the rows.
     */
    private ArrayList<ShopInfoModel> mData = new ArrayList<ShopInfoModel>();
    /**
     * Field-by-field copy of mData made by storeData after each applied result; onItemClick
     * restores mData from it when a page was loading at tap time.
     */
    private ArrayList<ShopInfoModel> sData = new ArrayList<ShopInfoModel>();
    /**
     * Total hit count parsed from the last response, or 0 when the response total is empty; drives
     * the page size in createParams and footer visibility.
     */
    private int total_records = 0;
    /**
     * isFirstTime is true until the first result or failure is handled, and makes updateUI build
     * the adapter; isItemClicked makes the finish callback drop results; isSearchingAgain marks
     * that the next result belongs to a new search rather than a further page.
     */
    private boolean isFirstTime, isItemClicked = false,
            isPauseByItemClicked = false, isSearchingByGPS = true,
            isSearchingAgain = false;
    private LocationUpdate locationUpdater;

    /**
     * Id of the view that received the current ACTION_DOWN, or -1 when no touch is tracked;
     * onTouch compares against it.
     */
    private int touched_view_id = -1;
    private TabGroupActivity parentActivity;
    /**
     * isSearching decides whether the search methods cancel the current manager first;
     * isBackPressed and isKeyBoardOn gate onBackPressed.
     */
    private boolean isSearching = false, isBackPressed = false,
            isKeyBoardOn = false;

    // ===========================================================
    // Methods
    // ===========================================================
    // Override default Back behavior
    @Override
    public void onBackPressed() {
        // Handles back only once until onResume clears isBackPressed, then reuses the back
        // button's click path so AppData clearing and finishing run the same way.
        if (!isKeyBoardOn && !isBackPressed) {
            isBackPressed = true;
            getShopManager.cancle();
            header_btn_back.performClick();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The header stub must be inflated before initViews looks up the header buttons and text,
        // and getShopManager must exist before putData can reach searchGPS, which cancels it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a130_choose_shop);
        ViewStub stub = (ViewStub) findViewById(R.id.common_header);
        stub.inflate();
        // The activity is expected to run as a child of a TabGroupActivity; the cast fails
        // otherwise.
        parentActivity = (TabGroupActivity) getParent();
        isFirstTime = true;
        getShopManager = new GetShopInfoDataManager();
        inGetShop = new InGetShop();
        initViews();
        // Runs last, so even when putData already searched from stored coordinates, a new fix
        // triggers another searchGPS that replaces that request.
        startNewLocationUpdate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Tracking errors are caught and printed so they cannot stop the resume steps below.
            TrackingHelper.track("mr:130_shopsearch_top", true, Constant.SC_DEBUG);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        isKeyBoardOn = false;
        // Coming back from the genre screen clears isSearchingAgain, so the next result is treated
        // as a further page rather than a new search.
        if (isPauseByItemClicked)
            isSearchingAgain = false;
        isPauseByItemClicked = false;
        isBackPressed = false;
        touched_view_id = -1;
        hideNavigationBar();
        // After the first load, returning to the screen re-enables the search buttons and scrolls
        // the list to the top.
        if (!isFirstTime) {
            enableSearches(true);
            a130_lv_shop.setSelection(0);
        }
    }

    /**
     * Init all view used in screen
     */
    private void initViews() {
        // Show loading progress
        a130_ll_loading = (LinearLayout) findViewById(R.id.a130_ll_loading);
        // The loading panel is shown before any request; displayProgress or displayNoRecords hides
        // it later.
        a130_ll_loading.setVisibility(View.VISIBLE);
        a130_ll_loading.invalidate();
        a130_btn_search = (ImageButton) findViewById(R.id.a130_btn_search);
        // BUTTON_NEXT (header's button) is used to change mode
        header_btn_next = (Button) findViewById(R.id.header_btn_next);
        // The header's next button serves as the current-place search button here.
        header_btn_next.setBackgroundResource(R.drawable.btn_gps_on_off);
        header_btn_back = (Button) findViewById(R.id.header_btn_back);
        // Always display button back and next
        header_btn_back.setVisibility(View.VISIBLE);
        header_btn_next.setVisibility(View.VISIBLE);
        header_btn_next.setTypeface(Util.getFont());
        header_btn_back.setTypeface(Util.getFont());
        // Enable search buttons
        enableSearches(true);
        a130_et_key_word = (EditText) findViewById(R.id.a130_et_key_word);
        a130_et_key_word.setTypeface(Util.getFont());
        a130_et_key_word.clearComposingText();
        a130_tv_shop_amount = (TextView) findViewById(R.id.a130_tv_shop_amount);
        a130_tv_shop_type = (TextView) findViewById(R.id.a130_tv_shop_type);
        a130_tv_none = (TextView) findViewById(R.id.a130_tv_none);
        header_text = (TextView) findViewById(R.id.header_text);

        a130_tv_shop_amount.setTypeface(Util.getFont());
        a130_tv_shop_type.setTypeface(Util.getFont());
        a130_tv_none.setTypeface(Util.getFont());
        header_text.setTypeface(Util.getFont());

        a130_lv_shop = (LoadMoreListView) findViewById(R.id.a130_lv_shop);
        // Each button also gets this activity as its touch listener, so onTouch can consume a
        // second simultaneous touch before a click fires.
        a130_btn_search.setOnClickListener(this);
        a130_btn_search.setOnTouchListener(this);
        header_btn_next.setOnClickListener(this);
        header_btn_next.setOnTouchListener(this);
        header_btn_back.setOnClickListener(this);
        header_btn_back.setOnTouchListener(this);
        a130_lv_shop.setOnItemClickListener(this);
        a130_lv_shop.setOnLoadMoreListener(this);
        a130_lv_shop.setOnTouchListener(this);
        // Must come after all view lookups, because putData sets texts and may start a search.
        putData();
    }

    /**
     * Display no shops
     * 
     * @param isCurrentPlace
     *            is false means search by keyword
     * @param isDisplay
     * @param isError
     */
    private void displayNoRecords(boolean isCurrentPlace, boolean isDisplay,
            boolean isError) {
        // With isDisplay, hides the list, loading panel and counter, ends any load-more state and
        // shows the message chosen by isCurrentPlace; isError then hides the message too. Without
        // isDisplay, only the list and counter are made visible.
        if (isDisplay) {
            a130_lv_shop.setVisibility(View.GONE);
            a130_ll_loading.setVisibility(View.GONE);
            a130_tv_none.setVisibility(View.VISIBLE);
            a130_tv_shop_amount.setVisibility(View.GONE);
            a130_lv_shop.onLoadMoreComplete();
            if (isCurrentPlace) {
                a130_tv_none
                        .setText(R.string.a130_not_found_shop_current_place);
            } else {
                a130_tv_none.setText(R.string.a130_not_found_shop_search);
            }
            if (isError) {
                a130_tv_none.setVisibility(View.GONE);
            }
        } else {
            a130_lv_shop.setVisibility(View.VISIBLE);
            a130_tv_shop_amount.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Put text data into activity
     */
    private void putData() {
        header_text.setText(R.string.common_title_select_shop);

        // TwiccaData.VALID selects the back label: plain back, or the edit-photo title.
        if (TwiccaData.VALID) {
            header_btn_back.setText(R.string.common_back);
        } else {
            header_btn_back.setText(R.string.common_title_edit_photo);
        }

        header_btn_next.setText(R.string.a130_current_place);
        a130_tv_shop_type.setText(R.string.a130_list_surround_shop);
        // Display loading
        displayProgress(true);
        /*
         * If user defined current place-> use Latitude and Longitude to retrieve surround
         * shops. Otherwise, use default current place(Location updater).
         */
        if (Util.isEmptyString(AppData.APP_DATA.get("longitude"))
                && Util.isEmptyString(AppData.APP_DATA.get("latitude"))) {
            // Nothing is fetched only when both stored coordinates are empty; the loading panel
            // then stays until the location update answers. If either coordinate is set, searchGPS
            // runs.
            enableSearches(true);
        } else {
            // Set first so that searchGPS cancels the manager created in onCreate before replacing
            // it.
            isSearching = true;
            searchGPS();
        }
    }

    /**
     * This method is for dispose load more function. Mean get shop manager is
     * canceled and the list's load more is completed if it was loading
     * 
     * @param isLoadingMore
     */
    private void cancelLoadMore(boolean isLoadingMore) {
        // Makes GetShopManagerInfoDataManagerDidFinish ignore a result from the canceled request;
        // the next search or load more resets it. The failure handlers also call this.
        isItemClicked = true;
        getShopManager.cancle();
        if (isLoadingMore) {
            a130_lv_shop.onLoadMoreComplete();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // Positions at or past the adapter's item count are ignored, so only shop rows lead to the
        // genre screen.
        if (pos < adapter.getCount()) {
            /**
             * This case happens if user cannot stop the loading progress, anytime user pressed back is not done
             */
            isPauseByItemClicked = true;
            /**
             * Check if user is loading more data
             */
            boolean isLoadingMore = a130_lv_shop.isLoadingMore();
            /**
             * Hide keyboard if it is still displaying
             */
            Util.hideKeyBoard(a130_et_key_word, getParent());
            a130_et_key_word.clearFocus();

            /**
             * Dispose load more function
             */
            cancelLoadMore(isLoadingMore);
            Intent intent = new Intent(this, A140_ChooseGenre.class);
            // The shop fields go into the shared AppData map, under keys that the back button
            // later blanks.
            AppData.APP_DATA.put("shop", adapter.getItem(pos).getId());

            // Area and URL are stored as an empty string whenever Util.isEmptyString reports them
            // empty.
            AppData.APP_DATA.put("shop_area",
                    (!Util.isEmptyString(adapter.getItem(pos).getArea()) ? adapter
                            .getItem(pos).getArea() : ""));
            AppData.APP_DATA.put("shop_url",
                    (!Util.isEmptyString(adapter.getItem(pos).getUrl()) ? adapter
                            .getItem(pos).getUrl() : ""));
            String name;
            /**
             * Append branch and so on to name if there are stores that are not branches
             */
            if (!Util.isEmptyString(adapter.getItem(pos).getBname())) {
                // A non-empty bname takes precedence and is followed directly by sname when
                // present, e.g. "A" and "B" give "AB"; otherwise the plain name is used and sname
                // is ignored.
                name = adapter.getItem(pos).getBname();
                if (!Util.isEmptyString(adapter.getItem(pos).getSname())) {
                    name += adapter.getItem(pos).getSname();
                }
            } else
                name = adapter.getItem(pos).getName();
            AppData.APP_DATA.put("shop_name", name);
            // Starts the genre screen inside the parent tab group under this key rather than as a
            // separate activity.
            parentActivity.startChildActivity("A140_ChooseGenre",
                    intent);
            // When a page was loading at tap time, mData is reset to the sData snapshot taken
            // after the last applied result and the list returns to the top.
            if(isLoadingMore){
            // Put data into adapter
            mData.clear();
            mData.addAll(sData);
            // Notify data changed on list view
            adapter.notifyDataSetChanged();
            a130_lv_shop.setSelection(0);
            }
        }
    }

    /**
     * Disable auto click
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes the event. The first ACTION_DOWN records its view; a DOWN on
        // another view while one is held, and an UP on a view other than the recorded one, are
        // consumed. For example, holding search then touching back gives back neither its DOWN nor
        // its UP.
        boolean isNothandle = false;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (touched_view_id == -1)
                touched_view_id = v.getId();
            else
                isNothandle = true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (touched_view_id == v.getId())
                touched_view_id = -1;
            else
                isNothandle = true;
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            // A cancelled gesture releases the tracked view so later touches are accepted again.
            touched_view_id = -1;
        }
        return isNothandle;
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden on every click, even when the list is scrolling and the click is
        // otherwise ignored.
        Util.hideKeyBoard(a130_et_key_word, getParent());
        if (a130_lv_shop.isListScrollIdle()) {
            switch (v.getId()) {
            // Searches only when the trimmed text still has characters after every "////" is
            // removed: "////" alone does nothing, while "ramen////" searches for "ramen".
            case R.id.a130_btn_search:
                // There is text to be searched
                if (!Util
                        .isEmptyString(a130_et_key_word.getText().toString().trim().replace("////", ""))) {
                    // A footer hidden at the end of the previous result set is restored so the new
                    // result can page again.
                    if (a130_lv_shop.isFooterRemoved())
                        a130_lv_shop.setFooterVisible(true);
                    a130_tv_none.setVisibility(View.GONE);
                    a130_lv_shop.setVisibility(View.GONE);
                    a130_tv_shop_amount.setText("");
                    a130_tv_shop_type.setText(R.string.a130_list_search_shop);
                    isSearchingByGPS = false;
                    enableSearches(true);
                    searchByName(a130_et_key_word.getText().toString().trim());
                }
                break;
            case R.id.header_btn_back:
                // Cancels the fetch, blanks the post and shop keys in AppData and stops location
                // updates before closing; with TwiccaData.VALID the parent is finished instead,
                // closing the whole tab group.
                getShopManager.cancle();
                AppData.APP_DATA.put("post", "");
                AppData.APP_DATA.put("shop", "");
                AppData.APP_DATA.put("shop_name", "");
                AppData.APP_DATA.put("shop_area", "");
                AppData.APP_DATA.put("shop_url", "");
                stopLocationUpdate();
                if (TwiccaData.VALID)
                    getParent().finish();
                else
                    finish();
                break;
            // Restarts location from scratch: the actual search happens later in
            // onLocationSuccess, or a message appears in onLocationFail.
            case R.id.header_btn_next:
                // Search by current place
                stopLocationUpdate();
                getShopManager.cancle();
                displayProgress(true);
                a130_tv_none.setVisibility(View.GONE);
                a130_lv_shop.setVisibility(View.GONE);
                a130_tv_shop_amount.setText("");
                a130_tv_shop_type.setText(R.string.a130_list_surround_shop);
                if (a130_lv_shop.isFooterRemoved())
                    a130_lv_shop.setFooterVisible(true);
                isSearchingByGPS = true;
                enableSearches(true);
                startNewLocationUpdate();
                break;

            default:
                break;
            }
        }
    }

    /**
     * Clear current data
     */
    private void clearData() {
        // Both lists are emptied; because the adapter shares mData, the caller must notify it.
        mData.clear();
        sData.clear();
    }

    /**
     * Search shops by keyword
     * 
     * @param keyword
     */
    private void searchByName(String keyword) {
        // Location is stopped first so a late fix cannot turn keyword results into a coordinate
        // search.
        stopLocationUpdate();
        isSearchingAgain = true;
        isItemClicked = false;
        if (isSearching) {
            getShopManager.cancle();
        }
        // A fresh manager is made for each search; the old one is canceled only when isSearching
        // was set.
        getShopManager = new GetShopInfoDataManager();
        getShopManager.setDelegate(this);
        // Passing false gives offset 1 and 15 hits, independent of the previous search's total.
        createParams(false);
        clearData();
        if (adapter != null) {
            adapter.setSearchByGPS(false);
            adapter.notifyDataSetChanged();
        }
        displayProgress(true);
        isSearching = true;
        getShopManager.getList();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Start new location update
     */
    private void startNewLocationUpdate() {
        // The previous updater is stopped if still running before being replaced, so only one
        // updater reports to this listener.
        if (locationUpdater != null) {
            if (!locationUpdater.isStopUpdating()) {
                locationUpdater.stopUpdate();
            }
        }
        locationUpdater = null;
        // The parent activity is used as the updater's context.
        locationUpdater = new LocationUpdate(getParent());
        locationUpdater.setLocationUpdateListener(this);
        locationUpdater.startAllUpdate();
    }

    /**
     * Stop default update
     */
    private void stopLocationUpdate() {
        if (locationUpdater != null) {
            if (!locationUpdater.isStopUpdating()) {
                locationUpdater.stopUpdate();
            }
        }
    }

    /**
     * search by GPS
     */
    private void searchGPS() {
        // Same sequence as searchByName except that location updates keep running; the request
        // uses coordinates only while isSearchingByGPS is true.
        isSearchingAgain = true;
        isItemClicked = false;
        if (isSearching) {
            getShopManager.cancle();
        }
        getShopManager = new GetShopInfoDataManager();
        getShopManager.setDelegate(this);
        createParams(false);
        clearData();
        if (adapter != null) {
            adapter.setSearchByGPS(false);
            adapter.notifyDataSetChanged();
        }
        displayProgress(true);
        isSearching = true;
        getShopManager.getList();
    }

    /***
     * Create shopManager parameters
     * 
     * @param isLoadMore
     *            the flag to differ load more function from normal search
     */
    private void createParams(boolean isLoadMore) {
        if (isSearchingByGPS) {
            // Coordinate mode: free word cleared and the latitude and longitude strings read from
            // AppData.
            inGetShop.setmFreeWord(null);
            inGetShop.setmLatitude(AppData.APP_DATA.get("latitude"));
            inGetShop.setmLongitude(AppData.APP_DATA.get("longitude"));
        } else {
            try {
                // Keyword mode: every "////" is removed and the rest is URL-encoded as UTF-8; base
                // is "1" only when the text contained no "////".
                inGetShop.setmFreeWord(URLEncoder.encode(a130_et_key_word
                        .getText().toString().trim().replace("////", ""), "UTF-8"));
                if (!a130_et_key_word.getText().toString().trim().contains("////")) {
                    inGetShop.setmBase("1");
                } else {
                    inGetShop.setmBase("");
                }
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is always supported by Java, so this branch is not expected to run; if it
                // did, the free word would keep its earlier value.
                e.printStackTrace();
            }
            inGetShop.setmLatitude(null);
            inGetShop.setmLongitude(null);
        }
        // Requests the remaining count capped at 15: total 100 with 15 loaded asks for 15, total
        // 42 with 30 loaded asks for 12.
        String hit;
        if (total_records - mData.size() > 15) {
            hit = "15";
        } else {
            hit = String.valueOf(total_records - mData.size());
        }
        inGetShop.setmHitPerPage(hit);
        // Offsets are 1-based, so with 15 rows loaded the next page starts at 16; a new search
        // always uses offset 1 and 15 hits.
        if (isLoadMore) {
            inGetShop.setmOffset(String.valueOf(mData.size() + 1));
        } else {
            inGetShop.setmOffset("1");
            inGetShop.setmHitPerPage("15");
        }
        // The same InGetShop instance is reused, so fields not set in the current branch, such as
        // base in coordinate mode, keep earlier values.
        getShopManager.setInGetShopManager(inGetShop);
    }

    /**
     * Store data
     */
    private void storeData() {
        // Each entry is rebuilt as a new ShopInfoModel, so sData does not share objects with
        // mData; only the fields set below are copied.
        sData.clear();

        for (ShopInfoModel s : mData) {
            ShopInfoModel n = new ShopInfoModel();
            n.setAccesses(s.getAccesses());
            n.setAddress(s.getAddress());
            n.setArea(s.getArea());
            n.setCategory(s.getCategory());
            n.setDistance(s.getDistance());
            n.setId(s.getId());
            n.setLatitude(s.getLatitude());
            n.setLongitude(s.getLongitude());
            n.setBname(s.getBname());
            n.setName(s.getName());
            n.setSname(s.getSname());
            n.setPath(s.getPath());
            n.setUrl(s.getUrl());
            sData.add(n);
        }
    }

    /**
     * Update UI
     * 
     */
    private void updateUI(final List<ShopInfoModel> list, final String total) {
        // View work is posted with runOnUiThread, so the delegate may call this from any thread;
        // on the first result the rows are added before posting.
        if (isFirstTime) {
            if (list.size() > 0) {
                for (ShopInfoModel s : list) {
                    mData.add(s);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        displayNoRecords(isSearchingByGPS, false, false);
                        if (!Util.isEmptyString(total)) {
                            // The counter reads loaded/total, e.g. "15/42"; total must be a
                            // decimal integer string for parseInt.
                            a130_tv_shop_amount.setText(mData.size() + "/"
                                    + total);
                            total_records = Integer.parseInt(total);
                        } else {
                            a130_tv_shop_amount.setText("");
                            total_records = 0;
                        }
                        displayProgress(false);
                        storeData();
                        enableSearches(true);
                        isSearchingAgain = false;
                        if (isSearchingByGPS)
                            a130_tv_shop_type
                                    .setText(R.string.a130_list_surround_shop);
                        else
                            a130_tv_shop_type
                                    .setText(R.string.a130_list_search_shop);
                        // The footer is hidden once everything is loaded or the total fits in one
                        // page, e.g. total 12; with total 42 and 15 loaded it stays.
                        if ((mData.size() >= total_records)
                                || (total_records <= 15)) {
                            a130_lv_shop.onLoadMoreComplete();
                            a130_lv_shop.setFooterVisible(false);
                        }
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty first result always shows the nearby-shops label, whatever the
                        // search mode.
                        a130_tv_shop_type
                                .setText(R.string.a130_list_surround_shop);
                        displayNoRecords(isSearchingByGPS, true, false);
                        isSearchingAgain = false;
                        enableSearches(true);
                    }
                });
            }
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // The adapter is created only in this first-result runnable, queued after the
                    // display runnable, and shares mData.
                    adapter = new Adapter130(mData, getLayoutInflater());
                    adapter.setSearchByGPS(isSearchingByGPS);
                    a130_lv_shop.setAdapter(adapter);
                }
            });
            // Cleared on the calling thread, so onLoadMore starts paging from now on.
            isFirstTime = false;
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Later results append to mData; a new search has already emptied it, so its
                    // rows replace the old ones.
                    adapter.setSearchByGPS(isSearchingByGPS);
                    a130_lv_shop.onLoadMoreComplete();
                    for (ShopInfoModel s : list) {
                        mData.add(s);
                    }
                    adapter.notifyDataSetChanged();
                    if (isSearchingAgain) {
                        isSearchingAgain = false;
                        if (list.size() > 0) {
                            displayNoRecords(isSearchingByGPS, false, false);
                            // Selection is posted so it runs after the list has laid out the new
                            // rows.
                            a130_lv_shop.post(new Runnable() {
                                public void run() {
                                    a130_lv_shop.setSelection(0);
                                }
                            });
                            displayProgress(false);
                            if (isSearchingByGPS)
                                a130_tv_shop_type
                                        .setText(R.string.a130_list_surround_shop);
                            else
                                a130_tv_shop_type
                                        .setText(R.string.a130_list_search_shop);
                        } else {
                            // An empty new search shows the no-result message; displayNoRecords
                            // also hides the loading panel.
                            displayNoRecords(isSearchingByGPS, true, false);
                            if (isSearchingByGPS)
                                a130_tv_shop_type
                                        .setText(R.string.a130_list_surround_shop);
                            else
                                a130_tv_shop_type
                                        .setText(R.string.a130_list_search_shop);
                        }
                    }
                    if (!Util.isEmptyString(total)) {
                        a130_tv_shop_amount.setText(mData.size() + "/" + total);
                        total_records = Integer.parseInt(total);
                    } else {
                        a130_tv_shop_amount.setText("");
                        total_records = 0;
                    }
                    storeData();
                    enableSearches(true);
                    // The footer is recomputed: total 42 with 30 loaded shows it, 42 loaded hides
                    // it.
                    if (mData.size() >= total_records
                            || total_records <= 15) {
                        a130_lv_shop.setFooterVisible(false);
                    } else {
                        a130_lv_shop.setFooterVisible(true);
                    }
                }
            });
        }
    }

    /**
     * Disable/enable search buttons
     * 
     * @param isEnable
     */
    private void enableSearches(boolean isEnable) {
        // Search and current-place buttons are always toggled together; onLoadMore disables them
        // and the result handlers re-enable them.
        a130_btn_search.setEnabled(isEnable);
        header_btn_next.setEnabled(isEnable);
    }

    /**
     * display/dismiss loading if retrieving data
     * 
     * @param isDisplayed
     */
    private void displayProgress(boolean isDisplayed) {
        // The loading panel and the list are shown alternately, never both.
        if (isDisplayed) {
            // Show loading progress
            a130_ll_loading.setVisibility(View.VISIBLE);
            a130_lv_shop.setVisibility(View.GONE);
        } else {
            a130_ll_loading.setVisibility(View.GONE);
            a130_lv_shop.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hide navigation bar
     */
    private void hideNavigationBar() {
        // The grandparent is expected to be a SeltadorPhotoTabActivity, whose tab bar is hidden
        // while this screen shows.
        SeltadorPhotoTabActivity parent = (SeltadorPhotoTabActivity) getParent()
                .getParent();
        if (parent != null) {
            parent.invisibleTab();
        }
    }

    @Override
    public void onLoadMore() {
        isSearchingAgain = false;
        isItemClicked = false;
        enableSearches(false);
        // Paging is ignored until the first result, and fetches only when rows remain and the
        // total exceeds one page; total 42 with 30 loaded requests offset 31 and 12 hits.
        if ((!isFirstTime)) {
            if ((mData.size() < total_records)
                    && (total_records > 15)) {
                // A new manager is made per page; the previous one is not canceled here.
                getShopManager = new GetShopInfoDataManager();
                getShopManager.setDelegate(this);
                createParams(true);
                isSearching = true;
                getShopManager.getList();
            } else {
                a130_lv_shop.onLoadMoreComplete();
                a130_lv_shop.setFooterVisible(false);
                enableSearches(true);
            }
        }
    }

    /*
     * GetShopManagerInfoDataManager delegate method
     */
    @Override
    public void GetShopManagerInfoDataManagerDidFinish(
            final GetShopInfoDataManager dataManager,
            ShopInfoListModel model) {
        // Results arriving after a row tap or a failure are dropped.
        if (!isItemClicked) {
            // Update UI
            updateUI(model.getmArrShopInfo(), model.getToal_hit_count());
        }
    }

    /*
     * GetShopManagerInfoDataManager delegate method
     */
    @Override
    public void GetShopManagerInfoDataManagerDidFail(
            final GetShopInfoDataManager dataManager,
            final String errorMessage) {
        // Shows the error dialog on the grandparent with the "RestSearch" tag, then resets the
        // screen according to what was running.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                showDialogError(getParent().getParent(), errorMessage,
                        "RestSearch");
                // Dismiss loading if first time and set footer invisible and
                // display no records
                if (isFirstTime) {
                    // Dismiss loading dialog
                    dismissDialogLoading();
                    // Dismiss loading progress
                    displayProgress(false);
                    // cancel load more
                    cancelLoadMore(false);
                    isFirstTime = false;
                    enableSearches(true);
                    // put an empty data to header and foter still display
                    adapter = new Adapter130(mData, getLayoutInflater());
                    adapter.setSearchByGPS(false);
                    a130_lv_shop.setAdapter(adapter);
                    a130_lv_shop.setFooterVisible(false);
                    // display no record
                    displayNoRecords(true, true, false);
                } else {
                    // if searching into current load list
                    if (isSearchingAgain) {
                        // Dismiss loading progress
                        displayProgress(false);
                        // cancel load more
                        cancelLoadMore(false);
                        // enable search button
                        enableSearches(true);
                        // clear old data
                        clearData();
                        adapter.setSearchByGPS(false);
                        adapter.notifyDataSetChanged();
                        a130_lv_shop.setFooterVisible(false);
                        // display no record depend on method we use (search by
                        // GPS/ search by name
                        displayNoRecords(isSearchingByGPS, true, false);
                    } else {
                        // cancel load more
                        cancelLoadMore(true);
                        // enable search button
                        enableSearches(true);
                        // scroll to last item, the position of footer
                        a130_lv_shop.post(new Runnable() {
                            public void run() {
                                a130_lv_shop.setSelection(mData.size()
                                        - 15);
                            }
                        });
                    }
                }
            }
        });
    }

    /*
     * GetShopManagerInfoDataManager delegate method
     */
    @Override
    public void GetShopManagerInfoDataManagerDidFinishEachItem(
            GetShopInfoDataManager parser, ShopInfoModel model) {
    }

    // ===========================================================
    // Location Listener
    // ===========================================================
    @Override
    public void onLocationSuccess(final Location location) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Coordinates are stored as strings in AppData, where createParams reads them for
                // the coordinate search that follows.
                AppData.APP_DATA.put("latitude", String.valueOf(location.getLatitude()));
                AppData.APP_DATA.put("longitude",
                        String.valueOf(location.getLongitude()));
                searchGPS();
            }
        });

    }

    @Override
    public void onLocationFail(String error) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Dismiss loading if first time and set footer invisible and
                // display no records
                if (isFirstTime) {
                    // Dismiss loading dialog
                    dismissDialogLoading();
                    // Dismiss loading progress
                    displayProgress(false);
                    // cancel load more
                    cancelLoadMore(false);
                    isFirstTime = false;
                    enableSearches(true);
                    // put an empty data to header and foter still display
                    adapter = new Adapter130(mData, getLayoutInflater());
                    adapter.setSearchByGPS(false);
                    a130_lv_shop.setAdapter(adapter);
                    a130_lv_shop.setFooterVisible(false);
                    // display no record
                    displayNoRecords(true, true, false);
                } else {
                    // Dismiss loading progress
                    displayProgress(false);
                    // cancel load more
                    cancelLoadMore(false);
                    // enable search button
                    enableSearches(true);
                    // clear old data
                    clearData();
                    adapter.setSearchByGPS(false);
                    adapter.notifyDataSetChanged();
                    a130_lv_shop.setFooterVisible(false);
                    // display no record depend on method we use (search by location/ search by name
                    displayNoRecords(isSearchingByGPS, true, false);
                }
                // Get location infos
                LocationManager myLocationManager01;
                myLocationManager01 = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                boolean flagGPSEnable = myLocationManager01
                        .isProviderEnabled(LocationManager.GPS_PROVIDER);
                boolean flagNetworkEnable = myLocationManager01
                        .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                // When both GPS and network providers are off, the location-off message is shown;
                // otherwise the location-unavailable message.
                if (!flagGPSEnable && !flagNetworkEnable)
                    showDialogInform(getResources().getString(
                            R.string.common_gps_off), getParent());
                else
                    showDialogInform(getString(R.string.a130_error_GPS_unavailable), getParent());
               
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A result for the TwiccaReceiveActivity request code is passed on as this activity's
        // result, and the screen closes.
        if (requestCode == TwiccaReceiveActivity.RC_TWICCA) {
            setResult(resultCode);
            finish();
        }
    }
}
