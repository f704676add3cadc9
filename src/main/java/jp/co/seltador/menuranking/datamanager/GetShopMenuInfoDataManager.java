/*
 * Fetches one shop's menu and passes the parsed result to a listener. getList cancels a running
 * request, marks a new one in progress and calls connection. With an InGetShopMenu input set,
 * connection requests the menu with four query parameters; otherwise it parses the
 * constructor-supplied mData. Response chunks are concatenated into the inherited data buffer.
 * When the download ends, a PrsGetShopMenu parser reads the whole buffer and its callbacks reach
 * the delegate. Because the delegate is called without a null check, it has to be set before
 * getList.
 */
package jp.co.seltador.menuranking.datamanager;

import jp.co.seltador.menuranking.command.log.DLog;
import jp.co.seltador.menuranking.command.model.InGetShopMenu;
import jp.co.seltador.menuranking.command.model.ShopMenuInfo;
import jp.co.seltador.menuranking.command.model.ShopMenuInfoList;
import jp.co.seltador.menuranking.common.connect.ConnectionURL;
import jp.co.seltador.menuranking.common.prsapi.PrsGetShopMenu;
import jp.co.seltador.menuranking.common.util.Constant;
import jp.co.seltador.menuranking.common.util.Util;

public class GetShopMenuInfoDataManager extends DataManagerBase implements
		PrsGetShopMenu.PrsGetShopMenuDelegate, ConnectionURL.ConnectionURLDelegate {

	/**
	 * Listener for results. DidFinishEachItem fires per parsed menu item and DidFinish fires once
	 * with the list. DidFail gets a parser message or a connection status as text.
	 */
	public interface GetShopMenuInfoDataManagerDelegate {
		void GetShopMenuInfoDataManagerDidFinish(
				GetShopMenuInfoDataManager manager, ShopMenuInfoList shopInfoList);

		void GetShopMenuInfoDataManagerDidFinishEachItem(
				GetShopMenuInfoDataManager manager, ShopMenuInfo shopInfo);

		void GetShopMenuInfoDataManagerDidFail(
				GetShopMenuInfoDataManager manager, String stringError);
	}

	GetShopMenuInfoDataManagerDelegate delegate;
	public PrsGetShopMenu model;// Parser

	/**
	 * Last list delivered by a finished parse, returned by getShopMenuInfoList.
	 */
	private ShopMenuInfoList shopMenuInfoList;
	private Object mData;
	private InGetShopMenu inGetShopMenu;

	public GetShopMenuInfoDataManager() {

	}

	public GetShopMenuInfoDataManager(Object mData) {
		this.mData = mData;
	}

	@Override
	public void GetShopMenuInfoParserDidFinish(PrsGetShopMenu parser,
			Object model) {
		// Stored before notifying the delegate, so a caller reading getShopMenuInfoList inside the
		// callback already sees the new list.
		this.shopMenuInfoList = (ShopMenuInfoList) model;
		delegate.GetShopMenuInfoDataManagerDidFinish(this,
				(ShopMenuInfoList) model);
		data = null;
		lastParser = null;
		lastConn = null;
	}

	@Override
	public void GetShopMenuInfoParserDidFinishEachItem(PrsGetShopMenu parser,
			Object model) {
		delegate.GetShopMenuInfoDataManagerDidFinishEachItem(this,
				(ShopMenuInfo) model);
		DLog.e("SON", "GetPhotoGrnInfoDataManagerDidFinishEachItem: add item");
		// Only the buffer is released; the parser may still report more items.
		data = null;
	}

	@Override
	public void GetShopMenuInfoParserDidFail(PrsGetShopMenu parser,
			String stringError) {
		DLog.e("SON", "error DataManager");
		delegate.GetShopMenuInfoDataManagerDidFail(this, stringError);
		data = null;
		lastParser = null;
		lastConn = null;
	}

	@Override
	public void ConnectionDidFinishConnection(ConnectionURL conn) {
		// Cancels a parser left from an earlier response before parsing this one.
		if (lastParser != null) {
			((PrsGetShopMenu) lastParser).cancle();
		}

		PrsGetShopMenu parser = new PrsGetShopMenu();
		lastParser = parser;
		// Called before lastConn is cleared at the end of this method.
		getTokenFromHeader();
		parser.setDelegate(this);
		parser.parseASYNC(data);
		lastConn = null;
	}

	@Override
	public void ConnectionDidFailConnection(ConnectionURL conn, int status) {
		DLog.e("CONNECTION", "FAIL");
		
		if (delegate != null) {
			// Reported only while a request is marked in progress and checkIsCurrentTag accepts
			// PROCESSING_TAG. The status becomes its decimal text, e.g. 404 gives "404".
			if (isProcessing && checkIsCurrentTag(PROCESSING_TAG)) {
				delegate.GetShopMenuInfoDataManagerDidFail(this, status + "");
			}
		}
		
		isProcessing = false;
		data = null;
		cancle();
	}

	@Override
	public void ConnectionDidReceiveData(ConnectionURL conn, byte[] data) {
		// Appends each chunk in arrival order to the buffer reset by connection.
		this.data = Util.appendByteArrays(this.data, data);
	}

	public void getList() {
		// A request still marked as running is cancelled before the new one starts.
		if (isProcessing) {
			cancle();
		}

		PROCESSING_TAG = CURENT_PROCESS_TAG;

		// wait until the previous request has stopped
		while (isProcessing) {

		}

		isProcessing = true;
		
		connection();
	}

	private void connection() {
		if (inGetShopMenu != null) {
			// A fresh empty buffer, so bytes from an earlier response are not mixed in.
			data = new byte[0];
			if (lastConn != null) {
				lastConn.cancle();
			}

			ConnectionURL conn = new ConnectionURL();
			lastConn = conn;
			conn.setDelegate(this);
			conn.setGzipEnable(true);

			String params = "";
			// All four parameters are sent every time, each followed by '&'. By string
			// concatenation, a null getter result is appended as the text "null".
			params = params + "keyid=" + inGetShopMenu.getmKeyId() + "&";
			params = params + "gUserCookie=" + inGetShopMenu.getmGUserCookie()
					+ "&";
			params = params + "req_id=" + inGetShopMenu.getmReqId() + "&";
			params = params + "shop_id=" + inGetShopMenu.getmShopId() + "&";

			conn.connectionASynGET(Constant.GET_SHOP_MENU + params);

		} else {
			// Without query input, the stored mData is parsed directly and no connection is
			// opened.
			PrsGetShopMenu shopMenu = new PrsGetShopMenu();
			shopMenu.setDelegate(this);
			shopMenu.parseASYNC(mData);
		}
	}

	public ShopMenuInfoList getShopMenuInfoList() {
		return shopMenuInfoList;
	}

	public void setShopMenuInfoList(ShopMenuInfoList shopMenuInfoList) {
		this.shopMenuInfoList = shopMenuInfoList;
	}

	public GetShopMenuInfoDataManagerDelegate getDelegate() {
		return delegate;
	}

	public void setDelegate(GetShopMenuInfoDataManagerDelegate delegate) {
		this.delegate = delegate;
	}

	public PrsGetShopMenu getModel() {
		return model;
	}

	public void setModel(PrsGetShopMenu model) {
		this.model = model;
	}

	public Object getmData() {
		return mData;
	}

	public void setmData(Object mData) {
		this.mData = mData;
	}

	public InGetShopMenu getInGetShopMenu() {
		return inGetShopMenu;
	}

	public void setInGetShopMenu(InGetShopMenu inGetShopMenu) {
		this.inGetShopMenu = inGetShopMenu;
	}

}
