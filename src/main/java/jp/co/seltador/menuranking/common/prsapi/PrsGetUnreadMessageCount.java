package jp.co.seltador.menuranking.common.prsapi;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.StringReader;

import jp.co.seltador.menuranking.command.log.DLog;
import jp.co.seltador.menuranking.command.model.ErrorInfo;
import jp.co.seltador.menuranking.command.model.UnreadMessageCount;

import org.xmlpull.v1.XmlPullParser;

/**
 * parse XML GetUnreadMessageCount:
 * &lt;response&gt;&lt;status&gt;200&lt;/status&gt;&lt;req_id&gt;..&lt;/req_id&gt;&lt;unread_message_cnt&gt;2&lt;/unread_message_cnt&gt;&lt;/response&gt;
 */
public class PrsGetUnreadMessageCount extends ParserBase {
	private final static String TAG = "PrsGetUnreadMessageCount";

	private PrsGetUnreadMessageCountDelegate delegate = null;

	public void setDelegate(PrsGetUnreadMessageCountDelegate delegate) {
		this.delegate = delegate;
	}

	/**
	 * Callbacks run on the parse thread. DidFail gets the status text, or "-3333333" when parsing
	 * threw.
	 */
	public interface PrsGetUnreadMessageCountDelegate {
		void GetUnreadMessageCountParserDidFinish(PrsGetUnreadMessageCount sender, Object obj);

		void GetUnreadMessageCountParserDidFail(PrsGetUnreadMessageCount sender, String msg);
	}

	/**
	 * Same rules as the other parsers: values are kept only after a 200 status; after another
	 * status each message element reports the failure with that status.
	 */
	@Override
	void parseSYNC(Object inputDataSource) {
		if (isProcessing) {
			cancle();
		}
		int PROCESSING_TAG = CURENT_PROCESS_TAG;
		while (isProcessing) {
		}
		isProcessing = true;

		String currentAttribute = null;
		UnreadMessageCount model = new UnreadMessageCount();
		ErrorInfo error = null;
		boolean errFlg = false;
		boolean isResponse = false;

		try {
			XmlPullParser parser = Xml.newPullParser();
			if (inputDataSource.getClass() == String.class) {
				parser.setInput(new StringReader((String) inputDataSource));
			} else {
				parser.setInput(new InputStreamReader(new ByteArrayInputStream((byte[]) inputDataSource)));
			}

			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT && isProcessing
					&& checkIsCurrentTag(PROCESSING_TAG)) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					currentAttribute = parser.getName();
					isResponse = true;
					if (currentAttribute.equalsIgnoreCase("response")) {
						currentAttribute = null;
					} else if (currentAttribute.equalsIgnoreCase("error")) {
						error = new ErrorInfo();
					}
					break;

				case XmlPullParser.END_TAG:
					isResponse = false;
					currentAttribute = parser.getName();
					if (currentAttribute.equalsIgnoreCase("error")) {
						model.setError(error);
					}
					break;

				case XmlPullParser.TEXT:
					String node = parser.getText();
					if (currentAttribute != null && isResponse && node != null) {
						DLog.e(TAG, currentAttribute + "  -> " + node);
						if (currentAttribute.equalsIgnoreCase("status")) {
							status = node;
							if (!status.equalsIgnoreCase("200")) {
								errFlg = true;
							}
						}
						if (errFlg) {
							if (currentAttribute.equalsIgnoreCase("message")
									&& delegate != null && isProcessing
									&& checkIsCurrentTag(PROCESSING_TAG)) {
								delegate.GetUnreadMessageCountParserDidFail(this, "" + status);
							}
						} else if (status.equalsIgnoreCase("200")) {
							if (currentAttribute.equalsIgnoreCase("req_id")) {
								model.setReq_id(node);
							} else if (currentAttribute.equalsIgnoreCase("unread_message_cnt")) {
								model.setUnread_message_cnt(node);
							}
						}
					}
					currentAttribute = null;
					break;

				default:
					break;
				}
				eventType = parser.next();
			}

			if (delegate != null && isProcessing && !errFlg
					&& checkIsCurrentTag(PROCESSING_TAG)) {
				delegate.GetUnreadMessageCountParserDidFinish(this, model);
			}
		} catch (Throwable e) {
			e.printStackTrace();
			if (delegate != null && isProcessing && checkIsCurrentTag(PROCESSING_TAG)) {
				delegate.GetUnreadMessageCountParserDidFail(this, "-3333333");
			}
		}
		isProcessing = false;
	}
}
