/*
 * Shows the shop's own menu list, loaded through GetShopMenuInfoDataManager for the "shop" id held
 * in AppData.APP_DATA. When the result holds exactly one menu, the list shows that menu's sub
 * menus directly and the header shows its name; otherwise the top-level menus are shown through
 * Adapter152. A tap on a sub menu, or on a menu with no subs, stores the name in "menu_name" with
 * an empty "menu" and opens the post screen. A menu with subs is copied into the static
 * A152_MenuFromShopSub.data and that screen is opened. Back calls cancle on the data manager,
 * clears both keys and finishes.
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
import jp.co.seltador.menuranking.command.model.InGetShopMenu;
import jp.co.seltador.menuranking.command.model.ShopMenuInfo;
import jp.co.seltador.menuranking.command.model.ShopMenuInfoList;
import jp.co.seltador.menuranking.common.adapter.Adapter152;
import jp.co.seltador.menuranking.common.adapter.Adapter152Sub;
import jp.co.seltador.menuranking.common.util.AppData;
import jp.co.seltador.menuranking.common.util.Util;
import jp.co.seltador.menuranking.datamanager.GetShopMenuInfoDataManager;

public class A152_MenuFromShop extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener,
        View.OnTouchListener, GetShopMenuInfoDataManager.GetShopMenuInfoDataManagerDelegate {
    private GetShopMenuInfoDataManager getShopMenu;
    private InGetShopMenu inGetShopMenu;
    private ListView a152_menu_shop_list;
    private Adapter152 adapter;
    private Adapter152Sub adapterSub;
    /**
     * Null until the success or failure callback sets it.
     */
    private ArrayList<ShopMenuInfo> dataList;
    private Button header_btn_back;
    private TextView header_text;
    private int touched_view_id = -1;

    /**
     * Starts false, unlike the other list screen, so the first onResume after onCreate also calls
     * setSelection(0) before any adapter is set.
     */
    private boolean isFirstTime = false;
    /**
     * True when the result held exactly one menu; it decides whether onItemClick reads adapterSub
     * or adapter.
     */
    private boolean isOneItem = false;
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
        setContentView(R.layout.a152_choose_menu_shop);
        getShopMenu = new GetShopMenuInfoDataManager();
        getShopMenu.setDelegate(this);
        inGetShopMenu = new InGetShopMenu();
        // The shop id is read once here, and the input is attached before initViews starts the
        // load.
        inGetShopMenu.setmShopId(AppData.APP_DATA.get("shop"));
        getShopMenu.setInGetShopMenu(inGetShopMenu);
        ViewStub stub = (ViewStub) findViewById(R.id.common_header);
        stub.inflate();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideNavigationBar();
        isBackPressed = false;
        if (!isFirstTime)
            a152_menu_shop_list.setSelection(0);
    }

    private void initViews() {
        header_btn_back = (Button) findViewById(R.id.header_btn_back);
        header_btn_back.setTypeface(Util.getFont());
        header_btn_back.setVisibility(View.VISIBLE);

        header_text = (TextView) findViewById(R.id.header_text);
        header_text.setTypeface(Util.getFont());

        a152_menu_shop_list = (ListView) findViewById(R.id.a152_menu_shop_list);
        header_btn_back.setOnClickListener(this);
        header_btn_back.setOnTouchListener(this);
        a152_menu_shop_list.setOnTouchListener(this);
        a152_menu_shop_list.setOnItemClickListener(this);
        putData();
    }

    private void putData() {
        header_text.setText(R.string.common_title_select_from_shop_menu);
        header_btn_back.setText(R.string.common_menu_name);
        loadData();

    }

    private void hideNavigationBar() {
        SeltadorPhotoTabActivity parent = (SeltadorPhotoTabActivity) getParent().getParent();
        if (parent != null)
            parent.invisibleTab();
    }

    private void loadData() {
        // The loading dialog is shown through the parent and dismissed by either callback.
        showDialogLoading(getParent());
        getShopMenu.getList();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        Intent intent;
        String activityName;
        // For example, a single menu "Drinks" with three subs lists those three subs. Tapping
        // position 1 stores the second sub's name and goes straight to the post screen.
        if (isOneItem) {
            AppData.APP_DATA.put("menu", "");
            AppData.APP_DATA.put("menu_name", adapterSub.getItem(pos).getMenu_name());
            intent = new Intent(A152_MenuFromShop.this, A160_161_Post.class);
            activityName = "A160_161_Post";
        } else {

            // A menu with subs sets "menu_name" to its own name before the sub screen opens; a
            // menu without subs goes straight to the post screen.
            if (adapter.getItem(pos).getSubs().size() > 0) {
                // The subs are copied into a new list and handed over through a static field
                // rather than the intent, so the field is set before the child starts.
                A152_MenuFromShopSub.data = new ArrayList<>(adapter.getItem(pos).getSubs());
                intent = new Intent(A152_MenuFromShop.this, A152_MenuFromShopSub.class);
                activityName = "A152_MenuFromShopSub";
                AppData.APP_DATA.put("menu", "");
                AppData.APP_DATA.put("menu_name", adapter.getItem(pos).getMenu_name());
            } else {
                intent = new Intent(A152_MenuFromShop.this, A160_161_Post.class);
                activityName = "A160_161_Post";
                AppData.APP_DATA.put("menu", "");
                AppData.APP_DATA.put("menu_name", adapter.getItem(pos).getMenu_name());
            }
        }

        // The cast requires this screen to run inside a TabGroupActivity.
        TabGroupActivity parent = (TabGroupActivity) getParent();
        parent.startChildActivity(activityName, intent);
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
        switch (v.getId()) {
            case R.id.header_btn_back:
                // cancle is called first because the load may still be pending when back is
                // pressed.
                getShopMenu.cancle();
                AppData.APP_DATA.put("menu", "");
                AppData.APP_DATA.put("menu_name", "");
                finish();
                break;

        }
    }

    /**
     * Items are not handled one by one; the list is built only from the finished result.
     */
    @Override
    public void GetShopMenuInfoDataManagerDidFinishEachItem(GetShopMenuInfoDataManager parser,
            ShopMenuInfo model) {
    }

    @Override
    public void GetShopMenuInfoDataManagerDidFinish(GetShopMenuInfoDataManager dataManager,
            final ShopMenuInfoList model) {
        // The cast expects an ArrayList. Views are changed only inside runOnUiThread because this
        // callback may arrive off the UI thread.
        dataList = (ArrayList<ShopMenuInfo>) model.getmArrShopMenuInfo();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissDialogLoading();
                // Exactly one menu switches to its subs; zero menus, or two or more, use
                // Adapter152, so an empty result still gets an empty adapter.
                if (dataList.size() == 1) {
                    // A single shop menu shows its sub menus directly
                    isOneItem = true;
                    adapterSub = new Adapter152Sub(dataList.get(0).getSubs(), getLayoutInflater());
                    a152_menu_shop_list.setAdapter(adapterSub);
                    header_text.setText(dataList.get(0).getMenu_name());

                } else {
                    adapter = new Adapter152(dataList, getLayoutInflater());
                    a152_menu_shop_list.setAdapter(adapter);
                }
                isFirstTime = false;
                // The no-data dialog is shown after the adapter is set, so the list is ready
                // behind the dialog.
                if(model.getmArrShopMenuInfo().size() <= 0)
                    showDialogInform(getString(R.string.a152_no_data), getParent());
            }
        });
    }

    @Override
    public void GetShopMenuInfoDataManagerDidFail(GetShopMenuInfoDataManager dataManager,
            String errorMessage) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissDialogLoading();
                // A failure shows the same no-data message and sets an empty top-level adapter;
                // isOneItem keeps its earlier value.
                showDialogInform(getString(R.string.a152_no_data), getParent());
                dataList = new ArrayList<ShopMenuInfo>();
                adapter = new Adapter152(dataList, getLayoutInflater());
                a152_menu_shop_list.setAdapter(adapter);
                isFirstTime = false;
            }
        });
    }

}
