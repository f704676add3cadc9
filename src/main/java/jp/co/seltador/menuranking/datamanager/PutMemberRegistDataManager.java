/*
 * Sends a member registration and reports the parsed MemberRegistModel, or an error text, to a
 * PutMemberRegistDataManagerDelegate. regist POSTs the fields of an InPutMemberRegist, or, when
 * none is set, parses the object held in mData. ConnectionURL callbacks collect the response into
 * the inherited data buffer and start an asynchronous PrsPutMemberRegist. The parser's callbacks
 * then deliver the result and clear the shared state held in data, lastConn and lastParser.
 * isProcessing and PROCESSING_TAG decide whether a connection failure reaches the listener.
 */
package jp.co.seltador.menuranking.datamanager;

import java.util.HashMap;

import jp.co.seltador.menuranking.command.log.DLog;
import jp.co.seltador.menuranking.command.model.InPutMemberRegist;
import jp.co.seltador.menuranking.command.model.MemberRegistModel;
import jp.co.seltador.menuranking.common.connect.ConnectionURL;
import jp.co.seltador.menuranking.common.connect.ProcessCommand;
import jp.co.seltador.menuranking.common.prsapi.PrsPutMemberRegist;
import jp.co.seltador.menuranking.common.util.Util;

/**
 * PutMemberRegistDataManager データ状態を管理する。
 */
public class PutMemberRegistDataManager extends DataManagerBase 
	implements
		PrsPutMemberRegist.PrsPutMemberRegistInfoDelegate,
		ConnectionURL.ConnectionURLDelegate{
	
	/** Model */
	public PrsPutMemberRegist model;
	
	
	/***
	 * [リスナーの変数]
	 * ・データ取得完了
	 * ・データ取得失敗
	 */
	public interface PutMemberRegistDataManagerDelegate{
		
		/** データ取得完了時に呼ばれる */
		void PutMemberRegistDataManagerDidFinish(PutMemberRegistDataManager pDataManager,MemberRegistModel data);
		
		/** データ取得失敗時に呼ばれる */
		void PutMemberRegistDataManagerDidFail(PutMemberRegistDataManager pDataManager,String appError);
	}
	
	/** listener */
	PutMemberRegistDataManagerDelegate delegate;

	/** 入力用 */
	private InPutMemberRegist inMemberRegist;
	
	/** データ用のパース元データ */
	private Object mData;
	
	/** コンストラクタ */
	public PutMemberRegistDataManager(){
	}
	/** コンストラクタ[パースのみ用] */
	public PutMemberRegistDataManager(Object data){
		// Read by the parse-only branch of regist when inMemberRegist is null.
		mData = data;
	}
	
	/***
	 * [リスナーのコールバック]
	 * ・データ取得完了
	 * ・データ取得失敗
	 */
	@Override
	public void PutMemberRegistInfoParserDidFinish(PrsPutMemberRegist parser, Object model) {
		// The result is cast to MemberRegistModel and delivered; the delegate must be set
		// beforehand because it is not null-checked.
		delegate.PutMemberRegistDataManagerDidFinish(PutMemberRegistDataManager.this, (MemberRegistModel)model);
		// Frees the buffer and the finished parser and connection references.
		data = null;
		lastParser = null;
		lastConn = null;
	}
	@Override
	public void PutMemberRegistInfoParserDidFail(PrsPutMemberRegist parser, String errorMessage) {
		DLog.e("SON", "error DataManager");
		delegate.PutMemberRegistDataManagerDidFail(PutMemberRegistDataManager.this, errorMessage);
		data = null;
		lastParser = null;
		lastConn = null;
	}
	@Override
	public void ConnectionDidFinishConnection(ConnectionURL PIconnectionURL) {
		// Stops a parser left over from an earlier response before the new one starts.
		if (lastParser != null) {
			((PrsPutMemberRegist)lastParser).cancle();
		}
		// 認証が終わった段階でトークンも取得する。
		PrsPutMemberRegist parser = new PrsPutMemberRegist();
		lastParser = parser;
		// Called after the response is complete and before parsing begins.
		getTokenFromHeader();
		parser.setDelegate(PutMemberRegistDataManager.this);
		// Parses every byte collected by ConnectionDidReceiveData, then drops the finished
		// connection.
		parser.parseASYNC(data);
		lastConn = null;
		
	}
	
	@Override
	public void ConnectionDidFailConnection(ConnectionURL PIconnectionURL,int ErrorCode) {
		DLog.e("CONNECTION", "FAIL");
		// Forwards the failure only while a request is in progress and PROCESSING_TAG still passes
		// checkIsCurrentTag.
		if (delegate != null && isProcessing && checkIsCurrentTag(PROCESSING_TAG)) {
			// The code is sent as its decimal text, so 503 becomes "503".
			delegate.PutMemberRegistDataManagerDidFail(PutMemberRegistDataManager.this, ""+ErrorCode);
		}
		// Resets the flag so the wait loop in a later regist can pass, then clears the buffer and
		// calls cancle().
		isProcessing = false;
		data = null;
    	
    	cancle();
	}
	@Override
	public void ConnectionDidReceiveData(ConnectionURL PIconnectionURL,byte[] responseData) {
		data = Util.appendByteArrays(data, responseData);
		// Logs the whole buffer so far, decoded with the platform default charset, after every
		// chunk; with chunks "ab" and "cd" it logs "ab" and then "abcd".
		DLog.d("Conn ReceiveData", new String(data));
	}
	
	
	/***
	 * [登録]
	 * ・入力があればapiへ登録内容を送信し、なければ保持しているデータをパースして
	 * 結果を返す
	 */
	public void regist(){
		// Cancels any running request, updates the tag, and blocks until isProcessing is false
		// before marking this call as processing.
		if(isProcessing){
			cancle();
		}
		PROCESSING_TAG = CURENT_PROCESS_TAG;
		while(isProcessing){}
		isProcessing = true;
		if(inMemberRegist!=null){
			// A fresh empty buffer and the cancelling of the previous connection keep the bytes of
			// earlier requests out of this response.
			data = new byte[]{};
			if(lastConn!=null)lastConn.cancle();
			ConnectionURL conn = new ConnectionURL();
			lastConn = conn;
			conn.setDelegate(PutMemberRegistDataManager.this);
			conn.setGzipEnable(true);
			HashMap<String, String> hashMapPram = new HashMap<String, String>();
		    //送信するパラメータをセットする。
			ProcessCommand.putString(hashMapPram, "appId", inMemberRegist.getmApp_Id()); 
			// Unlike the token fallback in the search managers, gUserCookie is always passed here,
			// whatever its value.
			ProcessCommand.putString(hashMapPram, "gUserCookie", inMemberRegist.getmGUserCookie()); 
			ProcessCommand.putString(hashMapPram, "shopId", inMemberRegist.getmShopId()); 
			ProcessCommand.putString(hashMapPram, "mobileFlag", inMemberRegist.getmMobile_Flag()); 
		    
			// The endpoint is written inline rather than taken from Constant; the reply arrives
			// through the ConnectionURL callbacks above.
			conn.connectionASynPOST("https://test-api.example/restmail/restmail_api/regist/", hashMapPram);		
		}else{

			// Parse-only path: no connection is made, and the parser is not recorded in
			// lastParser.
			PrsPutMemberRegist putBase = new PrsPutMemberRegist();
			putBase.setDelegate(PutMemberRegistDataManager.this);
			putBase.parseASYNC(mData);
		}
	}
	
	/***
	 * ゲッター/セッター
	 * delegate
	 * model
	 * mData
	 * inMemberRegist
	 */
	public PutMemberRegistDataManagerDelegate getDelegate() {
		return delegate;
	}
	public void setDelegate(PutMemberRegistDataManagerDelegate delegate) {
		this.delegate = delegate;
	}
	public PrsPutMemberRegist getModel() {
		return model;
	}
	public void setModel(PrsPutMemberRegist model) {
		this.model = model;
	}
	public Object getmData() {
		return mData;
	}
	public void setmData(Object mData) {
		this.mData = mData;
	}
	public InPutMemberRegist getInMemberRegist() {
		return inMemberRegist;
	}
	public void setInMemberRegist(InPutMemberRegist inMemberRegist) {
		this.inMemberRegist = inMemberRegist;
	}
	
	
	
	

	
	
}
