/*
 * A compose screen with cancel and send buttons. Send builds an email with fixed recipients and
 * with subject and body taken from string resources, then hands it to a system app chooser. Cancel
 * simply finishes the activity. A touch guard lets only one header button be pressed at a time:
 * the first view pressed down is recorded, and presses on other views are swallowed until that
 * view is released or the gesture is cancelled.
 */
package jp.co.seltador.menuranking;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.TextView;

import jp.co.seltador.menuranking.command.base.BaseActivity;

public class A223_New_Message extends BaseActivity implements View.OnTouchListener,
		View.OnClickListener {
	private Button header_back, header_send;
	private TextView header_text;
	private int touched_view_id = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a223_new_message);
		ViewStub stub = (ViewStub) findViewById(R.id.common_header);
		stub.inflate();
		header_back = (Button) findViewById(R.id.header_btn_back);
		header_back.setVisibility(View.VISIBLE);
		header_back.setText(R.string.common_cancel);
		header_send = (Button) findViewById(R.id.header_btn_next);
		header_send.setVisibility(View.VISIBLE);
		header_send.setText(R.string.common_send);
		header_text = (TextView) findViewById(R.id.header_text);
		header_text.setText(R.string.a223_txt_new_message);
		header_back.setOnClickListener(this);
		header_back.setOnTouchListener(this);
		header_send.setOnClickListener(this);
		header_send.setOnTouchListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_btn_back:
			finish();
			break;
		case R.id.header_btn_next:
			// ACTION_SEND lets any installed app that accepts this intent take the message. The
			// extras set below prefill the recipients, subject and body.
			Intent mAndroidEmailIntent = new Intent(Intent.ACTION_SEND);
			String[] aEmailList = { "contact1@mail.example",
					"contact2@mail.example" };
			mAndroidEmailIntent.putExtra(Intent.EXTRA_EMAIL, aEmailList);
			mAndroidEmailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources()
					.getString(R.string.a223_txt_input_subject));
			mAndroidEmailIntent.setType("plain/text");
			mAndroidEmailIntent.putExtra(Intent.EXTRA_TEXT, getResources()
					.getString(R.string.a223_txt_input_content));
			// createChooser shows the app picker on every send, instead of opening a default app
			// directly.
			startActivity(Intent.createChooser(mAndroidEmailIntent,
					"Choose an Email client :"));
			break;
		default:
			break;
		}
	}

	// Lets only one view be touched at a time
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// DOWN records the first pressed view. While a view is recorded, presses on other views
		// return true, so their clicks never fire. Returning false lets the click through.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (touched_view_id == -1) {
				touched_view_id = v.getId();
				return false;
			}
			return true;
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			if (touched_view_id == v.getId()) {
				touched_view_id = -1;
				return false;
			}
			return true;
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			touched_view_id = -1;
		}
		return false;
	}
}
