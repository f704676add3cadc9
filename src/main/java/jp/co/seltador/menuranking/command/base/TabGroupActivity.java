/*
 * Hosts a stack of child activities inside one tab and shows the window of the newest one as its
 * own content. Each child is tracked by an id string in mIdList: starting a child pushes its id
 * with a slide-in animation, and back or a child finishing pops it and shows the previous child
 * again. The group also offers a camera-or-album choice dialog and launches the system camera or
 * image picker, keeping the target in the static imageUri. onActivityResult then finds the image
 * through MediaStore, works out its rotation, and opens the crop screen as a child. Static AppData
 * flags carry one-shot signals between this group, its children and the other tab groups.
 */
package jp.co.seltador.menuranking.command.base;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import jp.co.seltador.menuranking.A120_CropImage;
import jp.co.seltador.menuranking.A171_172_CompletePost;
import jp.co.seltador.menuranking.R;
import jp.co.seltador.menuranking.command.log.DLog;
import jp.co.seltador.menuranking.common.util.AppData;
import jp.co.seltador.menuranking.common.util.DialogCustom;
import jp.co.seltador.menuranking.common.util.Util;
import jp.co.seltador.menuranking.twicca.TwiccaData;

public class TabGroupActivity extends ActivityGroup {

    @SuppressWarnings("unused")
    private static final String TAG = "TabGroupActivity";

    /**
     * animFinish is shared by every pop in finishFromChild. animStart is loaded again on each
     * animated push.
     */
    private Animation animFinish, animStart;

    /**
     * Ordered stack of child ids; the last element is the child whose window is on screen. Every
     * push, pop, move and finish in this class edits it.
     */
    private ArrayList<String> mIdList;

    /**
     * Returns the live list, not a copy, so any change a caller makes alters the stack itself.
     */
    public ArrayList<String> getmIdList() {
        return mIdList;
    }

    public static final int REQUEST_CODE_GETTING_IMAGE_TYPE_2 = 20;
    /**
     * These two request codes are what onActivityResult matches; they are plain static ints, not
     * constants.
     */
    public static int OPEN_CAMERA_DEFAULT = 5555;
    public static int GETTING_ALBUM = 4444;
    public static final int RETURN_FROM_DETAIL_PACK = 84;

    protected Button btTabOne, btTabTwo, btTabThree, btTabFour, btTabFive;
    public static final int MAX_ACTIVITY = 20;

    /**
     * Static, so it is shared by every group instance. startCamera sets it to the camera output
     * file, or null on Sony devices; startAlbum clears it. onActivityResult fills it from the
     * MediaStore row when it is still null.
     */
    public static Uri imageUri;

    /**
     * Id of the screen that opened the picker. The dialog listener and onActivityResult read it to
     * decide which flags to set and reset.
     */
    public static String startCamOrAlbumfromActivity = "";
    public static int size = 480;
    /**
     * The camera/album choice dialog that is showing; the listener dismisses it and sets it back
     * to null.
     */
    DialogCustom customDlg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DLog.d("TabGroupActivity", "onCreate");
        // The stack must exist before any child is started, because every start and pop method
        // reads it without a null check.
        if (mIdList == null) {
            mIdList = new ArrayList<String>();
        }

        // Loaded once here; finishFromChild replaces the listener on animFinish for each pop
        // instead of loading the animation again.
        animFinish = AnimationUtils.loadAnimation(this, R.anim.left_to_right_out);
        animStart = AnimationUtils.loadAnimation(this, R.anim.right_to_left);
    }

    @Override
    public void onResume() {
        super.onResume();
        DLog.d("TabGroupActivity", "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Does nothing; callers get no child started and no stack change.
     */
    public void startChildActivitySingleTop(String id, Intent i) {
        // Intentionally does nothing.
    }

    /**
     * Pushes a child. If the id is already in the stack, every entry above it is destroyed, then
     * the entry itself, and a fresh instance is started on top. Example: [A100_Main, A110, A130]
     * and start A110. A130 is destroyed and count drops to 1, where A110 matches. A110 is
     * destroyed, leaving [A100_Main], and then it is started again, giving [A100_Main, A110].
     */
    public void startChildActivity(String Id, Intent intent) {
        DLog.d("TabGroupActivity", "startChildActivity");
        LocalActivityManager local = getLocalActivityManager();

        // The crop and edit screens skip this step and are pushed again even when present. The
        // match here is case-sensitive, while findInstanceOfActivity ignores case. A120_CropImage2
        // is not exempt.
        if (!(Id.equals("A120_CropImage")) && !(Id.equals("A120_EditPhoto"))) {
            if (findInstanceOfActivity(Id, mIdList)) {
                // Destroy everything above the existing instance, then the instance itself
                int count = mIdList.size() - 1;
                // The loop never checks index 0. findInstanceOfActivity has already proved the id
                // is present, so when count reaches 0 the entry at 0 is the match, and the lines
                // after the loop remove it.
                while (count > 0) {
                    if (mIdList.get(count).equalsIgnoreCase(Id))
                        break;
                    getLocalActivityManager().destroyActivity(mIdList.get(count), true);
                    mIdList.remove(mIdList.get(count));
                    count--;
                }
                getLocalActivityManager().destroyActivity(mIdList.get(count), true);
                mIdList.remove(mIdList.get(count));
            }
        }
        // setFlags replaces any flags the caller put on the intent, so only
        // FLAG_ACTIVITY_CLEAR_TOP is set when the manager starts it.
        Window window = local.startActivity(Id, intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        mIdList.add(Id);

        DLog.e("TabGroupActivity", "right_to_left");
        // The four top-level tab screens appear without a slide. A171_COMPLETE is a one-shot flag:
        // when set, it suppresses a single slide-in and is cleared here.
        if (!(Id.equals("A100_Main")) && !(Id.equals("A200_MyPhoto")) && !(Id.equals("A300_NewPhoto"))
                && !(Id.equals("A400_MenuRanking"))) {
            if (!AppData.A171_COMPLETE) {
                animStart = AnimationUtils.loadAnimation(this, R.anim.right_to_left);
                getWindow().getDecorView().startAnimation(animStart);
            } else {
                AppData.A171_COMPLETE = false;
            }
        }
        // The group's whole content is swapped for the child's decor view, so only the top child
        // is visible.
        setContentView(window.getDecorView());
        DLog.e("TabGroupActivity", mIdList.toString());
        Util.logHeap("TabGroupActivity");
    }

    /**
     * Moves a child to the top. Every entry equal to Id, by case-sensitive match, is destroyed and
     * removed; entries above it stay. A new instance is then appended. Example: [A, B, C] rolled
     * with B becomes [A, C, B]. There is no animation and no CLEAR_TOP flag. If the manager
     * returns no window, the id is not added back.
     */
    public void startChildActivityRoll(String Id, Intent intent) {
        DLog.d("TabGroupActivity", "startChildActivityRoll");
        LocalActivityManager local = getLocalActivityManager();
        Iterator<String> iterator = mIdList.iterator();
        while (iterator.hasNext()) {
            String id = iterator.next();
            if (id.equals(Id)) {
                local.destroyActivity(id, true);
                iterator.remove();
            }
        }
        Window window = local.startActivity(Id, intent);
        if (window != null) {
            mIdList.add(Id);
            setContentView(window.getDecorView());
        }
    }

    /**
     * Scans from the newest entry down, ignoring case, and returns on the first match. An empty
     * list returns false. The list argument is read, not the field.
     */
    public boolean findInstanceOfActivity(String id, ArrayList<String> list) {
        Log.d("TabGroupActivity", "findInstanceOfActivity");
        boolean result = false;
        int i = list.size() - 1;
        if (list.size() > 0) {
            do {
                String item = list.get(i);
                if (item.equalsIgnoreCase(id)) {
                    return true;
                }
                i--;
            } while (i >= 0);
        }
        return result;
    }

    /**
     * Expects the parent to be a SeltadorPhotoTabActivity, or the cast throws ClassCastException.
     * The id is the tab index passed to the tab host.
     */
    public void changeTab(int id) {
        // The parent of this group must be a SeltadorPhotoTabActivity.
        SeltadorPhotoTabActivity activity = (SeltadorPhotoTabActivity) getParent();
        activity.getCurrentTabHost().setCurrentTab(id);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // BACK is consumed on press so that only the release in onKeyUp acts on it, and the action
        // runs once per press.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    public List<String> getListId() {
        return mIdList;
    }

    /**
     * Hands back to the top child. If the manager no longer has that child, its id is just
     * dropped. length is read before any change, so a stack that held one entry finishes the whole
     * group and sets EXIT_APP. The result is OK only when TwiccaData.VALID is set. Expects mIdList
     * to be non-empty.
     */
    @Override
    public void onBackPressed() {
        int length = mIdList.size();
        Activity current = getLocalActivityManager().getActivity(mIdList.get(length - 1));

        if (current != null) {
            current.onBackPressed();
        } else {
            mIdList.remove(length - 1);
        }

        DLog.d("TabGroupActivity", "length " + length);
        if (length == 1) {
            AppData.EXIT_APP = true;
            if (TwiccaData.VALID) {
                setResult(RESULT_OK);
            }
            finish();
        }
    }

    /**
     * Runs when a child finishes. With only one entry left, index 0, the group itself finishes.
     * Otherwise the top entry is popped and the entry below it is shown again. Example:
     * [A100_Main, A110, A130] pops A130; index becomes 1 and id_Last is A110.
     */
    @Override
    public void finishFromChild(Activity child) {

        DLog.d("TabGroupActivity", "finishFromChild");

        final LocalActivityManager manager = getLocalActivityManager();
        int index = mIdList.size() - 1;
        int lenght = index;
        DLog.d("TabGroupActivity", "mIdList = " + mIdList.toString());
        if (lenght == 0) {
            AppData.EXIT_APP = true;
            finish();
        } else {
            final String id_Current = mIdList.get(index);

            // The outgoing window is captured before its id leaves the stack, so it can still be
            // animated. The manager must still hold this child.
            Window oldWindow = manager.getActivity(id_Current).getWindow();

            mIdList.remove(index--);

            DLog.e("TabGroupActivity", "left_to_right");

            // animFinish is shared, so the listener is set again on every pop to capture the id
            // being removed now.
            animFinish.setAnimationListener(null);
            animFinish.setAnimationListener(new Animation.AnimationListener() {

                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationRepeat(Animation animation) {
                }

                // When it slides out, the outgoing activity is destroyed only after the slide-out
                // ends, so its view stays alive while animating. When TAB003_CHANGE_TAB skips the
                // animation, this listener does not run and it is destroyed at once.
                public void onAnimationEnd(Animation arg0) {
                    // remove cached activities from LocalActivityManager
                    manager.destroyActivity(id_Current, true);

                }
            });

            // After the pop, index points at the new top, which is the child to show again.
            final String id_Last = mIdList.get(index--);

            if (oldWindow != null) {
                View v = oldWindow.getDecorView();
                // TAB003_CHANGE_TAB is a one-shot flag: it skips the slide-out, destroys the
                // outgoing child at once, and clears itself.
                if (AppData.TAB003_CHANGE_TAB) {
                    AppData.TAB003_CHANGE_TAB = false;
                    manager.destroyActivity(id_Current, true);
                } else {
                    v.startAnimation(animFinish);
                }
            } else {
                // With no window there is nothing to animate, so the child is destroyed at once.
                manager.destroyActivity(id_Current, true);
            }

            // The previous child is started again from the intent it was created with, now
            // carrying only FLAG_ACTIVITY_BROUGHT_TO_FRONT. Its window then becomes the content.
            Intent lastIntent = manager.getActivity(id_Last).getIntent();

            lastIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            Window newWindow = manager.startActivity(id_Last, lastIntent);

            setContentView(newWindow.getDecorView());

        }
    }

    /**
     * Despite its name, this moves viewIDMove to just before viewIDAfter and destroys nothing.
     * Example: [A, B, C, D] with ("D", "B") first becomes [A, B, C], then D is inserted at index
     * 1, giving [A, D, B, C]. viewIDAfter must be in the list, or add at index -1 throws
     * IndexOutOfBoundsException. The displayed content is not changed.
     */
    public void remove(String viewIDMove, String viewIDAfter) {
        DLog.e("TabGroupActivity", mIdList.toString());
        mIdList.remove(viewIDMove);
        mIdList.add(mIdList.indexOf(viewIDAfter), viewIDMove);
    }

    /**
     * Same steps and same precondition as remove: viewIDMove is re-inserted just before
     * viewIDAfter.
     */
    public void moveViewIDBeforeID(String viewIDMove, String viewIDAfter) {
        DLog.e("TabGroupActivity", mIdList.toString());
        mIdList.remove(viewIDMove);
        mIdList.add(mIdList.indexOf(viewIDAfter), viewIDMove);
    }

    /**
     * Destroys the child and removes the first matching id. The content view is left as it is, so
     * a caller removing the top child must show another window.
     */
    public void finish(String id) {
        getLocalActivityManager().destroyActivity(id, true);
        mIdList.remove(id);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        DLog.e("TabGroupActivity", "CONFIG CHANGE");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DLog.d("TabGroupActivity", "onDestroy");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent responseIntent) {

        // Only the camera and album request codes are handled; other results are ignored.
        if (requestCode == OPEN_CAMERA_DEFAULT || requestCode == GETTING_ALBUM) {
            if (resultCode != RESULT_OK) {
                DLog.e("NOT", "NOT");
                // A cancelled or failed pick from the draft-photo flow resets the "post" flag that
                // the dialog listener set for A230_SaveDraftPhoto.
                if (startCamOrAlbumfromActivity.contains("A230")) {
                    DLog.d("TabGroupActivity", "Reset Flag 230");
                    AppData.APP_DATA.put("post", "");
                }
                // A plain user cancel shows no dialog. Any other non-OK camera result shows a
                // storage error chosen by the mount state.
                if (requestCode == OPEN_CAMERA_DEFAULT && resultCode != RESULT_CANCELED) {
                    if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        showDialogError(R.string.camera_default_error_no_sdcard);
                    } else {
                        showDialogError(R.string.camera_default_could_not_save_sdcard);
                    }
                }
            } else {
                // Camera results read imageUri when it was set as the output file. Otherwise they
                // query the whole external image collection. Album results always use the Uri
                // returned by the picker, and a missing Uri shows an error.
                ContentResolver cr = this.getContentResolver();
                Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                if (imageUri != null) {
                    uri = imageUri;
                }
                if (requestCode == GETTING_ALBUM) {
                    uri = responseIntent.getData();
                    if (uri == null) {
                        showDialogError(R.string.album_error_no_image_file);
                        return;
                    }
                }
                // Sorting by date_added DESC makes the first row the newest image when the whole
                // collection is queried, as on the Sony camera path.
                Cursor c = MediaStore.Images.Media.query(cr, uri, null, null, "date_added DESC");
                if (c == null) {
                    DLog.d("Gallery",
                            "Image from FILE MANAGER path: + " + uri.getPath());
                    String name = uri.getPath().substring(
                            uri.getPath().lastIndexOf("/") + 1);
                    c = MediaStore.Images.Media.query(cr,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            null,
                            MediaStore.Images.Media.DISPLAY_NAME + "=?",
                            new String[] {name}, "date_added DESC");
                    if (c == null) {
                        showDialogError(R.string.album_error_no_image_file);
                        return;
                    }
                    // When no MediaStore row has that name, the file is decoded only to check that
                    // it is an image. A row is inserted with its path and JPEG type, and the crop
                    // screen opens with orientation 0. A file that does not decode shows the error
                    // instead.
                    if (!c.moveToFirst()) {
                        c.close();
                        // Not in the media store yet: register the file and crop it directly
                        Bitmap bmp = decodeFile(new File(uri.getPath()));
                        ContentValues values = new ContentValues();
                        ContentResolver contentResolver = getContentResolver();
                        values.put(MediaStore.Images.ImageColumns.MIME_TYPE,
                                "image/jpeg");
                        values.put(MediaStore.Images.ImageColumns.DATA,
                                uri.getPath());
                        contentResolver.insert(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                values);
                        if (bmp != null) {
                            bmp.recycle();
                            System.gc();
                            Intent intent = new Intent(this,
                                    A120_CropImage.class);
                            intent.putExtra("PICTURE_ORIENTATION", 0);
                            intent.putExtra("PICTURE_URI", uri.toString());
                            // An empty "post" entry leads to A120_CropImage; any other value, such
                            // as "POST" from the draft-photo flow, leads to A120_CropImage2.
                            if (Util.isEmptyString(AppData.APP_DATA.get("post")))
                                startChildActivity("A120_CropImage", intent);
                            else
                                startChildActivity("A120_CropImage2", intent);
                            return;
                        } else {
                            showDialogError(R.string.album_error_no_image_file);
                            return;
                        }
                    }
                }
                // Only the first row is used: the picked item, the named file, or the newest
                // image.
                if (c.moveToFirst()) {
                    // imageUri is still null after an album pick or a Sony camera shot, so it is
                    // filled from the row's DATA file path.
                    if (imageUri == null) {
                        DLog.e("Image URI", "null");
                        int column_index_data = c
                                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        String largeImagePath = c.getString(column_index_data);
                        imageUri = Uri.fromFile(new File(largeImagePath));
                        DLog.d("IMAGE PATH1", imageUri.getPath());
                    }
                    int orientation_ColumnIndex = c
                            .getColumnIndexOrThrow(MediaStore.Images.Media.ORIENTATION);
                    int orientation = c.getInt(orientation_ColumnIndex);
                    DLog.d("IMAGE PATH2",
                            c.getString(c
                                    .getColumnIndex(MediaStore.Images.Media.DATA)));
                    DLog.d("OREINTATION", orientation + "");
                    // A stored orientation of 0 falls back to the file's EXIF tag. The four
                    // rotation tags map to 0, 90, 180 and 270 degrees. If ExifInterface cannot
                    // open the file, orientation stays 0.
                    if (orientation == 0) {
                        // Fall back to the EXIF orientation of the file
                        try {
                            ExifInterface ei = new ExifInterface(imageUri.getPath());
                            orientation = ei.getAttributeInt(
                                    ExifInterface.TAG_ORIENTATION,
                                    ExifInterface.ORIENTATION_NORMAL);
                            switch (orientation) {
                                case ExifInterface.ORIENTATION_NORMAL:
                                    orientation = 0;
                                    break;
                                case ExifInterface.ORIENTATION_ROTATE_90:
                                    orientation = 90;
                                    break;
                                case ExifInterface.ORIENTATION_ROTATE_180:
                                    orientation = 180;
                                    break;
                                case ExifInterface.ORIENTATION_ROTATE_270:
                                    orientation = 270;
                                    break;
                            }
                            DLog.d("OREINTATION 2", orientation + "");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    Intent intent = new Intent(this,
                            A120_CropImage.class);
                    // For album picks, the row's file must exist and decode, or an error dialog is
                    // shown. The crop screen then gets the picker's Uri. Camera shots pass
                    // imageUri instead.
                    if (requestCode == GETTING_ALBUM) {
                        File filePic;
                        String fullPathFromUri = c.getString(c
                                .getColumnIndex(MediaStore.Images.Media.DATA));

                        filePic = new File(fullPathFromUri);

                        if (!filePic.exists()) {
                            c.close();
                            DLog.e("ALBUM", "NO FILE");
                            showDialogError(R.string.album_error_no_image_file);
                            return;
                        }
                        try {
                            Bitmap bmp = decodeFile(filePic);
                            if (bmp == null) {
                                c.close();
                                c = null;
                                DLog.e("ALBUM", "NO FILE");
                                showDialogError(R.string.album_error_no_image_file);
                                return;
                            }
                            bmp.recycle();
                            intent.putExtra("PICTURE_URI", uri.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                            DLog.e("IMAGE LOAD", "ERROR LOAD IMAGE FILE");
                            c.close();
                            DLog.e("ALBUM", "NO FILE");
                            showDialogError(R.string.album_error_no_image_file);
                            return;
                        }
                    } else {
                        intent.putExtra("PICTURE_URI", imageUri.toString());

                        DLog.d("URI", imageUri.getPath());

                    }
                    intent.putExtra("PICTURE_ORIENTATION", orientation);
                    intent.putExtra("PICTURE_SELECT", 0);
                    if (Util.isEmptyString(AppData.APP_DATA.get("post"))) {
                        startChildActivity("A120_CropImage", intent);
                    } else {
                        startChildActivity("A120_CropImage2", intent);
                    }
                } else {
                    showDialogError(R.string.album_error_no_image_file);
                }
                // Reached on every path that got past the cursor null checks without returning
                // early; those early returns close the cursor themselves where they need to.
                c.close();
            }
        }
    }

    /**
     * Clears imageUri first so a stale value cannot be read. On every manufacturer except Sony,
     * the photo goes to DCIM/Camera/<current millis>.jpg, and that Uri is both passed as
     * EXTRA_OUTPUT and kept in imageUri. Without an output path, onActivityResult takes the newest
     * MediaStore image.
     */
    public void startCamera() {
        imageUri = null;
        Intent intent = new Intent(
                android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

        String manufacturer = Build.MANUFACTURER.toLowerCase(Locale.ENGLISH);
        DLog.d("MANUFACTURE", manufacturer + " MODEL: " + Build.MODEL);
        // Sony devices get no explicit output path
        if (!manufacturer.contains("sony")) {
            String photoFileName = System.currentTimeMillis() + ".jpg";
            DLog.e("CAMERA", "USE SPECIFIC PATH");
            File picDir = new File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                            + "/Camera");
            // The directory is created when missing, so that the camera has a place to write the
            // output file.
            if (!picDir.exists()) {
                DLog.e("CAMERA", "MAKE CAMERA FOLDER");
                picDir.mkdirs();
            }
            imageUri = Uri.fromFile(new File(picDir.getAbsoluteFile(), photoFileName));
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        }

        startActivityForResult(intent, OPEN_CAMERA_DEFAULT);

        getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
    }

    /**
     * Clears imageUri so that onActivityResult fills it from the picked row's DATA path instead of
     * a previous camera file.
     */
    public void startAlbum() {
        imageUri = null;
        getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        Intent albumIntent = new Intent();
        albumIntent.setType("image/*");
        albumIntent.setAction(Intent.ACTION_PICK);
        startActivityForResult(albumIntent, GETTING_ALBUM);
    }

    /**
     * IS_PHOTO_CHANGING stops a second dialog from opening while one is shown; the listener clears
     * it on any button. view ids 0 and 1 mean camera and album, and any other id only dismisses
     * the dialog. The A160 draft screen passes a button count of 2 instead of 3.
     */
    public void startCameraOrAlbum(String fromViewID, final Activity act) {
        if (!AppData.IS_PHOTO_CHANGING) {
            AppData.IS_PHOTO_CHANGING = true;

            startCamOrAlbumfromActivity = fromViewID;
            // Used to restart A171_172_CompletePost in the parent tab group after that group's
            // activities are torn down.
            final Intent intent = new Intent(this, A171_172_CompletePost.class);
            intent.putExtra("none_check_resume", false);

            DialogCustom.OnClickListListener listerner = new DialogCustom.OnClickListListener() {
                @Override
                public void onClick(View view) {

                    if (customDlg != null)
                        customDlg.dismiss();
                    customDlg = null;
                    AppData.IS_PHOTO_CHANGING = false;
                    // A171_COMPLETE is set for the three posting screens so that the next animated
                    // startChildActivity skips its slide-in once. The A171 screen also clears
                    // A161_COMPLETE.
                    if (view.getId() == 0) {
                        if (TabGroupActivity.startCamOrAlbumfromActivity.equals("A171_172_CompletePost")) {
                            AppData.A171_COMPLETE = true;
                            AppData.A161_COMPLETE = false;
                        }
                        else if (TabGroupActivity.startCamOrAlbumfromActivity.equals("A160_161_Post_Save_Draft")) {
                            AppData.A171_COMPLETE = true;
                        }
                        else if (TabGroupActivity.startCamOrAlbumfromActivity.equals("A230_SaveDraftPhoto")) {
                            AppData.A171_COMPLETE = true;
                        }
                        // The camera is launched before the tab is torn down; its result later
                        // comes back to this group's onActivityResult.
                        startCamera();
                        if (TabGroupActivity.startCamOrAlbumfromActivity.equals("A171_172_CompletePost")) {
                            T003_TabActivity parent1 = null;
                            T002_TabActivity parent2 = null;
                            // act must sit in a T003_TabActivity or T002_TabActivity group, whose
                            // parent is cast to SeltadorPhotoTabActivity. All activities of the
                            // current tab are destroyed, A171 alone is restarted, and AppData is
                            // cleared.
                            if (act.getParent() instanceof T003_TabActivity) {
                                parent1 = (T003_TabActivity) act.getParent();
                            } else if (act.getParent() instanceof T002_TabActivity) {
                                parent2 = (T002_TabActivity) act.getParent();
                            }
                            if (parent1 != null) {
                                SeltadorPhotoTabActivity superParent = (SeltadorPhotoTabActivity) parent1.getParent();
                                superParent.destroyCurrentAllActivityTab();
                                parent1.startChildActivity("A171_172_CompletePost", intent);
                                AppData.clearAppData(false);
                            } else {
                                SeltadorPhotoTabActivity superParent = (SeltadorPhotoTabActivity) parent2.getParent();
                                superParent.destroyCurrentAllActivityTab();
                                parent2.startChildActivity("A171_172_CompletePost", intent);
                                AppData.clearAppData(false);
                            }

                        } else if (TabGroupActivity.startCamOrAlbumfromActivity.equals("A160_161_Post_Save_Draft")) {
                            T003_TabActivity parent1 = null;
                            T002_TabActivity parent2 = null;
                            if (act.getParent() instanceof T003_TabActivity) {
                                parent1 = (T003_TabActivity) act.getParent();
                            } else if (act.getParent() instanceof T002_TabActivity) {
                                parent2 = (T002_TabActivity) act.getParent();
                            }
                            if (parent1 != null) {
                                SeltadorPhotoTabActivity superParent = (SeltadorPhotoTabActivity) parent1.getParent();
                                superParent.destroyCurrentAllActivityTab();
                                AppData.clearAppData(false);
                            } else {
                                SeltadorPhotoTabActivity superParent = (SeltadorPhotoTabActivity) parent2.getParent();
                                superParent.destroyCurrentAllActivityTab();
                                AppData.clearAppData(false);
                            }
                        } else if (TabGroupActivity.startCamOrAlbumfromActivity.equals("A230_SaveDraftPhoto")) {
                            DLog.d("TabGroupActivity", "Set Flag 230");
                            // Setting "post" sends the later crop to the A120_CropImage2 id; the
                            // A200 and A300 screens clear it so they get A120_CropImage.
                            AppData.APP_DATA.put("post", "POST");
                        } else if (fromViewID.contains("A200") || fromViewID.contains("A300")) {
                            AppData.APP_DATA.put("post", "");
                        }

                    } else if (view.getId() == 1) {
                        if (TabGroupActivity.startCamOrAlbumfromActivity.equals("A171_172_CompletePost")) {
                            AppData.A171_COMPLETE = true;
                            AppData.A161_COMPLETE = false;
                        }
                        else if (TabGroupActivity.startCamOrAlbumfromActivity.equals("A160_161_Post_Save_Draft")) {
                            AppData.A171_COMPLETE = true;
                        }
                        else if (TabGroupActivity.startCamOrAlbumfromActivity.equals("A230_SaveDraftPhoto")) {
                            AppData.A171_COMPLETE = true;
                        }

                        // The album branch repeats the camera branch step for step, but launches
                        // the picker instead of the camera.
                        startAlbum();
                        if (TabGroupActivity.startCamOrAlbumfromActivity.equals("A171_172_CompletePost")) {
                            T003_TabActivity parent1 = null;
                            T002_TabActivity parent2 = null;
                            if (act.getParent() instanceof T003_TabActivity) {
                                parent1 = (T003_TabActivity) act.getParent();
                            } else if (act.getParent() instanceof T002_TabActivity) {
                                parent2 = (T002_TabActivity) act.getParent();
                            }
                            if (parent1 != null) {
                                SeltadorPhotoTabActivity superParent = (SeltadorPhotoTabActivity) parent1.getParent();
                                superParent.destroyCurrentAllActivityTab();
                                parent1.startChildActivity("A171_172_CompletePost", intent);
                                AppData.clearAppData(false);
                            } else {
                                SeltadorPhotoTabActivity superParent = (SeltadorPhotoTabActivity) parent2.getParent();
                                superParent.destroyCurrentAllActivityTab();
                                parent2.startChildActivity("A171_172_CompletePost", intent);
                                AppData.clearAppData(false);
                            }

                        } else if (TabGroupActivity.startCamOrAlbumfromActivity.equals("A160_161_Post_Save_Draft")) {
                            T003_TabActivity parent1 = null;
                            T002_TabActivity parent2 = null;
                            if (act.getParent() instanceof T003_TabActivity) {
                                parent1 = (T003_TabActivity) act.getParent();
                            } else if (act.getParent() instanceof T002_TabActivity) {
                                parent2 = (T002_TabActivity) act.getParent();
                            }
                            if (parent1 != null) {
                                SeltadorPhotoTabActivity superParent = (SeltadorPhotoTabActivity) parent1.getParent();
                                superParent.destroyCurrentAllActivityTab();
                                AppData.clearAppData(false);
                            } else {
                                SeltadorPhotoTabActivity superParent = (SeltadorPhotoTabActivity) parent2.getParent();
                                superParent.destroyCurrentAllActivityTab();
                                AppData.clearAppData(false);
                            }
                        } else if (TabGroupActivity.startCamOrAlbumfromActivity.equals("A230_SaveDraftPhoto")) {
                            DLog.d("TabGroupActivity", "Set Flag 230");
                            AppData.APP_DATA.put("post", "POST");
                        } else if (fromViewID.contains("A200") || fromViewID.contains("A300")) {
                            AppData.APP_DATA.put("post", "");
                        }
                    }
                }
            };
            // The same three labels are passed either way; only the button count differs for the
            // draft screen.
            int buttons = 3;
            if (startCamOrAlbumfromActivity.equals("A160_161_Post_Save_Draft"))
                buttons = 2;
            String[] name = {getString(R.string.a120_camera),
                    getString(R.string.a120_album), getString(R.string.common_cancel)};

            customDlg = new DialogCustom(this, buttons, "", "", name, listerner);
            customDlg.show();
        }

    }

    /**
     * Two passes. The first reads only the size. Then scale doubles while both halved sides stay
     * at least 10 px. Example: 4000x3000 halves eight times, down to 15x11, giving scale 256. The
     * second pass decodes at that scale. In this class the result is only null-checked and
     * recycled, to prove the file decodes. A missing file returns null. For a non-image file,
     * outWidth is -1, so scale stays 1 and the decode returns null.
     */
    private Bitmap decodeFile(File f) {
        Bitmap bitmap = null;
        try {
            // Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            FileInputStream in = new FileInputStream(f);
            try {
                BitmapFactory.decodeStream(in, null, o);
            } finally {
                closeQuietly(in);
            }

            // Find the correct scale value. It should be the power of 2.
            int width_tmp = o.outWidth, height_tmp = o.outHeight;
            int scale = 1;
            while (true) {

                if (width_tmp / 2 < 10 || height_tmp / 2 < 10) {
                    break;
                }
                width_tmp /= 2;
                height_tmp /= 2;
                scale *= 2;
            }

            // Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            FileInputStream in2 = new FileInputStream(f);
            try {
                bitmap = BitmapFactory.decodeStream(in2, null, o2);
            } finally {
                closeQuietly(in2);
            }
        } catch (FileNotFoundException e) {
        }
        return bitmap;
    }

    /**
     * A failed close is ignored, so it cannot replace the decode result or an exception thrown
     * earlier.
     */
    private static void closeQuietly(FileInputStream in) {
        try {
            in.close();
        } catch (IOException e) {
        }
    }

    /**
     * Builds a new untitled AlertDialog on each call, because the local starts as null. It shows
     * the given string resource with a single OK button whose handler does nothing beyond the
     * dialog's default dismissal.
     */
    private void showDialogError(int messageID) {
        String btnOk;
        AlertDialog alerDlgErrorBase = null;

        btnOk = getResources().getString(R.string.common_ok);

        if (alerDlgErrorBase == null) {
            alerDlgErrorBase = new AlertDialog.Builder(this).create();
        }
        alerDlgErrorBase.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alerDlgErrorBase.setMessage(getResources().getString(messageID));

        alerDlgErrorBase.setButton(AlertDialog.BUTTON_POSITIVE, btnOk,
                new DialogInterface.OnClickListener() {
                    public void onClick(
                            DialogInterface dialog, int which) {
                    }
                });

        alerDlgErrorBase.show();
    }
}
