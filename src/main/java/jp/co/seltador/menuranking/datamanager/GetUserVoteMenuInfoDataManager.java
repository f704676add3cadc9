/*
 * Loads a user's vote-menu list for a shop page by page, streaming each parsed item to a delegate
 * before delivering the whole list. getList starts a run; connection() either posts cookie, ids,
 * shop id and paging values, or parses preloaded mData when no request input exists. Response
 * chunks build up in the inherited data buffer. ConnectionDidFinishConnection then hands them to a
 * new PrsGetUserVoteMenuList parser. That parser calls the per-item callback for each entry, then
 * either the finish or the fail callback. Connection failures report the error code only for the
 * current run.
 */
package jp.co.seltador.menuranking.datamanager;

import java.util.HashMap;

import jp.co.seltador.menuranking.command.log.DLog;
import jp.co.seltador.menuranking.command.model.InGetUsersVoteMenu;
import jp.co.seltador.menuranking.command.model.UserVoteMenuInfo;
import jp.co.seltador.menuranking.command.model.UserVoteMenuInfoList;
import jp.co.seltador.menuranking.common.connect.ConnectionURL;
import jp.co.seltador.menuranking.common.connect.ProcessCommand;
import jp.co.seltador.menuranking.common.prsapi.PrsGetUserVoteMenuList;
import jp.co.seltador.menuranking.common.util.Constant;
import jp.co.seltador.menuranking.common.util.Util;

public class GetUserVoteMenuInfoDataManager extends DataManagerBase implements
		PrsGetUserVoteMenuList.PrsGetUserVoteMenuDelegate,
		ConnectionURL.ConnectionURLDelegate {

	private InGetUsersVoteMenu inGetUsersVoteMenu;

	/**
	 * Preloaded payload, parsed directly when inGetUsersVoteMenu is null.
	 */
	private Object mData;

	/**
	 * The complete parsed list, available through getUserVoteMenuList once the finish callback has
	 * run.
	 */
	private UserVoteMenuInfoList userVoteMenuList;
	/**
	 * Must be set before getList; the parser callbacks call it directly.
	 */
	GetUserVoteMenuInfoDataManagerDelegate delegate;

	/**
	 * Receivers get zero or more per-item calls followed by one finish or fail call for each
	 * parse.
	 */
	public interface GetUserVoteMenuInfoDataManagerDelegate {
		void GetUserVoteMenuInfoDataManagerDidFinish(
				GetUserVoteMenuInfoDataManager dataManager, UserVoteMenuInfoList model);

		void GetUserVoteMenuInfoDataManagerDidFinishEachItem(
				GetUserVoteMenuInfoDataManager dataManager, UserVoteMenuInfo model);

		void GetUserVoteMenuInfoDataManagerDidFail(
				GetUserVoteMenuInfoDataManager dataManager, String errorMessage);
	}

	public GetUserVoteMenuInfoDataManager() {
	}

	public GetUserVoteMenuInfoDataManager(Object data) {
		this.mData = data;
	}

	@Override
	public void GetUserVoteMenuInfoParserDidFinish(PrsGetUserVoteMenuList parser,
			Object model) {

		// The list is stored first, so the getter returns it inside the delegate's finish
		// callback.
		this.userVoteMenuList = (UserVoteMenuInfoList) model;

		delegate.GetUserVoteMenuInfoDataManagerDidFinish(this,
				(UserVoteMenuInfoList) model);
		lastParser = null;
		lastConn = null;
	}

	@Override
	public void GetUserVoteMenuInfoParserDidFinishEachItem(PrsGetUserVoteMenuList parser,
			Object model) {

		// Passes each item to the delegate as soon as the parser yields it, so a screen can fill
		// in gradually; the whole list arrives later through the finish callback.
		delegate.GetUserVoteMenuInfoDataManagerDidFinishEachItem(this,
				(UserVoteMenuInfo) model);
		DLog.e("SON", "GetPhotoGrnInfoDataManagerDidFinishEachItem: add item");
		data = null;
	}

	@Override
	public void GetUserVoteMenuInfoParserDidFail(PrsGetUserVoteMenuList parser, String errorMessage) {

		DLog.e("SON", "error DataManager");

		delegate.GetUserVoteMenuInfoDataManagerDidFail(this, errorMessage);

		data = null;
		lastParser = null;
		lastConn = null;
	}

	@Override
	public void ConnectionDidFinishConnection(ConnectionURL PIconnectionURL) {
		// Cancels a parser left from an earlier response, so item callbacks from two parses never
		// interleave.
		if (lastParser != null) {
			((PrsGetUserVoteMenuList) lastParser).cancle();
		}
		PrsGetUserVoteMenuList parser = new PrsGetUserVoteMenuList();

		lastParser = parser;
		getTokenFromHeader();

		parser.setDelegate(this);
		parser.parseASYNC(data);

		// The connection is released now; lastParser is cleared in the finish or fail callback.
		lastConn = null;
	}

	@Override
	public void ConnectionDidFailConnection(ConnectionURL PIconnectionURL,
			int ErrorCode) {
		DLog.e("CONNECTION", "FAIL");
		// The failure goes to the delegate only if one exists, the run is still active, and
		// PROCESSING_TAG passes checkIsCurrentTag; error 500 arrives as the text "500".
		if (delegate != null && isProcessing && checkIsCurrentTag(PROCESSING_TAG)) {
			delegate.GetUserVoteMenuInfoDataManagerDidFail(this, ErrorCode + "");
		}
		isProcessing = false;
		data = null;
		cancle();

	}

	@Override
	public void ConnectionDidReceiveData(ConnectionURL PIconnectionURL,
			byte[] responseData) {
		// Chunks join the buffer in arrival order, starting from the empty array set in
		// connection(), so 2 chunks of 4 bytes leave 8 bytes.
		data = Util.appendByteArrays(data, responseData);

	}

	/**
	 * Cancels any active run and records the current tag for later failure checks. It waits until
	 * isProcessing reads false, then marks a new run and connects.
	 */
	public void getList() {
		if (isProcessing) {
			cancle();
		}
		PROCESSING_TAG = CURENT_PROCESS_TAG;
		while (isProcessing)
			;
		isProcessing = true;
		connection();
	}

	private void connection() {
		if (inGetUsersVoteMenu != null) {
			// Fresh empty buffer, so leftovers from a previous page never reach the parser.
			data = new byte[0];

			if (lastConn != null) {
				lastConn.cancle();
			}
			ConnectionURL conn = new ConnectionURL();
			lastConn = conn;
			conn.setDelegate(this);
			conn.setGzipEnable(true);

			HashMap<String, String> hashMapPram = new HashMap<String, String>();
			// Seven fields are posted: session cookie, request id, key id, shop id, and the limit,
			// page_offset and offset paging values taken from the input.
			ProcessCommand.putString(hashMapPram, "gUserCookie", inGetUsersVoteMenu.getmGUserCookie());
			ProcessCommand.putString(hashMapPram, "req_id", inGetUsersVoteMenu.getmReqId());
			ProcessCommand.putString(hashMapPram, "keyid", inGetUsersVoteMenu.getmKeyId());
			ProcessCommand.putString(hashMapPram, "shop_id", inGetUsersVoteMenu.getmShopId());
			ProcessCommand.putString(hashMapPram, "limit", inGetUsersVoteMenu.getmLimit());
			ProcessCommand.putString(hashMapPram, "page_offset", inGetUsersVoteMenu.getmPageOffSet());
			ProcessCommand.putString(hashMapPram, "offset", inGetUsersVoteMenu.getmOffset());

			conn.connectionASynPOST(Constant.GET_USERS_VOTE_MENU, hashMapPram);

		} else {

			// Local parse of mData: it is not tracked in lastParser, so a later response cannot
			// cancel it, and no connection is opened.
			PrsGetUserVoteMenuList userVoteMenu = new PrsGetUserVoteMenuList();
			userVoteMenu.setDelegate(this);

			userVoteMenu.parseASYNC(mData);
		}

	}

	public UserVoteMenuInfoList getUserVoteMenuList() {
		return userVoteMenuList;
	}

	public void setUserVoteMenuList(UserVoteMenuInfoList userVoteMenuList) {
		this.userVoteMenuList = userVoteMenuList;
	}

	public GetUserVoteMenuInfoDataManagerDelegate getDelegate() {
		return delegate;
	}

	public void setDelegate(GetUserVoteMenuInfoDataManagerDelegate delegate) {
		this.delegate = delegate;
	}

	public PrsGetUserVoteMenuList model;

	public PrsGetUserVoteMenuList getModel() {
		return model;
	}

	public void setModel(PrsGetUserVoteMenuList model) {
		this.model = model;
	}

	public Object getmData() {
		return mData;
	}

	public void setmData(Object mData) {
		this.mData = mData;
	}

	public InGetUsersVoteMenu getInGetUsersVoteMenu() {
		return inGetUsersVoteMenu;
	}

	public void setInGetUsersVoteMenu(InGetUsersVoteMenu inGetUsersVoteMenu) {
		this.inGetUsersVoteMenu = inGetUsersVoteMenu;
	}

}
