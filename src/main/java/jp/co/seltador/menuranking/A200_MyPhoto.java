/*
 * Shows the user's posted votes for one of three genres in a list that loads 15 items per page.
 * Genre buttons, pull-to-refresh and load-more all go through loadList, which cancels the running
 * GetVoteInfoDataManager and starts a new request for the current KIND and page_offset. The result
 * arrives in GetVoteInfoDataManagerDidFinish, which replaces that genre's list on a first page or
 * appends to it otherwise, then decides whether the load-more footer stays. Tapping a row opens a
 * draft editor or a detail screen through the parent TabGroupActivity. When the shop message is
 * unread, a read-mark request runs first and the detail screen opens only from its finish or fail
 * callback.
 */
package jp.co.seltador.menuranking;

import android.content.Intent;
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
import jp.co.seltador.menuranking.command.model.InGetVote;
import jp.co.seltador.menuranking.command.model.InPutReadMessage;
import jp.co.seltador.menuranking.command.model.VoteInfo;
import jp.co.seltador.menuranking.command.model.VoteInfoList;
import jp.co.seltador.menuranking.common.adapter.Adapter200;
import jp.co.seltador.menuranking.common.component.NoItemComponent;
import jp.co.seltador.menuranking.common.component.RefreshAndLoadMoreListView;
import jp.co.seltador.menuranking.common.util.AppData;
import jp.co.seltador.menuranking.common.util.Constant;
import jp.co.seltador.menuranking.common.util.TFUtilLoadImage;
import jp.co.seltador.menuranking.common.util.TrackingHelper;
import jp.co.seltador.menuranking.common.util.Util;
import jp.co.seltador.menuranking.datamanager.GetVoteInfoDataManager;
import jp.co.seltador.menuranking.datamanager.PutReadMessageDataManager;

/**
 * Screen listing the user's own posted photos in three genres, paged with pull-to-refresh and
 * load-more. It runs inside a TabGroupActivity, which itself runs inside SeltadorPhotoTabActivity.
 */
public class A200_MyPhoto extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, GetVoteInfoDataManager.GetVoteInfoDataManagerDelegate, RefreshAndLoadMoreListView.OnLoadMoreListener,
PutReadMessageDataManager.PutReadMessageDataManagerDelegate, RefreshAndLoadMoreListView.OnRefreshListener, SeltadorPhotoTabActivity.ChangeTabGroupListener {
  private static final String TAG = "#A200_MyPhoto";
  
  /**
   * Set in onCreate before super.onCreate, so other code can reach the most recently created
   * screen through this static field; nothing here clears it.
   */
  public static A200_MyPhoto instance;
  private Adapter200 adapt;
  public RefreshAndLoadMoreListView lv;
  private ImageButton btn_food_drink, btn_inside_shop, btn_people;
  private InGetVote getVote;
  private Button btn_setting;
  /**
   * page_offset is the 1-based page number sent with each request and limit is the page size.
   * total holds the hit count from the last first-page response and is compared with the adapter's
   * row count to decide whether more pages remain.
   */
  private int page_offset = 1, limit = 15, total = 0;
  private LinearLayout layout_progress;
  private NoItemComponent layout_no_item;
  private TextView txt_header;
  /**
   * KIND is the genre currently shown (1 to 3); it is sent as the photo genre and mirrored into
   * AppData.KIND_200 so onResume reloads the same genre.
   */
  private int KIND_FOOD_DRINK = 1, KIND_INSIDE_SHOP = 2, KIND_OTHER = 3, KIND = KIND_FOOD_DRINK;
  private GetVoteInfoDataManager getVoteDataManager;
  /**
   * One list per genre: a first-page response replaces the list for KIND and each later page is
   * appended to it.
   */
  private List<VoteInfo> info_food_drink, info_inside, info_other;
  /**
   * isFirstTime makes the next response replace rather than append, noLoadMore is set once every
   * hit is loaded, waitForPutReadMessage blocks navigation and tab changes while a read-mark
   * request runs, and isError forces a reload on the next onResume.
   */
  private boolean isFirstTime = true, noLoadMore = false, waitForPutReadMessage = false, isError = false;
  private InPutReadMessage putReadMessage;
  private PutReadMessageDataManager putReadMessageDatamanager;
  /**
   * Kept so startA210AfterPutReadMessage knows which vote to open once the read-mark request ends.
   */
  private VoteInfo clickedVote;
  private SeltadorPhotoTabActivity parent;
  private TabGroupActivity parentActivity;


  ArrayList<VoteInfo> voteInfoList = new ArrayList<VoteInfo>();
  /**
   * Set on every row tap: true only when the tapped row came from the food/drink genre.
   */
  public static boolean is_FoodDrink = false;

 
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    
    instance = this;
    super.onCreate(savedInstanceState);
    
    
    setContentView(R.layout.a200_myphoto);
    // The screen sits two levels deep: getParent is the tab group and its parent is the tab
    // activity, so these casts fail if the screen is started any other way.
    parent = (SeltadorPhotoTabActivity) getParent().getParent();
    parentActivity = (TabGroupActivity) getParent();
    
    ViewStub stub = (ViewStub) findViewById(R.id.common_header);
    // The header must be inflated before header_btn_next and header_text can be looked up, because
    // they exist only inside the stub's layout.
    stub.inflate();

    btn_setting = (Button) findViewById(R.id.header_btn_next);
    txt_header = (TextView) findViewById(R.id.header_text);
    layout_progress = (LinearLayout) findViewById(R.id.a200_layout_progress);
    layout_no_item = (NoItemComponent) findViewById(R.id.a200_layout_no_item);

    txt_header.setText(getResources().getString(R.string.common_title_my_photo));
    btn_setting.setBackgroundResource(R.drawable.bg_btn_setting);
    btn_setting.setText(getResources().getString(R.string.common_setting));

    btn_setting.setVisibility(View.VISIBLE);
    btn_setting.setTypeface(Util.getFont());

    txt_header.setTypeface(Util.getFont());

    btn_food_drink = (ImageButton) findViewById(R.id.a200_btn_food_drink);
    btn_inside_shop = (ImageButton) findViewById(R.id.a200_btn_inside_shop);
    btn_people = (ImageButton) findViewById(R.id.a200_btn_people);

    lv = (RefreshAndLoadMoreListView) findViewById(R.id.a200_lv);
    lv.setOnLoadMoreListener(this);
    lv.setOnRefreshListener(this);

    btn_setting.setOnClickListener(this);

    btn_food_drink.setOnClickListener(this);
    btn_inside_shop.setOnClickListener(this);
    btn_people.setOnClickListener(this);

    btn_setting.setOnTouchListener(parent.onTouchListener);
    btn_food_drink.setOnTouchListener(parent.onTouchListener);
    btn_inside_shop.setOnTouchListener(parent.onTouchListener);
    btn_people.setOnTouchListener(parent.onTouchListener);
    lv.setOnTouchListener(parent.onTouchListener);
    lv.setOnItemClickListener(this);
    
    layout_no_item.setContextActivity(this, parent);
  }


  @Override
  public void onResume() {
    super.onResume();

    AppData.MOVE_OUT_A100 = false;
    layout_no_item.flagCamera = false;

    if (!AppData.A171_COMPLETE) {
      DLog.d(TAG, "200 clear true 1");
      AppData.clearAppData(true);
    }

    // Tracking errors are caught and logged so they cannot stop the screen from resuming.
    try {
      TrackingHelper.track("mr:200_myphoto", true, Constant.SC_DEBUG);
    } catch (Exception ex) {
      ex.printStackTrace();
      DLog.d(TAG, "SMAC || Catalyst 200");
    }

    // Check status Facebook and Twitter
    this.layout_no_item.setFBAndTWStatus();

    // Clearing waitForPutReadMessage here keeps a read-mark left pending before the pause from
    // blocking row taps.
    SeltadorPhotoTabActivity.touched_view_id = -1;
    waitForPutReadMessage = false;

    getVoteDataManager = new GetVoteInfoDataManager();
    getVoteDataManager.setDelegate(this);
    
    new ArrayList<VoteInfo>();

    if (parent != null) {
      parent.visibleTab();
      // Clearing and then setting the listener makes this screen the one the tab activity notifies
      // on a tab change.
      parent.setOnChangeTabListener(null);
      parent.setOnChangeTabListener(this);
    }

    lv.invalidateViews();

    // A full reload of the saved genre happens when a vote changed elsewhere or the last load
    // failed. On a first visit it happens only if no rows are loaded yet. Otherwise the existing
    // rows are just redrawn.
    if (AppData.IS_VOTE_CHANGED || isError) { 
      changePhotoGenre(AppData.KIND_200);
    } else {
      if (isFirstTime) {
        if (adapt == null || (adapt != null && adapt.getCount() == 0)) {
          changePhotoGenre(AppData.KIND_200);
        }
      } else {
        if (adapt != null) {
          adapt.notifyDataSetChanged();
        }
        lv.invalidateViews();
      }
    }
  }

  /**
   * All three buttons are cleared first, so a kind outside 1 to 3 leaves none selected.
   */
  private void setSelectedButton(int kind) {
    btn_food_drink.setSelected(false);
    btn_inside_shop.setSelected(false);
    btn_people.setSelected(false);
    if (kind == KIND_FOOD_DRINK)
      btn_food_drink.setSelected(true);
    else if (kind == KIND_INSIDE_SHOP)
      btn_inside_shop.setSelected(true);
    else if (kind == KIND_OTHER)
      btn_people.setSelected(true);
  }

  /**
   * Returns paging to page 1 and hides both the list and the empty view while the progress layout
   * shows. For example, tapping inside-shop while food/drink is shown sets KIND 2 and page_offset
   * 1, then requests 15 items of genre 2.
   */
  private void changePhotoGenre(int type) {
    DLog.e(TAG, "changePhotoGenre KIND: " + type);
    layout_no_item.flagCamera = false;
    layout_no_item.setVisibility(View.GONE);
    lv.setVisibility(View.GONE);

    // Ends any load-more state left from the previous genre so the footer is not left loading.
    lv.onLoadMoreComplete();
    page_offset = 1;
    KIND = type;
    AppData.KIND_200 = type;

    isFirstTime = true;

    setSelectedButton(type);
    loadList(type);
    layout_progress.setVisibility(View.VISIBLE);
  }

  private void loadList(int photo_genre) {
    isError = false;
    // The previous request is cancelled before a new manager is created, so each load leaves one
    // request active per screen.
    if (getVoteDataManager != null) {
      getVoteDataManager.cancle();
    }
    getVoteDataManager = new GetVoteInfoDataManager();
    getVoteDataManager.setDelegate(this);

    // Only limit, page_offset and the genre vary between calls; the other arguments are passed as
    // they stand.
    getVote = new InGetVote("", "" + limit, "" + page_offset, "", "", "1", photo_genre + "", "", "0:3");
    getVoteDataManager.setInGetVote(getVote);
    getVoteDataManager.getList();
  }

  @Override
  public void onClick(View v) {

    Intent i = new Intent();

    switch (v.getId()) {
    case R.id.a200_btn_food_drink:
      // Tapping the genre that is already selected does nothing; pull-to-refresh reloads it
      // instead.
      if (KIND != KIND_FOOD_DRINK) {
        changePhotoGenre(KIND_FOOD_DRINK);
      }
      break;
    case R.id.a200_btn_inside_shop:
      if (KIND != KIND_INSIDE_SHOP) {
        changePhotoGenre(KIND_INSIDE_SHOP);
      }
      break;
    case R.id.a200_btn_people:
      if (KIND != KIND_OTHER) {
        changePhotoGenre(KIND_OTHER);
      }
      break;
    case R.id.header_btn_next: {
      // Settings is started as a normal activity, not as a child of the tab group.
      i.setClass(this, A600_Setting.class);
      startActivity(i);
      break;
    }
    default:
      break;
    }

  }

  private void setEnableButton(boolean enable) {
    btn_food_drink.setEnabled(enable);
    btn_inside_shop.setEnabled(enable);
    btn_people.setEnabled(enable);
  }

  @Override
  public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    DLog.e("#SeltadorPhotoTabActivity", "onItemClick");
    // Taps are ignored while getFlagRefreshComplete returns true.
    if (!lv.getFlagRefreshComplete()) {
      DLog.e(TAG, "onItemClick");
      Intent i = new Intent();
      String className = "";
      if (KIND == KIND_FOOD_DRINK) {
        className = setContentItemClick(i, info_food_drink, position);
        is_FoodDrink = true;
      } else if (KIND == KIND_INSIDE_SHOP) {
        className = setContentItemClick(i, info_inside, position);
        is_FoodDrink = false;
      } else if (KIND == KIND_OTHER) {
        className = setContentItemClick(i, info_other, position);
        is_FoodDrink = false;
      }

      // A tap on a deleted post or an out-of-range row returns an empty className and opens
      // nothing. While a read-mark request was just started, the detail screen is opened later by
      // startA210AfterPutReadMessage instead.
      if (!waitForPutReadMessage && !className.equals(""))
        parentActivity.startChildActivity(className, i);

    }
  }

  private String setContentItemClick(Intent i, List<VoteInfo> list, int position) {
    String className = "";

    // Row positions are shifted by one because position 0 belongs to the list's own header, so
    // position 1 maps to index 0; positions past the list end are ignored.
    if ((position - 1) < list.size()) {
      VoteInfo vote = list.get(position - 1);
      i.putExtra("vote_id", vote.getVote_id());
      // Delete status "3" sets no target. Publish status "0" opens the draft editor with the whole
      // VoteInfo, and any other status opens the detail screen with only vote_id.
      if (vote.getDelete_status().equals("3")) {
        // Delete Post
      } else {
        // Update Post
        if (vote.getUser_publish_status().equals("0")) {
          i.setClass(getParent(), A230_SaveDraftPhoto.class);
          i.putExtra("vote_info", vote);
          className = "A230_SaveDraftPhoto";
        } else {
          i.setClass(getParent(), A210_MyPhotoDetail.class);
          className = "A210_MyPhotoDetail";
          // Status "1" means the shop message is still unread, so a read-mark request is sent
          // under a loading dialog before the detail screen opens.
          if (vote.getShop_message_view_status().equals("1")) {// 1:yet
            clickedVote = vote;
            waitForPutReadMessage = true;
            showDialogLoading(parent);
            putReadMessage = new InPutReadMessage(vote.getVote_id());
            putReadMessageDatamanager = new PutReadMessageDataManager();
            putReadMessageDatamanager.setDelegate(this);
            putReadMessageDatamanager.setInPutReadMessage(putReadMessage);
            putReadMessageDatamanager.getList();
          }
        }
      }
    }

    return className;
  }

  @Override
  public void GetVoteInfoDataManagerDidFinish(GetVoteInfoDataManager dataManager, final VoteInfoList model) {
    TFUtilLoadImage.clearTrackCache200();

    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        layout_progress.setVisibility(View.GONE);
        setEnableButton(true);
        AppData.IS_VOTE_CHANGED = false;
        getVoteDataManager.cancle();
        // First page: total is parsed from the hit count (kept unchanged when it is null) and the
        // genre list is replaced. Later pages are appended, then the adapter is notified. With
        // total 40, pages give 15, 30 and then 40 rows, and the footer hides at 40.
        if (isFirstTime) {
          if (model.getToal_hit_count() != null) {
            total = Integer.parseInt(model.getToal_hit_count());
          }
          isFirstTime = false;

          if (KIND == KIND_FOOD_DRINK) {
            info_food_drink = model.getmArrVoteInfo();
            setAdapterForList(info_food_drink);
          } else if (KIND == KIND_INSIDE_SHOP) {
            info_inside = model.getmArrVoteInfo();
            setAdapterForList(info_inside);
          } else if (KIND == KIND_OTHER) {
            info_other = model.getmArrVoteInfo();
            setAdapterForList(info_other);
          }
        } else {
          if (KIND == KIND_FOOD_DRINK) {
            info_food_drink.addAll(model.getmArrVoteInfo());
          } else if (KIND == KIND_INSIDE_SHOP) {
            info_inside.addAll(model.getmArrVoteInfo());
          } else if (KIND == KIND_OTHER) {
            info_other.addAll(model.getmArrVoteInfo());
          }
          setChangeAdapterForList();
          
          voteInfoList = (ArrayList<VoteInfo>) model.getmArrVoteInfo();
        }
      
      }
    });
  }

  private void setAdapterForList(final List<VoteInfo> list) {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // An empty first page shows the no-item view instead. Otherwise the adapter is created
        // once and only fed the new list on later calls.
        if (list.size() > 0) {
          if (adapt == null) {
            // The adapter is built with the tab activity as its context.
            adapt = new Adapter200(getParent().getParent(), list);
          } else {
            adapt.setDataAdapter(list);
          }
          lv.setAdapter(adapt);
          adapt.notifyDataSetChanged();
          lv.invalidateViews();
          lv.setVisibility(View.VISIBLE);
          setVisibleLoadMore();
          lv.onRefreshCompleted();
        } else {
          lv.setVisibility(View.GONE);
          layout_no_item.setVisibility(View.VISIBLE);
        }
      }
    });
  }

  private void setChangeAdapterForList() {
    adapt.notifyDataSetChanged();
    lv.onLoadMoreComplete();
    setVisibleLoadMore();
  }

  private void setVisibleLoadMore() {
    // The footer shows only while fewer rows are loaded than total; once it hides, onLoadMore just
    // ends the load-more state.
    if (adapt.getCount() >= total) {
      lv.setFooterVisible(false);
      noLoadMore = true;
    } else {
      lv.setFooterVisible(true);
      noLoadMore = false;
    }
  }

  @Override
  public void GetVoteInfoDataManagerDidFail(GetVoteInfoDataManager dataManager, final String errorMessage) {
    DLog.e(TAG, "KIND" + KIND + ": " + errorMessage);
    runOnUiThread(new Runnable() {

      @Override
      public void run() {
        getVoteDataManager.cancle();
        // Decrementing page_offset makes the next load-more request the same page again; isError
        // makes the next onResume reload the genre.
        page_offset--;
        
        isError = true;
        
        setEnableButton(true);

        showDialogError(getParent().getParent(), errorMessage, "");

        // Scrolls to position 1, the first data row after the header.
        lv.setSelection(1);
        layout_progress.setVisibility(View.GONE);
        lv.onRefreshCompleted();
        lv.onLoadMoreComplete();
      }
    });
  }

  @Override
  public void GetVoteInfoDataManagerDidFinishEachItem(GetVoteInfoDataManager parser, VoteInfo model) {
    DLog.e(TAG, "GetVoteInfoDataManagerDidFinishEachItem");
  }

  @Override
  public void onLoadMore() {
    DLog.e(TAG, "Load more =>KIND" + KIND);
    // The page number advances only while more rows remain, so the last page is never requested
    // twice.
    if (!noLoadMore) {
      page_offset++;
      loadList(KIND);
    } else {
      lv.onLoadMoreComplete();
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    DLog.e(TAG, "onPause mIsLoadingMore: " + lv.isLoadingMore());

    // Both requests are cancelled so neither callback fires against a paused screen.
    getVoteDataManager.cancle();
    if (putReadMessageDatamanager != null)
      putReadMessageDatamanager.cancle();

    // When a load-more was in progress, page_offset is rolled back so it is requested again. The
    // list is also scrolled to 14 rows before the end; for example, with 30 rows it selects row
    // 16.
    if (lv.isLoadingMore()) {
      DLog.e(TAG, "if else mIsLoadingMore: " + lv.isLoadingMore());
      lv.requestFocusFromTouch();

      if (adapt.getCount() > 14) {
        lv.setSelection(adapt.getCount() - 14);
      }

      page_offset--;
    }

    lv.onLoadMoreComplete();
    lv.onRefreshCompleted();
    
    // Frees the adapter's image memory cache while the screen is not visible.
    if ( adapt != null )
      adapt.loadImage.clearMemCache();
    
    Util.logHeap(TAG);
  }

  @Override
  public void PutReadMessageDataManagerDidFinish(PutReadMessageDataManager dataManager, SeltadorObject model) {
    startA210AfterPutReadMessage();
    AppData.setAllChange();
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (getPrefUnreadMessage() > 0) {
          parent.setBadgeTab(0, getPrefUnreadMessage() - 1);
        }
      }
    });
  }

  @Override
  public void PutReadMessageDataManagerDidFail(PutReadMessageDataManager dataManager, String text) {
    startA210AfterPutReadMessage();
  }

  /**
   * Clears the wait flag and the loading dialog before starting the detail screen, so later taps
   * and tab changes work again.
   */
  private void startA210AfterPutReadMessage() {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        waitForPutReadMessage = false;
        dismissDialogLoading();
        Intent i = new Intent(getParent(), A210_MyPhotoDetail.class);
        i.putExtra("vote_id", clickedVote.getVote_id());
        parentActivity.startChildActivity("A210_MyPhotoDetail", i);
      }
    });
  }


  @Override
  public void onRefresh() {
    lv.onLoadMoreComplete();
    page_offset = 1;
    isFirstTime = true;
    loadList(KIND);
  }


  @Override
  public void changeTab(String tabTag) {
    if (!waitForPutReadMessage) {
      parent.destroyCurrentAllActivityTab();
      parent.destroyTab(tabTag);
      parent.setOnChangeTabListener(null);
    }
  }
  
  @Override
  public void onStop() {
    super.onStop();
    DLog.e(TAG, "onStop");
    // flagCamera is reset again when the screen stops, as in onResume.
    this.layout_no_item.flagCamera = false;
  }
}
