package jp.co.seltador.menuranking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcel;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import jp.co.seltador.menuranking.command.base.SeltadorPhotoTabActivity;
import jp.co.seltador.menuranking.command.base.TabGroupActivity;
import jp.co.seltador.menuranking.command.model.InGetVote;
import jp.co.seltador.menuranking.command.model.InPutVote;
import jp.co.seltador.menuranking.command.model.VoteInfo;
import jp.co.seltador.menuranking.command.model.VoteInfoList;
import jp.co.seltador.menuranking.common.database.SharedPreferencesDB;
import jp.co.seltador.menuranking.common.util.AppData;
import jp.co.seltador.menuranking.common.util.Constant;
import jp.co.seltador.menuranking.datamanager.GetVoteInfoDataManager;
import jp.co.seltador.menuranking.host.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import stubs.StubServer;

/**
 * Posting a photo: each job through the post tab's own screens (SeltadorPhotoTabActivity and its
 * TabGroupActivity stacks) against the replacement server, from login on. The camera, the gallery and the
 * media store are other apps and the system: the test answers them with a picture file it made.
 */
@RunWith(RobolectricTestRunner.class)
public class PostingJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private MediaHost media;
    private ActivityController<SeltadorPhotoTabActivity> tabHost;
    private SeltadorPhotoTabActivity tabs;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        AppHost.allowLocalActivities();
        media = Robolectric.setupContentProvider(MediaHost.class, MediaStore.AUTHORITY);
        new SharedPreferencesDB(app).setPrefStartUp("started"); // a returning user: the splash goes to login
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    // ------------------------------------------------------------------ the jobs

    /** The post tab's buttons open the camera or the album; the picture comes back into the crop screen. */
    @Test
    public void aPictureFromTheCameraOrTheAlbumOpensTheCropScreen() throws Exception {
        start(null, "taro", "taropass");
        tap(on(A100_Main.class), R.id.a100_btn_take_photo);
        answerCamera(640, 480);
        Bitmap shown = shown(on(A120_CropImage.class), R.id.a021_commonimgContributionImage);
        int frame = frame();
        assertEquals(frame, shown.getHeight()); // a landscape picture fills the square frame by its height
        assertEquals(640 * frame / 480, shown.getWidth());

        tapText(top(), "撮り直す"); // retake: back to the post tab's home
        tap(on(A100_Main.class), R.id.a100_btn_album);
        answerAlbum(480, 640);
        assertEquals(frame, shown(on(A120_CropImage.class), R.id.a021_commonimgContributionImage).getWidth());

        // the camera failing: the message depends on the storage
        tapText(top(), "撮り直す");
        tap(on(A100_Main.class), R.id.a100_btn_take_photo);
        AppHost.nextStarted();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        result(TabGroupActivity.OPEN_CAMERA_DEFAULT, Activity.RESULT_FIRST_USER, null);
        assertTrue(dialogTexts().contains(app.getString(R.string.camera_default_could_not_save_sdcard)));
        AppHost.dialog().dismiss();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        result(TabGroupActivity.OPEN_CAMERA_DEFAULT, Activity.RESULT_FIRST_USER, null);
        assertTrue(dialogTexts().contains(app.getString(R.string.camera_default_error_no_sdcard)));
        AppHost.dialog().dismiss();
        result(TabGroupActivity.GETTING_ALBUM, Activity.RESULT_OK, new Intent()); // a gallery answer without a picture
        assertTrue(dialogTexts().contains(app.getString(R.string.album_error_no_image_file)));
        assertTrue(top() instanceof A100_Main);
    }

    /** Move and scale in the crop screen, then brightness, contrast, rotation, shading and reset. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cropAndEditKeepTheEditedPicture() throws Exception {
        start(null, "taro", "taropass");
        tap(on(A100_Main.class), R.id.a100_btn_take_photo);
        answerCamera(480, 480); // left half red, right half blue
        A120_CropImage crop = on(A120_CropImage.class);
        View layout = crop.findViewById(R.id.relativeLayout1);
        tapText(crop, "＋"); // scale 1.2: the image now overlaps the frame
        touch(layout, MotionEvent.ACTION_DOWN, 150, 200);
        touch(layout, MotionEvent.ACTION_MOVE, 130, 200);
        touch(layout, MotionEvent.ACTION_UP, 130, 200);
        A120_EditPhoto edit = edit();
        Bundle crop1 = edit.getIntent().getExtras();
        assertEquals(1.2f, crop1.getFloat(AppData.A120_CROPIMAGE_SCALE), 0.001f);
        int side = frame();
        int visible = Math.round(side / 1.2f);
        int left = crop1.getInt(AppData.A021_KEY_PICTURE_RECT_LEFT);
        assertEquals(visible, crop1.getInt(AppData.A021_KEY_PICTURE_RECT_RIGHT) - left, 1);
        assertEquals((side - visible) / 2 + Math.round(20 / 1.2f), left, 1); // moved 20 px to the left

        int plain = pixel(edit, 0.1f, 0.5f);
        assertTrue(Color.red(plain) > 200 && Color.blue(plain) < 60);
        slide(edit.findViewById(R.id.seekBarLight), 0.75f); // brighter: about +60 from the middle
        ready(edit);
        int bright = pixel(edit, 0.1f, 0.5f);
        assertTrue(Color.green(bright) > Color.green(plain) + 40);
        tap(edit, R.id.bt_tab_2);
        tap(edit, R.id.a021_commonbtnContrast4); // more contrast: the dark channels darker again
        ready(edit);
        assertTrue(Color.green(pixel(edit, 0.1f, 0.5f)) < Color.green(bright) - 10);
        tap(edit, R.id.bt_img_rightturn); // the red left half turns to the top
        ready(edit);
        assertTrue(Color.red(pixel(edit, 0.5f, 0.1f)) > 200 && Color.blue(pixel(edit, 0.5f, 0.1f)) < 100);

        tap(edit, R.id.bt_tab_3); // focus: the first time a tip tells of shading
        ready(edit);
        assertTrue(new SharedPreferencesDB(app).getPrefStart());
        tap(edit, R.id.btn_shading);
        ready(edit);
        View image = edit.findViewById(R.id.relativeLayout1);
        View border = edit.findViewById(R.id.a021_borderView);
        float cx = border.getLeft() + border.getWidth() * 0.25f, cy = border.getTop() + border.getHeight() * 0.25f;
        touch(image, MotionEvent.ACTION_DOWN, cx, cy);
        touch(image, MotionEvent.ACTION_UP, cx, cy);
        ready(edit);
        assertTrue(brightness(pixel(edit, 0.25f, 0.25f)) > brightness(pixel(edit, 0.9f, 0.9f)) + 60); // dark outside

        tapText(edit, "リセット");
        ready(edit);
        assertEquals(Color.red(plain), Color.red(pixel(edit, 0.1f, 0.5f)), 8); // back to the picture as cropped

        tap(edit, R.id.bt_img_rightturn);
        ready(edit);
        int edited = shown(edit, R.id.imgPicture022_3).getWidth();
        tap(edit, R.id.header_btn_next);
        on(A130_ChooseShop.class);
        Bitmap kept = A120_EditPhoto.editedBitmap;
        assertEquals(edited, kept.getWidth());
        assertTrue(Color.red(kept.getPixel(edited / 2, edited / 10)) > 200); // the rotated picture goes on
    }

    /** Shops near the current location, load more, by keyword, pick one. */
    @Test
    public void chooseTheShopNearbyOrByKeyword() throws Exception {
        List<String> seed = new ArrayList<>(Files.readAllLines(Paths.get("stubs/seed.tsv"), StandardCharsets.UTF_8));
        for (int i = 1; i <= 17; i++) { // 17 more shops around Ebisu: 18 in range, two pages
            seed.add("shop\tg9000" + (10 + i) + "\tSoba " + i + "\tTokyo\tShibuya\tEbisu\t" + i + " Ebisu\tSoba\t"
                    + (35.6467 + i * 0.0002) + "\t139.7101\t/web/shop/g9000" + (10 + i) + "\t0");
        }
        File file = new File(app.getCacheDir(), "seed.tsv");
        Files.write(file.toPath(), seed, StandardCharsets.UTF_8);
        StubServer.start(file.getPath());

        start(null, "taro", "taropass");
        A130_ChooseShop shop = toShopScreen();
        locate(35.6467, 139.7101); // at Ramen Taro, Ebisu
        ListView list = shop.findViewById(R.id.a130_lv_shop);
        AppHost.waitFor(() -> text(shop, R.id.a130_tv_shop_amount).equals("15/18"));
        assertEquals("Ramen Taro", name(list, 0)); // nearest first

        scroll(list); // the user scrolls to the end: the next page comes
        AppHost.waitFor(() -> text(shop, R.id.a130_tv_shop_amount).equals("18/18"));
        assertEquals(18, list.getAdapter().getCount() - list.getFooterViewsCount());

        ((EditText) shop.findViewById(R.id.a130_et_key_word)).setText("sushi");
        tap(shop, R.id.a130_btn_search);
        AppHost.waitFor(() -> text(shop, R.id.a130_tv_shop_amount).equals("1/1"));
        click(list, 0);
        on(A140_ChooseGenre.class);
        assertEquals("g123456", AppData.APP_DATA.get("shop"));
        assertEquals("Sushi Hanako", AppData.APP_DATA.get("shop_name"));
        assertEquals("Shibuya", AppData.APP_DATA.get("shop_area"));

        // back to the editor and on again: the stored location lists the shops at once
        back();
        on(A130_ChooseShop.class);
        back();
        A120_EditPhoto edit = on(A120_EditPhoto.class);
        AppHost.pass(600); // the editor rebuilds its picture
        ready(edit);
        tap(edit, R.id.header_btn_next);
        A130_ChooseShop again = on(A130_ChooseShop.class);
        AppHost.waitFor(() -> text(again, R.id.a130_tv_shop_amount).equals("15/18"));

        for (Context screen : new Context[] {group(), again}) { // the location setting is the device's
            LocationManager manager = (LocationManager) screen.getSystemService(Context.LOCATION_SERVICE);
            shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
            shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        }
        tap(again, R.id.header_btn_next); // "current place" with location off: told so, no shops
        assertTrue(dialogTexts().contains(app.getString(R.string.common_gps_off)));
        assertEquals(View.VISIBLE, again.findViewById(R.id.a130_tv_none).getVisibility());
    }

    /** The genre and the scene from the start-up lists; food and drink goes on to the menu. */
    @Test
    public void genreAndSceneFromTheStartUpLists() throws Exception {
        start(null, "taro", "taropass");
        pickShop("ramen");
        A140_ChooseGenre genre = on(A140_ChooseGenre.class);
        ListView genres = genre.findViewById(R.id.a140_genre_list);
        assertEquals(app.getString(R.string.photo_genre_food_drink), label(genres, 0));
        click(genres, 0);
        assertEquals("1", AppData.APP_DATA.get("genre"));
        assertEquals("FoodDrink", AppData.APP_DATA.get("genre_name")); // the tapped row's name
        ListView scenes = on(A141_ChooseScene.class).findViewById(R.id.a141_scene_list);
        assertEquals(app.getString(R.string.photo_scene_date), label(scenes, 4));
        click(scenes, 4);
        on(A150_ChooseMenu.class);
        assertEquals("5", AppData.APP_DATA.get("scene"));
        assertEquals("Date", AppData.APP_DATA.get("scene_name"));

        back(); // back to the scene, back to the genre: other genres skip the menu
        tap(on(A141_ChooseScene.class), R.id.header_btn_back);
        click(on(A140_ChooseGenre.class).findViewById(R.id.a140_genre_list), 2);
        assertEquals("People", AppData.APP_DATA.get("genre_name"));
        click(on(A141_ChooseScene.class).findViewById(R.id.a141_scene_list), 0);
        A160_161_Post post = on(A160_161_Post.class);
        assertEquals(View.GONE, post.findViewById(R.id.a161_include_a162).getVisibility());
        tap(post, R.id.a160_btn_confirm_post);
        assertTrue(texts(on(A170_ConfirmPost.class)).contains("People")); // the confirm screen names the chosen genre
    }

    /** The menu from other users' posts, from the shop's menu, typed, or none. */
    @Test
    public void menuFromOthersFromTheShopTypedOrNone() throws Exception {
        signIn("jiro", "jiropass"); // another user posted a tantanmen at the shop before
        requests.put(new InPutVote(null, "g446846", null, URLEncoder.encode("Tantanmen", "UTF-8"), "0", "1", null, "1", "1",
                null, null, null, "4.0", null, null, null, null, null));
        signOut();

        start(null, "taro", "taropass");
        pickShop("ramen");
        A150_ChooseMenu menu = toMenuScreen();
        tap(menu, R.id.a150_rl_menu_from_others);
        ListView others = on(A151_MenuFromOthers.class).findViewById(R.id.a151_menu_list);
        AppHost.waitFor(() -> others.getAdapter() != null);
        click(others, 0);
        assertEquals("Tantanmen", text(on(A160_161_Post.class), R.id.a160_tv_menu));
        assertEquals("m1", AppData.APP_DATA.get("menu"));

        back();
        tap(on(A151_MenuFromOthers.class), R.id.header_btn_back);
        tap(on(A150_ChooseMenu.class), R.id.a150_rl_menu_from_shop);
        ListView tabsOfMenu = on(A152_MenuFromShop.class).findViewById(R.id.a152_menu_shop_list);
        AppHost.waitFor(() -> tabsOfMenu.getAdapter() != null && tabsOfMenu.getAdapter().getCount() == 2);
        click(tabsOfMenu, 0); // "Noodles"
        A152_MenuFromShopSub sub = on(A152_MenuFromShopSub.class);
        assertTrue(texts(sub).contains("900")); // Tsukemen's price
        click(sub.findViewById(R.id.a152_menu_shop_sub_list), 1);
        assertEquals("Tsukemen", text(on(A160_161_Post.class), R.id.a160_tv_menu));
        assertEquals("", AppData.APP_DATA.get("menu"));

        back();
        tap(on(A152_MenuFromShopSub.class), R.id.header_btn_back);
        tap(on(A152_MenuFromShop.class), R.id.header_btn_back);
        A150_ChooseMenu typed = on(A150_ChooseMenu.class);
        EditText name = typed.findViewById(R.id.a150_et_menu_name);
        name.setText("Ramen with an egg and a name of far more than fifty characters");
        tap(typed, R.id.a150_btn_select_menu);
        assertTrue(dialogTexts().contains(app.getString(R.string.common_input_over_50)));
        AppHost.dialog().dismiss();
        name.setText("Egg ramen");
        tap(typed, R.id.a150_btn_select_menu);
        assertEquals("Egg ramen", text(on(A160_161_Post.class), R.id.a160_tv_menu));

        back();
        tap(on(A150_ChooseMenu.class), R.id.a150_btn_skip_menu);
        assertEquals("", text(on(A160_161_Post.class), R.id.a160_tv_menu));
        assertEquals("", AppData.APP_DATA.get("menu_name"));
    }

    /** Stars, comment, details, visit date, the star guide and the SNS switches; the screen's own checks. */
    @Test
    public void writeThePost() throws Exception {
        start(null, "hanako", "hanakopass"); // Facebook is linked, Twitter is not
        pickShop("ramen");
        A160_161_Post post = toPostScreen();
        assertEquals(View.VISIBLE, post.findViewById(R.id.a160_sw_share_fb).getVisibility());
        assertTrue(((CompoundButton) post.findViewById(R.id.a160_sw_share_fb)).isChecked());
        assertEquals(View.GONE, post.findViewById(R.id.a160_sw_share_tw).getVisibility());

        tap(post, R.id.a160_btn_confirm_post); // no stars yet: refused
        assertTrue(dialogTexts().contains(app.getString(R.string.a161_error_not_rate_yet).trim()));
        AppHost.dialog().dismiss();

        ((RatingBar) post.findViewById(R.id.a162_general_star)).setRating(4);
        ((EditText) post.findViewById(R.id.a160_et_comment)).setText("Rich soup");
        tap(post, R.id.a162_btn_show_hide_detail_evaluation);
        ((RatingBar) post.findViewById(R.id.a162_taste_star)).setRating(5);
        ((EditText) post.findViewById(R.id.a162_et_keyword)).setText("sixteen letters!");
        tap(post, R.id.a162_sw_eating_time_dinner);
        tap(post, R.id.a160_btn_confirm_post); // a keyword over 15: refused
        assertTrue(dialogTexts().contains(app.getString(R.string.a161_input_over_15)));
        AppHost.dialog().dismiss();
        ((EditText) post.findViewById(R.id.a162_et_keyword)).setText("shoyu");

        tap(post, R.id.a162_rl_date_in_shop);
        A163_SetDate date = on(A163_SetDate.class);
        DatePicker picker = date.findViewById(R.id.a163_dp_set_date);
        picker.updateDate(Calendar.getInstance().get(Calendar.YEAR) + 1, 0, 1);
        tap(date, R.id.header_btn_next);
        assertTrue(dialogTexts().contains(app.getString(R.string.a163_input_future_date)));
        AppHost.dialog().dismiss();
        picker.updateDate(2013, 9, 1);
        tap(date, R.id.header_btn_next);
        assertEquals("2013年10月01日", text(on(A160_161_Post.class), R.id.a162_tv_date_in_shop));

        tap(post, R.id.a162_btn_star_standard_expanded);
        assertTrue(dialogTexts().contains(app.getString(R.string.a161_about_star_standard)));
        pressId(R.id.header_btn_next);
        assertFalse(A164_Star_Standard.isShowing);

        tap(post, R.id.a160_btn_confirm_post);
        on(A170_ConfirmPost.class);
        assertEquals("4.0", AppData.APP_DATA.get("general"));
        assertEquals("5.0", AppData.APP_DATA.get("taste"));
        assertEquals("Rich soup", AppData.APP_DATA.get("caption"));
        assertEquals("shoyu", AppData.APP_DATA.get("keyword"));
        assertEquals("2", AppData.APP_DATA.get("meal"));
        assertEquals("2013-10-01", AppData.APP_DATA.get("date"));
        assertEquals("true", AppData.APP_DATA.get("facebook"));
        assertEquals("false", AppData.APP_DATA.get("twitter"));
        assertTrue(texts(top()).contains("Rich soup"));
    }

    /** Save as a draft (PUT_VOTE, unpublished), then each of the three follow-ups. */
    @Test
    public void saveDraftsAndGoOnThreeWays() throws Exception {
        start(null, "taro", "taropass");
        pickShop("ramen");
        draft("First draft");
        press(app.getString(R.string.a160_posting_other_photo)); // (1) another photo: the post tab's home
        on(A100_Main.class);
        assertEquals("", AppData.APP_DATA.get("shop"));

        pickShop("ramen");
        draft("Second draft");
        press(app.getString(R.string.a160_continue_posting_for_shop)); // (0) go on at this shop: camera or album
        ViewGroup choices = AppHost.dialog().findViewById(R.id.custom_dialog_layout);
        assertEquals(2, choices.getChildCount()); // no cancel
        press(app.getString(R.string.a120_album));
        answerAlbum(640, 480);
        tap(edit(), R.id.header_btn_next);
        on(A140_ChooseGenre.class); // the shop is kept, its step skipped
        assertEquals("g446846", AppData.APP_DATA.get("shop"));
        draft("Third draft");
        press(app.getString(R.string.a160_move_to_my_photo)); // (2) My Photo lists the drafts
        A200_MyPhoto mine = on(A200_MyPhoto.class);
        assertEquals(app.getString(R.string.tabbar_my_photo), tabs.getTabHost().getCurrentTabTag());
        List<VoteInfo> votes = myVotes();
        assertEquals(3, votes.size());
        for (VoteInfo vote : votes) {
            assertEquals("0", vote.getUser_publish_status());
            assertEquals("g446846", vote.getShop_id());
        }
        AppHost.waitFor(() -> rows(mine.findViewById(R.id.a200_lv)).contains("Third draft"));
    }

    /** Confirm and publish with the photo, post to Facebook and Twitter, subscribe, post again at the shop. */
    @Test
    public void confirmPublishShareSubscribeAndPostAgain() throws Exception {
        link("hanako", "hanakopass", Constant.TWITTER_URL_600); // Facebook was linked before; now Twitter too
        start(null, "hanako", "hanakopass");
        pickShop("ramen");
        A160_161_Post post = toPostScreen();
        write(post, "Best ramen in Ebisu");
        tap(post, R.id.a160_btn_confirm_post);
        tap(on(A170_ConfirmPost.class), R.id.a170_btn_post);
        A171_172_CompletePost done = on(A171_172_CompletePost.class);

        VoteInfo vote = myVotes().get(0);
        assertEquals("1", vote.getUser_publish_status());
        assertEquals("Best ramen in Ebisu", vote.getComment());
        List<?> posted = (List<?>) state(null, "snsPosts");
        assertEquals(2, posted.size());
        assertTrue(posted.get(0).toString().startsWith("fb hanako@facebook.example: Best ramen in Ebisu [image "));
        String tweet = posted.get(1).toString(); // shop, short shop URL, comment, short vote URL
        assertTrue(tweet.startsWith("tw hanako_tw: Ramen Taro http://" + Constant.SERVER_HOST + "/s/"));
        assertTrue(tweet.contains("Best ramen in Ebisu http://" + Constant.SERVER_HOST + "/s/"));

        assertTrue(texts(done).contains("Ramen Taro(Ebisu)"));
        tap(done, R.id.a171_172_rl_check_pc); // the shop sends mail: subscribe by PC
        tap(done, R.id.a171_172_btn_accept_post_email_megazine);
        AppHost.waitFor(() -> dialogTexts().contains(app.getString(R.string.a171_txt_register_magazine_inform_2)));
        String type = app.getString(R.string.a171_txt_type) + app.getString(R.string.a171_pc);
        assertTrue(String.join("\n", dialogTexts()).contains(type));
        press(app.getString(R.string.common_ok));
        assertEquals(View.GONE, done.findViewById(R.id.a171_172_ll_register_section).getVisibility());
        Object hanako = ((Map<?, ?>) state(null, "users")).get("hanako");
        assertEquals(Collections.singleton("pc"), ((Map<?, ?>) state(hanako, "mail")).get("g446846"));

        tap(done, R.id.a171_172_btn_post_another_shop_photo); // another photo for the same shop
        press(app.getString(R.string.a120_camera));
        answerCamera(640, 480);
        tap(edit(), R.id.header_btn_next);
        on(A140_ChooseGenre.class);
        assertEquals("Ramen Taro", AppData.APP_DATA.get("shop_name"));
    }

    /** A draft from My Photo: reopen, change the photo, overwrite, publish; delete another. */
    @Test
    public void reopenChangeOverwritePublishAndDeleteDrafts() throws Exception {
        signIn("taro", "taropass");
        String kept = requests.put(draftOf("Keep me")).getVote_id();
        String gone = requests.put(draftOf("Delete me")).getVote_id();
        String image = vote(kept).getImages().getmArrImageInfo().get(0).getUrl();
        signOut();

        start(null, "taro", "taropass");
        A200_MyPhoto mine = openMyPhoto();
        click(mine, "Keep me");
        A230_SaveDraftPhoto draft = on(A230_SaveDraftPhoto.class);
        assertEquals("Keep me", ((EditText) draft.findViewById(R.id.a230_edit_comment)).getText().toString());
        Parcel parcel = Parcel.obtain(); // the draft, with its photo, survives the parcel an intent goes through
        parcel.writeBundle(draft.getIntent().getExtras());
        parcel.setDataPosition(0);
        VoteInfo carried = parcel.readBundle(VoteInfo.class.getClassLoader()).getParcelable("vote_info");
        assertEquals(image, carried.getImages().getmArrImageInfo().get(0).getUrl());
        tap(draft, R.id.a230_btn_change_photo);
        press(app.getString(R.string.a120_album));
        answerAlbum(480, 640);
        tap(edit(), R.id.header_btn_next); // back to the draft with the new photo
        draft = on(A230_SaveDraftPhoto.class);
        ((EditText) draft.findViewById(R.id.a230_edit_comment)).setText("Kept and changed");
        tap(draft, R.id.a230_btn_save_override);
        press(app.getString(R.string.common_close)); // "overwritten"
        on(A200_MyPhoto.class);
        VoteInfo changed = vote(kept);
        assertEquals("Kept and changed", changed.getComment());
        assertEquals("2", changed.getOrder_time()); // dinner, as loaded, though no toggle was tapped
        assertEquals("0", changed.getUser_publish_status());
        assertNotEquals(image, changed.getImages().getmArrImageInfo().get(0).getUrl());

        click(mine, "Kept and changed"); // publish it
        tap(on(A230_SaveDraftPhoto.class), R.id.a230_btn_confirn_content);
        tap(on(A170_ConfirmPost.class), R.id.a170_btn_post);
        tap(on(A171_172_CompletePost.class), R.id.a171_172_btn_post_different_photo); // a different photo: tab reset
        assertEquals("1", vote(kept).getUser_publish_status());
        on(A200_MyPhoto.class);

        click(mine, "Delete me");
        tap(on(A230_SaveDraftPhoto.class), R.id.a230_btn_delete);
        press(app.getString(R.string.common_ok));
        press(app.getString(R.string.common_close)); // "deleted"
        on(A200_MyPhoto.class);
        for (VoteInfo vote : myVotes()) {
            assertNotEquals(gone, vote.getVote_id());
        }
    }

    /** A published photo shared to Facebook and Twitter from its detail screen. */
    @Test
    public void shareAPublishedPhoto() throws Exception {
        link("hanako", "hanakopass", Constant.TWITTER_URL_600);
        signIn("hanako", "hanakopass");
        requests.put(new InPutVote(null, "g446846", null, URLEncoder.encode("Ramen", "UTF-8"), "0", "1", null, "1", "1",
                URLEncoder.encode("Shared bowl", "UTF-8"), null, null, "5.0", null, null, null, null, null));
        signOut();

        start(null, "hanako", "hanakopass");
        click(openMyPhoto(), "Shared bowl");
        A210_MyPhotoDetail detail = on(A210_MyPhotoDetail.class);
        for (int button : new int[] {R.id.a210_btn_share_facebook, R.id.a210_btn_share_twitter}) {
            tap(detail, button);
            Activity share = AppHost.launch(started(0));
            tap(share, R.id.header_btn_next); // send
            press(app.getString(R.string.common_ok)); // "posted"
            assertTrue(share.isFinishing());
        }
        List<?> posted = (List<?>) state(null, "snsPosts");
        assertEquals(2, posted.size());
        assertTrue(posted.get(0).toString().matches("fb hanako@facebook\\.example: .*Shared bowl.* \\[image .*\\]"));
        assertTrue(posted.get(1).toString().matches("tw hanako_tw: .*Shared bowl.*/s/.*"));
    }

    /** A photogr://launch link's shop (type 1) or shop and menu (type 2) skip the steps they fill. */
    @Test
    public void aLaunchLinkSkipsTheStepsItFills() throws Exception {
        start("photogr://launch=1&sid=g777001&sname=Cafe%20Jiro&sareas=Roppongi", "taro", "taropass");
        tap(on(A100_Main.class), R.id.a100_btn_take_photo);
        answerCamera(640, 480);
        tap(edit(), R.id.header_btn_next);
        on(A140_ChooseGenre.class); // no shop step
        assertEquals("g777001", AppData.APP_DATA.get("shop"));
        assertEquals("Roppongi", AppData.APP_DATA.get("shop_area"));

        start("photogr://launch=2&sid=g777001&sname=Cafe%20Jiro&sareas=Roppongi&mid=m7&mname=Iced%20coffee", null, null);
        tap(on(A100_Main.class), R.id.a100_btn_take_photo);
        answerCamera(640, 480);
        tap(edit(), R.id.header_btn_next);
        click(on(A141_ChooseScene.class).findViewById(R.id.a141_scene_list), 6); // no shop, genre or menu step
        A160_161_Post post = on(A160_161_Post.class);
        assertEquals("Iced coffee", text(post, R.id.a160_tv_menu));
        assertTrue(text(post, R.id.a160_tv_shop_name).startsWith("Cafe Jiro"));
        assertEquals("m7", AppData.APP_DATA.get("menu"));
        assertEquals("1", AppData.APP_DATA.get("genre"));
    }

    // ------------------------------------------------------------------ walking the app

    /** From the splash (with an optional launch link) through login to the tab host on the post tab. */
    private void start(String link, String id, String password) {
        Intent splash = new Intent(app, A001_SplashSCreen.class);
        if (link != null) {
            splash.setAction(Intent.ACTION_VIEW).setData(Uri.parse(link));
        }
        AppHost.launch(splash);
        Activity login = AppHost.launch(started(3000)); // the splash holds for 3 s
        Intent next = AppHost.nextStarted(); // logged in before: straight on
        if (next == null) {
            ((EditText) login.findViewById(R.id.a030_et_username)).setText(id);
            ((EditText) login.findViewById(R.id.a030_et_password)).setText(password);
            tap(login, R.id.a030_btn_grunavi_login);
            press(app.getString(R.string.a030_txt_goto_main));
            next = started(0);
        }
        tabHost = Robolectric.buildActivity(SeltadorPhotoTabActivity.class, next).setup();
        tabs = tabHost.get();
        AppHost.idle();
    }

    private A130_ChooseShop toShopScreen() throws Exception {
        tap(on(A100_Main.class), R.id.a100_btn_take_photo);
        answerCamera(640, 480);
        tap(edit(), R.id.header_btn_next);
        return on(A130_ChooseShop.class);
    }

    /** A new photo and the shop found by keyword: on the genre screen. */
    private void pickShop(String keyword) throws Exception {
        A130_ChooseShop shop = toShopScreen();
        ((EditText) shop.findViewById(R.id.a130_et_key_word)).setText(keyword);
        tap(shop, R.id.a130_btn_search);
        ListView list = shop.findViewById(R.id.a130_lv_shop);
        AppHost.waitFor(() -> text(shop, R.id.a130_tv_shop_amount).endsWith("/1"));
        click(list, 0);
    }

    private A150_ChooseMenu toMenuScreen() {
        click(on(A140_ChooseGenre.class).findViewById(R.id.a140_genre_list), 0);
        click(on(A141_ChooseScene.class).findViewById(R.id.a141_scene_list), 0);
        return on(A150_ChooseMenu.class);
    }

    /** Food and drink, no menu: on the post screen. */
    private A160_161_Post toPostScreen() {
        tap(toMenuScreen(), R.id.a150_btn_skip_menu);
        return on(A160_161_Post.class);
    }

    /** Four stars and a comment. */
    private static void write(A160_161_Post post, String comment) {
        ((RatingBar) post.findViewById(R.id.a162_general_star)).setRating(4);
        ((EditText) post.findViewById(R.id.a160_et_comment)).setText(comment);
    }

    private void draft(String comment) {
        A160_161_Post post = toPostScreen();
        write(post, comment);
        tap(post, R.id.a160_btn_save);
        AppHost.waitFor(() -> dialogTexts().contains(app.getString(R.string.a160_saved_draft)));
    }

    private A200_MyPhoto openMyPhoto() {
        View tab = tabs.getTabWidget().getChildAt(1);
        tab.performClick();
        AppHost.idle();
        return on(A200_MyPhoto.class);
    }

    private A120_EditPhoto edit() {
        A120_CropImage crop = on(A120_CropImage.class);
        AppHost.pass(200);
        tap(crop, R.id.btnDecide);
        AppHost.pass(100);
        A120_EditPhoto edit = on(A120_EditPhoto.class);
        ready(edit);
        return edit;
    }

    /** Waits for the editor's rendering (its own input lock) to end. */
    private static void ready(A120_EditPhoto edit) {
        AppHost.waitFor(() -> {
            try {
                Field lock = A120_EditPhoto.class.getDeclaredField("isLock");
                lock.setAccessible(true);
                return !lock.getBoolean(edit);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** The device's location provider reports a fix. */
    private void locate(double latitude, double longitude) {
        LocationManager manager = (LocationManager) group().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(fix);
        AppHost.pass(1000);
    }

    /** The back key: the tab host hands it to the current tab's group, which hands it to its top screen. */
    private void back() {
        group().onBackPressed();
        AppHost.idle();
    }

    private TabGroupActivity group() {
        return (TabGroupActivity) tabs.getCurrentActivity();
    }

    private Activity top() {
        return group().getLocalActivityManager().getCurrentActivity();
    }

    @SuppressWarnings("unchecked")
    private <T extends Activity> T on(Class<T> screen) {
        AppHost.waitFor(() -> screen.isInstance(top()));
        return (T) top();
    }

    private Intent started(long passMillis) {
        Intent[] next = new Intent[1];
        AppHost.waitFor(() -> {
            AppHost.pass(passMillis);
            return (next[0] = AppHost.nextStarted()) != null;
        });
        return next[0];
    }

    // ------------------------------------------------------------------ what the user does and sees

    private static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        AppHost.idle();
    }

    private static void tapText(Activity screen, String label) {
        button(screen.getWindow().getDecorView(), label).performClick();
        AppHost.idle();
    }

    /** A tap on a list row. */
    private static void click(View list, int position) {
        ListView view = (ListView) list;
        AppHost.waitFor(() -> view.getAdapter() != null && view.getAdapter().getCount() > position);
        int row = position + view.getHeaderViewsCount();
        view.performItemClick(view.getAdapter().getView(row, null, view), row, view.getAdapter().getItemId(row));
        AppHost.idle();
    }

    /** A tap on the My Photo row that shows the text. */
    private static void click(A200_MyPhoto mine, String text) {
        ListView list = mine.findViewById(R.id.a200_lv);
        int[] row = {-1};
        AppHost.waitFor(() -> {
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                View item = list.getAdapter().getView(i, null, list);
                if (item != null && AppHost.texts(item).contains(text)) {
                    row[0] = i;
                    return true;
                }
            }
            return false;
        });
        list.performItemClick(list.getAdapter().getView(row[0], null, list), row[0], row[0]);
        AppHost.idle();
    }

    /** The user scrolls a list to its end. */
    private static void scroll(ListView list) {
        AbsListView.OnScrollListener listener = (AbsListView.OnScrollListener) list;
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        int total = list.getAdapter().getCount();
        listener.onScroll(list, total - 5, 5, total);
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        AppHost.idle();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        AppHost.idle();
    }

    /** Puts a seek bar's thumb at a place of its track (a fraction of it). */
    private static void slide(SeekBar bar, float at) {
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * at;
        touch(bar, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f);
        touch(bar, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f);
    }

    private void press(String label) {
        AppHost.waitFor(() -> AppHost.dialog() != null && button(AppHost.dialog().getWindow().getDecorView(), label) != null);
        button(AppHost.dialog().getWindow().getDecorView(), label).performClick();
        AppHost.idle();
    }

    private void pressId(int id) {
        AppHost.dialog().findViewById(id).performClick();
        AppHost.idle();
    }

    private static Button button(View view, String label) {
        if (view instanceof Button && label.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Button found = button(((ViewGroup) view).getChildAt(i), label);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private List<String> dialogTexts() {
        AppHost.waitFor(() -> AppHost.dialog() != null);
        return AppHost.texts(AppHost.dialog().getWindow().getDecorView());
    }

    private static List<String> texts(Activity screen) {
        return AppHost.texts(screen.getWindow().getDecorView());
    }

    /** The texts of a list's rows, as its adapter makes them. */
    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (row != null) {
                out.addAll(AppHost.texts(row));
            }
        }
        return out;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String label(ListView list, int position) {
        AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
        return AppHost.texts(list.getAdapter().getView(position, null, list)).get(0);
    }

    private static String name(ListView list, int position) {
        return label(list, position + list.getHeaderViewsCount());
    }

    private static Bitmap shown(Activity screen, int id) {
        return ((BitmapDrawable) ((ImageView) screen.findViewById(id)).getDrawable()).getBitmap();
    }

    /** The colour the editor shows at a place of its picture (fractions of its width and height). */
    private static int pixel(A120_EditPhoto edit, float x, float y) {
        Bitmap shown = shown(edit, R.id.imgPicture022_3);
        return shown.getPixel((int) (shown.getWidth() * x), (int) (shown.getHeight() * y));
    }

    private static int brightness(int color) {
        return Color.red(color) + Color.green(color) + Color.blue(color);
    }

    /** The crop frame's side: the display's shorter side less 10. */
    private int frame() {
        android.util.DisplayMetrics display = app.getResources().getDisplayMetrics();
        return Math.min(display.widthPixels, display.heightPixels) - 10;
    }

    // ------------------------------------------------------------------ the other apps and the system

    /** The camera app: Android pauses the app, the camera writes the picture where asked, the app comes back. */
    private void answerCamera(int width, int height) throws Exception {
        Intent camera = AppHost.nextStarted();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        picture(media.file(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)), width, height);
        result(TabGroupActivity.OPEN_CAMERA_DEFAULT, Activity.RESULT_OK, null);
    }

    /** The gallery app: the user picks a picture that the media store knows. */
    private void answerAlbum(int width, int height) throws Exception {
        Intent pick = AppHost.nextStarted();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File file = new File(app.getExternalFilesDir(null), "album" + System.nanoTime() + ".jpg");
        picture(file, width, height);
        result(TabGroupActivity.GETTING_ALBUM, Activity.RESULT_OK, new Intent().setData(media.add(file)));
    }

    /** While the other app is in front the tab host is paused and stopped; its answer comes before the resume. */
    private void result(int request, int code, Intent data) throws Exception {
        tabHost.pause().stop();
        tabHost.restart();
        Method deliver = TabGroupActivity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        deliver.setAccessible(true);
        deliver.invoke(group(), request, code, data);
        tabHost.resume();
        AppHost.idle();
    }

    /** A picture: the left half red, the right half blue. */
    private static void picture(File file, int width, int height) throws IOException {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        for (int x = 0; x < width / 2; x++) {
            for (int y = 0; y < height; y++) {
                bitmap.setPixel(x, y, Color.RED);
            }
        }
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
    }

    /** The SNS sign-in stand-in: the user links an account in the browser. */
    private static void link(String id, String password, String page) throws IOException {
        HttpURLConnection post = (HttpURLConnection) new URL(page).openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        post.setInstanceFollowRedirects(false);
        post.getOutputStream().write(("id=" + id + "&password=" + password).getBytes(StandardCharsets.UTF_8));
        assertEquals(302, post.getResponseCode()); // signed in and linked: on to the done page
    }

    // ------------------------------------------------------------------ data set up before a job, and the stored state

    private final ServerRequests requests = new ServerRequests();

    /** Logs in with the app's login data manager, for data set up before the job. */
    private void signIn(String id, String password) throws Exception {
        assertEquals("200", requests.login(id, password)[0]);
    }

    /** The set-up session was elsewhere: the app starts logged out. */
    private void signOut() {
        new SharedPreferencesDB(app).setPrefToken("");
    }

    private static InPutVote draftOf(String comment) throws Exception {
        return new InPutVote(null, "g446846", null, URLEncoder.encode("Ramen", "UTF-8"), "0", "0", null, "1", "1",
                URLEncoder.encode(comment, "UTF-8"), null, null, "4.0", null, null, null, null, "2");
    }

    /** The signed-in user's votes as the server keeps them, newest first. */
    private List<VoteInfo> myVotes() throws Exception {
        GetVoteInfoDataManager get = new GetVoteInfoDataManager();
        get.setDelegate(new GetVoteInfoDataManager.GetVoteInfoDataManagerDelegate() {
            @Override
            public void GetVoteInfoDataManagerDidFinish(GetVoteInfoDataManager dm, VoteInfoList list) {
                requests.results.add(list);
            }

            @Override
            public void GetVoteInfoDataManagerDidFail(GetVoteInfoDataManager dm, String errorMessage) {
                requests.results.add(errorMessage);
            }

            @Override
            public void GetVoteInfoDataManagerDidFinishEachItem(GetVoteInfoDataManager dm, VoteInfo vote) {
            }
        });
        get.setInGetVote(new InGetVote("", "50", "1", "", "", "1", "", "", "0:3"));
        get.getList();
        return ((VoteInfoList) requests.next()).getmArrVoteInfo();
    }

    private VoteInfo vote(String id) throws Exception {
        for (VoteInfo vote : myVotes()) {
            if (vote.getVote_id().equals(id)) {
                return vote;
            }
        }
        throw new AssertionError("no vote " + id);
    }

    /** A field of what the replacement server keeps (of the running server itself for null) that no request shows. */
    private static Object state(Object of, String name) throws Exception {
        if (of == null) {
            Field running = StubServer.class.getDeclaredField("running");
            running.setAccessible(true);
            of = running.get(null);
        }
        Field field = of.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(of);
    }

    /** Host part: the system's media store (pictures by id, path and name) and its scanner; not part of the app. */
    public static final class MediaHost extends ContentProvider {
        private final List<String> paths = new ArrayList<>();

        Uri add(File file) {
            paths.add(file.getAbsolutePath());
            Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, paths.size());
            shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> {
                try {
                    return new FileInputStream(file);
                } catch (FileNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            });
            return uri;
        }

        File file(Uri uri) {
            return new File(uri.getScheme().equals("file") ? uri.getPath() : paths.get((int) ContentUris.parseId(uri) - 1));
        }

        /** The media scanner (Android hands a camera's file:// output to it when the app targets below 30). */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, add(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor rows = new MatrixCursor(new String[] {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.ORIENTATION});
            boolean byId = !uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            for (int i = paths.size(); i >= 1; i--) {
                String path = paths.get(i - 1);
                if (byId ? ContentUris.parseId(uri) == i : args == null || path.endsWith("/" + args[0])) {
                    rows.addRow(new Object[] {i, path, new File(path).getName(), 0});
                }
            }
            return rows;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return add(new File(values.getAsString(MediaStore.Images.Media.DATA)));
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
