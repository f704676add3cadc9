/*
 * Fetches a list of shops for a query and hands the parsed result to a listener. getList marks a
 * request in progress and calls connection. With an InGetShop input set, connection builds a GET
 * query and streams the response into the inherited data buffer; without one, it parses the
 * constructor-supplied mData directly. When the download ends, a PrsGetShop parser reads the
 * collected bytes. Its finish, per-item and fail callbacks are forwarded to the delegate, after
 * which the shared data, lastParser and lastConn references are cleared.
 */
package jp.co.seltador.menuranking.datamanager;

import jp.co.seltador.menuranking.command.log.DLog;
import jp.co.seltador.menuranking.command.model.InGetShop;
import jp.co.seltador.menuranking.command.model.ShopInfoListModel;
import jp.co.seltador.menuranking.command.model.ShopInfoModel;
import jp.co.seltador.menuranking.common.connect.ConnectionURL;
import jp.co.seltador.menuranking.common.prsapi.PrsGetShop;
import jp.co.seltador.menuranking.common.util.Constant;
import jp.co.seltador.menuranking.common.util.Util;

public class GetShopInfoDataManager extends DataManagerBase
		implements PrsGetShop.PrsGetShopManagerDelegate,
		ConnectionURL.ConnectionURLDelegate {

	/**
	 * Listener for results. DidFinishEachItem fires per parsed shop and DidFinish fires once with
	 * the whole list. DidFail receives either a parser message or, for connection failures, the
	 * status code as text.
	 */
	public interface GetShopManagerInfoDataManagerDelegate {
		void GetShopManagerInfoDataManagerDidFinish(
				GetShopInfoDataManager manager, ShopInfoListModel shopInfoList);

		void GetShopManagerInfoDataManagerDidFinishEachItem(
				GetShopInfoDataManager manager, ShopInfoModel shopInfo);

		void GetShopManagerInfoDataManagerDidFail(
				GetShopInfoDataManager manager, String stringError);
	}

	GetShopManagerInfoDataManagerDelegate delegate;
	public PrsGetShop model;// Parser

	/**
	 * Last complete list delivered by the parser. It stays null until a parse finishes, and
	 * setShopMenuInfoList can overwrite it.
	 */
	private ShopInfoListModel shopMenuInfoList;
	/**
	 * Source handed to the parser instead of a network response when inGetShopManager is null.
	 */
	private Object mData;
	private InGetShop inGetShopManager;

	public GetShopInfoDataManager() {

	}

	public GetShopInfoDataManager(Object mData) {
		this.mData = mData;
	}

	@Override
	public void GetShopManagerInfoParserDidFinish(PrsGetShop parser,
			Object model) {
		// Keeps the list so GetShopManagerInfoList can return it after the callback. The delegate
		// is told only if one is set, but the cleanup below runs either way.
		shopMenuInfoList = (ShopInfoListModel) model;
		if (delegate != null) {
			delegate.GetShopManagerInfoDataManagerDidFinish(this,
					(ShopInfoListModel) model);
		}
		data = null;
		lastParser = null;
		lastConn = null;
	}

	@Override
	public void GetShopManagerInfoParserDidFinishEachItem(PrsGetShop parser,
			Object model) {
		if (delegate != null) {
			delegate.GetShopManagerInfoDataManagerDidFinishEachItem(this,
					(ShopInfoModel) model);
		}
		// Only the buffer is dropped here. lastParser stays set because the parser may still
		// report more items.
		data = null;
	}

	@Override
	public void GetShopManagerInfoParserDidFail(PrsGetShop parser,
			String stringError) {
		DLog.e("SON", "error DataManager");
		if (delegate != null) {
			delegate.GetShopManagerInfoDataManagerDidFail(this, stringError);
		}
		data = null;
		lastParser = null;
		lastConn = null;
	}

	@Override
	public void ConnectionDidFinishConnection(ConnectionURL conn) {
		// Stops any parser left from an earlier response before a new one is started on this
		// download.
		if (lastParser != null) {
			((PrsGetShop) lastParser).cancle();
		}

		PrsGetShop parser = new PrsGetShop();
		lastParser = parser;
		// Runs before lastConn is cleared below.
		getTokenFromHeader();
		parser.setDelegate(this);
		parser.parseASYNC(data);
		lastConn = null;
	}

	@Override
	public void ConnectionDidFailConnection(ConnectionURL conn, int status) {
		DLog.e("CONNECTION", "FAIL");

		if (delegate != null) {
			// A failure is reported only while a request is marked in progress and
			// checkIsCurrentTag accepts PROCESSING_TAG. The status goes out as its decimal text,
			// e.g. 404 becomes "404".
			if (isProcessing && checkIsCurrentTag(PROCESSING_TAG)) {
				delegate.GetShopManagerInfoDataManagerDidFail(this, status + "");
			}
		}

		isProcessing = false;
		data = null;
		cancle();
	}

	@Override
	public void ConnectionDidReceiveData(ConnectionURL conn, byte[] data) {
		// Chunks are concatenated in arrival order. connection resets the buffer to an empty array
		// first, so the first chunk has something to append to.
		this.data = Util.appendByteArrays(this.data, data);
	}

	public void getList() {
		// Starting a new list cancels any request still marked as running.
		if (isProcessing) {
			cancle();
		}

		// Records the tag of this request; ConnectionDidFailConnection checks it before reporting
		// a failure.
		PROCESSING_TAG = CURENT_PROCESS_TAG;

		// wait until the previous request has stopped
		while (isProcessing) {

		}

		isProcessing = true;

		connection();
	}

	private void connection() {
		// Without query input no network call is made, and mData is parsed instead.
		if (inGetShopManager != null) {
			data = new byte[0];
			if (lastConn != null) {
				lastConn.cancle();
			}

			ConnectionURL conn = new ConnectionURL();
			lastConn = conn;
			conn.setDelegate(this);
			conn.setGzipEnable(true);

			String params = "";
			// Each key=value pair is followed by '&', so the finished query ends with a trailing
			// '&'. Values are appended as their getters return them.
			params = params + "keyid=YOUR_API_KEY_ID&";
			params = params + "offset=" + inGetShopManager.getmOffset() + "&";
			params = params + "ctg_type="+inGetShopManager.getmCtgType()+ "&";
			params = params + "hit_per_page="+inGetShopManager.getmHitPerPage()+ "&";

			
		   // Optional filters are added only when Util.isEmptyString reports a value present.
		   if(!Util.isEmptyString(inGetShopManager.getmShopId())){
			params = params + "id=" + inGetShopManager.getmShopId() + "&";
		   }

		   if(!Util.isEmptyString(inGetShopManager.getmBase())){
			params = params + "_base=" + inGetShopManager.getmBase() + "&";
		   }
		   
		   if(!Util.isEmptyString(inGetShopManager.getmFreeWord())){
			params = params + "freeword=" + inGetShopManager.getmFreeWord()+ "&";
		   }
		   
		   // If either coordinate is present, latitude, longitude and range are all sent together.
		   // The missing coordinate is still appended as whatever its getter returns.
		   if(!Util.isEmptyString(inGetShopManager.getmLatitude()) || !Util.isEmptyString(inGetShopManager.getmLongitude())){
		    params = params + "latitude=" + inGetShopManager.getmLatitude()+ "&";
  		    params = params + "longitude=" + inGetShopManager.getmLongitude()+ "&";
  		    params = params + "range=" + inGetShopManager.getmRange()+ "&";
		   }
		   
			conn.connectionASynGET(Constant.GET_SHOP + params);

		} else {
			PrsGetShop shopMenu = new PrsGetShop();
			shopMenu.setDelegate(this);
			shopMenu.parseASYNC(mData);
		}
	}

	public ShopInfoListModel GetShopManagerInfoList() {
		return shopMenuInfoList;
	}

	public void setShopMenuInfoList(ShopInfoListModel shopMenuInfoList) {
		this.shopMenuInfoList = shopMenuInfoList;
	}

	public GetShopManagerInfoDataManagerDelegate getDelegate() {
		return delegate;
	}

	public void setDelegate(GetShopManagerInfoDataManagerDelegate delegate) {
		this.delegate = delegate;
	}

	public PrsGetShop getModel() {
		return model;
	}

	public void setModel(PrsGetShop model) {
		this.model = model;
	}

	public Object getmData() {
		return mData;
	}

	public void setmData(Object mData) {
		this.mData = mData;
	}

	public InGetShop getInGetShopManager() {
		return inGetShopManager;
	}

	public void setInGetShopManager(InGetShop inGetShopManager) {
		this.inGetShopManager = inGetShopManager;
	}



}
