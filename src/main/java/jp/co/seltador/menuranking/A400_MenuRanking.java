/*
 * Shows a fixed screen inside the tab host with a header settings button and one recommend button.
 * The recommend button opens the Constant.MENU_RANKING address with ACTION_VIEW, but only when
 * checkConnection() returns true; the settings button opens A600_Setting. onResume records a
 * tracking event and only logs the error if that call throws.
 */
package jp.co.seltador.menuranking;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import jp.co.seltador.menuranking.command.base.BaseActivity;
import jp.co.seltador.menuranking.command.base.SeltadorPhotoTabActivity;
import jp.co.seltador.menuranking.command.log.DLog;
import jp.co.seltador.menuranking.common.util.Constant;
import jp.co.seltador.menuranking.common.util.TrackingHelper;
import jp.co.seltador.menuranking.common.util.Util;

/**
 * 人気メニューの画面
 * 
 */

public class A400_MenuRanking extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "#A400_MenuRanking";
	private Button btn_setting;
	private TextView txt_header;
	private SeltadorPhotoTabActivity parent;
	private ImageButton btn_recommend;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a400_menuranking);
		// The tab host sits two levels up. Its tab-change listener is cleared here, and its shared
		// touch listener is attached to both buttons below.
		parent = (SeltadorPhotoTabActivity) getParent().getParent();
		parent.setOnChangeTabListener(null);
		// Add Header
		ViewStub stub = (ViewStub) findViewById(R.id.common_header);
		// Inflate the layout
		stub.inflate();

		btn_setting = (Button) findViewById(R.id.header_btn_next);
		txt_header = (TextView) findViewById(R.id.header_text);
		btn_recommend = (ImageButton) findViewById(R.id.a400_btn_recommend);

		btn_setting.setTypeface(Util.getFont());
		txt_header.setTypeface(Util.getFont());

		txt_header.setText(getResources().getString(
				R.string.common_title_menu_ranking));

		btn_setting.setBackgroundResource(R.drawable.bg_btn_setting);
		btn_setting
				.setText(getResources().getString(R.string.common_setting));
		btn_setting.setVisibility(View.VISIBLE);

		btn_setting.setOnClickListener(this);
		btn_recommend.setOnClickListener(this);
		btn_setting.setOnTouchListener(parent.onTouchListener);
		btn_recommend.setOnTouchListener(parent.onTouchListener);
	}

	protected void onResume() {
		super.onResume();
		try {
			TrackingHelper.track("mr:400_menusearch", true, Constant.SC_DEBUG);
		} catch (Exception ex) {
			ex.printStackTrace();
			DLog.d(TAG, "SMAC || Catalyst 400");
		}
	}

	@Override
	public void onClick(View v) {
		Intent i = new Intent();
		switch (v.getId()) {

		case R.id.a400_btn_recommend:

			// When there is no connection, nothing opens.
			if (checkConnection()) {
				i.setAction(Intent.ACTION_VIEW);
				i.setData(Uri.parse(Constant.MENU_RANKING));
				startActivity(i);
			}

			break;

		case R.id.header_btn_next:
			i.setClass(this, A600_Setting.class);
			startActivity(i);

			break;
		}

	}
}
