/*
 * A static information screen with a back button that finishes the activity using a slide-out
 * animation. Each time it resumes, it asks the SeltadorPhotoTabActivity two levels up to make its
 * tab bar visible. The screen reads no input data and makes no network calls.
 */
package jp.co.seltador.menuranking;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.TextView;

import jp.co.seltador.menuranking.command.base.BaseActivity;
import jp.co.seltador.menuranking.command.base.SeltadorPhotoTabActivity;

public class A231_PhotoDelete extends BaseActivity implements View.OnClickListener {

	private Button header_back;
	private TextView header_text;
	private TextView a231_textview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a231_manage_delete);
		ViewStub stub = (ViewStub) findViewById(R.id.common_header);
		stub.inflate();
		a231_textview = (TextView) findViewById(R.id.a231_textview);
		header_back = (Button) findViewById(R.id.header_btn_back);
		header_back.setOnClickListener(this);
		header_back.setVisibility(View.VISIBLE);
		header_back.setText(R.string.common_back);
		header_text = (TextView) findViewById(R.id.header_text);
		header_text.setText(R.string.a231_title);
		a231_textview.setText(R.string.a231_content_text);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_btn_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume runs on every return to this screen, so the tab bar is shown again each time.
		showNavigationBar();
	}

	/**
	 * Requires hosting two levels under a SeltadorPhotoTabActivity. Only the grandparent is
	 * null-checked.
	 */
	private void showNavigationBar() {
		SeltadorPhotoTabActivity parent = (SeltadorPhotoTabActivity) getParent()
				.getParent();
		if (parent != null) {
			parent.visibleTab();
		}
	}

	@Override
	public void finish() {
		// Same exit animation as the other screens, reversing the slide-in.
		super.finish();
		overridePendingTransition(R.anim.no_animation,
				R.anim.left_to_right_out);
	}

}
