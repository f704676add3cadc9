/*
 * Runs a screenless chain of sub-screens to get a photo: camera capture or gallery pick, then
 * A120_CropImage, then A120_EditPhoto. At the end it reports RESULT_OK or RESULT_CANCELED to its
 * caller. The caller's choices arrive through the static fields fromActivity and isCamera, which
 * onCreate reads once while isLoaded is false. The private request codes route each result in
 * onActivityResult. Capture or pick goes on to crop, a cropped image goes on to edit, and backing
 * out of edit reopens crop. The URI of the chosen image is shared through the static imageUri and
 * lastImageUri.
 */
package jp.co.seltador.menuranking;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;

import jp.co.seltador.menuranking.command.base.BaseActivity;
import jp.co.seltador.menuranking.command.base.T003_TabActivity;
import jp.co.seltador.menuranking.command.log.DLog;

public class TempActivity extends BaseActivity {
	/**
	 * Request code for the camera intent; onActivityResult gives it the same handling as a gallery
	 * pick.
	 */
	public static int OPEN_CAMERA_DEFAULT = 5555;//元のカメラ
	public static int GETTING_ALBUM = 4444;

	public static final int REQUEST_CODE_GETTING_IMAGE_TYPE_2 = 20;

	/**
	 * Picks camera capture (true) or gallery pick (false) when the chain starts.
	 */
	public static boolean isCamera = true;

	public static boolean isNextAction = true;

	/**
	 * Must be non-null before onCreate runs, since equals is called on it. "A130_ChooseShop" and
	 * "A140_ChooseGenre" skip straight to editing, and "A160_161_Post" leaves lastImageUri
	 * unchanged at crop time.
	 */
	public static String fromActivity;

	/**
	 * Output location handed to the camera. It stays null when none was given, and is then filled
	 * from the newest MediaStore row.
	 */
	public static Uri imageUri;
	static Uri lastImageUri;

	/**
	 * Static, so it outlives this instance; onCreate starts nothing once it is true.
	 */
	public static boolean isLoaded = false;

	int OPEN_A120_CROPIMAGE = 6666;
	int OPEN_120_EDIT = 7777;

	boolean isLoadCamera = false;
	private static final String TAG = "TempActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (!isLoaded) {
			isLoaded = true;
			DLog.e(TAG, "ON CREATE");

			// The shop and genre screens bypass capture and cropping and open the editor directly.
			if (fromActivity.equals("A130_ChooseShop")
					|| fromActivity.equals("A140_ChooseGenre")) {
				isNextAction = false;
			} else
				isNextAction = true;

			if (isNextAction) {
				if (isCamera) {
					if (!isLoadCamera) {
						isLoadCamera = true;

						Intent intent = new Intent(
								android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

						String manufacturer = Build.MANUFACTURER.toLowerCase();

						// Used only as the TITLE of the MediaStore row created below.
						String filename = System.currentTimeMillis() + ".jpg";

						DLog.e(TAG, "onCreate: " + getIntent().getStringExtra("prev_screen"));

						// Cleared so that onActivityResult can tell whether an output URI was
						// allocated for this capture.
						imageUri = null;

						// Samsung and Sony devices get no output location
						if (!manufacturer.contains("samsung") && !manufacturer.contains("sony")) {
							ContentValues values = new ContentValues();
							values.put(MediaStore.Images.Media.TITLE, filename);
							values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
							// Inserts an empty external image row so the camera writes its photo
							// into it.
							imageUri = getContentResolver().insert(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

							intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
							intent.putExtra(
									"android.intent.extra.screenOrientation",
									ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						}
						startActivityForResult(intent, OPEN_CAMERA_DEFAULT);
						DLog.e(TAG, "NEXT CAMERA ");
					}
				} else {
					Intent albumIntent = new Intent();
					albumIntent.setType("image/*");
					albumIntent.setAction(Intent.ACTION_PICK);
					startActivityForResult(albumIntent, GETTING_ALBUM);
				}
			} else {
				Intent intent = new Intent(TempActivity.this,
						A120_EditPhoto.class);
				intent.putExtra("from", 2);
				startActivityForResult(intent, OPEN_120_EDIT);
				DLog.e(TAG, "NEXT ALBUM ");
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		DLog.d(TAG, "onActivityResult");

		// Camera and gallery results share one path; any non-OK result cancels the whole chain.
		if (requestCode == OPEN_CAMERA_DEFAULT || requestCode == GETTING_ALBUM) {
			if (resultCode != RESULT_OK) {
				Intent returnIntent = new Intent();
				setResult(RESULT_CANCELED, returnIntent);
				finish();
			} else {
				switch (resultCode) {
				case RESULT_OK:
					ContentResolver cr = TempActivity.this.getContentResolver();
					// For the camera, this queries the whole external images table sorted by
					// DATE_ADDED descending, so the first row is taken as the photo just taken.
					// For the gallery, the picked item's URI replaces it.
					Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
					if (requestCode == GETTING_ALBUM) {
						uri = data.getData();
					}
					Cursor c = MediaStore.Images.Media.query(cr, uri,
							null, null, MediaStore.Images.Media.DATE_ADDED
									+ " DESC");
					int orientation = 0;
					// An empty cursor starts no further screen.
					if (c.moveToFirst()) {
						if (imageUri == null) {
							DLog.e("Image URI", "null");
							final String largeImagePath = c.getString(c
									.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
							imageUri = Uri.fromFile(new File(largeImagePath));
						}
						final int orientation_ColumnIndex = c
								.getColumnIndexOrThrow(MediaStore.Images.Media.ORIENTATION);
						orientation = c.getInt(orientation_ColumnIndex);
						DLog.d("IMAGE PATH", c.getString(c
								.getColumnIndex(MediaStore.Images.Media.DATA)));
						DLog.d("OREINTATION", orientation + "");
						// A MediaStore orientation of 0 falls back to the file's EXIF tag. For
						// example, ORIENTATION_ROTATE_90 becomes 90 degrees; EXIF values outside
						// the four cases pass on unchanged.
						if (orientation == 0) {
							try {
								ExifInterface exif = new ExifInterface(c.getString(c
										.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)));
								orientation = exif.getAttributeInt(
										ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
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
								default:
									break;
								}
								DLog.d("OREINTATION 2", orientation + "");
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						Intent intent = new Intent(TempActivity.this,
								A120_CropImage.class);

						// Gallery picks pass the picked content URI on to crop, not the file path.
						if (requestCode == GETTING_ALBUM) {
							imageUri = uri;
						}

						intent.putExtra("PICTURE_URI", imageUri.toString());

						if (!fromActivity.equals("A160_161_Post"))
							lastImageUri = imageUri;
						intent.putExtra("PICTURE_ORIENTATION", orientation);
						intent.putExtra("PICTURE_SELECT", 0);
						startActivityForResult(intent,
								OPEN_A120_CROPIMAGE);
						DLog.e(TAG, "ONRESULT START 120 CROP IMAGE");
					}
					c.close();
					break;
				default:
					DLog.e("NOT", "NOT");
					break;
				}
			}
		} else if (requestCode == OPEN_A120_CROPIMAGE) {
			Intent returnIntent = new Intent();
			if (resultCode != RESULT_OK) {
				setResult(RESULT_CANCELED, returnIntent);
				finish();
				DLog.e(TAG, "ONRESULT BACK TO TAB SCREEN");
			} else {
				Intent intent = new Intent(TempActivity.this,
						A120_EditPhoto.class);
				intent.putExtra("from", 2);
				startActivityForResult(intent, OPEN_120_EDIT);
				DLog.e(TAG, "ONRESULT NEXT 120 EDIT IMAGE");
			}

		} else if (requestCode == OPEN_120_EDIT) {
			// Backing out of the editor reopens crop with PICTURE_SELECT "BACK" instead of ending
			// the chain.
			if (resultCode != RESULT_OK) {
				Intent intent = new Intent(TempActivity.this,
						A120_CropImage.class);
				intent.putExtra("PICTURE_SELECT", "BACK");
				startActivityForResult(intent, OPEN_A120_CROPIMAGE);
				DLog.e(TAG, "ONRESULT BACK 120 CROP IMAGE");
			} else {
				// On success the image is recorded as lastImageUri regardless of fromActivity.
				lastImageUri = imageUri;
				Intent returnIntent = new Intent();
				setResult(RESULT_OK, returnIntent);
				finish();
				DLog.e(TAG, "ONRESULT BACK TO TAB NEXT SCREEN");
			}

		}
	}
}
