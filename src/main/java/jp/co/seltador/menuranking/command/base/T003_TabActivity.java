/*
 * Opens this tab by passing an Intent for A100_Main to the inherited startChildActivity as its
 * first child, and logs onCreate and onResume through DLog under one fixed tag.
 */
package jp.co.seltador.menuranking.command.base;

import android.content.Intent;
import android.os.Bundle;

import jp.co.seltador.menuranking.A100_Main;
import jp.co.seltador.menuranking.command.log.DLog;

public class T003_TabActivity extends TabGroupActivity {
    
    private static final String TAG = "T003_TabActivity";
    /**
     * Public, static and not final, so one value is shared by all instances and any class can
     * change it.
     */
    public static int size = 480;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DLog.d(TAG, "onCreate");
        Intent i = new Intent(this, A100_Main.class);
        startChildActivity("A100_Main", i);

    }

    @Override
    public void onResume(){
        super.onResume();
        DLog.d(TAG, "onResume");
    }
}
