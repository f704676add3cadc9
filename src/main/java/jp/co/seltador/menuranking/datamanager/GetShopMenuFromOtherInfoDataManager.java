/*
 * Loads the menu items of one shop from the GET_SHOP_MENU endpoint and reports them to a listener.
 * getList marks a request in progress and calls connection. connection either sends a GET built
 * from the InGetShopMenuFromOther fields or, when that input is null, parses mData directly.
 * Downloaded bytes accumulate in the inherited data buffer until the connection finishes. A
 * PrsGetShopMenuFromOther parser then turns them into models, and its callbacks are passed to the
 * delegate. The parser callbacks call the delegate without a null check, so it has to be set
 * before getList.
 */
package jp.co.seltador.menuranking.datamanager;

import java.util.HashMap;

import jp.co.seltador.menuranking.command.log.DLog;
import jp.co.seltador.menuranking.command.model.InGetShopMenuFromOther;
import jp.co.seltador.menuranking.command.model.ShopMenuFromOtherInfoListModel;
import jp.co.seltador.menuranking.command.model.ShopMenuFromOtherInfoModel;
import jp.co.seltador.menuranking.common.connect.ConnectionURL;
import jp.co.seltador.menuranking.common.connect.ProcessCommand;
import jp.co.seltador.menuranking.common.prsapi.PrsGetShopMenuFromOther;
import jp.co.seltador.menuranking.common.util.Constant;
import jp.co.seltador.menuranking.common.util.Util;

public class GetShopMenuFromOtherInfoDataManager extends DataManagerBase
		implements PrsGetShopMenuFromOther.PrsGetShopFromOtherDelegate, ConnectionURL.ConnectionURLDelegate {

	/**
	 * Listener for results. DidFinishEachItem fires per parsed menu entry and DidFinish fires once
	 * with the full list. DidFail gets a parser message or, for connection failures, the status
	 * code as text.
	 */
	public interface GetShopFromOtherInfoDataManagerDelegate {
		void GetShopFromOtherInfoDataManagerDidFinish(
				GetShopMenuFromOtherInfoDataManager manager, ShopMenuFromOtherInfoListModel shopInfoList);

		void GetShopFromOtherInfoDataManagerDidFinishEachItem(
				GetShopMenuFromOtherInfoDataManager manager, ShopMenuFromOtherInfoModel shopInfo);

		void GetShopFromOtherInfoDataManagerDidFail(
				GetShopMenuFromOtherInfoDataManager manager, String stringError);
	}

	GetShopFromOtherInfoDataManagerDelegate delegate;
	public PrsGetShopMenuFromOther model;// Parser

	/**
	 * Holds the list from the last finished parse so GetShopFromOtherInfoList can return it.
	 */
	private ShopMenuFromOtherInfoListModel shopMenuInfoList;
	/**
	 * Parsed directly when inGetShopFromOther is null, in place of a network response.
	 */
	private Object mData;
	private InGetShopMenuFromOther inGetShopFromOther;

	public GetShopMenuFromOtherInfoDataManager() {

	}

	public GetShopMenuFromOtherInfoDataManager(Object mData) {
		this.mData = mData;
	}

	@Override
	public void GetShopFromOtherInfoParserDidFinish(
			PrsGetShopMenuFromOther parser, Object model) {
		// Kept so the list stays available after the callback. data, lastParser and lastConn are
		// released once the delegate returns.
		shopMenuInfoList = (ShopMenuFromOtherInfoListModel) model;
		delegate.GetShopFromOtherInfoDataManagerDidFinish(this,
				(ShopMenuFromOtherInfoListModel) model);
		data = null;
		lastParser = null;
		lastConn = null;
	}

	@Override
	public void GetShopFromOtherInfoParserDidFinishEachItem(
			PrsGetShopMenuFromOther parser, Object model) {
		delegate.GetShopFromOtherInfoDataManagerDidFinishEachItem(this,
				(ShopMenuFromOtherInfoModel) model);
		DLog.e("SON", "GetPhotoGrnInfoDataManagerDidFinishEachItem: add item");
		// Only the buffer is dropped; lastParser is kept because the parser may still be
		// delivering items.
		data = null;
	}

	@Override
	public void GetShopFromOtherInfoParserDidFail(
			PrsGetShopMenuFromOther parser, String stringError) {
		DLog.e("SON", "error DataManager");
		delegate.GetShopFromOtherInfoDataManagerDidFail(this, stringError);
		data = null;
		lastParser = null;
		lastConn = null;
	}

	@Override
	public void ConnectionDidFinishConnection(ConnectionURL conn) {
		// Stops any parser from an earlier response before this download is parsed.
		if (lastParser != null) {
			((PrsGetShopMenuFromOther) lastParser).cancle();
		}

		PrsGetShopMenuFromOther parser = new PrsGetShopMenuFromOther();
		lastParser = parser;
		// Runs before lastConn is cleared at the end of this method.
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
			// PROCESSING_TAG. The status is sent as decimal text, e.g. 500 becomes "500".
			if (isProcessing && checkIsCurrentTag(PROCESSING_TAG)) {
				delegate.GetShopFromOtherInfoDataManagerDidFail(this, status
						+ "");
			}
		}

		isProcessing = false;
		data = null;
		cancle();
	}

	@Override
	public void ConnectionDidReceiveData(ConnectionURL conn, byte[] data) {
		// Response chunks are concatenated in arrival order onto the buffer that connection reset
		// to an empty array.
		this.data = Util.appendByteArrays(this.data, data);
	}

	public void getList() {
		// A request still marked as running is cancelled before the new one begins.
		if (isProcessing) {
			cancle();
		}

		// Stores this request's tag, which the failure handler compares before notifying the
		// delegate.
		PROCESSING_TAG = CURENT_PROCESS_TAG;

		// wait until the previous request has stopped
		while (isProcessing) {

		}

		isProcessing = true;
		connection();
	}

	private void connection() {
		if (inGetShopFromOther != null) {
			// A fresh empty buffer for this response, so bytes from an earlier download are not
			// carried over.
			data = new byte[0];
			if (lastConn != null) {
				lastConn.cancle();
			}

			ConnectionURL conn = new ConnectionURL();
			lastConn = conn;
			conn.setDelegate(this);
			conn.setGzipEnable(true);

			// Parameters are first collected through ProcessCommand.putString into a map keyed by
			// query name. Since a map holds each key once, each name appears at most once in the
			// URL.
			HashMap<String, String> hashMapPram = new HashMap<String, String>();
			ProcessCommand.putString(hashMapPram, "gUserCookie",
					inGetShopFromOther.getmGUserCookie()); 
			ProcessCommand.putString(hashMapPram, "req_id",
					inGetShopFromOther.getmReqId());
			ProcessCommand.putString(hashMapPram, "keyid",
					inGetShopFromOther.getmKeyId());
			ProcessCommand.putString(hashMapPram, "shop_id",
					inGetShopFromOther.getmShopId());
			ProcessCommand.putString(hashMapPram, "limit",
					inGetShopFromOther.getmLimit()); 
			ProcessCommand.putString(hashMapPram, "page_offset",
					inGetShopFromOther.getmPageOffSet());
			ProcessCommand.putString(hashMapPram, "offset", inGetShopFromOther.getmOffset());
			
			String params = "";
			// HashMap gives no fixed iteration order, so parameter order in the URL can vary. For
			// example, limit may come before keyid. Each pair ends with '&', leaving a trailing
			// one.
			for (String key : hashMapPram.keySet()) {
				params = params + key + "=" + hashMapPram.get(key) + "&";
			}
			// Uses the same endpoint constant as GetShopMenuInfoDataManager, but adds the limit,
			// page_offset and offset parameters.
			conn.connectionASynGET(Constant.GET_SHOP_MENU + params);

		} else {
			// With no query input, the stored mData goes straight to a new parser, and no
			// connection or buffer is involved.
			PrsGetShopMenuFromOther shopMenu = new PrsGetShopMenuFromOther();
			shopMenu.setDelegate(this);
			shopMenu.parseASYNC(mData);
		}
	}

	public ShopMenuFromOtherInfoListModel GetShopFromOtherInfoList() {
		return shopMenuInfoList;
	}

	public void setShopMenuInfoList(
			ShopMenuFromOtherInfoListModel shopMenuInfoList) {
		this.shopMenuInfoList = shopMenuInfoList;
	}

	public GetShopFromOtherInfoDataManagerDelegate getDelegate() {
		return delegate;
	}

	public void setDelegate(GetShopFromOtherInfoDataManagerDelegate delegate) {
		this.delegate = delegate;
	}

	public PrsGetShopMenuFromOther getModel() {
		return model;
	}

	public void setModel(PrsGetShopMenuFromOther model) {
		this.model = model;
	}

	public Object getmData() {
		return mData;
	}

	public void setmData(Object mData) {
		this.mData = mData;
	}

	public InGetShopMenuFromOther getInGetShopFromOther() {
		return inGetShopFromOther;
	}

	public void setInGetShopFromOther(InGetShopMenuFromOther inGetShopFromOther) {
		this.inGetShopFromOther = inGetShopFromOther;
	}

}
