/*
 * Lists the notifications stored in the local database and opens the detail screen for a tapped
 * row. onCreate sets up the header, then initView finds the list and binds item clicks, then
 * getListNotification loads the rows and sets the adapter. The activity and the item-click handler
 * share listInfo, so a tapped position picks the same Information object the adapter shows. A
 * touch guard lets only one view be pressed at a time, and the overridden finish gives every close
 * the same slide-out animation.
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
import jp.co.seltador.menuranking.command.log.DLog;
import jp.co.seltador.menuranking.command.model.Information;
import jp.co.seltador.menuranking.common.adapter.Adapter610;
import jp.co.seltador.menuranking.common.database.GPDatabaseSQL;
import jp.co.seltador.menuranking.common.util.Util;

public class A610_NotificationList extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
    // ==========================================================================
    // Fields
    // ==========================================================================
    static String TAG = "A610_NotificationList";
    private ListView listView;
    private ArrayList<Information> listInfo;
    private Adapter610 adapter;
    private TextView header_text;
    private Button header_back;
    /**
     * Id of the view that currently holds the press, or -1. onTouch uses it the same way as on the
     * settings screen.
     */
    private int touched_view_id = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.right_to_left, R.anim.no_animation);
        setContentView(R.layout.a610_notificationlist);

        ViewStub stub = (ViewStub) findViewById(R.id.common_header);
        stub.inflate();

        header_back = (Button) findViewById(R.id.header_btn_back);
        header_back.setOnClickListener(this);
        header_back.setText(R.string.common_post);
        header_back.setTypeface(Util.getFont());
        header_back.setVisibility(View.VISIBLE);
        header_back.setOnTouchListener(this);
        header_text = (TextView) findViewById(R.id.header_text);
        header_text.setText(R.string.common_alertNoticeTitle);
        header_text.setTypeface(Util.getFont());
        // Starts as an empty list so the field is never null; getListNotification replaces it with
        // the database result.
        listInfo = new ArrayList<Information>();
        // init View
        initView();
        // initView must run before this line, because it is the call that assigns listView.
        listView.setOnTouchListener(this);
        getListNotification();
    }

    /**
     * Reads every stored row through GPDatabaseSQL and gives that same list to Adapter610, so
     * adapter positions match listInfo indexes.
     */
    private void getListNotification() {
        GPDatabaseSQL db1 = new GPDatabaseSQL(A610_NotificationList.this);
        listInfo = db1.getAllData();
        adapter = new Adapter610(listInfo, getLayoutInflater());
        listView.setAdapter(adapter);
    }


    /**
     * Init all listener view
     */
    public void initView() {
        listView = (ListView) findViewById(R.id.a610_information_list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without a connection, the detail screen is not opened and an error dialog is
                // shown instead.
                if (checkConnection()) {
                    Intent i = new Intent(A610_NotificationList.this, A611_Notification_Detail.class);
                    // The title and URL of the tapped row are passed on, along with from_610 so
                    // the detail screen knows which screen opened it.
                    Information o = listInfo.get(position);
                    i.putExtra("title", o.getInformation_title());
                    i.putExtra("from_610", true);
                    i.putExtra("url", o.getUrl());
                    startActivity(i);
                } else {
                    showDialogError(A610_NotificationList.this, "-999999999", "");
                    DLog.e(TAG, "Error network");
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_btn_back:
                finish();
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the list when the screen is destroyed; the null check guards the clear.
        if (listInfo != null) {
            listInfo.clear();
            DLog.e(TAG, "Remove All List");
        }
    }

    // ==========================================================================
    // Interface
    // ==========================================================================

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A down event on a second view while another view holds the press is consumed, and so is
        // an up event on a view that does not hold it. Cancel always frees the press.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (touched_view_id == -1) {
                touched_view_id = v.getId();
            } else {
                return true;
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (touched_view_id == v.getId()) {
                touched_view_id = -1;
            } else {
                return true;
            }
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            touched_view_id = -1;
        }

        return false;
    }

    @Override
    public void finish() {
        // Every close runs through here, including the header back button, so the slide-out
        // animation is applied each time.
        super.finish();
        overridePendingTransition(R.anim.no_animation, R.anim.left_to_right_out);
    }
}
