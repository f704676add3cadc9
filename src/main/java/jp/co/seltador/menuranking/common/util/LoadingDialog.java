/*
 * Shows an untitled, non-closable dialog with a status text. Text set with setStatus before the
 * dialog is shown is applied in onCreate, while updateStatus changes the text once the view exists
 * and does nothing before that.
 */
package jp.co.seltador.menuranking.common.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import jp.co.seltador.menuranking.R;

/**
 * Loadingダイアログ
 */
public class LoadingDialog extends Dialog {

	/**ステータステキスト*/
	private String status = "";

	/**ステータスVIEW*/
	TextView tvStatus;


	
	/**
	 * コンストラクター
	 * @param context　アプリケーションコンテキスト
	 */
	public LoadingDialog(Context context){
		super(context);
	}
	
	@Override    
	protected void onCreate(Bundle savedInstanceState){        
		super.onCreate(savedInstanceState);
		
		// Window features must be requested before setContentView, or Android throws an
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		//レイアウトファイルを使う
		setContentView(R.layout.loading_dialog);
		
		//背景外をタッチしても閉じない
		setCanceledOnTouchOutside(false);
		
		tvStatus = (TextView)findViewById(R.id.tvStatus);

		tvStatus.setText(status);

	}	
	
	/**
	 * ステータスをセットする
	 * @param status　ステータステキスト
	 */
	public void setStatus(String status) {
		// Only stores the text for onCreate, so it does not change a dialog that is already shown;
		// use updateStatus for that.
		this.status = status;
	}
	
	
	/**
	 * ステータスを更新
	 * @param status　ステータステキスト
	 */
	public void updateStatus(String status) {

		if (tvStatus!= null) {
			tvStatus.setText(status);
		}

	}
	
	/**
	 * backキー押下時の処理
	 * 画面を閉じないようにする
	 */
	@Override
	public void onBackPressed() {

	}
}
