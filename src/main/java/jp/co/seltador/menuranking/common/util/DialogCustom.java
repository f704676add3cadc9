/*
 * Shows a dialog with an optional title and message above a vertical column of buttons that are
 * built in onCreate, and forwards every button click to the one OnClickListListener. Each button's
 * id is its index in name, so the listener can tell which was pressed with v.getId(). The back key
 * and taps outside do not close the dialog. Because initData reads title, msg, size and name only
 * once, in onCreate, the setters change the buttons and texts only if they are called before the
 * dialog is first shown. onTouch shares touched_view_id across all buttons so that only one button
 * can be pressed at a time.
 */
package jp.co.seltador.menuranking.common.util;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.seltador.menuranking.R;

/**
 * Custom Dialog テキストとボタンだけが表示される画面
 * 予め指定された件数のボタンを追加しクリックリスナーを実装する 
 */
public class DialogCustom extends AlertDialog  implements View.OnTouchListener{

	private Context mContext;
	
	/**タイトル*/
	private String title;	
	
	/**表示メッセージ*/
	private String msg;
	
	/**ボタンサイズ*/
	private int size;
	
	/**ボタン名称*/
	private String[] name;
	
	/**クリックリスナー*/
	private final OnClickListListener onClickListListener;
	
	/**
	 * Id of the button whose press is in progress, or -1 when none is held; onTouch sets it on
	 * ACTION_DOWN and clears it on ACTION_UP or ACTION_CANCEL.
	 */
	private int touched_view_id = -1;
	
	/**
	 * リスナー
	 */
	public interface OnClickListListener{
		/**
		 * v is the pressed Button, and its id is its 0-based index in name.
		 */
		public void onClick(View v);
	}
	
	
	/**
	 * コンストラクター
	 * @param context	アプリケーションコンテキスト
	 * @param size	ボタン件数
	 * @param title	タイトル
	 * @param msg 表示メッセージ
	 * @param name　ボタン名称
	 * @param onClickListListener　クリックリスナー
	 */
	public DialogCustom(Context context, int size,String title,String msg,String[] name,OnClickListListener onClickListListener) {
		super(context);

		mContext = context;
		this.size = size;
		this.title = title;
		this.msg = msg;
		this.name = name;
		this.onClickListListener = onClickListListener;
	}
	
	
	/**
	 * backキー押下時の処理
	 * 画面を閉じないようにする
	 */
	@Override
	public void onBackPressed() {

	}

	/**
	 * onCreate イベントハンドラ
	 * 画面の生成
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//親以外で外部からタッチされた時は閉じない (false)
		this.setCanceledOnTouchOutside(false);
		
		//レイアウトの指定
		setContentView(R.layout.custom_dialog);		
		//データ初期化
		initData();
	}
	
	/**
	 * 画面を閉じる
	 */
	@Override
	public void dismiss() {
			 
		super.dismiss();
	}    	
	
	/**
	 * データ初期化処理
	 */
	private void initData() {
		
		TextView tv_title = (TextView) this.findViewById(R.id.custom_dialog_title);
		TextView tv_msg = (TextView) this.findViewById(R.id.custom_dialog_msg);
		
		// A null title or msg throws here; an empty string hides the view instead of leaving a
		// blank line.
		if(!title.equals("")){
			tv_title.setText(title);			
		}else{
			tv_title.setVisibility(View.GONE);
		}
		if(!msg.equals("")){
			tv_msg.setText(msg);
		}else{
			tv_msg.setVisibility(View.GONE);
		}		
		
		LinearLayout layout = (LinearLayout) this.findViewById(R.id.custom_dialog_layout);		
		// size must not exceed name.length, or name[i] throws ArrayIndexOutOfBoundsException. For
		// example, size 2 with name {"OK","Cancel"} gives buttons with ids 0 and 1, full width,
		// each 2 px below the previous view.
		for(int i =0;i < size;i++){
			
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, 2, 0, 0);
			
			Button btn = new Button(mContext);
			btn.setId(i);
			btn.setText(name[i]);
			// The touch listener runs before the click handling, so when onTouch returns true this
			// button's click is never delivered.
			btn.setOnTouchListener(this);
			btn.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {					
					onClickListListener.onClick(v);
				}
			});		
			
			layout.addView(btn,lp);
		}
		
	}
	
	/**
	 * 子項目を取得
	 * @return ボタンサイズ
	 */
	public int getSize() {
		return size;
	}
	
	/**
	 * 子項目のサイズを設定
	 * @param size ボタンサイズ
	 */
	public void setSize(int size) {
		this.size = size;
	}

	/**
	 * タイトルを取得
	 * @return タイトル
	 */
	public String getTitle() {
		return title;
	}
	
	/**
	 * タイトルを設定
	 * @param title　タイトル
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * メッセージを取得
	 * @return メッセージ
	 */
	public String getMsg() {
		return msg;
	}
	
	/**
	 * メッセージを設定
	 * @param msg
	 */
	public void setMsg(String msg) {
		this.msg = msg;
	}
	
	/**
	 * ボタン名称を取得
	 * @return　ボタン名称
	 */
	public String[] getName() {
		return name;
	}
	
	/**
	 * ボタン名称を設定
	 * @param name ボタン名称
	 */
	public void setName(String[] name) {
		this.name = name;
	}
	/**
	 * contextを取得
	 * @return　context
	 */
	public Context getmContext() {
		return mContext;
	}
	
	/**
	 * アプリケーションのcontextを設定する
	 * @param mContext アプリケーションコンテキスト
	 */
	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * クリックリスナーの情報を取得
	 * @return クリックリスナーインスタンス
	 */
	public OnClickListListener getOnClickListListener() {
		return onClickListListener;
	}
	
	/**
	 * Lets only the first button pressed act. For example, holding button 0 stores id 0; a touch
	 * down on button 1 then returns true and is swallowed, as is an up on any button other than
	 * the held one, and lifting button 0 resets the id to -1.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		boolean ret = false;
		
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			
			if(touched_view_id == -1){
				
				touched_view_id = v.getId();
			}else{
				
				ret = true;
			}
			
		} else if(event.getAction() == MotionEvent.ACTION_UP) {
			
			if(touched_view_id == v.getId()){
				
				touched_view_id = -1;
			}else{
				
				ret = true;
			}

		} else if(event.getAction() == MotionEvent.ACTION_CANCEL) {
			// Without this reset, an interrupted gesture would leave the id set, and every later
			// press would be swallowed.
			touched_view_id = -1;

		}

		return ret;//trueならそれ以降のリスナーが動作しない
	}

}
