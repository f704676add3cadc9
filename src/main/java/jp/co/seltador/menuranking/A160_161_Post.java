/*
 * Runs the last input screen of a photo post. It shows the shop, menu, genre, scene and edited
 * photo taken from the shared AppData map, and it collects a comment and SNS share switches. For
 * the food-and-drink genre only, it also collects a star rating, a keyword, a meal time and a
 * visit date. onCreate builds and wires the views once, and onResume refreshes the shown data, the
 * tracking and the tab-change listener each time the screen comes back. The post button validates
 * the inputs and copies them into AppData before opening the confirm screen; the save button also
 * builds an InPutVote and sends it through PutVoteDataManager, whose delegate callbacks close the
 * loading dialog and route the user onward. Every exit path (back, a confirmed tab change, a
 * post-save choice) goes through clearBeforeFinish, which unregisters the tab listener and cancels
 * the pending request.
 */
package jp.co.seltador.menuranking;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.URLEncoder;

import jp.co.seltador.menuranking.command.base.BaseActivity;
import jp.co.seltador.menuranking.command.base.SeltadorPhotoTabActivity;
import jp.co.seltador.menuranking.command.base.TabGroupActivity;
import jp.co.seltador.menuranking.command.log.DLog;
import jp.co.seltador.menuranking.command.model.InPutVote;
import jp.co.seltador.menuranking.command.model.PutVote;
import jp.co.seltador.menuranking.common.component.CustomRatingBar;
import jp.co.seltador.menuranking.common.util.AppData;
import jp.co.seltador.menuranking.common.util.Constant;
import jp.co.seltador.menuranking.common.util.DialogCustom;
import jp.co.seltador.menuranking.common.util.KeyBoardDetector;
import jp.co.seltador.menuranking.common.util.TrackingHelper;
import jp.co.seltador.menuranking.common.util.Util;
import jp.co.seltador.menuranking.datamanager.PutVoteDataManager;
import jp.co.seltador.menuranking.twicca.TwiccaData;

/**
 * <ul>
 * A 161
 * </ul>
 * <ul>
 * A160_Post
 * </ul>
 */
public class A160_161_Post extends BaseActivity implements View.OnClickListener, View.OnTouchListener, TextWatcher,
        PutVoteDataManager.PutVoteDataManagerDelegate, SeltadorPhotoTabActivity.ChangeTabGroupListener,
        KeyBoardDetector.OnKeyBoardListener {
    /**
     * Tag passed to DLog so this screen's log lines can be told apart.
     */
    private static final String TAG = "A160_161_Post";

    // layout
    private LinearLayout a160_ll_root;
    private EditText a160_et_comment;
    private ImageView a160_img, a160_img_genre, a160_img_scene, a160_161_img_tw, a160_161_img_fb;
    private TextView a160_tv_shop_name, a160_tv_menu, a160_tv_comment_title, a160_tv_sns_title;
    private ImageButton a160_btn_change_image, a160_btn_confirm_post, a160_btn_save;

    // layout part 162
    private LinearLayout a161_include_a162, a162_ll_expanded;
    private EditText a162_et_keyword;
    private CustomRatingBar a162_general_star, a162_quantity_star, a162_taste_star, a162_cost_star, a162_outside_star;
    private RelativeLayout a162_rl_date_in_shop;
    private TextView a162_tv_date_in_shop, a162_tv_word_counter, a162_tv_star_title, a162_tv_keyword_title,
            a162_tv_eating_time_title, a162_tv_date_in_shop_title, a162_tv_star_cost_title, a162_tv_star_taste_title,
            a162_tv_star_general_title, a162_tv_star_outside_title, a162_tv_intro_keyword, a162_tv_star_quantity_title;
    private ImageButton a162_btn_star_standard, a162_btn_show_hide_detail_evaluation, a162_btn_star_standard_expanded;
    private ToggleButton a162_sw_eating_time_lunch, a162_sw_eating_time_dinner, a162_sw_eating_time_both;

    // switch
    private ToggleButton a160_sw_share_tw, a160_sw_share_fb;
    private TextView a160_161_tv_not_login_tw, a160_161_tv_not_login_fb;

    // header
    private Button header_btn_back;
    private TextView header_text;

    /**
     * Created in onCreate with this activity as its delegate. It is cancelled by onBackPressed and
     * clearBeforeFinish so a request does not outlive the screen.
     */
    private PutVoteDataManager putVoteDataManager;
    /**
     * The object made in onCreate is never sent as it is: createParams replaces it with a freshly
     * filled InPutVote before each send.
     */
    private InPutVote inPutVote;

    // dialog
    private DialogCustom dialog;

    // extrea value
    private String meal = "";
    /**
     * expandStep is the number of pixels per animation tick and expandDelay the ms between ticks.
     * expanding is the animation thread's step counter; each posted UI runnable gets its own copy.
     */
    private int expandedHeight = 0, expandStep = 3, expandDelay = 1, expanding = 0;
    /**
     * isDetailViewed turns true the first time the detail section is opened and is never reset, so
     * it decides whether detail values are saved. isDetailShown tracks whether the section is open
     * now, and isSetExpandedHeight keeps the first measured height. isExpanding blocks a second
     * animation while one runs, and isPosting blocks repeated save taps until validation fails or
     * the request reports back.
     */
    private boolean isDetailViewed = false, isDetailShown = false,
            isFoodDrink = false,// detect genre is "food and drink";
            isSetExpandedHeight = false, isExpanding = false, // detect expanding
            isPosting = false;

    /**
     * Built in onResume on the root layout and removed in onPause, so only the visible screen
     * receives onKeyBoardShow and onKeyBoardHide.
     */
    private KeyBoardDetector keyBoardDetector;

    // id of the view currently being touched
    private int touched_view_id = -1;

    // detec back pressed
    private boolean isBackPressed = false;

    /**
     * Back is routed through the header back button so both paths run the same cleanup and AppData
     * resets.
     */
    @Override
    public void onBackPressed() {
        // The flag lets only the first press through until onResume clears it again, so the back
        // button's click handler runs once.
        if (!isBackPressed) {
            isBackPressed = true;
            // Cancelling before the click also stops the request when the click handler later
            // calls clearBeforeFinish, which cancels a second time.
            putVoteDataManager.cancle();
            header_btn_back.performClick();
        }
    }

    /**
     * Prevents changeTab from stacking a second confirmation dialog; it is cleared when a button
     * in that dialog is tapped.
     */
    private boolean isChangeTabDialogShowing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a160_161_post);

        // Must be set before initViews, which uses it to show or hide the detail part, menu name
        // and date. It requires "genre" to be present in AppData.
        isFoodDrink = AppData.APP_DATA.get("genre").equals(Constant.PHOTEO_GENRE_DRINK_ID);

        AppData.APP_DATA.put("post", "POST");
        putVoteDataManager = new PutVoteDataManager();
        // Registering this activity as delegate routes the result of every send to
        // PutVoteDataManagerDidFinish or PutVoteDataManagerDidFail.
        putVoteDataManager.setDelegate(this);
        inPutVote = new InPutVote();

        // inflate common header for this view
        ViewStub header = (ViewStub) findViewById(R.id.common_header);
        // The header is inflated before initViews because initViews looks up header_text and
        // header_btn_back inside it.
        header.inflate();

        initViews();
    }

    @Override
    protected void onPause() {
        // Removing the detector here pairs with the new one built in onResume, so detectors do not
        // pile up across pause/resume cycles.
        if (keyBoardDetector != null) {
            keyBoardDetector.remove();
        }

        super.onPause();
        // The bitmap is dropped while paused; putData in onResume sets it again from
        // A120_EditPhoto.editedBitmap, so the latest edit is shown on return.
        a160_img.setImageBitmap(null);
    }

    @Override
    protected void onResume() {
        // A new detector is made on every resume because onPause removes the previous one.
        keyBoardDetector = new KeyBoardDetector(a160_ll_root, this);

        super.onResume();
        // track SMCA

        try {
            // The tracked page name depends on the genre. A tracking failure is only logged so the
            // screen keeps working.
            if (isFoodDrink) {
                TrackingHelper.track("mr:161_postsearch_fooddrink", true, Constant.SC_DEBUG);
            } else {
                TrackingHelper.track("mr:160_postsearch", true, Constant.SC_DEBUG);
            }
        } catch (Exception e) {
            DLog.d(TAG, "SMAC || Catalyst 160 || 161");
            e.printStackTrace();
        }

        // Re-run on every resume so the shown values follow AppData entries that child screens
        // started from here, such as the date screen, may have changed.
        putData();
        showNavigationBar();
        // Clears the tab host's pressed-view id so a touch left pending before the pause does not
        // block new touches.
        SeltadorPhotoTabActivity.touched_view_id = -1;

        // Re-arms onBackPressed after a previous press did not lead to the screen finishing.
        isBackPressed = false;

        // The grandparent is the tab host. Registering here means a tab switch calls changeTab,
        // and clearBeforeFinish removes the registration again.
        SeltadorPhotoTabActivity parent = (SeltadorPhotoTabActivity) getParent().getParent();

        parent.setOnChangeTabListener(this);

    }

    /**
     * Finds and styles every view, registers listeners, and sets the initial visibility by genre.
     * Views of the rating part are searched inside a161_include_a162 because they belong to that
     * included layout.
     */
    private void initViews() {
        a160_ll_root = (LinearLayout) findViewById(R.id.a160_ll_root);
        a161_include_a162 = (LinearLayout) findViewById(R.id.a161_include_a162);
        a162_ll_expanded = (LinearLayout) a161_include_a162.findViewById(R.id.a162_ll_expanded);
        a162_rl_date_in_shop = (RelativeLayout) a161_include_a162.findViewById(R.id.a162_rl_date_in_shop);

        a160_tv_shop_name = (TextView) findViewById(R.id.a160_tv_shop_name);
        a160_tv_menu = (TextView) findViewById(R.id.a160_tv_menu);
        a160_tv_comment_title = (TextView) findViewById(R.id.a160_tv_comment_title);
        a160_tv_sns_title = (TextView) findViewById(R.id.a160_tv_sns_title);
        a162_tv_star_title = (TextView) a161_include_a162.findViewById(R.id.a162_tv_star_title);
        a162_tv_keyword_title = (TextView) a161_include_a162.findViewById(R.id.a162_tv_keyword_title);
        a162_tv_eating_time_title = (TextView) a161_include_a162.findViewById(R.id.a162_tv_eating_time_title);
        a162_tv_word_counter = (TextView) a161_include_a162.findViewById(R.id.a162_tv_word_counter);
        a162_tv_date_in_shop = (TextView) a161_include_a162.findViewById(R.id.a162_tv_date_in_shop);
        a162_tv_star_general_title = (TextView) a161_include_a162.findViewById(R.id.a162_tv_star_general_title);
        a162_tv_star_outside_title = (TextView) a161_include_a162.findViewById(R.id.a162_tv_star_outside_title);
        a162_tv_star_taste_title = (TextView) a161_include_a162.findViewById(R.id.a162_tv_star_taste_title);
        a162_tv_star_quantity_title = (TextView) a161_include_a162.findViewById(R.id.a162_tv_star_quantity_title);
        a162_tv_star_cost_title = (TextView) a161_include_a162.findViewById(R.id.a162_tv_star_cost_title);
        a162_tv_date_in_shop_title = (TextView) a161_include_a162.findViewById(R.id.a162_tv_date_in_shop_title);
        a162_tv_intro_keyword = (TextView) a161_include_a162.findViewById(R.id.a162_tv_intro_keyword);

        a160_161_tv_not_login_fb = (TextView) findViewById(R.id.a160_161_tv_not_login_fb);
        a160_161_tv_not_login_tw = (TextView) findViewById(R.id.a160_161_tv_not_login_tw);
        header_text = (TextView) findViewById(R.id.header_text);
        // Moves the header title right with 40 px of padding plus a 5-unit left margin converted
        // by Util.getPixel.
        header_text.setPadding(40, 0, 0, 0);

        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) header_text.getLayoutParams();
        param.leftMargin = Util.getPixel(this, 5);
        header_text.setLayoutParams(param);

        // set font for text views
        a160_tv_shop_name.setTypeface(Util.getFont());
        a160_tv_menu.setTypeface(Util.getFont());
        a162_tv_word_counter.setTypeface(Util.getFont());
        a162_tv_date_in_shop.setTypeface(Util.getFont());
        a160_161_tv_not_login_fb.setTypeface(Util.getFont());
        a160_161_tv_not_login_tw.setTypeface(Util.getFont());
        a160_tv_comment_title.setTypeface(Util.getFont());
        a160_tv_sns_title.setTypeface(Util.getFont());
        a162_tv_star_title.setTypeface(Util.getFont());
        a162_tv_keyword_title.setTypeface(Util.getFont());
        a162_tv_eating_time_title.setTypeface(Util.getFont());
        a162_tv_star_general_title.setTypeface(Util.getFont());
        a162_tv_star_outside_title.setTypeface(Util.getFont());
        a162_tv_star_taste_title.setTypeface(Util.getFont());
        a162_tv_star_quantity_title.setTypeface(Util.getFont());
        a162_tv_star_cost_title.setTypeface(Util.getFont());
        a162_tv_date_in_shop_title.setTypeface(Util.getFont());
        a162_tv_intro_keyword.setTypeface(Util.getFont());
        header_text.setTypeface(Util.getFont());

        a160_et_comment = (EditText) findViewById(R.id.a160_et_comment);
        a162_et_keyword = (EditText) a161_include_a162.findViewById(R.id.a162_et_keyword);
        a160_et_comment.setTypeface(Util.getFont());
        a162_et_keyword.setTypeface(Util.getFont());

        // Clears any composing IME text the fields may hold when the screen is built.
        a160_et_comment.clearComposingText();
        a162_et_keyword.clearComposingText();

        a160_img = (ImageView) findViewById(R.id.a160_img);
        a160_img_genre = (ImageView) findViewById(R.id.a160_img_genre);
        a160_img_scene = (ImageView) findViewById(R.id.a160_img_scene);

        a160_161_img_tw = (ImageView) findViewById(R.id.a160_161_img_tw);
        a160_161_img_fb = (ImageView) findViewById(R.id.a160_161_img_fb);

        a160_btn_change_image = (ImageButton) findViewById(R.id.a160_btn_change_image);
        a160_btn_confirm_post = (ImageButton) findViewById(R.id.a160_btn_confirm_post);
        a160_btn_save = (ImageButton) findViewById(R.id.a160_btn_save);
        a162_btn_star_standard_expanded = (ImageButton) a161_include_a162
                .findViewById(R.id.a162_btn_star_standard_expanded);
        a162_btn_star_standard = (ImageButton) a161_include_a162.findViewById(R.id.a162_btn_star_standard);
        a162_sw_eating_time_lunch = (ToggleButton) a161_include_a162.findViewById(R.id.a162_sw_eating_time_lunch);
        a162_sw_eating_time_dinner = (ToggleButton) a161_include_a162.findViewById(R.id.a162_sw_eating_time_dinner);
        a162_sw_eating_time_both = (ToggleButton) a161_include_a162.findViewById(R.id.a162_sw_eating_time_both);
        a162_btn_show_hide_detail_evaluation = (ImageButton) a161_include_a162
                .findViewById(R.id.a162_btn_show_hide_detail_evaluation);

        // setup for expand view
        setUpExpandPart();

        // All three meal toggles start unchecked to match meal being empty, so no meal time is
        // saved until one is tapped.
        a162_sw_eating_time_lunch.setChecked(false);
        a162_sw_eating_time_dinner.setChecked(false);
        a162_sw_eating_time_both.setChecked(false);

        header_btn_back = (Button) findViewById(R.id.header_btn_back);
        header_btn_back.setTypeface(Util.getFont());
        header_btn_back.setVisibility(View.VISIBLE);

        a162_general_star = (CustomRatingBar) a161_include_a162.findViewById(R.id.a162_general_star);
        a162_outside_star = (CustomRatingBar) a161_include_a162.findViewById(R.id.a162_outside_star);
        a162_taste_star = (CustomRatingBar) a161_include_a162.findViewById(R.id.a162_taste_star);
        a162_quantity_star = (CustomRatingBar) a161_include_a162.findViewById(R.id.a162_quantity_star);
        a162_cost_star = (CustomRatingBar) a161_include_a162.findViewById(R.id.a162_cost_star);

        a160_sw_share_tw = (ToggleButton) findViewById(R.id.a160_sw_share_tw);
        a160_sw_share_fb = (ToggleButton) findViewById(R.id.a160_sw_share_fb);

        // set up sns
        setSNS();

        // The tab host's shared touch listener is attached to every interactive view below,
        // instead of this class's own onTouch.
        SeltadorPhotoTabActivity parent = (SeltadorPhotoTabActivity) getParent().getParent();

        // reg event
        a160_btn_change_image.setOnClickListener(this);
        // Every click goes to onClick, which branches on the view id.
        a160_btn_confirm_post.setOnClickListener(this);
        a160_btn_save.setOnClickListener(this);
        a162_btn_star_standard.setOnClickListener(this);
        a162_sw_eating_time_lunch.setOnClickListener(this);
        a162_sw_eating_time_dinner.setOnClickListener(this);
        a162_sw_eating_time_both.setOnClickListener(this);
        a162_btn_show_hide_detail_evaluation.setOnClickListener(this);
        header_btn_back.setOnClickListener(this);
        a162_rl_date_in_shop.setOnClickListener(this);
        a162_btn_star_standard_expanded.setOnClickListener(this);

        // call back
        a160_btn_change_image.setOnTouchListener(parent.onTouchListener);
        // With one touch listener on all these views, the tab host can see every press on this
        // screen.
        a160_btn_confirm_post.setOnTouchListener(parent.onTouchListener);
        a160_btn_save.setOnTouchListener(parent.onTouchListener);
        a162_btn_star_standard.setOnTouchListener(parent.onTouchListener);
        a162_sw_eating_time_lunch.setOnTouchListener(parent.onTouchListener);
        a162_sw_eating_time_dinner.setOnTouchListener(parent.onTouchListener);
        a162_sw_eating_time_both.setOnTouchListener(parent.onTouchListener);
        a162_btn_show_hide_detail_evaluation.setOnTouchListener(parent.onTouchListener);
        a160_sw_share_fb.setOnTouchListener(parent.onTouchListener);
        a160_sw_share_tw.setOnTouchListener(parent.onTouchListener);
        header_btn_back.setOnTouchListener(parent.onTouchListener);
        a162_rl_date_in_shop.setOnTouchListener(parent.onTouchListener);
        a160_et_comment.setOnTouchListener(parent.onTouchListener);
        a162_btn_star_standard_expanded.setOnTouchListener(parent.onTouchListener);

        // count word in ketword
        a162_et_keyword.addTextChangedListener(this);

        // switch for genre
        if (isFoodDrink) {
            // Only the food-and-drink genre shows the rating and keyword part, the menu name and
            // the visit date; other genres hide them entirely.
            a161_include_a162.setVisibility(View.VISIBLE);
            a160_tv_menu.setVisibility(View.VISIBLE);
            a162_tv_date_in_shop.setVisibility(View.VISIBLE);
        } else {
            a161_include_a162.setVisibility(View.GONE);
            a160_tv_menu.setVisibility(View.GONE);
            a162_tv_date_in_shop.setVisibility(View.GONE);
        }

        // check twicca
        if (TwiccaData.VALID) {
            // When TwiccaData.VALID is set, the navigation spacer is removed from the layout.
            View view = findViewById(R.id.navi_space);
            view.setVisibility(View.GONE);
        }

    }

    /**
     * Measures the detail section's natural height and then collapses it to zero so
     * showDetailEvaluation can grow it back. The height has to be recorded before the collapse: if
     * the first layout already saw a height of 0, expandedHeight would be 0 and the expand loop
     * would not run at all.
     */
    private void setUpExpandPart() {
        // get height of expaned layout
        a162_ll_expanded.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                // The listener stays attached and fires on every layout pass, so the flag keeps
                // only the first height and ignores the zero or partial heights seen later.
                if (!isSetExpandedHeight) {
                    expandedHeight = a162_ll_expanded.getHeight();
                    isSetExpandedHeight = true;
                }

            }
        });

        // hide expaned view,delay in 100ms, to get height
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                // hidding for animation
                LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) a162_ll_expanded.getLayoutParams();
                // Runs 100 ms after setup so that a layout pass has had the chance to record the
                // full height first.
                param.height = 0;
                a162_ll_expanded.setLayoutParams(param);
                a162_ll_expanded.invalidate();
            }
        }, 100);
    }

    /**
     * Shows each share switch only when an account id is stored. Otherwise it shows the "not
     * logged in" text and forces the switch off. The switch is unchecked as well as hidden because
     * savePostData reads isChecked whatever the visibility.
     */
    private void setSNS() {
        // facebook
        if (Util.isEmptyString(getPrefFBId())) {
            a160_161_img_fb.setVisibility(View.GONE);
            a160_sw_share_fb.setVisibility(View.GONE);
            a160_161_tv_not_login_fb.setVisibility(View.VISIBLE);
            a160_sw_share_fb.setChecked(false);
        } else {
            a160_161_img_fb.setVisibility(View.VISIBLE);
            a160_sw_share_fb.setVisibility(View.VISIBLE);
            a160_161_tv_not_login_fb.setVisibility(View.GONE);
            a160_sw_share_fb.setChecked(true);
        }

        // twitter
        if (TwiccaData.VALID || Util.isEmptyString(getPrefTwiterId())) {
            // Twitter is also treated as not logged in whenever TwiccaData.VALID is set, even if
            // an id is stored.
            a160_161_img_tw.setVisibility(View.GONE);
            a160_sw_share_tw.setVisibility(View.GONE);
            a160_161_tv_not_login_tw.setVisibility(View.VISIBLE);
            a160_sw_share_tw.setChecked(false);
        } else {
            a160_161_img_tw.setVisibility(View.VISIBLE);
            a160_sw_share_tw.setVisibility(View.VISIBLE);
            a160_161_tv_not_login_tw.setVisibility(View.GONE);
            a160_sw_share_tw.setChecked(true);
        }
    }

    /**
     * Fills the header, the shop and menu labels, the back label, the photo, the genre and scene
     * images, and, for food and drink, the date and keyword counter.
     */
    private void putData() {
        header_text.setText(R.string.common_title_input_delicious_shop);
        // The area is appended in parentheses, for example name "Abc" and area "Xyz" give "Abc
        // (Xyz)".
        String shop_name = AppData.APP_DATA.get("shop_name");

        if (!Util.isEmptyString(AppData.APP_DATA.get("shop_area"))) {
            shop_name += " (" + AppData.APP_DATA.get("shop_area") + ")";
        }

        // For "Abc (Xyz)" the shop style covers indexes 0 to 3, that is "Abc".
        SpannableString text = new SpannableString(shop_name);
        text.setSpan(new TextAppearanceSpan(this, R.style.TextShopName), 0, AppData.APP_DATA.get("shop_name").length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The area style starts one past the name (index 4, the opening parenthesis) and ends one
        // before the text's end (exclusive index 8), so in the example it covers "(Xyz".
        if (!Util.isEmptyString(AppData.APP_DATA.get("shop_area"))) {
            text.setSpan(new TextAppearanceSpan(this, R.style.TextShopArea),
                    AppData.APP_DATA.get("shop_name").length() + 1, shop_name.length() - 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        a160_tv_shop_name.setText(text, TextView.BufferType.SPANNABLE);

        a160_tv_menu.setText(AppData.APP_DATA.get("menu_name"));

        // The extra "141-161" picks the back label: the scene-back text when true, the plain back
        // text otherwise or when the extra is missing.
        boolean isFrom141 = getIntent().getBooleanExtra("141-161", false);

        if (isFrom141) {
            header_btn_back.setText(R.string.common_photo_scene_back);
        } else {
            header_btn_back.setText(R.string.common_back);
        }

        // Reads the static bitmap left by the edit screen; this class does not copy or recycle it.
        a160_img.setImageBitmap(A120_EditPhoto.editedBitmap);

        setGenre();
        setScene();

        if (isFoodDrink) {
            // When no date text is stored, the date is cleared and the label shows "---". An empty
            // date means createParams sends no visit date.
            if (Util.isEmptyString(AppData.APP_DATA.get("date_text"))) {
                AppData.APP_DATA.put("date", "");
                AppData.APP_DATA.put("date_text", "---");
            }

            a162_tv_date_in_shop.setText(AppData.APP_DATA.get("date_text"));
            // Sets the counter's initial text from the keyword field's length.
            a162_tv_word_counter.setText(String.format(getString(R.string.a162_input_limit), a162_et_keyword.getText()
                    .toString().length()));
        }

    }

    /**
     * Chooses the genre label image; an id other than the drink id, "2" or "3" leaves the image
     * unchanged.
     */
    private void setGenre() {
        String genre_id = AppData.APP_DATA.get("genre");

        if (genre_id.equals(Constant.PHOTEO_GENRE_DRINK_ID)) {
            a160_img_genre.setImageDrawable(getResources().getDrawable(R.drawable.label_food_drink));
        } else if (genre_id.equals("2")) {
            a160_img_genre.setImageDrawable(getResources().getDrawable(R.drawable.label_shop_appearance));
        } else if (genre_id.equals("3")) {
            a160_img_genre.setImageDrawable(getResources().getDrawable(R.drawable.label_person_etc));
        }
    }

    /**
     * Maps scene ids "1" through "9" to their label images; any other id leaves the image
     * unchanged.
     */
    private void setScene() {
        String scene_id = AppData.APP_DATA.get("scene");

        if (scene_id.equals("1")) {
            a160_img_scene.setImageDrawable(getResources().getDrawable(R.drawable.label_s_friends));
        } else if (scene_id.equals("2")) {
            a160_img_scene.setImageDrawable(getResources().getDrawable(R.drawable.label_s_enkai));
        } else if (scene_id.equals("3")) {
            a160_img_scene.setImageDrawable(getResources().getDrawable(R.drawable.label_s_party));
        } else if (scene_id.equals("4")) {
            a160_img_scene.setImageDrawable(getResources().getDrawable(R.drawable.label_s_ladies));
        } else if (scene_id.equals("5")) {
            a160_img_scene.setImageDrawable(getResources().getDrawable(R.drawable.label_s_date));
        } else if (scene_id.equals("6")) {
            a160_img_scene.setImageDrawable(getResources().getDrawable(R.drawable.label_s_anniv));
        } else if (scene_id.equals("7")) {
            a160_img_scene.setImageDrawable(getResources().getDrawable(R.drawable.label_s_solo));
        } else if (scene_id.equals("8")) {
            a160_img_scene.setImageDrawable(getResources().getDrawable(R.drawable.label_s_mams));
        } else if (scene_id.equals("9")) {
            a160_img_scene.setImageDrawable(getResources().getDrawable(R.drawable.label_s_etc));
        }
    }

    /**
     * Lets one view be pressed at a time and returns true to consume events that break that rule.
     * For example, pressing A stores A's id and returns false; pressing B while A is still down
     * returns true, and so does releasing on B. Only A's ACTION_UP or an ACTION_CANCEL clears the
     * stored id.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean isValid = false;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (touched_view_id == -1) {
                touched_view_id = v.getId();
            } else {
                isValid = true;
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (touched_view_id == v.getId()) {
                touched_view_id = -1;
            } else {
                isValid = true;
            }
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            // A cancelled gesture releases the lock whichever view had it.
            touched_view_id = -1;
        }

        return isValid;
    }

    /**
     * Handles every click registered in initViews.
     */
    @Override
    public void onClick(final View v) {
        // dismis keyboard
        Util.hideKeyBoard(a160_et_comment, getParent());
        Util.hideKeyBoard(a162_et_keyword, getParent());

        // The parent is the tab group that hosts this screen as a child activity; it opens the
        // camera or album and starts child screens.
        TabGroupActivity parentActivity = (TabGroupActivity) getParent();

        switch (v.getId()) {
            case R.id.a160_btn_change_image: {

                // The "A160_161_Post" tag is passed to the tab group's camera-or-album flow so it
                // can replace the photo for this post.
                parentActivity.startCameraOrAlbum("A160_161_Post", null);

                break;
            }
            case R.id.a160_et_comment: {
                hideNavigationBar();

                break;
            }
            // Validates the inputs and copies them into AppData without sending
            // (savePostData(false)), then opens the confirm screen as a child of the tab group.
            case R.id.a160_btn_confirm_post: {
                if (!dialogInformShowing()) {
                    boolean isValidated = savePostData(false);
                    if (isValidated) {

                        // Focus is cleared in posted runnables, so it happens after the current
                        // click has been handled.
                        a162_et_keyword.post(new Runnable() {

                            @Override
                            public void run() {

                                a162_et_keyword.clearFocus();

                            }
                        });
                        a160_et_comment.post(new Runnable() {

                            @Override
                            public void run() {

                                a160_et_comment.clearFocus();

                            }
                        });

                        Intent intent = new Intent(getParent(), A170_ConfirmPost.class);
                        parentActivity.startChildActivity("A170_ConfirmPost", intent);

                    }
                }

                break;
            }
            case R.id.a160_btn_save:

                // isPosting stops a second save while one is in flight. It is cleared in
                // savePostData when validation fails and in both delegate callbacks.
                if (!dialogInformShowing() && !isPosting) {
                    isPosting = true;
                    savePostData(true);
                }

                break;

            case R.id.a162_btn_star_standard: {
                // The static isShowing flag on A164_Star_Standard keeps a second star-guide dialog
                // from opening on top of the first.
                if (!A164_Star_Standard.isShowing) {
                    A164_Star_Standard starStandard = new A164_Star_Standard(parentActivity, A164_Star_Standard.TYPE_STANDARD);
                    starStandard.show();

                    A164_Star_Standard.isShowing = true;
                    A164_Star_Standard.isShowing = true;
                }
                break;
            }
            case R.id.a162_btn_star_standard_expanded: {
                if (!A164_Star_Standard.isShowing) {
                    A164_Star_Standard starStandard = new A164_Star_Standard(parentActivity, A164_Star_Standard.TYPE_STANDARD);
                    starStandard.show();

                    A164_Star_Standard.isShowing = true;
                }
                break;
            }

            case R.id.a162_et_keyword: {
                hideNavigationBar();
                break;
            }

            // The three toggles act as one radio group with meal codes "1" lunch, "2" dinner and
            // "3" both. The tapped toggle is forced checked, so tapping the selected one again
            // keeps it selected.
            case R.id.a162_sw_eating_time_lunch: {
                meal = "1";
                a162_sw_eating_time_lunch.setChecked(true);
                a162_sw_eating_time_both.setChecked(false);
                a162_sw_eating_time_dinner.setChecked(false);

                break;
            }

            case R.id.a162_sw_eating_time_dinner: {

                meal = "2";
                a162_sw_eating_time_dinner.setChecked(true);
                a162_sw_eating_time_both.setChecked(false);
                a162_sw_eating_time_lunch.setChecked(false);

                break;
            }

            case R.id.a162_sw_eating_time_both: {

                meal = "3";
                a162_sw_eating_time_both.setChecked(true);
                a162_sw_eating_time_dinner.setChecked(false);
                a162_sw_eating_time_lunch.setChecked(false);

                break;
            }

            // Opens the visit-date screen inside the tab group; onResume later shows the date text
            // it leaves in AppData.
            case R.id.a162_rl_date_in_shop: {

                Intent intent = new Intent(getParent(), A163_SetDate.class);
                parentActivity.startChildActivity("A163_SetDate", intent);

                break;
            }

            case R.id.a162_btn_show_hide_detail_evaluation: {

                // The detail section toggles only for food and drink, and isExpanding inside the
                // show and hide methods ignores taps during an animation.
                if (isFoodDrink) {
                    if (isDetailShown) {
                        hideDetailEvaluation();
                    } else {
                        // Set before opening and never cleared, so closing the section again still
                        // saves its values.
                        isDetailViewed = true;
                        showDetailEvaluation();
                    }
                }

                break;
            }

            case R.id.header_btn_back: {

                // Cleanup runs before the AppData keys are wiped and the screen finishes.
                clearBeforeFinish();

                // Menu keys are wiped only for food and drink. The caption, share flags and
                // keyword are always wiped so the next visit starts empty.
                if (isFoodDrink) {
                    AppData.APP_DATA.put("menu", "");
                    AppData.APP_DATA.put("menu_name", "");
                }
                AppData.APP_DATA.put("facebook", "");
                AppData.APP_DATA.put("twitter", "");
                AppData.APP_DATA.put("caption", "");
                AppData.APP_DATA.put("keyword", "");

                finish();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Shared exit step: detaches this screen from tab-change events and cancels any pending vote
     * request.
     */
    private void clearBeforeFinish() {

        ((SeltadorPhotoTabActivity) getParent().getParent()).setOnChangeTabListener(null);
        putVoteDataManager.cancle();
    }

    /**
     * Reads the whole stream as UTF-8 in 2048-char chunks and returns it as one String; an empty
     * stream gives "".
     */
    public static String convertStreamToString(InputStream is) throws IOException {
        Writer writer = new StringWriter();

        char[] buffer = new char[2048];
        try {
            Reader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
        } finally {
            // The stream is closed in finally, so it is closed even when a read throws.
            is.close();
        }
        return writer.toString();
    }

    /**
     * Returns whether validation passed. When it passed, the method always copies the inputs into
     * AppData, and when isSaved is true it also builds the request and sends it.
     */
    private boolean savePostData(boolean isSaved) {
        boolean isValidated = false;

        isValidated = isValidated();

        // A failed validation resets isPosting so the save button works again; isValidated has
        // already shown the error dialog.
        if (!isValidated) {
            isPosting = false;
        } else {
            // The share flags are stored as the strings "true" or "false".
            AppData.APP_DATA.put("caption", a160_et_comment.getText().toString().trim());
            AppData.APP_DATA.put("facebook", String.valueOf(a160_sw_share_fb.isChecked()));
            AppData.APP_DATA.put("twitter", String.valueOf(a160_sw_share_tw.isChecked()));

            if (isFoodDrink) {
                AppData.APP_DATA.put("general", String.valueOf(a162_general_star.getRating()));

                // Detail values are saved only once the section has been opened. Scores below 1
                // are stored as "", for example a rating of 0.0 gives "" and 3.0 gives "3.0", so
                // createParams leaves unrated scores out.
                if (isDetailViewed) {
                    AppData.APP_DATA.put("meal", meal);
                    AppData.APP_DATA.put("view", a162_outside_star.getRating() >= 1 ? String.valueOf(a162_outside_star
                            .getRating()) : "");
                    AppData.APP_DATA.put("amount", a162_quantity_star.getRating() >= 1 ? String
                            .valueOf(a162_quantity_star.getRating()) : "");
                    AppData.APP_DATA.put("taste", a162_taste_star.getRating() >= 1 ? String.valueOf(a162_taste_star
                            .getRating()) : "");
                    AppData.APP_DATA.put("cost", a162_cost_star.getRating() >= 1 ? String
                            .valueOf(a162_cost_star.getRating()) : "");
                    AppData.APP_DATA.put("keyword", a162_et_keyword.getText().toString().trim());
                } else {

                    // If the section was never opened, every detail key is cleared, including the
                    // visit date, so none of them reach the request.
                    AppData.APP_DATA.put("view", "");
                    AppData.APP_DATA.put("amount", "");
                    AppData.APP_DATA.put("taste", "");
                    AppData.APP_DATA.put("cost", "");
                    AppData.APP_DATA.put("keyword", "");
                    AppData.APP_DATA.put("date", "");
                    AppData.APP_DATA.put("meal", "");

                }

            } else {
                // Other genres send no general score. Their detail keys are not written here and
                // keep whatever AppData already holds.
                AppData.APP_DATA.put("general", "");

            }

            // The loading dialog stays up until one of the delegate callbacks dismisses it.
            if (isSaved) {
                showDialogLoading(getParent());

                createParams();

                // send the vote
                putVoteDataManager.setInPutVote(inPutVote);
                // The data manager sends the vote on its own and reports back through the delegate
                // methods.
                putVoteDataManager.getList();
            }
        }
        return isValidated;
    }

    /**
     * Builds a new InPutVote from AppData, setting optional fields only when their AppData value
     * is non-empty. Text fields are URL-encoded as UTF-8.
     */
    private void createParams() {
        // UTF-8 is a charset every Java platform must support, so the encode calls below are not
        // expected to throw.
        try {
            String caption = AppData.APP_DATA.get("caption"), menu = AppData.APP_DATA.get("menu"), menu_name = AppData.APP_DATA
                    .get("menu_name"), keyword = AppData.APP_DATA.get("keyword"), genre = AppData.APP_DATA.get("genre"), visit_date = "", total_score = AppData.APP_DATA
                    .get("general"), view_score = AppData.APP_DATA.get("view"), taste_score = AppData.APP_DATA
                    .get("taste"), amount_score = AppData.APP_DATA.get("amount"), cost_score = AppData.APP_DATA
                    .get("cost"), order_time = AppData.APP_DATA.get("meal");

            // Hyphens are removed from the stored date, so "YYYY-MM-DD" becomes "YYYYMMDD".
            if (!Util.isEmptyString(AppData.APP_DATA.get("date"))) {
                visit_date = AppData.APP_DATA.get("date").replace("-", "");
            }

            inPutVote = new InPutVote();

            // set required parameters
            inPutVote.setmShopId(AppData.APP_DATA.get("shop"));
            // The publish status is always "0" for a vote built here.
            inPutVote.setmUser_Publish_Status("0");
            inPutVote.setmMenu_Img(AppData.APP_DATA.get("photo"));
            inPutVote.setmPhoto_Genre_Id(genre);
            inPutVote.setmScene_Id(AppData.APP_DATA.get("scene"));

            // The flag set here for food and drink is overwritten by the menu block at the end, so
            // the final flag follows menu_name. For example, with a menu id and an empty
            // menu_name, "0" is set here and then "1" below.
            if (isFoodDrink) {

                if (!Util.isEmptyString(AppData.APP_DATA.get("menu"))) {
                    inPutVote.setmMenuName_Hidden_Flag("0");
                } else {
                    inPutVote.setmMenuName_Hidden_Flag("1");
                }

            }

            // set optinal parameters
            if (!Util.isEmptyString(order_time)) {
                inPutVote.setmOrder_time(order_time);
            }

            if (!Util.isEmptyString(caption)) {
                // The comment is URL-encoded, so non-ASCII text is sent as percent-escaped UTF-8
                // bytes.
                inPutVote.setmComment(URLEncoder.encode(caption, "UTF-8"));
            }

            // The keyword is sent only for the drink genre, even if a keyword is stored for
            // another genre.
            if (!Util.isEmptyString(keyword) && genre.equals(Constant.PHOTEO_GENRE_DRINK_ID)) {
                inPutVote.setmKeyword(URLEncoder.encode(keyword, "UTF-8"));
            }

            if (!Util.isEmptyString(visit_date)) {
                inPutVote.setmVisit_Date(visit_date);
            }

            if (!Util.isEmptyString(total_score)) {
                inPutVote.setmTotal_Score(total_score);
            }

            if (!Util.isEmptyString(view_score)) {
                inPutVote.setmShow_Score(view_score);
            }

            if (!Util.isEmptyString(taste_score)) {
                inPutVote.setmTaste_Score(taste_score);
            }

            if (!Util.isEmptyString(amount_score)) {
                inPutVote.setmVolume_Score(amount_score);
            }

            if (!Util.isEmptyString(cost_score)) {
                inPutVote.setmCost_Score(cost_score);
            }

            if (Util.isEmptyString(menu)) {
                // menu not exist --> input new menu or not

                if (Util.isEmptyString(menu_name)) {
                    // With no menu id and no name, only the hidden flag "1" is sent. With a name,
                    // the encoded name and flag "0" are sent.
                    inPutVote.setmMenuName_Hidden_Flag("1");
                } else {
                    inPutVote.setmMenuName(URLEncoder.encode(menu_name, "UTF-8"));
                    inPutVote.setmMenuName_Hidden_Flag("0");
                }

            } else {
                // menu exist

                inPutVote.setmMenuId(menu);

                // With a known menu id, the id is always sent, and the name and flag follow the
                // same rule as when no id exists.
                if (Util.isEmptyString(menu_name)) {
                    inPutVote.setmMenuName_Hidden_Flag("1");
                } else {
                    inPutVote.setmMenuName(URLEncoder.encode(menu_name, "UTF-8"));
                    inPutVote.setmMenuName_Hidden_Flag("0");
                }

            }
        } catch (UnsupportedEncodingException e) {

        }
    }

    /**
     * Animates the detail section open on a background thread that posts height changes to the UI
     * thread. It does nothing while isExpanding is set.
     */
    private void showDetailEvaluation() {
        if (!isExpanding) {
            isExpanding = true;
            // The collapsed-state guide button is hidden right away; its expanded-state twin is
            // shown only when the animation ends.
            a162_btn_star_standard.setVisibility(View.GONE);

            Thread thread1 = new Thread(new Runnable() {

                @Override
                public void run() {

                    // Resets the height to 0 and makes the section visible before growing it,
                    // because hideDetailEvaluation leaves it GONE.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) a162_ll_expanded
                                    .getLayoutParams();
                            param.height = 0;
                            a162_ll_expanded.setLayoutParams(param);
                            a162_ll_expanded.invalidate();

                            a162_ll_expanded.setVisibility(View.VISIBLE);
                        }
                    });

                    // expanding is a field shared with the hide animation; isExpanding keeps the
                    // two from running at the same time.
                    expanding = 0;
                    // A background thread grows the section by expandStep pixels every expandDelay
                    // ms. With expandStep 3 and an expandedHeight of 300, that is 100 posted
                    // updates. Each posted runnable uses the value expanding had when it was posted.
                    while (expanding < expandedHeight) {
                        final int height = expanding;
                        try {
                            Thread.sleep(expandDelay);

                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {

                                    LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) a162_ll_expanded
                                            .getLayoutParams();
                                    param.height = height;
                                    a162_ll_expanded.setLayoutParams(param);
                                    a162_ll_expanded.invalidate();
                                }
                            });
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        expanding += expandStep;
                    }

                    // Runs after every growth step has been posted. It swaps in the close image
                    // and fixes the button to 125 by 35 dp, centred.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            a162_btn_star_standard_expanded.setVisibility(View.VISIBLE);
                            a162_btn_show_hide_detail_evaluation.setImageDrawable(getResources().getDrawable(
                                    R.drawable.btn_close_on_off));

                            int h = Util.dpToPx(getParent(), 35);
                            int w = Util.dpToPx(getParent(), 125);
                            a162_btn_show_hide_detail_evaluation.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            a162_btn_show_hide_detail_evaluation.setAdjustViewBounds(true);
                            LinearLayout.LayoutParams lo = (LinearLayout.LayoutParams) a162_btn_show_hide_detail_evaluation
                                    .getLayoutParams();
                            lo.gravity = Gravity.CENTER_HORIZONTAL;
                            lo.width = w;
                            lo.height = h;
                            a162_btn_show_hide_detail_evaluation.setLayoutParams(lo);
                        }
                    });

                    // Cleared on the worker thread once the loop is done, which lets the next show
                    // or hide start.
                    isExpanding = false;
                }
            });
            thread1.start();
            // Set on the UI thread right after the thread starts, so the next tap picks the hide
            // path while isExpanding still blocks it until the animation ends.
            isDetailShown = true;
        }

    }

    /**
     * Mirror of showDetailEvaluation. It shrinks the section on a background thread and then hides
     * it and restores the collapsed-state buttons.
     */
    private void hideDetailEvaluation() {
        if (!isExpanding) {
            isExpanding = true;

            Thread thread1 = new Thread(new Runnable() {

                @Override
                public void run() {

                    // With expandedHeight 300 and expandStep 3, heights 300, 297 and so on down to
                    // 3 are posted, and the loop stops at 0.
                    expanding = expandedHeight;
                    while (expanding > 0) {
                        final int height = expanding;
                        try {
                            Thread.sleep(expandDelay);

                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {

                                    LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) a162_ll_expanded
                                            .getLayoutParams();
                                    param.height = height;
                                    a162_ll_expanded.setLayoutParams(param);
                                    a162_ll_expanded.invalidate();

                                }
                            });
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        expanding -= expandStep;
                    }

                    // Setting the section GONE at the end removes whatever small height the last
                    // step left behind.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            // Hiding both the section and the expanded guide button, and showing
                            // the collapsed one, undoes what showDetailEvaluation changed.
                            a162_ll_expanded.setVisibility(View.GONE);
                            a162_btn_star_standard_expanded.setVisibility(View.GONE);
                            a162_btn_star_standard.setVisibility(View.VISIBLE);

                            a162_btn_show_hide_detail_evaluation.setImageDrawable(getResources().getDrawable(
                                    R.drawable.btn_rank_on_off));

                            // The toggle button goes back to full width, 40 units high with 2-unit
                            // side margins, and FIT_XY scaling, all converted by Util.getPixel.
                            int h = Util.getPixel(getParent(), 40);
                            a162_btn_show_hide_detail_evaluation.setScaleType(ImageView.ScaleType.FIT_XY);
                            a162_btn_show_hide_detail_evaluation.setAdjustViewBounds(true);
                            LinearLayout.LayoutParams lo = (LinearLayout.LayoutParams) a162_btn_show_hide_detail_evaluation
                                    .getLayoutParams();
                            lo.gravity = Gravity.CENTER_HORIZONTAL;
                            lo.width = LinearLayout.LayoutParams.MATCH_PARENT;
                            lo.height = h;
                            lo.leftMargin = Util.getPixel(getParent(), 2);
                            lo.rightMargin = Util.getPixel(getParent(), 2);

                            a162_btn_show_hide_detail_evaluation.setLayoutParams(lo);
                        }
                    });

                    // As in the show path, the flag is cleared only after the final UI update has
                    // been posted.
                    isExpanding = false;
                }
            });
            thread1.start();
            // Flips right away, so the next tap picks the show path once the animation lets it
            // through.
            isDetailShown = false;

        }
    }

    /**
     * Gathers every rule failure into one message, shows it once in a dialog, and returns true
     * only when nothing failed. Lengths are measured after trimming.
     */
    private boolean isValidated() {
        String errors = "";
        String comment = a160_et_comment.getText().toString().trim();
        boolean isEmojError = false;
        boolean isValidated = false;

        // check total score for 1 point
        if (a162_general_star.getRating() < 1 && isFoodDrink) {
            // Food and drink requires a general rating of at least 1 star.
            errors += getString(R.string.a161_error_not_rate_yet) + "\n";
        }

        // Check comment max 1000 character
        if (comment.length() > 1000) {
            // A comment over 1000 characters skips the machine-character check, so that error
            // cannot be added for the comment as well.
            errors += getString(R.string.a161_input_over_1000) + "\n";
        } else {
            // Remembers whether the comment failed the machine-character check, so the keyword
            // check below does not repeat the same message.
            isEmojError = Util.hasMachineCharactersWithExceptionCheck(comment);
            if (isEmojError) {
                errors += getString(R.string.common_input_emoj);
            }
        }

        if (isFoodDrink) {
            if (isDetailViewed) {
                // check world limit
                String keyword = a162_et_keyword.getText().toString().trim();
                // The keyword is checked only when the detail section has been opened, because
                // savePostData saves it only then. Over 15 characters is an error; otherwise the
                // machine-character check runs unless the comment already reported it. For
                // example, a 1200-character comment and a 20-character keyword yield two messages.
                if (keyword.length() > 15) {
                    errors += getString(R.string.a161_input_over_15);
                } else if (!isEmojError && Util.hasMachineCharactersWithExceptionCheck(keyword)) {

                    // The newline keeps this message on its own line, since the length errors
                    // before it do not always end with one.
                    errors += "\n" + getString(R.string.common_input_emoj);

                }

            }

        }

        // An empty error string means every rule passed.
        if (Util.isEmptyString(errors)) {
            isValidated = true;
        } else {
            showDialogInform(errors, getParent());
        }

        return isValidated;
    }

    /**
     * Restores the tab bar and a 5-unit bottom margin on the root. It runs on resume and when the
     * keyboard hides.
     */
    private void showNavigationBar() {

        SeltadorPhotoTabActivity parent = (SeltadorPhotoTabActivity) getParent().getParent();
        if (parent != null) {

            // The cast to FrameLayout.LayoutParams depends on the root's parent in the layout
            // being a FrameLayout.
            FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) a160_ll_root.getLayoutParams();
            param.bottomMargin = Util.getPixel(this, 5);
            a160_ll_root.setLayoutParams(param);

            parent.visibleTab();

        }
    }

    /**
     * Hides the tab bar and removes the bottom margin so the form gets that room while the
     * keyboard is open.
     */
    private void hideNavigationBar() {
        SeltadorPhotoTabActivity parent = (SeltadorPhotoTabActivity) getParent().getParent();
        if (parent != null) {
            FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) a160_ll_root.getLayoutParams();
            param.bottomMargin = 0;
            a160_ll_root.setLayoutParams(param);

            parent.invisibleTab();
        }
    }

    /**
     * Empty because the counter is updated in onTextChanged.
     */
    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int before, int after) {
    }

    /**
     * Keeps the keyword counter current. The trimmed length turns red above 15, the same limit
     * isValidated enforces; for example 16 characters show "16" in red.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        int text_lenght = a162_et_keyword.getText().toString().trim().length();
        if (text_lenght <= 15) {
            a162_tv_word_counter.setTextColor(Color.BLACK);
        } else {
            a162_tv_word_counter.setTextColor(Color.RED);
        }
        // The count is inserted into the a162_input_limit format string.
        a162_tv_word_counter.setText(String.format(getString(R.string.a162_input_limit), text_lenght));
    }

    /**
     * Called when the vote was saved. UI work is posted with runOnUiThread so it runs on the main
     * thread whichever thread delivers the callback.
     */
    @Override
    public void PutVoteDataManagerDidFinish(PutVoteDataManager dataManager, PutVote model) {
        // Cleared before the dialog so the save button works again even if the screen stays open.
        isPosting = false;
        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                dismissDialogLoading();

                // When TwiccaData.VALID is set, the flow ends by marking END, returning RESULT_OK
                // and finishing the hosting parent, with no choice dialog.
                if (TwiccaData.VALID) {
                    TwiccaData.END = true;
                    setResult(Activity.RESULT_OK);
                    getParent().finish();
                } else {

                    // Marks AppData as changed, then offers three next steps whose buttons come
                    // back as view ids 0, 1 and 2 in the order of the labels.
                    AppData.setAllChange();
                    dialog = new DialogCustom(getParent(), 3,
                            getString(R.string.a160_saved_draft), "", new String[] {
                                    getString(R.string.a160_continue_posting_for_shop),
                                    getString(R.string.a160_posting_other_photo),
                                    getString(R.string.a160_move_to_my_photo), }, new DialogCustom.OnClickListListener() {

                                @Override
                                public void onClick(final View v) {
                                    dialog.dismiss();
                                    isPosting = false;

                                    // dismis keyboard
                                    Util.hideKeyBoard(a160_et_comment, getParent());
                                    Util.hideKeyBoard(a162_et_keyword, getParent());

                                    String activityName = "";
                                    Intent intent = null;
                                    boolean isGoingTo200 = false;

                                    switch (v.getId()) {

                                        // Continue for the same shop: the camera-or-album flow
                                        // starts with this activity passed along. The early return
                                        // skips the finish and navigation code below, so this
                                        // screen stays open.
                                        case 0: {

                                            try {
                                                TrackingHelper
                                                        .track("mr:210_myphoto_detail_draft_continue",
                                                                "mr:210_myphoto_detail_draft_continue",
                                                                true, Constant.SC_DEBUG);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                DLog.d(TAG, "SMAC || SiteCatalyst 210_CONTINUE");
                                            }
                                            // continue posting for the shop
                                            TabGroupActivity parentActivity = (TabGroupActivity) getParent();

                                            parentActivity.startCameraOrAlbum("A160_161_Post_Save_Draft",
                                                    A160_161_Post.this);

                                            return;
                                        }

                                        case 1:
                                            try {
                                                TrackingHelper
                                                        .track("mr:210_myphoto_detail_draft_another",
                                                                "mr:210_myphoto_detail_draft_another",
                                                                true, Constant.SC_DEBUG);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                DLog.d(TAG, "SMAC || SiteCatalyst 210_ANOTHER");
                                            }

                                            // posting other photos
                                            intent = new Intent(getParent(), A100_Main.class);
                                            activityName = "A100_Main";
                                            DLog.d(TAG, "160 clear true 2");
                                            // Another photo: all post data is cleared and the main
                                            // screen is started as a child of the tab group.
                                            AppData.clearAppData(true);
                                            break;
                                        case 2:

                                            try {
                                                TrackingHelper
                                                        .track("mr:210_myphoto_detail_draft_myphoto",
                                                                "mr:210_myphoto_detail_draft_myphoto",
                                                                true, Constant.SC_DEBUG);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                DLog.d(TAG, "SMAC || SiteCatalyst 210_MYPHOTO");
                                            }

                                            // going to myphoto
                                            isGoingTo200 = true;

                                            // My photo: the data is cleared as well, but below the
                                            // My Photo tab is destroyed instead of the intent
                                            // being started.
                                            intent = new Intent(A160_161_Post.this,
                                                    jp.co.seltador.menuranking.A200_MyPhoto.class);
                                            activityName = "A200_MyPhoto";
                                            DLog.d(TAG, "160 clear true 3");
                                            AppData.clearAppData(true);
                                            break;
                                        default:
                                            break;
                                    }
                                    // OPEN ACTIVITY PARAMS
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    // The flags are added for both remaining choices, though the
                                    // My Photo path never starts this intent.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                                    // This screen detaches and finishes before navigation, so it
                                    // does not stay in the tab group's stack.
                                    clearBeforeFinish();
                                    finish();

                                    TabGroupActivity parentActivity = (TabGroupActivity) getParent();
                                    // The tab host is reached through the tab group's own parent
                                    // to destroy the My Photo tab by its title string.
                                    if (isGoingTo200) {
                                        ((SeltadorPhotoTabActivity) parentActivity.getParent())
                                                .destroyTab(getResources().getString(R.string.tabbar_my_photo));
                                    } else {
                                        parentActivity.startChildActivity(activityName, intent);
                                    }

                                }
                            });
                    dialog.show();

                }
            }
        });
    }

    /**
     * Called when the save failed; it clears isPosting and reports the error on the UI thread.
     */
    @Override
    public void PutVoteDataManagerDidFail(PutVoteDataManager dataManager, final String errorMessage) {
        isPosting = false;
        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                dismissDialogLoading();
                // return error message from API
                if (errorMessage.contains("==")) {
                    // A message containing "==" shows only the text after the first "==" in an
                    // inform dialog, for example "E01==Bad input" shows "Bad input". Any other
                    // message goes to the error dialog in full.
                    String mess = errorMessage.split("==")[1];
                    showDialogInform(mess, getParent().getParent());
                } else {
                    showDialogError(getParent().getParent(), errorMessage, "");
                }

            }
        });
    }

    /**
     * Called by the tab host when another tab is chosen while this screen is registered. It asks
     * first, and the switch is carried out here only when OK is tapped.
     */
    @Override
    public void changeTab(final String tabTag) {
        final SeltadorPhotoTabActivity parent = (SeltadorPhotoTabActivity) getParent().getParent();
        // The flag keeps repeated tab taps from opening several dialogs.
        if (parent != null && !isChangeTabDialogShowing) {

            // confirm to remove
            dialog = new DialogCustom(parent, 2, getString(R.string.a160_delete_input), "",
                    new String[] { getString(R.string.common_ok), getString(R.string.common_cancel), },
                    new DialogCustom.OnClickListListener() {

                        @Override
                        public void onClick(View v) {
                            // Every button closes the dialog and re-arms the flag; Cancel (id 1)
                            // does nothing more, so the user stays on this screen.
                            dialog.dismiss();
                            isChangeTabDialogShowing = false;

                            // dismis keyboard
                            Util.hideKeyBoard(a160_et_comment, getParent());
                            Util.hideKeyBoard(a162_et_keyword, getParent());

                            switch (v.getId()) {
                                case 0: {
                                    DLog.d(TAG, "160 clear true 1");
                                    // OK discards the whole post in progress before leaving.
                                    AppData.clearAppData(true);

                                    // Sets the shared TAB003_CHANGE_TAB flag in AppData before the
                                    // tabs are torn down.
                                    AppData.TAB003_CHANGE_TAB = true;

                                    clearBeforeFinish();
                                    finish();
                                    // Destroys every activity in the current tab and then the
                                    // chosen tab, after this screen has detached and finished.
                                    parent.destroyCurrentAllActivityTab();
                                    parent.destroyTab(tabTag);

                                    break;
                                }
                            }
                        }
                    });
            dialog.show();

            // Set after show, so it stays true until a dialog button is tapped.
            isChangeTabDialogShowing = true;
        }
    }

    /**
     * Keyboard callback from KeyBoardDetector: the tab bar is hidden while the keyboard is up.
     */
    @Override
    public void onKeyBoardShow() {
        hideNavigationBar();
    }

    /**
     * When the keyboard closes, the tab bar and bottom margin come back.
     */
    @Override
    public void onKeyBoardHide() {
        showNavigationBar();
    }

}
