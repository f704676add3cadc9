package jp.co.seltador.menuranking.command.base;

import android.content.Intent;
import android.os.Bundle;

import jp.co.seltador.menuranking.A120_CropImage;

/**
 * Root of the Twicca tab, the only tab while TwiccaData.VALID is set. A120_CropImage is its first
 * child; it gets no PICTURE_URI extra, so it reads the shared picture from TwiccaData.
 */
public class T006_TabActivity extends TabGroupActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent i = new Intent(this, A120_CropImage.class);
        startChildActivity("A120_CropImage", i);
    }
}
