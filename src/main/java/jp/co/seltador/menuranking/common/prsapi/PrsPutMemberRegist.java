/*
 * Parses a JSON member-registration reply from a byte array and reports status, error and code to
 * a PrsPutMemberRegistInfoDelegate as a MemberRegistModel. The String constructor stores bytes in
 * pendingData because parseSYNC casts its input to byte[]. All three keys are required: a missing
 * one makes getString throw, which ends in the failure callback with -3333333.
 */
package jp.co.seltador.menuranking.common.prsapi;

import jp.co.seltador.menuranking.command.log.DLog;
import jp.co.seltador.menuranking.command.model.MemberRegistModel;

import org.json.JSONObject;

public class PrsPutMemberRegist extends ParserBase {

	private final static String TAG = "PrsPutMemberRegist";
	private PrsPutMemberRegistInfoDelegate delegate;

	public void setDelegate(PrsPutMemberRegistInfoDelegate _delegate) {
		delegate = _delegate;
		parsePending();
	}

	public PrsPutMemberRegist() {

	}

	public PrsPutMemberRegist(String mData) {
		pendingData = mData.getBytes();
	}

	void parseSYNC(Object mData) {
		if (isProcessing)
			cancle();

		final int PROCESSING_TAG = CURENT_PROCESS_TAG;

		while (isProcessing) {
		}// そのスレッドが開放されるまで待つ
		isProcessing = true;

		try {

			// Decodes with the platform default charset.
			JSONObject jObject = new JSONObject(new String((byte[]) mData));

			// Never set here, so finishing depends only on the delegate, isProcessing and the tag
			// check, whatever the status value is.
			boolean errFlg = false;

			String status = jObject.getString("status");
			String error = jObject.getString("error");
			String code = jObject.getString("code");
			DLog.d("SON status", status + " | " + error + " | " + code);
				

			DLog.d(TAG, "GET_ITEM_END_DOCUMENT");
			if (delegate != null && isProcessing && !errFlg
					&& checkIsCurrentTag(PROCESSING_TAG))
				delegate.PutMemberRegistInfoParserDidFinish(this, new MemberRegistModel(status, error, code));
		} catch (Throwable t) {
			t.printStackTrace();
			if (delegate != null && isProcessing
					&& checkIsCurrentTag(PROCESSING_TAG))
				delegate.PutMemberRegistInfoParserDidFail(this,
						"-3333333");
		}
		isProcessing = false;
	}

	public void parseASYNC(final Object mData) {
		// 読み込み
		prsThread = new Thread(new Runnable() {
			public void run() {
				parseSYNC(mData);
			}
		});
		prsThread.start();
	}

	public interface PrsPutMemberRegistInfoDelegate {
		void PutMemberRegistInfoParserDidFinish(PrsPutMemberRegist mSender, Object mModel);

		void PutMemberRegistInfoParserDidFail(PrsPutMemberRegist mSender, String err_code);
	}

}
