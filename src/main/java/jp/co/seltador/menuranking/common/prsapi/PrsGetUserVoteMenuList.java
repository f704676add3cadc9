/*
 * Parses one XML response, given as a String or a byte array, with a pull parser into a
 * UserVoteMenuInfoList and reports to the delegate as it goes. A START_TAG records the element
 * name, the next TEXT event uses it once, and an END_TAG stores the error or adds the finished
 * menu item and reports it. A status other than 200 sets errFlg, which stops menu items from being
 * created or added and holds back DidFinish. Each delegate call also checks isProcessing and
 * checkIsCurrentTag, so a parse that no longer passes them stops calling back.
 */
package jp.co.seltador.menuranking.common.prsapi;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.StringReader;

import jp.co.seltador.menuranking.command.log.DLog;
import jp.co.seltador.menuranking.command.model.ErrorInfo;
import jp.co.seltador.menuranking.command.model.UserVoteMenuInfo;
import jp.co.seltador.menuranking.command.model.UserVoteMenuInfoList;

import org.xmlpull.v1.XmlPullParser;

/**
 * Builds a UserVoteMenuInfoList from the users-vote-menu response: status, req_id,
 * total_hit_count, hit_count, then one menu element (menu_id, menu_name) per UserVoteMenuInfo,
 * added and reported when it closes.
 */
public class PrsGetUserVoteMenuList extends ParserBase {
	/**
	 * Callbacks take Object, so a receiver casts item to UserVoteMenuInfo and result to
	 * UserVoteMenuInfoList; DidFail gets either the response status text or "-3333333" when
	 * parsing throws.
	 */
	public static interface PrsGetUserVoteMenuDelegate {
		public void GetUserVoteMenuInfoParserDidFinishEachItem(PrsGetUserVoteMenuList sender, Object item);
		public void GetUserVoteMenuInfoParserDidFinish(PrsGetUserVoteMenuList sender, Object result);
		public void GetUserVoteMenuInfoParserDidFail(PrsGetUserVoteMenuList sender, String errorCode);
	}

	private static final String TAG = "PrsGetUserVoteMenuList";
	/**
	 * May stay null: the list is still built, but nothing is reported.
	 */
	private PrsGetUserVoteMenuDelegate delegate;

	public void setDelegate(PrsGetUserVoteMenuDelegate delegate) {
		this.delegate = delegate;
	}

	/**
	 * Same rules as the other parsers: values are kept only after a 200 status; after another
	 * status each message element reports the failure with that status.
	 */
	@Override
	void parseSYNC(Object data) {
		if (isProcessing) {
			cancle();
		}
		// Captured once before parsing, so each later checkIsCurrentTag call tests the value in
		// force when this call began.
		final int PROCESSING_TAG = CURENT_PROCESS_TAG;
		while (isProcessing) {
		}
		isProcessing = true;
		UserVoteMenuInfoList model = new UserVoteMenuInfoList();
		UserVoteMenuInfo currentMenu = null;
		ErrorInfo error = null;
		boolean errFlg = false;

		try {
			XmlPullParser parser = Xml.newPullParser();
			// Any non-String data is cast to byte[] and read with the platform default charset;
			// other types, and null data, throw inside the try and end in DidFail with "-3333333".
			if (data.getClass() != String.class) {
				parser.setInput(new InputStreamReader(new ByteArrayInputStream((byte[]) data)));
			} else {
				parser.setInput(new StringReader((String) data));
			}

			boolean isResponse = false;
			int eventType = parser.getEventType();
			String nodeName = null;
			while (eventType != XmlPullParser.END_DOCUMENT && isProcessing
					&& checkIsCurrentTag(PROCESSING_TAG)) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					nodeName = parser.getName();
					// Set on every start tag and cleared on every end tag, so whitespace text
					// between a closing and the next opening tag is ignored.
					isResponse = true;
					if (nodeName.equalsIgnoreCase("response")) {
						// Cleared so that text directly inside the response element matches no
						// field.
						nodeName = null;
					} else if (nodeName.equalsIgnoreCase("error")) {
						error = new ErrorInfo();
					} else if (nodeName.equalsIgnoreCase("menu") && !errFlg) {
						currentMenu = new UserVoteMenuInfo();
					}
					break;

				case XmlPullParser.END_TAG:
					isResponse = false;
					nodeName = parser.getName();
					if (nodeName.equalsIgnoreCase("error")) {
						model.setError(error);
					} else if (nodeName.equalsIgnoreCase("menu") && !errFlg) {
						model.addItem(currentMenu);
						if (delegate != null && isProcessing && checkIsCurrentTag(PROCESSING_TAG)) {
							delegate.GetUserVoteMenuInfoParserDidFinishEachItem(this, currentMenu);
						}
					}
					break;

				case XmlPullParser.TEXT:
					String nodeVal = parser.getText();
					if (isResponse && nodeName != null && nodeVal != null) {
						DLog.e(TAG, nodeName + "  -> " + nodeVal);
						if (nodeName.equalsIgnoreCase("status")) {
							status = nodeVal;
							// Once set, errFlg stays true for the rest of this parse, whatever
							// later status text arrives.
							if (!status.equalsIgnoreCase("200")) {
								errFlg = true;
							}
						}
						if (errFlg) {
							if (nodeName.equalsIgnoreCase("message") && delegate != null
									&& isProcessing && checkIsCurrentTag(PROCESSING_TAG)) {
								delegate.GetUserVoteMenuInfoParserDidFail(this, "" + status);
							}
						} else if (status.equalsIgnoreCase("200")) {
							if (nodeName.equalsIgnoreCase("req_id")) {
								model.setReq_id(nodeVal);
							} else if (nodeName.equalsIgnoreCase("total_hit_count")) {
								model.setToal_hit_count(nodeVal);
							} else if (nodeName.equalsIgnoreCase("hit_count")) {
								model.setHit_count(nodeVal);
							} else if (nodeName.equalsIgnoreCase("menu_id")) {
								// currentMenu is set only by a menu start tag, so menu_id and
								// menu_name are expected inside a menu element.
								currentMenu.setMenu_id(nodeVal);
							} else if (nodeName.equalsIgnoreCase("menu_name")) {
								currentMenu.setMenu_name(nodeVal);
							}
						}
					}
					// Only the first text event after a start tag is used.
					nodeName = null;
					break;

				default:
					break;
				}
				eventType = parser.next();
			}

			// Sent only when no non-200 status was seen; an error response gets DidFail once per
			// message element, or no callback at all if it has no message element.
			if (delegate != null && isProcessing && !errFlg && checkIsCurrentTag(PROCESSING_TAG)) {
				delegate.GetUserVoteMenuInfoParserDidFinish(this, model);
			}
		} catch (Throwable ex) {
			// Throwable also catches errors such as ClassCastException from the data cast.
			ex.printStackTrace();
			if (delegate != null && isProcessing && checkIsCurrentTag(PROCESSING_TAG)) {
				delegate.GetUserVoteMenuInfoParserDidFail(this, "-3333333");
			}
		}
		// Reached after both the normal and the failing path.
		isProcessing = false;
	}
}
