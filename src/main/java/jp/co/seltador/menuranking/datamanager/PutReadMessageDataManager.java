/*
 * Reports a read-message request to the server and passes the parsed SeltadorObject, or an error
 * text, to a PutReadMessageDataManagerDelegate. getList handles cancelling and the processing
 * flag, then calls connection. connection POSTs the fields of an InPutReadMessage, or, with no
 * input set, parses the object held in mData with PrsPutBase. ConnectionURL callbacks collect the
 * response into the inherited data buffer and start the parser. The parser callbacks deliver the
 * result, keep it in seltadorObject, and clear the shared references.
 */
package jp.co.seltador.menuranking.datamanager;

import java.util.HashMap;

import jp.co.seltador.menuranking.command.log.DLog;
import jp.co.seltador.menuranking.command.model.SeltadorObject;
import jp.co.seltador.menuranking.command.model.InPutReadMessage;
import jp.co.seltador.menuranking.common.connect.ConnectionURL;
import jp.co.seltador.menuranking.common.connect.ProcessCommand;
import jp.co.seltador.menuranking.common.prsapi.PrsPutBase;
import jp.co.seltador.menuranking.common.util.Constant;
import jp.co.seltador.menuranking.common.util.Util;

/**
 * PutReadMessageDataManager データ状態を管理する。
 */
public class PutReadMessageDataManager extends DataManagerBase 
	implements
	PrsPutBase.PrsPutBaseDelegate,
		ConnectionURL.ConnectionURLDelegate{
	
	/** Model */
	public PrsPutBase model;
	
	/** パース結果 */
	private SeltadorObject seltadorObject;
	
	
	
	/***
	 * [リスナーの変数]
	 * ・データ取得完了
	 * ・データ取得失敗
	 */
	public interface PutReadMessageDataManagerDelegate{
		
		/** データ取得完了時に呼ばれる */
		void PutReadMessageDataManagerDidFinish(PutReadMessageDataManager pDataManager,SeltadorObject data);
		
		/** データ取得失敗時に呼ばれる */
		void PutReadMessageDataManagerDidFail(PutReadMessageDataManager pDataManager,String appError);
	}
	
	/** listener */
	PutReadMessageDataManagerDelegate delegate;

	/** 入力用 */
	private InPutReadMessage inPutReadMessage;
	
	/** データ用のパース元データ */
	private Object mData;
	
	/** コンストラクタ */
	public PutReadMessageDataManager(){
	}
	/** コンストラクタ[パースのみ用] */
	public PutReadMessageDataManager(Object data){
		// Parsed by connection when inPutReadMessage is null, so no request is sent.
		mData = data;
	}
	
	/***
	 * [リスナーのコールバック]
	 * ・データ取得完了
	 * ・データ取得失敗
	 */
	@Override
	public void PutBaseParserDidFinish(PrsPutBase parser, Object model) {
		// Kept before the listener is called, so getSeltadorObject() returns the result from then on.
		seltadorObject = (SeltadorObject) model;
		// The delegate is called without a null check, so setDelegate must come before getList.
		delegate.PutReadMessageDataManagerDidFinish(PutReadMessageDataManager.this, (SeltadorObject) model);
		// Clears the buffer and the finished parser and connection references once the result is
		// delivered.
		data = null;
		lastParser = null;
		lastConn = null;
	}
	@Override
	public void PutBaseParserDidFail(PrsPutBase parser, String errorMessage) {
		DLog.e("SON", "error DataManager");
		// String concatenation turns a null message into the text "null", so the listener never
		// receives a null string.
		delegate.PutReadMessageDataManagerDidFail(PutReadMessageDataManager.this, ""+errorMessage);
		data = null;
		lastParser = null;
		lastConn = null;
	}
	@Override
	public void ConnectionDidFinishConnection(ConnectionURL PIconnectionURL) {
		// Cancels a parser still running from an earlier response before starting the new one.
		if (lastParser != null) {
			((PrsPutBase)lastParser).cancle();
		}
		// 認証が終わった段階でトークンも取得する。
		PrsPutBase parser = new PrsPutBase();
		lastParser = parser;
		// The new parser is stored in lastParser first, so a later response can cancel it; the
		// header token is read before parsing starts.
		getTokenFromHeader();
		parser.setDelegate(PutReadMessageDataManager.this);
		// Parses the whole accumulated buffer, then forgets the finished connection.
		parser.parseASYNC(data);
		lastConn = null;
		
	}
	
	@Override
	public void ConnectionDidFailConnection(ConnectionURL PIconnectionURL,int ErrorCode) {
		DLog.e("CONNECTION", "FAIL");
		// The failure reaches the listener only while a request is marked in progress and
		// PROCESSING_TAG passes checkIsCurrentTag.
		if (delegate != null && isProcessing && checkIsCurrentTag(PROCESSING_TAG)) {
			// The numeric error code is passed as text, for example 408 as "408".
			delegate.PutReadMessageDataManagerDidFail(PutReadMessageDataManager.this, ""+ErrorCode);
		}
		// Clearing the flag lets the wait loop in the next getList end; cancle() then stops
		// whatever is still running.
		isProcessing = false;
		data = null;
    	
    	cancle();
	}
	@Override
	public void ConnectionDidReceiveData(ConnectionURL PIconnectionURL,byte[] responseData) {
		// connection resets the buffer to an empty array, so only this request's chunks are joined
		// here through Util.appendByteArrays.
		data = Util.appendByteArrays(data, responseData);
	}
	
	
	/***
	 * [データ取得]
	 * ・処理中であれば中断してから通信を開始する
	 */
	public void getList(){
		// A running request is cancelled, the tag is updated, and the caller blocks until
		// isProcessing reads false before this call sets it.
		if(isProcessing){
			cancle();
		}
		PROCESSING_TAG = CURENT_PROCESS_TAG;
		while(isProcessing){}
		isProcessing = true;
		connection();
	}
	
	/** 入力があればapiへ送信し、なければ保持しているデータをパースする */
	private void connection(){
		if(inPutReadMessage!=null){
			data = new byte[]{};
			// Cancels the previous connection so only this request's responses feed the buffer.
			if(lastConn!=null)lastConn.cancle();
			ConnectionURL conn = new ConnectionURL();
			lastConn = conn;
			conn.setDelegate(PutReadMessageDataManager.this);
			conn.setGzipEnable(true);
			HashMap<String, String> hashMapPram = new HashMap<String, String>();
		    //送信するパラメータをセットする。
			ProcessCommand.putString(hashMapPram, "gUserCookie", inPutReadMessage.getmGUserCookie()); 
			ProcessCommand.putString(hashMapPram, "req_id", inPutReadMessage.getmReqId()); 
			ProcessCommand.putString(hashMapPram, "keyid", inPutReadMessage.getmKeyId());
			ProcessCommand.putString(hashMapPram, "vote_id", inPutReadMessage.getmVoteId());  
			// Asynchronous; the outcome arrives through the ConnectionURL callbacks above.
			conn.connectionASynPOST(Constant.PUT_READ_MESSAGE, hashMapPram);		
		}else{

			// Parse-only path: the parser is not recorded in lastParser, but its callbacks still
			// deliver the result and set seltadorObject.
			PrsPutBase putBase = new PrsPutBase();
			putBase.setDelegate(PutReadMessageDataManager.this);
			putBase.parseASYNC(mData);
		}
	}
	
	/***
	 * ゲッター/セッター
	 * delegate
	 * model
	 * mData
	 * seltadorObject
	 * inPutReadMessage
	 */
	public PutReadMessageDataManagerDelegate getDelegate() {
		return delegate;
	}
	public void setDelegate(PutReadMessageDataManagerDelegate delegate) {
		this.delegate = delegate;
	}
	public PrsPutBase getModel() {
		return model;
	}
	public void setModel(PrsPutBase model) {
		this.model = model;
	}
	public Object getmData() {
		return mData;
	}
	public void setmData(Object mData) {
		this.mData = mData;
	}
	public SeltadorObject getSeltadorObject() {
		return seltadorObject;
	}
	public void setSeltadorObject(SeltadorObject seltadorObject) {
		// Overwrites the value kept by PutBaseParserDidFinish; the next successful parse replaces
		// it again.
		this.seltadorObject = seltadorObject;
	}
	public InPutReadMessage getInPutReadMessage() {
		return inPutReadMessage;
	}
	public void setInPutReadMessage(InPutReadMessage inPutReadMessage) {
		this.inPutReadMessage = inPutReadMessage;
	}
	
	
	
	
	
	
}
