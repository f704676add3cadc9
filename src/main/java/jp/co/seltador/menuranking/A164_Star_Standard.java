/*
 * A full-screen, non-cancelable dialog that shows one fixed text chosen by modal_type: the star
 * standard, the usage rule or the terms of use. onCreate removes the title, fills the window,
 * applies the dialog animation style and inflates the common header. initViews then styles the
 * close button, and putData picks the strings. The close button, and a back press routed to it,
 * dismiss the dialog and clear the static isShowing flag, which this class never sets to true.
 */
package jp.co.seltador.menuranking;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewStub;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import jp.co.seltador.menuranking.common.util.Util;

public class A164_Star_Standard extends Dialog implements View.OnClickListener {
	private TextView header_text, a164_tv_star_standard;
	private Button header_btn_next;
	/**
	 * Public and static so that other code can check it; within this class only onClick touches
	 * it, and only to set it to false.
	 */
	public static boolean isShowing = false;
	private String modal_type;
	public static final String TYPE_STANDARD = "standard";
	public static final String TYPE_RULE = "rule";
	public static final String TYPE_AGREEMENT = "agreement";
	private boolean isBackPressed;

	/**
	 * Back cannot cancel the dialog because setCancelable(false) is set, so the first press is
	 * routed to the close button instead. The flag is never reset, since the dialog is dismissed.
	 */
	@Override
	public void onBackPressed() {
		if (!isBackPressed) {
			isBackPressed = true;
			header_btn_next.performClick();
		}
	}

	public A164_Star_Standard() {
		super(null);
	}

	public A164_Star_Standard(Context context) {
		super(context);
	}

	/**
	 * The only constructor that stores modal_type, which putData compares against the TYPE_
	 * constants.
	 */
	public A164_Star_Standard(Context context, String modal_type) {
		super(context);
		this.modal_type = modal_type;
	}

	protected A164_Star_Standard(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public A164_Star_Standard(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.a164_star_standard);
		// Applied after the content is set so the dialog covers the whole screen instead of
		// wrapping its content.
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		ViewStub stub = (ViewStub) findViewById(R.id.common_header);
		stub.inflate();
		// With both turned off, neither touches outside nor the default back handling can close
		// the dialog.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		initViews();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@SuppressLint("NewApi")
	private void initViews() {
		header_text = (TextView) findViewById(R.id.header_text);
		header_btn_next = (Button) findViewById(R.id.header_btn_next);
		header_text.setTypeface(Util.getFont());
		header_btn_next.setTypeface(Util.getFont());
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			header_btn_next.setBackgroundDrawable(getContext().getResources()
					.getDrawable(R.drawable.btn_square_orange_on_off));
		} else {
			header_btn_next.setBackground(getContext().getResources()
					.getDrawable(R.drawable.btn_square_orange_on_off));
		}
		header_btn_next.setVisibility(View.VISIBLE);
		header_btn_next.setOnClickListener(this);
		a164_tv_star_standard = (TextView) findViewById(R.id.a164_tv_star_standard);
		putData();
	}

	private void putData() {
		header_btn_next.setText(R.string.common_close);

		// A modal_type that matches none of the three constants leaves the header and body with
		// their layout text.
		if (modal_type.equals(TYPE_STANDARD)) {
			header_text.setText(R.string.a161_about_star_standard);
			a164_tv_star_standard.setText(R.string.a164_text);
		} else if (modal_type.equals(TYPE_RULE)) {
			header_text.setText(R.string.a600_use_rule);
			// The link mask is set before setText because auto-linking is applied when the text is
			// assigned; this makes web addresses in the rule text tappable.
			a164_tv_star_standard.setAutoLinkMask(Linkify.WEB_URLS);
			a164_tv_star_standard.setText(R.string.a650_rule);
		} else if (modal_type.equals(TYPE_AGREEMENT)) {
			header_text.setText(R.string.a600_terms_of_use);
			a164_tv_star_standard.setText(R.string.a652_agreement);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_btn_next:
			// Dismisses first, then clears isShowing so that code checking it sees the dialog as
			// closed.
			this.dismiss();
			isShowing = false;
			break;
		}
	}

}
