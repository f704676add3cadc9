/*
 * Lets the user choose how a post gets its menu name: from other users' posts, from the shop's
 * menu list, by typing a name, or by skipping. onClick hides the keyboard and fills the shared
 * AppData.APP_DATA keys "menu" and "menu_name" where a branch needs them. It then asks the parent
 * TabGroupActivity to start the next child screen; the back branch instead clears both keys and
 * finishes. onTextChanged keeps the character counter and the select button in step with the typed
 * name, and isValidated checks the name again before it is posted. isClicked, isBackPressed and
 * touched_view_id stop double taps and simultaneous presses, and onResume resets the two flags.
 */
package jp.co.seltador.menuranking;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.seltador.menuranking.command.base.BaseActivity;
import jp.co.seltador.menuranking.command.base.SeltadorPhotoTabActivity;
import jp.co.seltador.menuranking.command.base.TabGroupActivity;
import jp.co.seltador.menuranking.common.util.AppData;
import jp.co.seltador.menuranking.common.util.Util;

public class A150_ChooseMenu extends BaseActivity implements View.OnClickListener, View.OnTouchListener, TextWatcher {

    private RelativeLayout a150_rl_menu_from_others;
    private RelativeLayout a150_rl_menu_from_shop;
    private ImageButton a150_btn_select_menu;
    private ImageButton a150_btn_skip_menu;
    private Button header_btn_back;
    private TextView header_text;
    private TextView a150_tv_word_count;
    private TextView a150_tv_menu_other_title;
    private TextView a150_tv_menu_shop_title;
    private EditText a150_et_menu_name;
    /**
     * Id of the view that is currently pressed, or -1 when no view is pressed; onTouch uses it so
     * that only one view is handled at a time.
     */
    private int touched_view_id = -1;

    /**
     * Set once a click starts a child screen, so later clicks are ignored until onResume clears it
     * on return.
     */
    private boolean isClicked = false;
    /**
     * Makes repeated system back presses go through the header button only once until onResume
     * resets it.
     */
    private boolean isBackPressed = false;

    @Override
    public void onBackPressed() {
        // Sends the system back key through the header button's onClick, so back also clears the
        // stored menu keys before finishing.
        if(!isBackPressed){
            isBackPressed = true;
            header_btn_back.performClick();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a150_choose_menu);
        // The header comes from a ViewStub and must be inflated before initViews, because the
        // header button and title ids only exist in the hierarchy after inflation.
        ViewStub stub = (ViewStub) findViewById(R.id.common_header);
        stub.inflate();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isClicked = false;
        isBackPressed = false;
        // Hides the tab bar of the grandparent tab activity each time this screen comes to the
        // front.
        hideNavigationBar();
    }

    private void initViews() {
        a150_rl_menu_from_others = (RelativeLayout) findViewById(R.id.a150_rl_menu_from_others);
        a150_rl_menu_from_shop = (RelativeLayout) findViewById(R.id.a150_rl_menu_from_shop);
        a150_btn_select_menu = (ImageButton) findViewById(R.id.a150_btn_select_menu);
        a150_btn_skip_menu = (ImageButton) findViewById(R.id.a150_btn_skip_menu);
        header_btn_back = (Button) findViewById(R.id.header_btn_back);
        header_btn_back.setTypeface(Util.getFont());
        header_btn_back.setVisibility(View.VISIBLE);
        // Select starts disabled; onTextChanged enables it as soon as the counted name length is
        // above zero.
        a150_btn_select_menu.setEnabled(false);
        header_text = (TextView) findViewById(R.id.header_text);
        a150_tv_word_count = (TextView) findViewById(R.id.a150_tv_word_count);
        a150_tv_menu_other_title = (TextView) findViewById(R.id.a150_tv_menu_other_title);
        a150_tv_menu_shop_title = (TextView) findViewById(R.id.a150_tv_menu_shop_title);

        a150_tv_menu_shop_title.setTypeface(Util.getFont());
        a150_tv_menu_other_title.setTypeface(Util.getFont());
        header_text.setTypeface(Util.getFont());
        a150_tv_word_count.setTypeface(Util.getFont());

        a150_et_menu_name = (EditText) findViewById(R.id.a150_et_menu_name);
        a150_et_menu_name.setTypeface(Util.getFont());
        a150_et_menu_name.clearComposingText();

        header_btn_back.setOnClickListener(this);
        header_btn_back.setOnTouchListener(this);
        a150_rl_menu_from_others.setOnClickListener(this);
        a150_rl_menu_from_others.setOnTouchListener(this);
        a150_rl_menu_from_shop.setOnClickListener(this);
        a150_rl_menu_from_shop.setOnTouchListener(this);
        a150_btn_select_menu.setOnClickListener(this);
        a150_btn_select_menu.setOnTouchListener(this);
        a150_btn_skip_menu.setOnClickListener(this);
        a150_btn_skip_menu.setOnTouchListener(this);
        // The name field gets only the touch listener, so it takes part in the single-press guard
        // but has no click branch.
        a150_et_menu_name.setOnTouchListener(this);
        a150_et_menu_name.addTextChangedListener(this);
        putData();
    }

    private void putData() {
        header_text.setText(R.string.common_title_select_menu_name);
        header_btn_back.setText(R.string.common_photo_scene_back);
        // The counter starts at "0" to match the empty field, using the same format string that
        // onTextChanged uses.
        a150_tv_word_count.setText(String.format(getString(R.string.a150_input_limit), "0"));
    }

    // Ignores touches on other views while one view is being pressed
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true swallows the event, so the view gets neither its own press handling nor a
        // click. For example, A goes down and records its id. B then goes down while A is held,
        // and that DOWN is swallowed. B's UP does not match and is also swallowed. A's UP clears
        // the id, and CANCEL always clears it.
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
        if (!isClicked) {
            // The keyboard is closed and focus cleared before the branch is chosen, so this also
            // happens for back and for a rejected select.
            Util.hideKeyBoard(a150_et_menu_name, getParent());
            a150_et_menu_name.clearFocus();

            Intent intent = null;
            String activityName = "";
            switch (v.getId()) {
                case R.id.a150_rl_menu_from_others:
                    intent = new Intent(A150_ChooseMenu.this, A151_MenuFromOthers.class);
                    activityName = "A151_MenuFromOthers";
                    break;
                case R.id.a150_rl_menu_from_shop:
                    intent = new Intent(A150_ChooseMenu.this, A152_MenuFromShop.class);
                    activityName = "A152_MenuFromShop";
                    break;
                case R.id.a150_btn_select_menu:
                    // A rejected select returns before isClicked is set, so the user can correct
                    // the name and tap again.
                    if (!dialogInformShowing() && isValidated()) {
                        intent = new Intent(A150_ChooseMenu.this, A160_161_Post.class);
                        // "menu" is left empty because a typed name has no picked item behind it.
                        // The trimmed text becomes "menu_name".
                        AppData.APP_DATA.put("menu", "");
                        AppData.APP_DATA.put("menu_name", a150_et_menu_name.getText().toString().trim());
                        activityName = "A160_161_Post";
                    } else {
                        return;
                    }
                    break;
                // Skip clears both keys, so the post screen receives no menu name.
                case R.id.a150_btn_skip_menu:
                    intent = new Intent(A150_ChooseMenu.this, A160_161_Post.class);
                    AppData.APP_DATA.put("menu", "");
                    AppData.APP_DATA.put("menu_name", "");
                    activityName = "A160_161_Post";
                    break;
                // Back clears the keys and finishes without setting isClicked or starting a child
                // screen.
                case R.id.header_btn_back:
                    AppData.APP_DATA.put("menu", "");
                    AppData.APP_DATA.put("menu_name", "");
                    finish();
                    return;
                default:
                    break;

            }
            // Set before the child starts, so a second tap during the transition is ignored.
            isClicked = true;
            // The cast requires this screen to run inside a TabGroupActivity.
            TabGroupActivity parent = (TabGroupActivity) getParent();
            parent.startChildActivity(activityName, intent);
        }
    }

    private void hideNavigationBar() {
        // The cast assumes the grandparent is the photo tab activity; the null check only covers a
        // missing grandparent.
        SeltadorPhotoTabActivity parent = (SeltadorPhotoTabActivity) getParent().getParent();
        if (parent != null)
            parent.invisibleTab();
    }

    private boolean isValidated(){
        boolean valid = false;
        String errors = "";

        // The name is trimmed before it is measured, so "  Ramen  " counts as 5 characters.
        String menu = a150_et_menu_name.getText().toString().trim().replace("\\n", "");

        // An empty name returns false without a dialog; the select button is normally disabled in
        // that case anyway.
        if(menu.length() > 0){
            // The length is checked first, so a 51-character name that also contains emoji reports
            // only the length error.
            if(menu.length() > 50)
                errors = getString(R.string.common_input_over_50);
            else if(Util.hasMachineCharactersWithExceptionCheck(menu))
                errors = getString(R.string.common_input_emoj);

            // Only the absence of an error message makes the name valid; otherwise the message is
            // shown through the parent and false is returned.
            if(Util.isEmptyString(errors))
                valid = true;
            else
                showDialogInform(errors, getParent());
        }

        return valid;
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The length is recomputed from the whole field on every change rather than from the
        // start, before and count values.
        int text_lenght = a150_et_menu_name.getText().toString().replace("\\n", "").trim().length();
        a150_tv_word_count.setText(String.format(getString(R.string.a150_input_limit), text_lenght + ""));
        // A 51-character name turns the counter red but still leaves select enabled; isValidated
        // rejects it on tap.
        if (text_lenght > 50) {
            a150_tv_word_count.setTextColor(Color.RED);
        } else {
            a150_tv_word_count.setTextColor(Color.BLACK);
        }
        a150_btn_select_menu.setEnabled(text_lenght > 0);
    }
}
