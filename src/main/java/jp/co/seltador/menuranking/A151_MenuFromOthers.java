/*
 * Shows menu names taken from other users' posts for the current shop, so the user can pick one
 * for the post. onCreate wires a GetUserVoteMenuInfoDataManager to this delegate and to an
 * InGetUsersVoteMenu holding the "shop" id from AppData.APP_DATA. initViews then reaches loadData,
 * which shows a loading dialog and starts the request. The success and failure callbacks run their
 * view work on the UI thread, dismiss the dialog and set an Adapter151. onItemClick stores the
 * chosen item's menu id and name and opens the post screen in the parent tab group, while back
 * clears both keys, calls cancle on the data manager and finishes.
 */
package jp.co.seltador.menuranking;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.seltador.menuranking.command.base.BaseActivity;
import jp.co.seltador.menuranking.command.base.SeltadorPhotoTabActivity;
import jp.co.seltador.menuranking.command.base.TabGroupActivity;
import jp.co.seltador.menuranking.command.model.InGetUsersVoteMenu;
import jp.co.seltador.menuranking.command.model.UserVoteMenuInfo;
import jp.co.seltador.menuranking.command.model.UserVoteMenuInfoList;
import jp.co.seltador.menuranking.common.adapter.Adapter151;
import jp.co.seltador.menuranking.common.util.AppData;
import jp.co.seltador.menuranking.common.util.Util;
import jp.co.seltador.menuranking.datamanager.GetUserVoteMenuInfoDataManager;

public class A151_MenuFromOthers extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener,
        View.OnTouchListener, GetUserVoteMenuInfoDataManager.GetUserVoteMenuInfoDataManagerDelegate {
    private GetUserVoteMenuInfoDataManager getUserVoteMenu;
    private InGetUsersVoteMenu inGetUserVoteMenu;
    private ListView a151_menu_list;
    private Adapter151 adapter;
    /**
     * Starts empty and is replaced by the list delivered in the success callback.
     */
    private ArrayList<UserVoteMenuInfo> dataList = new ArrayList<UserVoteMenuInfo>();
    private Button header_btn_back;
    private TextView header_text;

    private int touched_view_id = -1;
    /**
     * Stays true until a callback has set the list, so onResume scrolls to the top only after data
     * exists.
     */
    private boolean isFirstTime = true;
    private boolean isBackPressed = false;

    @Override
    public void onBackPressed() {
        if(!isBackPressed){
            isBackPressed = true;
            header_btn_back.performClick();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a151_choose_menu_others);

        // The data manager gets its delegate and input here, before initViews triggers loadData
        // below, so the request starts with the shop id already set.
        getUserVoteMenu = new GetUserVoteMenuInfoDataManager();
        inGetUserVoteMenu = new InGetUsersVoteMenu();
        getUserVoteMenu.setDelegate(this);
        // The shop id is read once at creation; later changes to "shop" do not reach this
        // instance.
        inGetUserVoteMenu.setmShopId(AppData.APP_DATA.get("shop"));
        getUserVoteMenu.setInGetUsersVoteMenu(inGetUserVoteMenu);

        ViewStub stub = (ViewStub) findViewById(R.id.common_header);
        stub.inflate();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideNavigationBar();
        // Clearing the pressed id here stops a press left open when leaving the screen from
        // blocking touches after return.
        touched_view_id = -1;
        isBackPressed = false;
        if (!isFirstTime)
            a151_menu_list.setSelection(0);
    }

    private void initViews() {
        header_btn_back = (Button) findViewById(R.id.header_btn_back);
        header_btn_back.setTypeface(Util.getFont());
        header_btn_back.setVisibility(View.VISIBLE);

        header_text = (TextView) findViewById(R.id.header_text);
        header_text.setTypeface(Util.getFont());

        a151_menu_list = (ListView) findViewById(R.id.a151_menu_list);
        header_btn_back.setOnClickListener(this);
        header_btn_back.setOnTouchListener(this);
        a151_menu_list.setOnTouchListener(this);
        a151_menu_list.setOnItemClickListener(this);
        putData();
    }

    private void putData() {
        header_text.setText(R.string.common_title_select_from_everyone_post);
        header_btn_back.setText(R.string.common_menu_name);
        loadData();
    }

    private void loadData() {
        // The loading dialog is shown through the parent, and each callback dismisses it.
        showDialogLoading(getParent());
        getUserVoteMenu.getList();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        Intent intent = new Intent(A151_MenuFromOthers.this, A160_161_Post.class);
        // Unlike a typed name, a picked item stores its own menu id in "menu". The adapter is set
        // by either callback before rows exist to tap.
        AppData.APP_DATA.put("menu", adapter.getItem(pos).getMenu_id());
        AppData.APP_DATA.put("menu_name", adapter.getItem(pos).getMenu_name());
        ((TabGroupActivity) getParent()).startChildActivity("A160_161_Post", intent);
    }

    // Ignores touches on other views while one view is being pressed
    @Override
    public boolean onTouch(View v, MotionEvent event) {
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
    public void onClick(View v) {
        // Only the header back button is registered for clicks here.
        switch (v.getId()) {
            case R.id.header_btn_back:
                AppData.APP_DATA.put("menu", "");
                AppData.APP_DATA.put("menu_name", "");
                // cancle is called before finishing because the list request may still be in
                // flight.
                getUserVoteMenu.cancle();
                finish();
                break;

        }

    }

    private void hideNavigationBar() {
        SeltadorPhotoTabActivity parent = (SeltadorPhotoTabActivity) getParent().getParent();
        if (parent != null)
            parent.invisibleTab();
    }

    @Override
    public void GetUserVoteMenuInfoDataManagerDidFinish(GetUserVoteMenuInfoDataManager dataManager,
            UserVoteMenuInfoList model) {
        // The cast expects the model to hand back an ArrayList. All view work happens inside
        // runOnUiThread because this callback may arrive off the UI thread.
        dataList = (ArrayList<UserVoteMenuInfo>) model.getmArrMenuInfo();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissDialogLoading();
                // An empty result shows the no-data dialog, but an empty adapter is still set so
                // the list is never left without one.
                if(dataList.size() <= 0)
                    showDialogInform(getString(R.string.a152_no_data), getParent());
                adapter = new Adapter151(dataList, getLayoutInflater());
                a151_menu_list.setAdapter(adapter);
                isFirstTime = false;
            }
        });
    }

    @Override
    public void GetUserVoteMenuInfoDataManagerDidFail(GetUserVoteMenuInfoDataManager dataManager,
            String errorMessage) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissDialogLoading();
                // A failure shows the same no-data message as an empty result and sets an empty
                // list. This leaves the adapter non-null and isFirstTime cleared, just as on
                // success.
                showDialogInform(getString(R.string.a152_no_data), getParent());
                dataList = new ArrayList<UserVoteMenuInfo>();
                adapter = new Adapter151(dataList, getLayoutInflater());
                a151_menu_list.setAdapter(adapter);
                isFirstTime = false;
            }
        });
    }

    /**
     * Items are not handled one by one; the list is built only from the finished result.
     */
    @Override
    public void GetUserVoteMenuInfoDataManagerDidFinishEachItem(GetUserVoteMenuInfoDataManager parser,
            UserVoteMenuInfo model) {

    }

}
