/*
 * Opens this tab by passing an Intent for A300_NewPhoto to the inherited startChildActivity as its
 * first child.
 */
package jp.co.seltador.menuranking.command.base;

import android.content.Intent;
import android.os.Bundle;

import jp.co.seltador.menuranking.A300_NewPhoto;

public class T004_TabActivity extends TabGroupActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Android requires every onCreate override to call super.onCreate.
        super.onCreate(savedInstanceState);
        Intent i = new Intent(this, A300_NewPhoto.class);
        startChildActivity("A300_NewPhoto", i);
    }
}
