/*
 * Opens this tab by passing an Intent for A400_MenuRanking to the inherited startChildActivity as
 * its first child.
 */
package jp.co.seltador.menuranking.command.base;

import android.content.Intent;
import android.os.Bundle;

import jp.co.seltador.menuranking.A400_MenuRanking;

public class T005_TabActivity extends TabGroupActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Android requires every onCreate override to call super.onCreate.
        super.onCreate(savedInstanceState);
        Intent i = new Intent(this, A400_MenuRanking.class);
        startChildActivity("A400_MenuRanking", i);
    }
}
