/*
 * Shows one stored evaluation, read entirely from the launching Intent's string extras. onCreate
 * inflates the shared header stub, then initViews binds every view and calls putData, so all
 * fields are set before any text or rating is written. putData styles the shop name and optional
 * area as spans, fills the menu name, keyword and five ratings, and reformats the visit date
 * through parseDate. The header back button finishes the activity, and the hardware back key is
 * routed through that button.
 */
package jp.co.seltador.menuranking;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import jp.co.seltador.menuranking.command.base.BaseActivity;
import jp.co.seltador.menuranking.command.log.DLog;
import jp.co.seltador.menuranking.common.util.Constant;
import jp.co.seltador.menuranking.common.util.Util;

public class A215_DetailEvaluation extends BaseActivity implements View.OnClickListener {

    private static final String        TAG = "A215_DetailEvaluation";

    private Button header_btn_back;
    private TextView a215_tv_shop_name;
    private TextView a215_tv_menu_name;
    private TextView a215_tv_keyword;
    private TextView a215_tv_date_came;
    private TextView   header_text;
    private RatingBar a215_star_general;
    private RatingBar a215_star_out_side;
    private RatingBar a215_star_taste;
    private RatingBar a215_star_quantity;
    private RatingBar a215_star_cost;
    private Intent        mIntent;
    /**
     * Set on the first hardware back press so later presses do not click the header button again;
     * nothing shown resets it.
     */
    private boolean isBackPressed=false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a215_detai_evaluation);
        ViewStub stub = (ViewStub) findViewById(R.id.common_header);
        mIntent = getIntent();
        // Must run before initViews, because header_btn_back and header_text are looked up from
        // the inflated header layout.
        stub.inflate();
        
        initViews();
    }

    // 端末の戻るボタン押下時の制御
    @Override
    public void onBackPressed() {
    	if(!isBackPressed) {
    		isBackPressed=true;
    		// Reuses the header button's click path, which finishes the activity.
    		header_btn_back.performClick();
    	}
    }
    private void initViews() {

        header_btn_back = (Button) findViewById(R.id.header_btn_back);
        header_btn_back.setTypeface(Util.getFont());
        header_btn_back.setVisibility(View.VISIBLE);

        header_text = (TextView) findViewById(R.id.header_text);
        header_text.setTypeface(Util.getFont());
        a215_tv_shop_name = (TextView) findViewById(R.id.a215_tv_shop_name);
        a215_tv_menu_name = (TextView) findViewById(R.id.a215_tv_menu_name);
        a215_tv_keyword = (TextView) findViewById(R.id.a215_tv_keyword);
        a215_tv_date_came = (TextView) findViewById(R.id.a215_tv_date_came);
        a215_tv_shop_name.setTypeface(Util.getFont());
        a215_tv_menu_name.setTypeface(Util.getFont());
        a215_tv_keyword.setTypeface(Util.getFont());
        a215_tv_date_came.setTypeface(Util.getFont());
        a215_star_general = (RatingBar) findViewById(R.id.a215_star_general);
        a215_star_out_side = (RatingBar) findViewById(R.id.a215_star_out_side);
        a215_star_taste = (RatingBar) findViewById(R.id.a215_star_taste);
        a215_star_quantity = (RatingBar) findViewById(R.id.a215_star_quantity);
        a215_star_cost = (RatingBar) findViewById(R.id.a215_star_cost);

        header_btn_back.setOnClickListener(this);
        putData();
    }

    private void putData() {

        header_text.setText(R.string.common_title_recommend_detail);
        // The "170-215" flag only changes the back button's label; the click action is the same
        // either way.
        if (mIntent.getBooleanExtra("170-215", false)) {
            header_btn_back.setText(R.string.common_back);
        } else {
            header_btn_back.setText(R.string.common_photo_detail);
        }

        String genre_id = mIntent.getStringExtra(Constant.A210_GENRE_ID);
        String shop_name = mIntent.getStringExtra(Constant.A210_SHOP_NAME);
        //append area name
        if (!Util.isEmptyString(mIntent.getStringExtra(Constant.A210_SHOP_AREA)))
        {
        	// With name "ABC" and area "Tokyo" this gives "ABC (Tokyo)"; with an empty area the
        	// name is left unchanged.
        	shop_name = shop_name + " (" + mIntent.getStringExtra(Constant.A210_SHOP_AREA )+")";
        }
        SpannableString str = new SpannableString(shop_name);
        // The name span length is taken from the unmodified extra, so it covers exactly the name
        // characters; for "ABC (Tokyo)" it spans indexes 0 to 3.
        str.setSpan(new TextAppearanceSpan(A215_DetailEvaluation.this, R.style.TextShopName), 0, mIntent.getStringExtra(Constant.A210_SHOP_NAME).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //set style area ken
        if (!Util.isEmptyString(mIntent.getStringExtra(Constant.A210_SHOP_AREA)))
        {
            // Starts one past the name length and stops one before the end. For "ABC (Tokyo)" that
            // is indexes 4 to 10, which covers "(Tokyo".
            str.setSpan(new TextAppearanceSpan(A215_DetailEvaluation.this, R.style.TextShopArea), mIntent.getStringExtra(Constant.A210_SHOP_NAME).length()+1, shop_name.length()-1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        a215_tv_shop_name.setText(str, TextView.BufferType.SPANNABLE);
        a215_tv_menu_name.setText(mIntent.getStringExtra(Constant.A210_MENU_NAME));
        // This is a substring test, so any genre id containing the digit 1, such as "1" or "12",
        // shows the keyword; otherwise the keyword view keeps its layout text.
        if (genre_id.contains("1")) {
            a215_tv_keyword.setText(mIntent.getStringExtra(Constant.A210_KEY_WORD));
        }
        // Each rating is parsed in its own try block, so one malformed value falls back to zero
        // without affecting the other four.
        try {
            a215_star_general.setRating(Float.parseFloat(mIntent.getStringExtra(Constant.A210_STAR_GENERAL)));
        } catch (NumberFormatException e) {
            a215_star_general.setRating(0);
        }
        try {
            a215_star_out_side.setRating(Float.parseFloat(mIntent.getStringExtra(Constant.A210_STAR_OUT_SIDE)));
        } catch (NumberFormatException e) {
            a215_star_out_side.setRating(0);
        }
        try {
            a215_star_taste.setRating(Float.parseFloat(mIntent.getStringExtra(Constant.A210_STAR_TASTE)));
        } catch (NumberFormatException e) {
            a215_star_taste.setRating(0);
        }
        try {
            a215_star_quantity.setRating(Float.parseFloat(mIntent.getStringExtra(Constant.A210_STAR_QUANTITY)));
        } catch (NumberFormatException e) {
            a215_star_quantity.setRating(0);
        }
        try {
            a215_star_cost.setRating(Float.parseFloat(mIntent.getStringExtra(Constant.A210_STAR_COST)));
        } catch (NumberFormatException e) {
            a215_star_cost.setRating(0);
        }

        DLog.d(TAG, mIntent.getStringExtra(Constant.A210_VISIT_DATE));
        // Hyphens are removed first, so dashed and undashed dates both reach parseDate as plain
        // digit strings.
        a215_tv_date_came.setText(parseDate(mIntent.getStringExtra(Constant.A210_VISIT_DATE).replace("-", "")));
    }

    /**
     * Builds the string by length: eight characters become year/month/day, so "12345678" gives
     * "1234/56/78", and six become year/month, so "123456" gives "1234/56". Any other length
     * returns an empty string, which leaves the date label blank.
     */
    private String parseDate(String date) {
        String formattedDay = "";
        if (date.length() == 8) {
            String year = date.substring(0, 4);
            String month = date.substring(4, 6);
            String day = date.substring(6);
            formattedDay = year + "/" + month + "/" + day;
        } else if (date.length() == 6) {
            String year = date.substring(0, 4);
            String month = date.substring(4, 6);

            formattedDay = year + "/" + month;
        }
        return formattedDay;
    }

    @Override
    public void onClick(View v) {
        // Only the header back button is registered with this listener.
        switch (v.getId()) {
        case R.id.header_btn_back:
            finish();
            break;

        default:
            break;
        }
    }
 
}
