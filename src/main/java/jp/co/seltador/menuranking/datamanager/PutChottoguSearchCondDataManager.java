/*
 * Fetches Chottogu search-condition data and hands the parsed ChottoguSearchCondListModel to a
 * listener. It either POSTs the fields of an InPutChottoguSearchCond or, when no input is set,
 * parses the object held in mData. Control runs from getList to ConnectionURL, whose callbacks
 * collect the response in the inherited data buffer. ConnectionDidFinishConnection then starts an
 * asynchronous PrsChottoguSearchCond, whose callbacks report to the
 * PutChottoguSearchCondDataManagerDelegate. The inherited fields data, lastConn, lastParser,
 * isProcessing and PROCESSING_TAG carry state between these steps. Set the delegate, and either
 * the input or mData, before calling getList.
 */
package jp.co.seltador.menuranking.datamanager;

import java.util.HashMap;

import jp.co.seltador.menuranking.command.log.DLog;
import jp.co.seltador.menuranking.command.model.ChottoguSearchCondListModel;
import jp.co.seltador.menuranking.command.model.InPutChottoguSearchCond;
import jp.co.seltador.menuranking.common.connect.ConnectionURL;
import jp.co.seltador.menuranking.common.connect.ProcessCommand;
import jp.co.seltador.menuranking.common.prsapi.PrsChottoguSearch;
import jp.co.seltador.menuranking.common.prsapi.PrsChottoguSearchCond;
import jp.co.seltador.menuranking.common.util.Constant;
import jp.co.seltador.menuranking.common.util.Util;

/**
 * PutChottoguSearchCondDataManager データ管理クラス
 */
public class PutChottoguSearchCondDataManager extends DataManagerBase 
	implements
		PrsChottoguSearchCond.PrsChottoguSearchCondDelegate,
		ConnectionURL.ConnectionURLDelegate{
	
	/** Model */
	public PrsChottoguSearchCond model;
	
	
	/***
	 * [リスナーの変数]
	 * ・データ取得完了
	 * ・データ取得失敗
	 */
	public interface PutChottoguSearchCondDataManagerDelegate{
		
		/** リストデータ取得完了時に呼ばれる */
		void PutChottoguSearchDataManagerDidFinish(PutChottoguSearchCondDataManager pDataManager,ChottoguSearchCondListModel data);
		
		/** リストデータ取得失敗時に呼ばれる */
		void PutChottoguSearchDataManagerDidFail(PutChottoguSearchCondDataManager pDataManager,String appError);
		
	}
	
	/** listener */
	PutChottoguSearchCondDataManagerDelegate delegate;

	/** 入力用 */
	private InPutChottoguSearchCond inPutChottoguSearchCond;
	
	/** データ用のパース元データ */
	private Object mData;
	
	/** コンストラクタ */
	public PutChottoguSearchCondDataManager(){
	}
	/** コンストラクタ[パースのみ用] */
	public PutChottoguSearchCondDataManager(Object data){
		// Read only by the parse-only branch of getList, which runs while inPutChottoguSearchCond
		// is null.
		mData = data;
	}
	
	/***
	 * [リスナーのコールバック]
	 * ・データ取得完了
	 * ・データ取得失敗
	 */
	@Override
	public void GetItemInfoParserDidFinish(PrsChottoguSearchCond parser, Object model) {
		// The parser's model is cast to ChottoguSearchCondListModel, so the parser must produce
		// that type; the delegate is called with no null check, so it must already be set.
		delegate.PutChottoguSearchDataManagerDidFinish(PutChottoguSearchCondDataManager.this, (ChottoguSearchCondListModel) model);
		// Releases the response buffer and the references to the finished parser and connection
		// once the result is delivered.
		data = null;
		lastParser = null;
		lastConn = null;
	}
	@Override
	public void GetItemInfoParserDidFail(PrsChottoguSearchCond parser, String errorMessage) {
		DLog.e("SON", "error DataManager");
		delegate.PutChottoguSearchDataManagerDidFail(PutChottoguSearchCondDataManager.this, errorMessage);
		data = null;
		lastParser = null;
		lastConn = null;
	}
	@Override
	public void ConnectionDidFinishConnection(ConnectionURL PIconnectionURL) {
		// A parser left over from an earlier response is cancelled so that only the newest
		// PrsChottoguSearchCond reports back to this instance.
		if (lastParser != null) {
			((PrsChottoguSearchCond) lastParser).cancle();
		}
		// 認証が終わった段階でトークンも取得する。
		PrsChottoguSearchCond parser = new PrsChottoguSearchCond();
		lastParser = parser;
		// Runs once the whole response has arrived and before parsing starts.
		getTokenFromHeader();
		parser.setDelegate(PutChottoguSearchCondDataManager.this);
		// Parses every byte gathered by ConnectionDidReceiveData; the connection reference is
		// dropped next because that connection has finished.
		parser.parseASYNC(data);
		lastConn = null;
		
	}
	
	@Override
	public void ConnectionDidFailConnection(ConnectionURL PIconnectionURL,int ErrorCode) {
		DLog.e("CONNECTION", "FAIL");
		// The listener hears of the failure only while a request is in progress and PROCESSING_TAG
		// still passes checkIsCurrentTag; otherwise the failure is only logged and the state is
		// reset.
		if (delegate != null && isProcessing && checkIsCurrentTag(PROCESSING_TAG)) {
			// The numeric code becomes the message text, so 500 is passed as "500".
			delegate.PutChottoguSearchDataManagerDidFail(PutChottoguSearchCondDataManager.this, ""+ErrorCode);
		}
		// Clearing the flag lets the wait loop in getList end.
		isProcessing = false;
		data = null;
    	
    	cancle();
	}
	@Override
	public void ConnectionDidReceiveData(ConnectionURL PIconnectionURL,byte[] responseData) {
		// Each chunk goes to Util.appendByteArrays together with the current buffer, and the
		// result becomes the new buffer; getList resets the buffer to an empty array so bytes from
		// an earlier request are not mixed in.
		data = Util.appendByteArrays(data, responseData);
	}
	
	
	/***
	 * [データ取得]
	 * ・入力があればapiへ条件を送信し、なければ保持しているデータをパースして
	 * リストデータを返す
	 */
	public void getList(){
		// An active request is cancelled first. The tag is then updated, and the loop blocks the
		// caller until isProcessing is false before this call marks itself as processing.
		if(isProcessing){
			cancle();
		}
		PROCESSING_TAG = CURENT_PROCESS_TAG;
		while(isProcessing){}
		isProcessing = true;
		// With input set, the request goes to the server; with it null, mData is parsed directly,
		// and no connection or lastParser is recorded.
		if(inPutChottoguSearchCond!=null){
			data = new byte[]{};
			if(lastConn!=null)lastConn.cancle();
			ConnectionURL conn = new ConnectionURL();
			lastConn = conn;
			conn.setDelegate(PutChottoguSearchCondDataManager.this);
			conn.setGzipEnable(true);
			HashMap<String, String> hashMapPram = new HashMap<String, String>();
			// Only one credential is passed: gUserCookie when it is non-null, otherwise token, so
			// a null cookie means putString is called with "token" instead.
			ProcessCommand.putString(hashMapPram, "keyid", inPutChottoguSearchCond.getmKeyId()); 
			if(inPutChottoguSearchCond.getmGUserCookie()!=null){
				ProcessCommand.putString(hashMapPram, "gUserCookie", inPutChottoguSearchCond.getmGUserCookie());
			}else{
				ProcessCommand.putString(hashMapPram, "token", inPutChottoguSearchCond.getmToken());
			}
			
			// Area and category codes come from the input as large and small pairs (_l and _s);
			// ProcessCommand.putString decides how null values are stored.
			ProcessCommand.putString(hashMapPram, "area", inPutChottoguSearchCond.getmArea());
			ProcessCommand.putString(hashMapPram, "areacode_l", inPutChottoguSearchCond.getmAreaCodeL());
			ProcessCommand.putString(hashMapPram, "areacode_s", inPutChottoguSearchCond.getmAreaCodeS());
			
			ProcessCommand.putString(hashMapPram, "category_l", inPutChottoguSearchCond.getmCategoryL());
			ProcessCommand.putString(hashMapPram, "category_s", inPutChottoguSearchCond.getmCategoryS());
			// Returns at once; the outcome arrives through the ConnectionURL callbacks above.
			conn.connectionASynPOST(Constant.CHOTTOGU_SEARCH_COND, hashMapPram);		
		}else{
			PrsChottoguSearchCond putChottoguSearchCond = new PrsChottoguSearchCond();
			putChottoguSearchCond.setDelegate(PutChottoguSearchCondDataManager.this);
			putChottoguSearchCond.parseASYNC(mData);
		}
	}
	
	/***
	 * ゲッター/セッター
	 * delegate
	 * model
	 * mData
	 * inPutChottoguSearchCond
	 */
	public PutChottoguSearchCondDataManagerDelegate getDelegate() {
		return delegate;
	}
	public void setDelegate(PutChottoguSearchCondDataManagerDelegate delegate) {
		// Must be set before getList, because both parser callbacks call the delegate directly.
		this.delegate = delegate;
	}
	public PrsChottoguSearchCond getModel() {
		return model;
	}
	public void setModel(PrsChottoguSearchCond model) {
		this.model = model;
	}
	public Object getmData() {
		return mData;
	}
	public void setmData(Object mData) {
		this.mData = mData;
	}
	public InPutChottoguSearchCond getInPutChottoguSearchCond() {
		return inPutChottoguSearchCond;
	}
	public void setInPutChottoguSearchCond(
			InPutChottoguSearchCond inPutChottoguSearchCond) {
		this.inPutChottoguSearchCond = inPutChottoguSearchCond;
	}
	
	
	
	
	
}
