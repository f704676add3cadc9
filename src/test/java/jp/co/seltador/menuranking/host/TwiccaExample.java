package jp.co.seltador.menuranking.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Application;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import jp.co.seltador.menuranking.A120_CropImage;
import jp.co.seltador.menuranking.A120_EditPhoto;
import jp.co.seltador.menuranking.A130_ChooseShop;
import jp.co.seltador.menuranking.A140_ChooseGenre;
import jp.co.seltador.menuranking.A141_ChooseScene;
import jp.co.seltador.menuranking.A150_ChooseMenu;
import jp.co.seltador.menuranking.A160_161_Post;
import jp.co.seltador.menuranking.A170_ConfirmPost;
import jp.co.seltador.menuranking.A171_172_CompletePost;
import jp.co.seltador.menuranking.R;
import jp.co.seltador.menuranking.command.base.T006_TabActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubs.StubServer;

/**
 * Twicca's part of the upload plug-in (Twicca is another app and can't be had here): it makes a picture file,
 * sends jp.r246.twicca.ACTION_UPLOAD with it to TwiccaReceiveActivity, lets the app run with the taps a user
 * makes to a finished post (log in as the seed user taro, Use, Next, the shop near the location, food/drink,
 * the first scene, a typed menu name, stars and a comment, Confirm, Post, no shop mail) and prints the result
 * it gets back. Host part; not part of the app. Run (root, for port 80):
 * mvn -B -q test-compile exec:exec@example -Dexample=jp.co.seltador.menuranking.host.TwiccaExample
 */
public class TwiccaExample {

    public static final String MENU = "Miso ramen";
    public static final String COMMENT = "Shared from Twicca";

    public static void main(String[] args) throws Exception {
        StubServer.start();
        Result result = new JUnitCore().run(Twicca.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        StubServer.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Twicca under the host: shares a picture and prints what comes back. */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Twicca {
        @Test
        public void share() throws Exception {
            Activity receiver = TwiccaExample.share(picture());
            Intent data = shadowOf(receiver).getResultIntent();
            System.out.println("result code " + shadowOf(receiver).getResultCode()
                    + (shadowOf(receiver).getResultCode() == Activity.RESULT_OK ? " (RESULT_OK)" : "")
                    + ", data " + (data == null ? null : data.getData()));
        }
    }

    /** A JPEG picture in the cache directory, as the one Twicca shares. */
    public static File picture() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 120, 40));
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "twicca.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /**
     * Sends the picture to the plug-in as Twicca does, walks the app to a finished post and hands the
     * results back between the activities as Android would. Returns the plug-in activity, finished.
     */
    public static Activity share(File picture) {
        AppHost.allowLocalActivities();
        Application app = RuntimeEnvironment.getApplication();

        // Twicca's intent, resolved by the manifest's filter as Android does
        Intent upload = new Intent("jp.r246.twicca.ACTION_UPLOAD").setDataAndType(Uri.fromFile(picture), "image/jpeg");
        ActivityInfo plugin = app.getPackageManager().resolveActivity(upload, 0).activityInfo;
        upload.setClassName(plugin.packageName, plugin.name);
        Activity receiver = AppHost.launch(upload);
        Intent toSplash = started();
        Activity splash = AppHost.launch(toSplash);
        Activity login = AppHost.launch(started());
        if (shadowOf(app).peekNextStartedActivity() == null) {
            ((EditText) login.findViewById(R.id.a030_et_username)).setText("taro");
            ((EditText) login.findViewById(R.id.a030_et_password)).setText("taropass");
            tap(login, R.id.a030_btn_grunavi_login);
        }
        Activity tabs = AppHost.launch(started());
        if (((TabActivity) tabs).getTabWidget().getTabCount() != 1
                || !(((TabActivity) tabs).getCurrentActivity() instanceof T006_TabActivity)) {
            throw new AssertionError("not the single Twicca tab");
        }

        tap(child(tabs, A120_CropImage.class), R.id.btnDecide);
        tap(child(tabs, A120_EditPhoto.class), R.id.header_btn_next);

        Activity shops = child(tabs, A130_ChooseShop.class);
        // GPS answers (in the tab group's context, where the screen asks) with a place near Ramen Taro
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(35.6466);
        here.setLongitude(139.7102);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) shops.getParent().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        ListView shopList = shops.findViewById(R.id.a130_lv_shop);
        until(() -> shopList.getCount() > shopList.getFooterViewsCount());
        pick(shopList, 0);
        pick(child(tabs, A140_ChooseGenre.class).findViewById(R.id.a140_genre_list), 0);
        pick(child(tabs, A141_ChooseScene.class).findViewById(R.id.a141_scene_list), 0);

        Activity menu = child(tabs, A150_ChooseMenu.class);
        ((EditText) menu.findViewById(R.id.a150_et_menu_name)).setText(MENU);
        tap(menu, R.id.a150_btn_select_menu);

        Activity post = child(tabs, A160_161_Post.class);
        ((RatingBar) post.findViewById(R.id.a162_general_star)).setRating(4);
        ((EditText) post.findViewById(R.id.a160_et_comment)).setText(COMMENT);
        tap(post, R.id.a160_btn_confirm_post);
        tap(child(tabs, A170_ConfirmPost.class), R.id.a170_btn_post);
        tap(child(tabs, A171_172_CompletePost.class), R.id.a171_172_btn_not_accept_post_email_megazine);
        until(tabs::isFinishing);

        // The splash screen finished long ago; its result reaches the plug-in once the screens above it are gone.
        shadowOf(receiver).receiveResult(toSplash, shadowOf(splash).getResultCode(), shadowOf(splash).getResultIntent());
        AppHost.idle();
        return receiver;
    }

    /** The screen on top of the current tab's stack, once it is of the given type. */
    static Activity child(Activity tabs, Class<? extends Activity> type) {
        ActivityGroup host = (ActivityGroup) tabs;
        until(() -> {
            Activity group = host.getLocalActivityManager().getCurrentActivity();
            return group != null && type.isInstance(((ActivityGroup) group).getLocalActivityManager().getCurrentActivity());
        });
        return ((ActivityGroup) host.getLocalActivityManager().getCurrentActivity()).getLocalActivityManager()
                .getCurrentActivity();
    }

    /** The next activity the app started, once it has. */
    static Intent started() {
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return AppHost.nextStarted();
    }

    /** Taps a view the screen shows. */
    static void tap(Activity screen, int id) {
        View view = screen.findViewById(id);
        if (!view.isShown()) {
            throw new AssertionError(screen.getResources().getResourceEntryName(id) + " is not shown");
        }
        view.performClick();
    }

    /** Taps a list row. */
    static void pick(AdapterView<?> list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
    }

    /** Lets time pass on the main looper until the condition holds (the app's postDelayed steps). */
    static void until(BooleanSupplier condition) {
        AppHost.waitFor(() -> {
            AppHost.pass(100);
            return condition.getAsBoolean();
        });
    }
}
