/*
 * Runs an Api_listener call on a worker thread while a ScreenStopper dialog covers the screen.
 * Construction shows the dialog, doInBackground calls call_Api with the stored Flag and data, and
 * onPostExecute, on the UI thread, dismisses the dialog and passes the result to finish_Api. All
 * instances share the static m_processCount.
 */
package jp.co.seltador.menuranking.common.connect;

import android.content.Context;
import android.os.AsyncTask;

import jp.co.seltador.menuranking.command.model.OutResult;
import jp.co.seltador.menuranking.common.util.ScreenStopper;

public class Asyn_api extends AsyncTask<Long,Void, OutResult> {
	/* 親Context */
	private Context m_context = null;
	/* 検索タイプ */
	private Flag searchType;
	private Object m_apiData = null;
	/*
	 * リスナー。親Activityに設定されてるリスナーに合わせる。Activity側も同じinterfaceをImplementしなければならない。
	 * */
	Api_listener m_interface = null;
	/** 実行数 **/
	static int m_processCount = 0;
	/** 画面ロック **/
	private ScreenStopper stopperDlg = null;
	/*
	 * AsynkTaskを継承
	 */
	public Asyn_api(Context context, Api_listener _interface, Flag type, Object apidata) {
		init(context, _interface, type, apidata, 0);
	}

	/*
	 * AsynkTaskを継承
	 */
	public Asyn_api(Context context, Api_listener _interface, Flag type, Object apidata, int alertStyle) {
		init(context, _interface, type, apidata, alertStyle);
	}

	/* Methods name:init<BR>
	 * <P>Description:コンストラクタ実処理<BR>
	 * @param
	 * context 親画面
	 * _interface リスナー
	 * type 検索タイプ
	 * apiData 独自リクエストデータ
	 * alertStyle 画面停止(0：透明、1：くるくる、2：投票中、3：編集中、4：読込中）
	 * @return 無し
	 */
	void init(Context context, Api_listener _interface, Flag type, Object apidata, int alertStyle) {
		// API多重呼出を許可しない
		if( m_processCount == 0){
			// Only a task created while the count is 0 keeps the listener and a dialog. A later
			// one keeps null fields, so doInBackground returns null and onPostExecute only lowers
			// the count.
			m_context = context;
			m_interface = _interface;
			searchType = type;
			m_apiData = apidata;
	        // Styles outside the four named ones, such as the default 0, get the transparent
	        // stopper.
	        switch( alertStyle ) {
	        case ScreenStopper.STYLE_PROGRESS_PROCESS:
	        	stopperDlg = ScreenStopper.createScreenStopperProcess(m_context);
	            break;
	        case ScreenStopper.STYLE_PROGRESS_VOTE:
	        	stopperDlg = ScreenStopper.createScreenStopperVote(m_context);
	            break;
	        case ScreenStopper.STYLE_PROGRESS_DRAFT:
	        	stopperDlg = ScreenStopper.createScreenStopperDraft(m_context);
	            break;
	        case ScreenStopper.STYLE_PROGRESS_LOADING:
	        	stopperDlg = ScreenStopper.createScreenStopperLoading(m_context);
	            break;
	        default:
	        	stopperDlg = ScreenStopper.createScreenStopperTrans(m_context);
	            break;
	        }
			stopperDlg.show();
		}
		// Raised for every task, set up or not.
		m_processCount ++;
	}

	/*
	 * 非同期スレッド実行
	 */
	@Override
	protected OutResult doInBackground(Long... params) {
		return (m_interface==null)? null:m_interface.call_Api(searchType, m_apiData);
	}

	/*
	 * 非同期実行終了処理
	 */
	@Override
	protected void onPostExecute(OutResult apiresult) {
		if ( m_interface!=null ) {
			stopperDlg.dismiss();
			stopperDlg = null;
			m_interface.finish_Api(searchType, apiresult);
		}
		// The only place the count is lowered; it must return to 0 before another task can show a
		// dialog.
		m_processCount --;
		super.onPostExecute(apiresult);
	}
}
