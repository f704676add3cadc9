/*
 * Opens this tab by passing an Intent for A500_Message to the inherited startChildActivity as its
 * first child.
 */
package jp.co.seltador.menuranking.command.base;

import android.content.Intent;
import android.os.Bundle;

import jp.co.seltador.menuranking.A500_Message;

public class T001_TabActivity extends TabGroupActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Android requires every onCreate override to call super.onCreate.
        super.onCreate(savedInstanceState);
        Intent i = new Intent(this, A500_Message.class);
        startChildActivity("A500_Message", i);
    }
}
