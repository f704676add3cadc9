/*
 * Reads a JSON resume reply from a byte array into a ResumeModel and reports to a
 * PrsResumeDelegate. parseASYNC runs the work on a new thread, and setDelegate triggers
 * parsePending for data given to the String constructor. The response object's status picks the
 * path. A status of "1" fills the shop status, agreement subject and text, and member pc and mo,
 * then calls ResumeParserDidFinish. Any other status reports the error code through
 * ResumeParserDidFail.
 */
package jp.co.seltador.menuranking.common.prsapi;

import jp.co.seltador.menuranking.command.model.ResumeModel;

import org.json.JSONObject;

public class PrsResume extends ParserBase{
public void setDelegate(PrsResumeDelegate _delegate) {
		this.delegate = _delegate;
		parsePending();
	}
	
	public PrsResume() { super(); }
	public PrsResume(String paresData) { pendingData = paresData.getBytes(); }
	
	private PrsResumeDelegate delegate;
	
	void parseSYNC(final Object data) {
		if (this.isProcessing) this.cancle();
		final int PROCESSING_TAG = this.CURENT_PROCESS_TAG;
		// wait until a running parse has stopped
		while (this.isProcessing) {}
		this.isProcessing = true;
		ResumeModel model = new ResumeModel();
		boolean errFlg = false;
		try {
			JSONObject jObject=new JSONObject(new String((byte[])data));
			JSONObject jResponse = null;
			// A missing or JSON-null response leaves jResponse null and leads to the "response
			// null" failure below; a response without a status throws and is reported as
			// "-3333333".
			if ( (jObject!=null) && (!jObject.isNull("response")) ){
				jResponse = jObject.getJSONObject("response");
				model.setmStatus(jResponse.getString("status"));
			}
			if(jResponse != null){	
				// Only the exact string "1" counts as success. The shop, agreement and member
				// objects are each optional, and missing keys inside them become empty strings.
				if((null != model.getmStatus()) && (model.getmStatus().contentEquals("1"))){
					if (!jResponse.isNull("shop")) {
						JSONObject shop = jResponse.getJSONObject("shop");
						model.setmShopStatus(shop.isNull("status") ? "" : shop.getString("status"));
					}
					if (!jResponse.isNull("agreement")) {
						JSONObject agreement = jResponse.getJSONObject("agreement");
						model.setmSubject(agreement.isNull("subject")? "" : agreement.getString("subject"));
						model.setmText(agreement.isNull("text") ? "" : agreement.getString("text"));
					}
					if (!jResponse.isNull("member")) {
						JSONObject member = jResponse.getJSONObject("member");
						model.setmPc(member.isNull("pc") ? "" : member.getString("pc"));
						model.setmMo(member.isNull("mo") ? "" : member.getString("mo"));
					}
					if (this.delegate != null && isProcessing && !errFlg && this.checkIsCurrentTag(PROCESSING_TAG))
						this.delegate.ResumeParserDidFinish(this, model);
				}else{
					// With a status other than "1" and no error object, no callback is made.
					if (!jResponse.isNull("error")) {
						JSONObject error = jResponse.getJSONObject("error");
						// An error object whose code is null is passed on as "error code null".
						model.setmCode(error.isNull("code") ? "error code null" : error.getString("code") );
						if (this.delegate != null && isProcessing && !errFlg && this.checkIsCurrentTag(PROCESSING_TAG))
							this.delegate.ResumeParserDidFail(this, model.getmCode());
					}
				}
			}else{
				model.setmCode("response null");
				if (this.delegate != null && isProcessing && !errFlg && this.checkIsCurrentTag(PROCESSING_TAG))
					this.delegate.ResumeParserDidFail(this, model.getmCode());
			}
        } catch (Throwable e){
        	e.printStackTrace();
        	if (this.delegate!=null && this.isProcessing && this.checkIsCurrentTag(PROCESSING_TAG))
        		this.delegate.ResumeParserDidFail(this, "-3333333");
        	
        }
        // Cleared after success, failure or exception, so the next parseSYNC can leave its wait
        // loop.
        this.isProcessing = false;
	}
	
	public interface PrsResumeDelegate {
		public void ResumeParserDidFinish(PrsResume sender, Object obj);
		public void ResumeParserDidFail(PrsResume sender, String code);
	}
	
	public void parseASYNC(final Object data) {
		prsThread = new Thread(new Runnable() {
			public void run() {
				parseSYNC(data);
			}});
		prsThread.start();
	}
}
