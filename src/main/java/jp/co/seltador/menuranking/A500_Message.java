/*
 * Shows the shop message list, with a "new message" mode and a "short reply" mode. The two mode
 * buttons, pull-to-refresh, load-more and the tab-change callback all build a query in
 * createParams and start GetVoteMessageInfoDataManager.getList. Results come back through the
 * DidFinish and DidFail callbacks, which update mData, the paging counters and the views on the UI
 * thread. A row click marks the item read through PutReadMessageDataManager and opens the detail
 * screen in the parent tab group. A set of boolean flags records what was interrupted, and
 * onResume reads them to choose whether to re-search, resume paging or only repaint the list.
 */
package jp.co.seltador.menuranking;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.co.seltador.menuranking.command.base.BaseActivity;
import jp.co.seltador.menuranking.command.base.SeltadorPhotoTabActivity;
import jp.co.seltador.menuranking.command.base.TabGroupActivity;
import jp.co.seltador.menuranking.command.log.DLog;
import jp.co.seltador.menuranking.command.model.SeltadorObject;
import jp.co.seltador.menuranking.command.model.InGetVoteMessage;
import jp.co.seltador.menuranking.command.model.InPutReadMessage;
import jp.co.seltador.menuranking.command.model.VoteMessageInfo;
import jp.co.seltador.menuranking.command.model.VoteMessageInfoList;
import jp.co.seltador.menuranking.common.adapter.Adapter500;
import jp.co.seltador.menuranking.common.component.RefreshAndLoadMoreListView;
import jp.co.seltador.menuranking.common.util.AppData;
import jp.co.seltador.menuranking.common.util.Constant;
import jp.co.seltador.menuranking.common.util.TrackingHelper;
import jp.co.seltador.menuranking.common.util.Util;
import jp.co.seltador.menuranking.datamanager.GetVoteMessageInfoDataManager;
import jp.co.seltador.menuranking.datamanager.PutReadMessageDataManager;

/**
 * SCR500: 店舗メッセージ画面
 */
public class A500_Message extends BaseActivity implements View.OnClickListener,
                                                          GetVoteMessageInfoDataManager.GetVoteMessageInfoDataManagerDelegate,
                                                          AdapterView.OnItemClickListener,
                                                          RefreshAndLoadMoreListView.OnLoadMoreListener,
                                                          PutReadMessageDataManager.PutReadMessageDataManagerDelegate,
                                                          SeltadorPhotoTabActivity.ChangeTabGroupListener,
                                                          RefreshAndLoadMoreListView.OnRefreshListener {

    /**
     * Log tag, passed to DLog when the tracking call in onResume throws.
     */
    private final static String TAG = "A500_Message";

    /**
     * Enclosing tab group, taken from getParent in onCreate; used as the owner for dialogs and to
     * start the detail screen as a child activity.
     */
    private TabGroupActivity parentActivity;

    /** 店舗からの新着ボタン */
    private ImageButton a500_btn_new_message;

    /** 店舗からの短文返信ボタン */
    private ImageButton a500_btn_short_reply;

    /** 店舗からのメッセージList */
    private RefreshAndLoadMoreListView a500_lv_message;

    /** ProgressBar */
    private LinearLayout a500_ll_loading;

    /** メッセージが無い場合表示するTextView */
    private TextView a500_tv_none;

    /**
     * 店舗からのメッセージを取得する為のDataManager
     */
    private GetVoteMessageInfoDataManager getVoteMessageManager;

    /**
     * 店舗からのメッセージDataList
     */
    private ArrayList<VoteMessageInfo> mData = new ArrayList<VoteMessageInfo>();
    /**
     * 店舗からのメッセージTemporary DataList
     */
    private ArrayList<VoteMessageInfo> sData = new ArrayList<VoteMessageInfo>();

    /**
     * 店舗からのメッセージ 情報を取得する為のデータ変数
     */
    private InGetVoteMessage inGetVoteMessage;

    /**
     * 店舗からのメッセージAdapter
     */
    private Adapter500 adapter;

    /** 全項目数 */
    private int total_records = 0;
    /** ページ番号 */
    private int page_offset = 1;

    /**
     * True from onCreate until the first response is handled, whether it succeeds or fails. While
     * it is true, createParams forces page 1, onLoadMore does nothing and onResume calls putData.
     */
    private boolean isFirstTime;

    /** ネットワークエラーの状態を実行する変数 */
    private boolean isError = false;

    private Button header_btn_next;

    /**
     * Chooses the query mode in createParams: true sends sort "1" ordered by message_reply_date,
     * false sends sort "0" ordered by message_reply_available_date.
     */
    private boolean isSearchingByNewMessage = true;

    private TextView header_text;

    /**
     * Set by changeTab when a search was still running, so that onResume repeats the search for
     * the selected mode.
     */
    private boolean isAfterChangingTab = false;

    /**
     * Set before each getList from putData, refresh and search; while true, a new search or
     * refresh cancels the running request first.
     */
    private boolean isSearching = false;

    /**
     * Set by onRefresh and cleared when the refresh result or failure is handled; on success
     * updateUI clears the old rows only at that point, so the old list stays visible until new
     * data arrives.
     */
    private boolean isPullToRefresh = false;

    /**
     * Records whether load-more was running at the moment a row or the settings button was
     * pressed, so the interrupted page can be handled afterwards.
     */
    private boolean isLoadingMoreWhenItemClicked;

    /**
     * Set by changeTab when it stopped a running load-more; onResume then restarts that page.
     */
    private boolean isLoadingMoreChangeTab = false;

    /**
     * リスト項目を押下した時などisPuttingReadMessageフラグ制御のため
     * 状態を判断する際的用するboolean
     */
    private boolean isItemClicked = false;
    /**
     * isSearching状態の時にフラグが、接続が開始される前に
     * 他のフラグが隣接するのを防止するためのものです。
     */
    private boolean isSearchingAgain = false;
    /**
     * 既読情報を伝送する（送付）フラグ itemClick操作時再び画面でタイムオーバーのための
     * データを表示する場合が存在するので、その状態を始動させないための自己の制御用フラグ
     */
    private boolean isPuttingReadMessage = false;

    /**
     * リスト項目を押下する際、読み込み中ロードするフラグの最中の時、使用時
     * 前にローディング状態をキャンセルさせるための現在のリストを更新制御のための実装
     */
    private boolean isItemClickWhenLoadingMore = false;

    /**
     * Request body for the read update; sendPutReadMessage replaces it with a new instance for
     * each click.
     */
    private InPutReadMessage inPutReadMessage;

    private PutReadMessageDataManager putReadMessageDataManager;

    /**
     * Row last opened from the list; onResume copies its read status back into mData and then
     * resets it to null.
     */
    private VoteMessageInfo selectedVoteMessage = null;

    /**
     * Set when a row is opened with no load-more running, so that onResume keeps the scroll
     * position instead of jumping to the top.
     */
    private boolean isItemClickWhenNotLoadingMore = false;

    /**
     * Guards against a second back press calling cancel and finish again; onResume resets it.
     */
    private boolean isBackPressed = false;

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the loading dialog shown by onItemClick so it does not stay up once the screen is
        // no longer in front.
        dismissDialogLoading();
    }

    @Override
    public void onBackPressed() {
        if (!this.isBackPressed) {
            this.isBackPressed = true;
            // Both requests are cancelled so their callbacks do not update views of an activity
            // that is finishing.
            getVoteMessageManager.cancle();
            putReadMessageDataManager.cancle();
            finish();
        }
    }

    /**
     * Re-registers the tab listener, clears the per-visit guards and then picks one recovery path
     * from the flags. The order is: retry after a network error, re-search after a tab change,
     * resume a load-more interrupted by a row click or by a tab change, re-search after AppData
     * reports changed messages, otherwise only repaint. On the first visit it runs putData
     * instead.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Tracking
        try {
            TrackingHelper.track("mr:500_shopmesseage", true, Constant.SC_DEBUG);
        } catch (Exception ex) {
            ex.printStackTrace();
            DLog.d(TAG, "SMAC || Catalyst 500");
        }

        showNavigationBar();
        ((SeltadorPhotoTabActivity)this.parentActivity.getParent()).setOnChangeTabListener(this);
        // Clearing this lets changeTab act again after returning from the detail screen.
        isPuttingReadMessage = false;
        isSearchingAgain = false;
        isBackPressed = false;
        SeltadorPhotoTabActivity.touched_view_id = -1;

        enableSearches(true, true);

        // 初回以外は状態に応じて再表示する
        if (!isFirstTime) {
            // ネットワークエラーのケースの処理
            if (isError) {
                // The selected state is cleared before performClick because onClick only searches
                // when the pressed button is not already selected.
                if (a500_btn_new_message.isSelected()) {
                    a500_btn_new_message.setSelected(false);
                    a500_btn_short_reply.setSelected(false);
                    a500_btn_new_message.performClick();
                } else if (a500_btn_short_reply.isSelected()) {
                    a500_btn_new_message.setSelected(false);
                    a500_btn_short_reply.setSelected(false);
                    a500_btn_short_reply.performClick();
                }
            } else if (isAfterChangingTab) { // タブ変更後の再検索
                if (a500_btn_new_message.isSelected()) {
                    searchNewMessage();
                } else {
                    searchShortReply();
                }
                isAfterChangingTab = false;
            } else if (isItemClickWhenLoadingMore) { // itemClickの時ローディング状態になってるとき処理
                isItemClickWhenLoadingMore = false;
                isSearchingAgain = false;
                isItemClicked = false;
                enableSearches(false, false);
                // Same paging guard as onLoadMore, for example mData 15 of total 40 fetches the
                // next page, while total 12 never pages.
                if (!isFirstTime && mData.size() < total_records && total_records > 15) {
                    createParams(true);
                    getVoteMessageManager.getList();
                }
            } else if (isLoadingMoreChangeTab) { // タブ変更後ローディング状態になってるとき処理
                isLoadingMoreChangeTab = false;
                isSearchingAgain = false;
                isItemClicked = false;
                enableSearches(false, false);
                if (!isFirstTime && mData.size() < total_records && total_records > 15) {
                    createParams(true);
                    getVoteMessageManager.getList();
                }
            } else if (AppData.IS_VOTE_MESSAGE_CHANGED) { // メッセージが変更された場合は再検索

                if (a500_btn_new_message.isSelected()) {
                    a500_btn_short_reply.setSelected(false);
                    a500_btn_new_message.setSelected(false);
                    a500_btn_new_message.performClick();
                } else if (a500_btn_short_reply.isSelected()) {
                    a500_btn_short_reply.setSelected(false);
                    a500_btn_new_message.setSelected(false);
                    a500_btn_short_reply.performClick();
                }

            } else { // ListView遷移後 back操作の状態であれば
                     // （選択後に更新）しない

                if (selectedVoteMessage != null) {
                    // Only the read status of the matching vote_id is copied back, so the list
                    // shows the opened item as read without a new fetch.
                    for (VoteMessageInfo s : mData) {
                        // vote idチェック
                        if (s.getVote_id().equals(selectedVoteMessage.getVote_id())) {
                            // 未読/既読の状態のみ更新
                            s.setShop_message_view_status(selectedVoteMessage.getShop_message_view_status());
                            break;
                        }
                    }
                }

                if (isItemClickWhenNotLoadingMore) {
                    isItemClickWhenNotLoadingMore = false;
                } else {
                    // With no pending scroll hint the list returns to its first row.
                    a500_lv_message.setSelection(0);
                }

                adapter.notifyDataSetChanged();
                a500_lv_message.invalidateViews();
            }

            // Hides the footer when everything is loaded or the total is 15 or fewer, for example
            // 40 of 40 or a total of 12.
            if (mData.size() >= total_records || total_records <= 15) {
                a500_lv_message.onLoadMoreComplete();
                a500_lv_message.setFooterVisible(false);
            }
        } else {
            putData();
        }

        selectedVoteMessage = null;
    }

    /**
     * Builds both data managers and their request objects and wires this activity as delegate
     * before initViews; no fetch starts here, the first one comes from putData in onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.a500_message);

        ViewStub stub = (ViewStub)findViewById(R.id.common_header);
        stub.inflate();

        // The casts assume this screen runs inside a TabGroupActivity whose parent is a
        // SeltadorPhotoTabActivity. Otherwise a ClassCastException is thrown.
        parentActivity = (TabGroupActivity)this.getParent();

        // Marks the first load so onResume calls putData and createParams uses page 1.
        isFirstTime = true;

        getVoteMessageManager = new GetVoteMessageInfoDataManager();
        inGetVoteMessage = new InGetVoteMessage();
        getVoteMessageManager.setDelegate(this);

        putReadMessageDataManager = new PutReadMessageDataManager();
        inPutReadMessage = new InPutReadMessage();
        // The read-message manager is set up here so that onBackPressed and changeTab can cancel
        // it even before any row has been clicked.
        putReadMessageDataManager.setInPutReadMessage(inPutReadMessage);
        putReadMessageDataManager.setDelegate(this);

        initViews();
    }

    /**
     * Looks up all views, sets the font, shows the settings button and attaches this activity as
     * click, item, load-more and refresh listener. The parent's shared touch listener is also
     * attached to each control.
     */
    @SuppressLint("NewApi")
    private void initViews() {
        // The tab host is two levels up: this activity's parent is the tab group, whose parent is
        // the photo tab activity.
        SeltadorPhotoTabActivity parent = (SeltadorPhotoTabActivity)getParent().getParent();
        parent.setOnChangeTabListener(this);

        header_text = (TextView)findViewById(R.id.header_text);
        a500_tv_none = (TextView)findViewById(R.id.a500_tv_none);

        header_text.setTypeface(Util.getFont());
        a500_tv_none.setTypeface(Util.getFont());

        a500_btn_new_message = (ImageButton)findViewById(R.id.a500_btn_new_message);
        a500_btn_short_reply = (ImageButton)findViewById(R.id.a500_btn_short_reply);

        a500_lv_message = (RefreshAndLoadMoreListView)findViewById(R.id.a500_lv_message);

        a500_ll_loading = (LinearLayout)findViewById(R.id.a500_ll_loading);

        header_btn_next = (Button)findViewById(R.id.header_btn_next);

        // 設定ボタンの背景画像を設定
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            // View.setBackground exists only from API 16 (Jelly Bean), so older devices use the
            // deprecated setBackgroundDrawable.
            header_btn_next.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_setting_on_off));
        } else {
            header_btn_next.setBackground(getResources().getDrawable(R.drawable.btn_setting_on_off));
        }

        header_btn_next.setTypeface(Util.getFont());
        header_btn_next.setVisibility(View.VISIBLE);

        a500_btn_new_message.setOnClickListener(this);
        a500_btn_new_message.setOnTouchListener(parent.onTouchListener);

        a500_btn_short_reply.setOnClickListener(this);
        a500_btn_short_reply.setOnTouchListener(parent.onTouchListener);

        header_btn_next.setOnClickListener(this);
        header_btn_next.setOnTouchListener(parent.onTouchListener);

        a500_lv_message.setOnItemClickListener(this);
        a500_lv_message.setOnLoadMoreListener(this);
        a500_lv_message.setOnRefreshListener(this);
        a500_lv_message.setOnTouchListener(parent.onTouchListener);
    }

    /**
     * The first flag enables the two mode buttons, the second the settings button; callers disable
     * both while a request they started is running.
     */
    private void enableSearches(boolean isEnable, boolean isSettingEnable) {
        a500_btn_short_reply.setEnabled(isEnable);
        a500_btn_new_message.setEnabled(isEnable);
        header_btn_next.setEnabled(isSettingEnable);
    }

    /**
     * With isDisplay true, hides the list and the loader and ends any load-more; with isError the
     * "no records" text is hidden again, so nothing shows but the error dialog.
     */
    private void displayNoRecords(boolean isSortByTime, boolean isDisplay, boolean isError) {
        if (isDisplay) {
            a500_lv_message.setVisibility(View.GONE);
            a500_ll_loading.setVisibility(View.GONE);
            a500_tv_none.setVisibility(View.VISIBLE);
            a500_lv_message.onLoadMoreComplete();
            if (isSortByTime) {
                a500_tv_none.setText(R.string.a500_no_records);
            } else {
                a500_tv_none.setText(R.string.a500_no_records);
            }
            if (isError) {
                a500_tv_none.setVisibility(View.GONE);
            }
        } else {
            a500_lv_message.setVisibility(View.VISIBLE);
            a500_tv_none.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles between the loading view and the list; the two are never shown together.
     */
    private void displayProgress(boolean isDisplayed) {
        if (isDisplayed) {
            a500_ll_loading.setVisibility(View.VISIBLE);
            a500_lv_message.setVisibility(View.GONE);
        } else {
            a500_ll_loading.setVisibility(View.GONE);
            a500_lv_message.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初回表示時の画面設定とデータ取得
     */
    private void putData() {

        // Sets header texts, selects "new message" mode, shows the loader and starts the first
        // fetch; the settings button stays disabled until the response is handled.
        header_text.setText(R.string.common_title_message_from_shop);
        header_btn_next.setText(R.string.common_setting);

        // 1 初回のみ設定
        displayProgress(true);
        a500_btn_new_message.setSelected(true);
        a500_btn_short_reply.setSelected(false);
        createParams(false);
        enableSearches(true, false);
        // Lets a later search or refresh know there is a request to cancel.
        isSearching = true;
        getVoteMessageManager.getList();
    }

    /**
     * 投稿リストを取得するデータを生成するメソッド
     *
     * @param isOnLoadMore 次ページ読み込みの場合true
     */
    private void createParams(boolean isOnLoadMore) {
        // Page number and sort/order are written into inGetVoteMessage and handed to the manager;
        // the order set for the first load is overwritten by the mode branch below.
        if (isFirstTime) {
            inGetVoteMessage.setmPageOffSet("1");
            inGetVoteMessage.setmOrder("message_reply_date");
        } else if (isOnLoadMore) {
            // Load-more requests the page held in page_offset, which the success handler advances
            // after each page.
            inGetVoteMessage.setmPageOffSet("" + page_offset);
        } else {
            inGetVoteMessage.setmPageOffSet("1");
        }

        // 1 "New message from shop" of "Shop Message"
        if (isSearchingByNewMessage) {
            inGetVoteMessage.setmSort("1");
            inGetVoteMessage.setmOrder("message_reply_date");
        } else { // 2 Brief response from the shop "Shop Message"
            inGetVoteMessage.setmSort("0");
            inGetVoteMessage.setmOrder("message_reply_available_date");
        }

        getVoteMessageManager.setInGetVoteMessage(inGetVoteMessage);
    }

    private void cancelLoadMore(boolean isLoadingMore) {
        // Setting isItemClicked makes GetVoteMessageInfoDataManagerDidFinish drop a response that
        // arrives after this cancel.
        isItemClicked = true;
        getVoteMessageManager.cancle();
        if (isLoadingMore) {
            a500_lv_message.onLoadMoreComplete();
        }
    }

    /**
     * Switches to "new message" mode, restores the footer if the list removed it and runs a full
     * search that clears the current rows.
     */
    private void searchNewMessage() {
        a500_btn_short_reply.setSelected(false);
        a500_btn_new_message.setSelected(true);
        if (a500_lv_message.isFooterRemoved()) {
            a500_lv_message.setFooterVisible(true);
        }
        a500_tv_none.setVisibility(View.GONE);
        isSearchingByNewMessage = true;
        enableSearches(true, false);
        search();
    }

    /**
     * Same as searchNewMessage, but for "short reply" mode with the other sort and order.
     */
    private void searchShortReply() {
        a500_btn_new_message.setSelected(false);
        a500_btn_short_reply.setSelected(true);
        if (a500_lv_message.isFooterRemoved()) {
            a500_lv_message.setFooterVisible(true);
        }
        a500_tv_none.setVisibility(View.GONE);
        isSearchingByNewMessage = false;
        enableSearches(true, false);
        search();
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored while the list is scrolling.
        if (a500_lv_message.isListScrollIdle()) {
            switch (v.getId()) {
                case R.id.a500_btn_new_message:
                    if (!a500_btn_new_message.isSelected()) {
                        searchNewMessage();
                    }
                    break;
                case R.id.a500_btn_short_reply:
                    if (!a500_btn_short_reply.isSelected()) {
                        searchShortReply();
                    }
                    break;
                case R.id.header_btn_next:
                    // The static flag on the settings screen prevents it from being opened twice;
                    // the running load-more is cancelled first so its late response is dropped.
                    if (!A600_Setting.IS_OPENED) {
                        isLoadingMoreWhenItemClicked = a500_lv_message.isLoadingMore();
                        cancelLoadMore(isLoadingMoreWhenItemClicked);
                        A600_Setting.IS_OPENED = true;
                        Intent intent = new Intent(this, A600_Setting.class);
                        startActivity(intent);
                    }
                    break;
            }
        }
    }

    private void storeData() {
        // Snapshot of mData built from new VoteMessageInfo objects field by field, so later
        // read-status edits on mData rows do not change sData.
        sData.clear();
        for (VoteMessageInfo s : mData) {
            VoteMessageInfo n = new VoteMessageInfo();
            n.setArea_l_name(s.getArea_l_name());
            n.setArea_m_name(s.getArea_m_name());
            n.setArea_s_name(s.getArea_s_name());
            n.setComment(s.getComment());
            n.setCost_score(s.getCost_score());
            n.setDelete_status(s.getDelete_status());
            n.setLat(s.getLat());
            n.setLng(s.getLng());
            n.setMenu_id(s.getMenu_id());
            n.setMenu_name(s.getMenu_name());
            n.setMenu_name_hidden_flag(s.getMenu_name_hidden_flag());
            n.setMessages(s.getMessages());
            n.setOrder_time(s.getOrder_time());
            n.setPhoto_genre_id(s.getPhoto_genre_id());
            n.setPhoto_genre_name(s.getPhoto_genre_name());
            n.setPhoto_publish_status(s.getPhoto_publish_status());
            n.setPhoto_scene_id(s.getPhoto_scene_id());
            n.setPhoto_scene_name(s.getPhoto_scene_name());
            n.setShop_id(s.getShop_id());
            n.setShop_message_view_status(s.getShop_message_view_status());
            n.setShop_name(s.getShop_name());
            n.setShow_score(s.getShow_score());
            n.setTaste_score(s.getTaste_score());
            n.setTotal_score(s.getTotal_score());
            n.setUmaso_count(s.getUmaso_count());
            n.setUpdate_date(s.getUpdate_date());
            n.setUser_message_view_status(s.getUser_message_view_status());
            n.setUser_publish_status(s.getUser_publish_status());
            n.setVisit_date(s.getVisit_date());
            n.setVolume_score(s.getVolume_score());
            n.setVote_id(s.getVote_id());
            n.setVote_publish_status(s.getVote_publish_status());
            n.setImages(s.getImages());
            n.setLast_shop_message_send_date(s.getLast_shop_message_send_date());
            sData.add(n);
        }
    }

    /**
     * Empties both the displayed list and its snapshot; callers notify the adapter themselves.
     */
    private void clearData() {
        mData.clear();
        sData.clear();
    }

    /**
     * Starts a page-1 fetch for the current mode without clearing rows or showing the loader, so
     * pull-to-refresh keeps the old list until the result arrives.
     */
    private void refresh() {
        isSearchingAgain = true;
        isItemClicked = false;
        if (isSearching) {
            getVoteMessageManager.cancle();
        }
        createParams(false);
        isSearching = true;
        getVoteMessageManager.getList();
    }

    /**
     * Unlike refresh, clears the rows and shows the loader before the page-1 fetch;
     * isSearchingAgain tells the success handler to reset paging and scroll to the top.
     */
    private void search() {
        isSearchingAgain = true;
        isItemClicked = false;
        if (isSearching) {
            getVoteMessageManager.cancle();
        }
        createParams(false);
        // Data is cleared after the previous request is cancelled, so a stale response cannot
        // repopulate the list.
        clearData();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        displayProgress(true);
        isSearching = true;
        getVoteMessageManager.getList();
    }

    /**
     * Merges one page into mData and updates paging and views. The first load sets total_records,
     * advances page_offset and creates the adapter, with these steps posted in that order. Later
     * calls optionally clear the list for pull-to-refresh, append the page, reset paging on a new
     * search and decide whether the footer stays.
     */
    private void updateUI(final List<VoteMessageInfo> list, final String total) {
        if (isFirstTime) {
            // An empty first page shows the "no records" text and enables all buttons, but does
            // not change page_offset or total_records.
            if (list.size() <= 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        a500_lv_message.onRefreshCompleted();
                        enableSearches(true, true);
                        displayNoRecords(isSearchingByNewMessage, true, false);
                        isSearchingAgain = false;
                    }
                });
            } else {
                for (VoteMessageInfo s : list) {
                    mData.add(s);
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        a500_lv_message.onRefreshCompleted();
                        displayNoRecords(isSearchingByNewMessage, false, false);
                        // The total arrives as a string and Integer.parseInt throws
                        // NumberFormatException if it is not numeric.
                        total_records = Integer.parseInt(total);
                        // After the first page page_offset goes from 1 to 2, so the next load-more
                        // asks for page 2.
                        page_offset++;
                        displayProgress(false);
                        // Refreshes the snapshot that onItemClick restores when it interrupts a
                        // load-more.
                        storeData();
                        enableSearches(true, true);
                        isSearchingAgain = false;
                        // Only display footer if RefreshAndLoadMoreListView
                        // contains footer
                        if (mData.size() >= total_records || total_records <= 15) {
                            a500_lv_message.onLoadMoreComplete();
                            a500_lv_message.setFooterVisible(false);
                        }
                    }
                });
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The adapter is created in its own posted task after the result task, so both
                    // empty and non-empty first pages get one.
                    adapter = new Adapter500(mData, getLayoutInflater());
                    a500_lv_message.setAdapter(adapter);
                }
            });

            // Cleared synchronously here, while the UI work above is only posted.
            isFirstTime = false;
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Pull-to-refresh clears the old rows only now, on success, before the new
                    // page is appended.
                    if (isPullToRefresh) {
                        isPullToRefresh = false;
                        a500_lv_message.onRefreshCompleted();
                        clearData();
                    }
                    a500_lv_message.onLoadMoreComplete();
                    for (VoteMessageInfo s : list) {
                        mData.add(s);
                    }
                    adapter.notifyDataSetChanged();
                    // On a new search or refresh, paging restarts: page_offset is set to 1 and
                    // then incremented below to 2, ready for page 2.
                    if (isSearchingAgain) {
                        isSearchingAgain = false;
                        // The change flag is cleared once a fresh result is shown, so onResume
                        // does not search again.
                        AppData.IS_VOTE_MESSAGE_CHANGED = false;
                        if (list.size() <= 0) {
                            displayNoRecords(isSearchingByNewMessage, true, false);
                        } else {
                            displayNoRecords(isSearchingByNewMessage, false, false);
                            a500_lv_message.post(new Runnable() {
                                @Override
                                public void run() {
                                    a500_lv_message.setSelection(0);
                                }
                            });
                            displayProgress(false);
                        }
                        page_offset = 1;
                    }
                    page_offset += 1;
                    total_records = Integer.parseInt(total);
                    storeData();
                    enableSearches(true, true);
                    // The footer stays only while rows remain and the total is over 15, for
                    // example 30 of 40 keeps it and 40 of 40 or a total of 12 hides it.
                    if (mData.size() < total_records && total_records > 15) {
                        a500_lv_message.setFooterVisible(true);
                    } else {
                        a500_lv_message.setFooterVisible(false);
                    }
                }
            });
        }
    }

    /**
     * Results are passed to updateUI only when no row click or settings press cancelled the
     * request.
     */
    @Override
    public void GetVoteMessageInfoDataManagerDidFinish(GetVoteMessageInfoDataManager dataManager,
                                                       VoteMessageInfoList model) {
        // 실행중인데 리스트 아이템을 눌렀을 때
        if (!isItemClicked) {
            updateUI(model.getmArrVoteMessageInfo(), model.getToal_hit_count());
            // A successful page clears the error flag, so onResume does not retry.
            isError = false;
        }
    }

    @Override
    public void GetVoteMessageInfoDataManagerDidFail(GetVoteMessageInfoDataManager dataManager, final String errorMessage) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The error dialog is owned by the tab host two levels up, the same activity used
                // in initViews.
                showDialogError(getParent().getParent(), errorMessage, "");
                isError = true;

                if (isFirstTime) { // 初回の読み込み => 失敗
                    // A failed first load still creates the empty adapter and ends first-load
                    // mode, so later searches and paging work normally.
                    dismissDialogLoading();
                    displayProgress(false);
                    cancelLoadMore(false); // list view load more loading状態を解除
                    isFirstTime = false;
                    enableSearches(true, true);
                    // initialize가 안되었을 때 리스트 붙이기
                    adapter = new Adapter500(mData, getLayoutInflater());
                    a500_lv_message.setAdapter(adapter);
                    a500_lv_message.setFooterVisible(false);
                    // Mode true and isError true: the list and loader are hidden and the "no
                    // records" text is hidden too.
                    displayNoRecords(true, true, true);
                } else if (isSearchingAgain) { // 更新の場合
                    displayProgress(false);
                    cancelLoadMore(false); // list view load more loading状態を解除
                    enableSearches(true, true);
                    isSearchingAgain = false;
                    if (isPullToRefresh) { // pull to refresh
                        isPullToRefresh = false;
                        // get old data
                        a500_lv_message.onRefreshCompleted();
                        displayNoRecords(isSearchingByNewMessage, false, false);
                    } else {
                        // A failed mode switch leaves an empty list with the footer hidden rather
                        // than rows from the previous mode.
                        clearData();
                        adapter.notifyDataSetChanged();
                        a500_lv_message.setFooterVisible(false);
                        displayNoRecords(isSearchingByNewMessage, true, true);
                    }
                } else { // fetch more
                    // A failed page keeps the rows already loaded; cancelLoadMore ends the footer
                    // spinner and sets isItemClicked, so a late response for that page is dropped.
                    cancelLoadMore(true);
                    enableSearches(true, true);
                    a500_lv_message.post(new Runnable() {
                        @Override
                        public void run() {
                            // Scrolls back 15 rows from the end, for example position 15 when 30
                            // rows are loaded.
                            a500_lv_message.setSelection(mData.size() - 15);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void GetVoteMessageInfoDataManagerDidFinishEachItem(GetVoteMessageInfoDataManager parser, VoteMessageInfo model) {

    }

    /**
     * Position 0 is the list header and getCount()+1 the footer, so data rows map to adapter index
     * pos-1; clicks during a refresh are ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // footerやheader選択時、リフレッシュ中はSKIP
        if (pos == (adapter.getCount() + 1) || pos == 0 || a500_lv_message.getFlagRefreshComplete()) {
            return;
        }

        // Ends any refresh, shows the loading dialog and cancels a running load-more, so that
        // page's late response is dropped and this click's state survives.
        a500_lv_message.onRefreshCompleted();
        isPuttingReadMessage = true;
        showDialogLoading(parentActivity);
        isLoadingMoreWhenItemClicked = a500_lv_message.isLoadingMore();
        cancelLoadMore(isLoadingMoreWhenItemClicked);
        selectedVoteMessage = adapter.getItem(pos - 1); // 0 header
        // A status of "1" means unread here; only then is the read update sent, and the local
        // status is set to "0" right after.
        if (selectedVoteMessage.getShop_message_view_status().equals("1")) {
            sendPutReadMessage();
        }

        Intent intent = new Intent(parentActivity, A210_MyPhotoDetail.class);
        selectedVoteMessage.setShop_message_view_status("0"); // back操作時に既読状態で表示するため
        intent.putExtra("from_500", true);
        intent.putExtra("vote_id", selectedVoteMessage.getVote_id());
        parentActivity.startChildActivity("A210_MyPhotoDetail", intent);
        // If a page was loading, mData is rebuilt from the sData snapshot. The snapshot holds
        // separate objects, so the read status is copied onto the matching vote_id again, and
        // onResume restarts the page.
        if (isLoadingMoreWhenItemClicked) {
            mData.clear();
            mData.addAll(sData);
            for (VoteMessageInfo s : mData) {
                if (s.getVote_id().equals(selectedVoteMessage.getVote_id())) {
                    s.setShop_message_view_status(selectedVoteMessage.getShop_message_view_status());
                    break;
                }
            }
            adapter.notifyDataSetChanged();
            isItemClickWhenLoadingMore = true;
        } else {
            isItemClickWhenNotLoadingMore = true; // 読み込み状態フラグが外れた直後
                                                   // itemClickする際、Listviewの最上段に移動するのを抑制するために
        }
    }

    /** fetch more */
    @Override
    public void onLoadMore() {
        // Disables the buttons and requests page page_offset only while rows remain and the total
        // is over 15; otherwise it ends the spinner, hides the footer and re-enables the buttons.
        // It does nothing before the first load finishes.
        isSearchingAgain = false;
        isItemClicked = false;
        enableSearches(false, false);
        if (!isFirstTime) {
            if (mData.size() < total_records && total_records > 15) {
                createParams(true);
                getVoteMessageManager.getList();
            } else {
                a500_lv_message.onLoadMoreComplete();
                a500_lv_message.setFooterVisible(false);
                enableSearches(true, true);
            }
        }
    }

    private void sendPutReadMessage() {
        // 既読処理のために選択時にデータ送付のための実装
        putReadMessageDataManager = new PutReadMessageDataManager();
        // A new manager and request are built for each click with the selected vote_id; the local
        // read status set in onItemClick does not wait for this request's result.
        inPutReadMessage = new InPutReadMessage();
        inPutReadMessage.setmVoteId(selectedVoteMessage.getVote_id());
        putReadMessageDataManager.setDelegate(this);
        putReadMessageDataManager.setInPutReadMessage(inPutReadMessage);
        putReadMessageDataManager.getList();
    }

    @Override
    public void PutReadMessageDataManagerDidFinish(PutReadMessageDataManager dataManager, SeltadorObject model) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public void PutReadMessageDataManagerDidFail(PutReadMessageDataManager dataManager, String errorMessage) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    private void showNavigationBar() {
        SeltadorPhotoTabActivity parent = (SeltadorPhotoTabActivity)getParent().getParent();
        // The navigation tabs are shown only when a tab host is found.
        if (parent != null) {
            parent.visibleTab();
        }
    }

    @Override
    public void changeTab(final String tabTag) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Skipped while a row click is in progress, so the detail screen opened from here
                // is not torn down; onResume clears the flag.
                if (!isPuttingReadMessage) {
                    getVoteMessageManager.cancle();
                    putReadMessageDataManager.cancle();
                    if (isPullToRefresh) {
                        a500_lv_message.onRefreshCompleted();
                    }

                    // 検索中の場合、search操作後に実行する
                    if (isSearchingAgain) {
                        // A search interrupted by the tab change is repeated in onResume, unless
                        // it was a pull-to-refresh.
                        if (!isPullToRefresh) {
                            isAfterChangingTab = true;
                        }
                    } else {
                        isAfterChangingTab = false;
                        if (!isFirstTime) {
                            // An interrupted load-more has its spinner stopped and is marked for
                            // onResume to restart.
                            if (a500_lv_message.isLoadingMore()) {
                                a500_lv_message.onLoadMoreComplete();
                                isLoadingMoreChangeTab = true;
                            }
                        }
                    }

                    isPullToRefresh = false;
                    SeltadorPhotoTabActivity parent = (SeltadorPhotoTabActivity)A500_Message.this.getParent().getParent();
                    // The host destroys the activities of the current tab and the tab named by
                    // tabTag; the listener is cleared last and onResume registers it again.
                    parent.destroyCurrentAllActivityTab();
                    parent.destroyTab(tabTag);
                    parent.setOnChangeTabListener(null);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        isPullToRefresh = true;

        // Refreshes the current mode in place: the footer and "no records" text are hidden and the
        // buttons are disabled until the result or the failure is handled.
        if (a500_btn_new_message.isSelected()) {
            a500_btn_short_reply.setSelected(false);
            a500_btn_new_message.setSelected(true);
            a500_lv_message.setFooterVisible(false);
            a500_tv_none.setVisibility(View.GONE);
            isSearchingByNewMessage = true;
            enableSearches(false, false);
            refresh();
        } else {
            a500_btn_new_message.setSelected(false);
            a500_btn_short_reply.setSelected(true);
            a500_lv_message.setFooterVisible(false);
            a500_tv_none.setVisibility(View.GONE);
            isSearchingByNewMessage = false;
            enableSearches(false, false);
            refresh();
        }
    }
}
