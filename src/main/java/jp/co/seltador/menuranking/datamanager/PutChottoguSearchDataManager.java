/*
 * Fetches a page of Chottogu search results and passes them to a listener, both item by item and
 * as a complete ChottoguSearchListModel. getList either POSTs the paging, area and category fields
 * of an InPutChottoguSearch, or, with no input set, parses the object held in mData. ConnectionURL
 * callbacks build up the response in the inherited data buffer. ConnectionDidFinishConnection then
 * hands that buffer to an asynchronous PrsChottoguSearch, whose three callbacks forward results to
 * the PutChottoguSearchDataManagerDelegate. The inherited fields data, lastConn, lastParser,
 * isProcessing and PROCESSING_TAG tie these steps together, so the delegate and the input or mData
 * must be set before getList.
 */
package jp.co.seltador.menuranking.datamanager;

import java.util.HashMap;

import jp.co.seltador.menuranking.command.log.DLog;
import jp.co.seltador.menuranking.command.model.ChottoguSearchListModel;
import jp.co.seltador.menuranking.command.model.ChottoguSearchModel;
import jp.co.seltador.menuranking.command.model.InPutChottoguSearch;
import jp.co.seltador.menuranking.common.connect.ConnectionURL;
import jp.co.seltador.menuranking.common.connect.ProcessCommand;
import jp.co.seltador.menuranking.common.prsapi.PrsChottoguSearch;
import jp.co.seltador.menuranking.common.util.Constant;
import jp.co.seltador.menuranking.common.util.Util;

/**
 * PutChottoguSearchDataManager データ管理
 */
public class PutChottoguSearchDataManager extends DataManagerBase 
	implements
		PrsChottoguSearch.PrsChottoguSearchDelegate,
		ConnectionURL.ConnectionURLDelegate{
	
	/** Model */
	public PrsChottoguSearch model;
	
	
	/***
	 * [リスナーの変数]
	 * ・データ取得完了
	 * ・1アイテムごと
	 * ・データ取得失敗
	 */
	public interface PutChottoguSearchDataManagerDelegate{
		
		/** リストデータ取得完了時に呼ばれる */
		void PutChottoguSearchDataManagerDidFinish(PutChottoguSearchDataManager pDataManager,ChottoguSearchListModel data);
		
		/** リストデータ1アイテムパースするごとに一度呼ばれる */
		void PutChottoguSearchDataManagerDidFinishEachItem(PutChottoguSearchDataManager pDataManager,ChottoguSearchModel data);
		
		/** リストデータ取得失敗時に呼ばれる */
		void PutChottoguSearchDataManagerDidFail(PutChottoguSearchDataManager pDataManager,String appError);
		
		
	}
	
	/** listener */
	PutChottoguSearchDataManagerDelegate delegate;

	/** 入力用 */
	private InPutChottoguSearch inPutChottoguSearch;
	
	/** データ用のパース元データ */
	private Object mData;
	
	/** コンストラクタ */
	public PutChottoguSearchDataManager(){
	}
	/** コンストラクタ[パースのみ用] */
	public PutChottoguSearchDataManager(Object data){
		// Used only when getList finds inPutChottoguSearch null and parses this object instead of
		// contacting the server.
		mData = data;
	}
	
	/***
	 * [リスナーのコールバック]
	 * ・データ取得完了
	 * ・1アイテムごと
	 * ・データ取得失敗
	 */
	@Override
	public void GetItemInfoParserDidFinish(PrsChottoguSearch parser, Object model) {
		// The model is cast to ChottoguSearchListModel; the delegate is called with no null check,
		// so setDelegate must come first.
		delegate.PutChottoguSearchDataManagerDidFinish(PutChottoguSearchDataManager.this, (ChottoguSearchListModel) model);
		// Clears the buffer and the finished parser and connection references after the full list
		// has been delivered.
		data = null;
		lastParser = null;
		lastConn = null;
	}
	@Override
	public void GetItemInfoParserDidFinishEachItem(PrsChottoguSearch parser, Object model) {
		// May run many times before GetItemInfoParserDidFinish, once per item; it leaves the
		// buffer and references alone because parsing is still under way.
		delegate.PutChottoguSearchDataManagerDidFinishEachItem(PutChottoguSearchDataManager.this, (ChottoguSearchModel) model);
	}
	@Override
	public void GetItemInfoParserDidFail(PrsChottoguSearch parser, String errorMessage) {
		DLog.e("SON", "error DataManager");
		delegate.PutChottoguSearchDataManagerDidFail(PutChottoguSearchDataManager.this, errorMessage);
		// Same cleanup as on success, after the parser's message has been forwarded unchanged.
		data = null;
		lastParser = null;
		lastConn = null;
	}
	@Override
	public void ConnectionDidFinishConnection(ConnectionURL PIconnectionURL) {
		// Cancels any parser still running from an earlier response so that two parsers cannot
		// report into the same listener.
		if (lastParser != null) {
			((PrsChottoguSearch) lastParser).cancle();
		}
		// 認証が終わった段階でトークンも取得する。
		PrsChottoguSearch parser = new PrsChottoguSearch();
		lastParser = parser;
		// The new parser is recorded as lastParser first, so a later response can cancel it.
		getTokenFromHeader();
		parser.setDelegate(PutChottoguSearchDataManager.this);
		// Parses the full accumulated buffer; the finished connection is then forgotten.
		parser.parseASYNC(data);
		lastConn = null;
		
	}
	
	@Override
	public void ConnectionDidFailConnection(ConnectionURL PIconnectionURL,int ErrorCode) {
		DLog.e("CONNECTION", "FAIL:"+ErrorCode);
		// A failure reaches the listener only if one is set, a request is still marked in
		// progress, and PROCESSING_TAG passes checkIsCurrentTag.
		if (delegate != null && isProcessing && checkIsCurrentTag(PROCESSING_TAG)) {
			// The error code is sent as text, so 404 arrives as "404".
			delegate.PutChottoguSearchDataManagerDidFail(PutChottoguSearchDataManager.this, ""+ErrorCode);
		}
		// Resetting the flag and buffer before cancle() leaves the instance ready for the next
		// getList and lets its wait loop pass.
		isProcessing = false;
		data = null;
    	
    	cancle();
	}
	@Override
	public void ConnectionDidReceiveData(ConnectionURL PIconnectionURL,byte[] responseData) {
		// The buffer was reset to an empty array in getList, so after chunks of 3 and 5 bytes it
		// holds the result of joining them through Util.appendByteArrays.
		data = Util.appendByteArrays(data, responseData);
	}
	
	
	/***
	 * [データ取得]
	 * ・入力があればapiへ条件を送信し、なければ保持しているデータをパースして
	 * リストデータを返す
	 */
	public void getList(){
		// Any running request is cancelled, the tag is updated, and the caller then blocks until
		// isProcessing reads false before the flag is set for this call.
		if(isProcessing){
			cancle();
		}
		PROCESSING_TAG = CURENT_PROCESS_TAG;
		while(isProcessing){}
		isProcessing = true;
		if(inPutChottoguSearch!=null){
			// Starts a fresh empty buffer and cancels any previous connection, so only this
			// request's bytes are collected.
			data = new byte[]{};
			if(lastConn!=null)lastConn.cancle();
			ConnectionURL conn = new ConnectionURL();
			lastConn = conn;
			conn.setDelegate(PutChottoguSearchDataManager.this);
			conn.setGzipEnable(true);
			HashMap<String, String> hashMapPram = new HashMap<String, String>();
			ProcessCommand.putString(hashMapPram, "keyid", inPutChottoguSearch.getmKeyId()); 
			// Sends gUserCookie when the input has one, otherwise token; the two are not both
			// passed.
			if(inPutChottoguSearch.getmGUserCookie()!=null){
				ProcessCommand.putString(hashMapPram, "gUserCookie", inPutChottoguSearch.getmGUserCookie());
			}else{
				ProcessCommand.putString(hashMapPram, "token", inPutChottoguSearch.getmToken());
			}
			
			// Paging values are passed through as the input's strings; offset, hit_per_page and
			// offset_page are neither checked nor computed here.
			ProcessCommand.putString(hashMapPram, "offset", inPutChottoguSearch.getmOffset());
			ProcessCommand.putString(hashMapPram, "hit_per_page", inPutChottoguSearch.getmHitPerPage());
			ProcessCommand.putString(hashMapPram, "offset_page", inPutChottoguSearch.getmOffsetPage());
			ProcessCommand.putString(hashMapPram, "area", inPutChottoguSearch.getmArea());
			ProcessCommand.putString(hashMapPram, "areacode_l", inPutChottoguSearch.getmAreaCodeL());
			ProcessCommand.putString(hashMapPram, "areacode_s", inPutChottoguSearch.getmAreaCodeS());
			
			ProcessCommand.putString(hashMapPram, "category_l", inPutChottoguSearch.getmCategoryL());
			ProcessCommand.putString(hashMapPram, "category_s", inPutChottoguSearch.getmCategoryS());
			// Asynchronous; the result comes back through the ConnectionURL callbacks above.
			conn.connectionASynPOST(Constant.CHOTTOGU_SEARCH, hashMapPram);		
		}else{
			// Parse-only path: no connection is made and the parser is not recorded in lastParser.
			PrsChottoguSearch putChottoguSearch = new PrsChottoguSearch();
			putChottoguSearch.setDelegate(PutChottoguSearchDataManager.this);
			putChottoguSearch.parseASYNC(mData);
		}
	}
	
	/***
	 * ゲッター/セッター
	 * delegate
	 * model
	 * mData
	 * inPutChottoguSearch
	 */
	public PutChottoguSearchDataManagerDelegate getDelegate() {
		return delegate;
	}
	public void setDelegate(PutChottoguSearchDataManagerDelegate delegate) {
		this.delegate = delegate;
	}
	public PrsChottoguSearch getModel() {
		return model;
	}
	public void setModel(PrsChottoguSearch model) {
		this.model = model;
	}
	public Object getmData() {
		return mData;
	}
	public void setmData(Object mData) {
		this.mData = mData;
	}
	public InPutChottoguSearch getInPutChottoguSearch() {
		return inPutChottoguSearch;
	}
	public void setInPutChottoguSearch(InPutChottoguSearch inPutChottoguSearch) {
		this.inPutChottoguSearch = inPutChottoguSearch;
	}
	
	
	
	
	
}
