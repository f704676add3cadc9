/*
 * Lets the user pick a last-visit date with a DatePicker and keeps the choice in the shared
 * AppData.APP_DATA map under date (year, two-digit month and two-digit day joined by '-') and
 * date_text (the formatted label). putData seeds date with today when it is empty, then sets the
 * picker and label either from that value or from the unknown marker. Each picker change rewrites
 * both keys through onDateChanged. The back button, labelled not-input, stores the unknown marker
 * instead and keeps the screen open. The next button finishes only when isValidated finds the
 * stored date is not later than today; otherwise it shows an inform dialog.
 */
package jp.co.seltador.menuranking;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.Calendar;

import jp.co.seltador.menuranking.command.base.BaseActivity;
import jp.co.seltador.menuranking.command.base.SeltadorPhotoTabActivity;
import jp.co.seltador.menuranking.command.log.DLog;
import jp.co.seltador.menuranking.common.util.AppData;
import jp.co.seltador.menuranking.common.util.Util;

public class A163_SetDate extends BaseActivity implements View.OnClickListener, View.OnTouchListener,
		DatePicker.OnDateChangedListener {
	private TextView header_text, a163_tv_set_date;
	private Button header_btn_back, header_btn_next;
	private DatePicker a163_dp_set_date;
	private int touched_view_id = -1;
	private static final String TAG = "A163_SetDate";
	private boolean isBackPressed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a163_set_date);
		ViewStub stub = (ViewStub) findViewById(R.id.common_header);
		stub.inflate();
		initViews();
	}

	/**
	 * The flag is cleared only in onResume, so only the first back press in each resumed stretch
	 * performs the back click, which marks the date unknown without closing the screen.
	 */
	public void onBackPressed() {
		if (!isBackPressed) {
			isBackPressed = true;
			header_btn_back.performClick();
		}
	};

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		isBackPressed = false;
		hideNavigationBar();
	}

	/**
	 * NewApi is suppressed because setBackground is referenced, but it is reached only on the
	 * JELLY_BEAN-or-later branch; older versions use setBackgroundDrawable.
	 */
	@SuppressLint("NewApi")
	private void initViews() {
		header_text = (TextView) findViewById(R.id.header_text);
		a163_tv_set_date = (TextView) findViewById(R.id.a163_tv_set_date);
		a163_tv_set_date.setTypeface(Util.getFont());
		header_text.setTypeface(Util.getFont());
		header_btn_back = (Button) findViewById(R.id.header_btn_back);
		header_btn_next = (Button) findViewById(R.id.header_btn_next);
		header_btn_back.setTypeface(Util.getFont());
		header_btn_next.setTypeface(Util.getFont());
		header_btn_back.setVisibility(View.VISIBLE);
		header_btn_next.setVisibility(View.VISIBLE);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			header_btn_back.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_square_on_off));
			header_btn_next.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_square_orange_on_off));
		} else {
			header_btn_back.setBackground(getResources().getDrawable(
					R.drawable.btn_square_on_off));
			header_btn_next.setBackground(getResources().getDrawable(
					R.drawable.btn_square_orange_on_off));
		}
		a163_dp_set_date = (DatePicker) findViewById(R.id.a163_dp_set_date);
		header_btn_next.setOnClickListener(this);
		header_btn_next.setOnTouchListener(this);
		header_btn_back.setOnClickListener(this);
		header_btn_back.setOnTouchListener(this);
		a163_dp_set_date.setOnClickListener(this);
		a163_dp_set_date.setOnTouchListener(this);
		putData();
	}

	private void hideNavigationBar() {
		SeltadorPhotoTabActivity gt = (SeltadorPhotoTabActivity) getParent()
				.getParent();
		if (gt != null) {
			gt.invisibleTab();
		}
	}

	private void putData() {
		header_btn_back.setText(R.string.common_not_input);
		header_btn_next.setText(R.string.common_select);
		header_text.setText(R.string.a161_last_visit_day);
		
		// When no date is stored, today's date is written first so that the parsing branch below
		// finds a value.
		if(Util.isEmptyString(AppData.APP_DATA.get("date"))){
			Calendar c = Calendar.getInstance();
			int mYear = c.get(Calendar.YEAR);
			// Calendar.MONTH is zero-based, so one is added for the stored text; index 2 becomes
			// month 3.
			int mMonth = c.get(Calendar.MONTH) + 1;
			int mDay = c.get(Calendar.DAY_OF_MONTH);
			// The pattern pads to at least two digits and has no decimal part: 3 formats as 03,
			// and 12 stays 12.
			DecimalFormat fomarter = new DecimalFormat("#00.###");
			fomarter.setDecimalSeparatorAlwaysShown(false);
			AppData.APP_DATA.put("date",
					mYear + "-" + fomarter.format(mMonth) + "-"
							+ fomarter.format(mDay));
			AppData.APP_DATA.put("date_text",
					String.format(getString(R.string.a161_date), mYear,
							fomarter.format(mMonth), fomarter
									.format(mDay)));
		}
		// With the unknown marker, the picker starts at today and the zero-based month is passed
		// straight through, while the label shows the unknown text.
		if (AppData.APP_DATA.get("date").equals(getString(R.string.unknown))) {
			Calendar c = Calendar.getInstance();
			int mYear = c.get(Calendar.YEAR);
			int mMonth = c.get(Calendar.MONTH);
			int mDay = c.get(Calendar.DAY_OF_MONTH);
			a163_dp_set_date.init(mYear, mMonth, mDay, this);
			a163_tv_set_date.setText(getString(R.string.unknown));
		} else {
			// The stored text is split on '-' into year, month and day; a month field of 07 parses
			// to 7 and goes to the picker as 6, because init expects a zero-based month.
			int mYear = Integer.parseInt(AppData.APP_DATA.get("date").split(
					"-")[0]);
			int mMonth = Integer.parseInt(AppData.APP_DATA.get("date").split(
					"-")[1]);
			int mDay = Integer.parseInt(AppData.APP_DATA.get("date").split("-")[2]);
			a163_dp_set_date.init(mYear, mMonth - 1, mDay, this);
			a163_tv_set_date.setText(String.format(
                    getString(R.string.a161_date), mYear, mMonth, mDay));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_btn_next:
			// While an inform dialog is already showing, further taps on next are ignored.
			if (dialogInformShowing()) {
				return;
			} else {
				if (!isValidated()) {
					// A future date is rejected with a message shown through the parent activity,
					// and the stored date is left as it is.
					showDialogInform(
							getString(R.string.a163_input_future_date),
							getParent());
				} else {
					finish();
				}
			}
			break;
		case R.id.header_btn_back:
			// Marks the date unknown in the label and in both keys; the screen stays open so the
			// user can still press next.
			a163_tv_set_date.setText(R.string.unknown);
			AppData.APP_DATA.put("date", getString(R.string.unknown));
			AppData.APP_DATA.put("date_text", getString(R.string.unknown));
			break;
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Only the first touched view gets events until it is released
		boolean result = false;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (touched_view_id == -1) {
				touched_view_id = view.getId();
			} else {
				result = true;
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			if (touched_view_id == view.getId()) {
				touched_view_id = -1;
			} else {
				result = true;
			}
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			touched_view_id = -1;
		}
		return result;
	}

	private boolean isValidated() {
		boolean isValidated;
		// The unknown marker counts as valid. Otherwise the fields are compared with today by
		// year, then month, then day, with today's month made one-based to match the stored text.
		if (AppData.APP_DATA.get("date").equals(getString(R.string.unknown))) {
			isValidated = true;
		} else {
			int mYear = Integer.parseInt(AppData.APP_DATA.get("date").split(
					"-")[0]);
			int mMonth = Integer.parseInt(AppData.APP_DATA.get("date").split(
					"-")[1]);
			int mDay = Integer.parseInt(AppData.APP_DATA.get("date").split("-")[2]);

			Calendar c = Calendar.getInstance();
			int cYear = c.get(Calendar.YEAR);
			int cMonth = c.get(Calendar.MONTH) + 1;
			int cDay = c.get(Calendar.DAY_OF_MONTH);
			// Example: in the same year, a stored month of 5 against a current month of 4 gives
			// false, while any earlier year gives true whatever the month.
			if (mYear > cYear) {
				isValidated = false;
			} else if (mYear == cYear && mMonth > cMonth) {
				isValidated = false;
			} else if (mYear == cYear && mMonth == cMonth && mDay > cDay) {
				isValidated = false;
			} else {
				isValidated = true;
			}
		}
		return isValidated;
	}

	@Override
	public void onDateChanged(DatePicker view, int year,
			int monthOfYear, int dayOfMonth) {
		// The picker reports a zero-based month; after this shift it matches the one-based stored
		// form.
		monthOfYear += 1;
		// The label gets unpadded numbers, while the stored keys below get the two-digit form.
		a163_tv_set_date.setText(getString(R.string.a161_date, year,
				monthOfYear, dayOfMonth));
		DecimalFormat fomarter = new DecimalFormat("#00.###");
		fomarter.setDecimalSeparatorAlwaysShown(false);
		DLog.d(TAG, "" + monthOfYear);
		AppData.APP_DATA.put("date", year
				+ "-" + fomarter.format(monthOfYear) + "-" + fomarter.format(dayOfMonth));
		AppData.APP_DATA.put("date_text",
				getString(R.string.a161_date, year, fomarter.format(monthOfYear),
						fomarter.format(dayOfMonth)));
	}

}
