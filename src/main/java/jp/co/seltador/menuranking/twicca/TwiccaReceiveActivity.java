/*
 * Accepts an upload intent that carries a picture URI and reads the picture's EXIF orientation. It
 * stores the URI and orientation in TwiccaData, then starts A001_SplashSCreen for a result. When
 * that activity returns, onActivityResult sets END and clears the URI. It passes back a non-empty
 * VOTE_URL as the result data, recycles any stored IMAGE and finishes.
 */
package jp.co.seltador.menuranking.twicca;

import android.content.Intent;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import java.io.IOException;
import java.io.InputStream;

import jp.co.seltador.menuranking.A001_SplashSCreen;
import jp.co.seltador.menuranking.R;
import jp.co.seltador.menuranking.command.base.BaseActivity;
import jp.co.seltador.menuranking.command.base.TabGroupActivity;

/** A230 共有カメラからのイベントの受け取り */
public class TwiccaReceiveActivity extends BaseActivity {

	/** 共有カメラのリクエストコード */
	public static final int RC_TWICCA = 999;

    //--------------------------------------------------------------------------
    // オーバーライド
    //--------------------------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ソフトキーボードを常に非表示にする
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_link_twicca);

            // With any other action the layout stays shown, TwiccaData is left untouched and
            // nothing is started.
            if (!getIntent().getAction().equals("jp.r246.twicca.ACTION_UPLOAD")
            	&& !getIntent().getAction().equals("jp.co.seltador.menuranking.twicca.ACTION_UPLOAD")) {
            	// 対象外のアクションでは何もしない
            	return;
            }

            InputStream inputStream = null;
    		try {
		        Intent intent = getIntent();
		        Uri uri = intent.getData();
		        // With no picture the caller gets RESULT_OK and no data, and the splash screen is
		        // never started.
		        if (uri == null) {
		    		setResult(RESULT_OK);
		    		finish();
		    		return;
		        }
		        // This stays 0 if EXIF reading throws IOException.
		        int orientation = 0;
		        try {
			        // EXIF is read from a stream opened on the URI, so content URIs work too; before
			        // API 24, which has no stream constructor, from the file path.
			        ExifInterface exifReader;
			        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			        	inputStream = getContentResolver().openInputStream(uri);
			        	exifReader = new ExifInterface(inputStream);
			        } else {
			        	exifReader = new ExifInterface(uri.getPath());
			        }
			        // A picture without the tag yields ORIENTATION_NORMAL, which the switch turns
			        // into 0.
			        orientation = exifReader.getAttributeInt (
			        			ExifInterface.TAG_ORIENTATION,
			        			ExifInterface.ORIENTATION_NORMAL);
			        // 回転を示す値は角度に変換し、それ以外の値はそのまま残す
			        switch (orientation) {
						case ExifInterface.ORIENTATION_NORMAL:
							orientation = 0;
							break;
						case ExifInterface.ORIENTATION_ROTATE_180:
							orientation = 180;
							break;
						case ExifInterface.ORIENTATION_ROTATE_90:
							orientation = 90;
							break;
						case ExifInterface.ORIENTATION_ROTATE_270:
							orientation = 270;
							break;
						// Mirrored codes stay raw, so PICTURE_ORIENTATION can hold, for example, 5
						// (ORIENTATION_TRANSPOSE) rather than degrees.
						default:
							break;
					}
		        }
		        catch (IOException exception) {
		        	// 画像の Orientation を取得する
		        	// IO エラーの場合は処理は継続するが Orientation は 0 とする。
		        }

    			TwiccaData.VALID = true;
    			TwiccaData.END = false;
    			TwiccaData.PICTURE_URI = uri;
    			TwiccaData.PICTURE_ORIENTATION = orientation;
    			// Clearing this means a URL left from an earlier run is never handed back by
    			// onActivityResult.
    			TwiccaData.VOTE_URL = null;

    			TabGroupActivity.startCamOrAlbumfromActivity = "A230";

    			Intent nextIntent = new Intent(this, A001_SplashSCreen.class);
    			nextIntent.putExtra("TWICCA", true);
    			// The result arrives in onActivityResult under RC_TWICCA, and this activity stays
    			// open until then.
    			startActivityForResult(nextIntent, RC_TWICCA);
    		}
    		catch (Exception e) {
    			// Other failures are only logged, and the activity then remains open without
    			// starting the splash screen.
    			e.printStackTrace();
	        }
    		finally {
    			// A stream exists only on API 24 and later. It is closed whether or not EXIF
    			// reading succeeded, and a failure to close is ignored.
    			if (inputStream != null) {
    				try {
						inputStream.close();
					} catch (IOException e) {}
    			}
    		}
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == RC_TWICCA) {
    		// Twicca 起動からの復帰
			TwiccaData.END = true;
			TwiccaData.PICTURE_URI = null;
			// Without a non-empty URL no result is set here, so the caller receives
			// RESULT_CANCELED unless a result was set earlier.
			if (TwiccaData.VOTE_URL != null
					&& TwiccaData.VOTE_URL.length() > 0) {
				Intent voteIntent = new Intent();
				voteIntent.setData(Uri.parse(TwiccaData.VOTE_URL));
				setResult(RESULT_OK, voteIntent);
				TwiccaData.VOTE_URL = null;
			}
			// Recycling and nulling the shared bitmap frees its memory, because the static field
			// would otherwise keep it alive.
			if (TwiccaData.IMAGE != null) {
				TwiccaData.IMAGE.recycle();
				TwiccaData.IMAGE = null;
			}
			finish();
		}
    }
}
