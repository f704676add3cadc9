/*
 * Opens this tab by passing an Intent for A200_MyPhoto to the inherited startChildActivity as its
 * first child.
 */
package jp.co.seltador.menuranking.command.base;

import android.content.Intent;
import android.os.Bundle;

import jp.co.seltador.menuranking.A200_MyPhoto;

public class T002_TabActivity extends TabGroupActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Android requires every onCreate override to call super.onCreate.
        super.onCreate(savedInstanceState);
        Intent i = new Intent(this, A200_MyPhoto.class);
        startChildActivity("A200_MyPhoto", i);
    }
}
