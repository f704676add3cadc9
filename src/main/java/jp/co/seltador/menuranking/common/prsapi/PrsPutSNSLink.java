/*
 * Parses a JSON SNS-link reply into an SNSLinkListModel and reports it to a PrsPutSNSLinkDelegate,
 * with the same claim, tag-check and release order as the other parsers. status and subStatus are
 * required. The services array is read only under status 200, giving one SNSLinkModel per entry. A
 * non-200 status still reaches the finish callback, carrying an empty list.
 */
package jp.co.seltador.menuranking.common.prsapi;

import jp.co.seltador.menuranking.command.log.DLog;
import jp.co.seltador.menuranking.command.model.SNSLinkListModel;
import jp.co.seltador.menuranking.command.model.SNSLinkModel;

import org.json.JSONArray;
import org.json.JSONObject;

public class PrsPutSNSLink extends ParserBase{
	private final static String TAG = "PrsPutSNSLink";
	private PrsPutSNSLinkDelegate delegate;
	
	public void setDelegate(PrsPutSNSLinkDelegate _delegate){
		delegate = _delegate;
		parsePending();
	}
	
	public PrsPutSNSLink(){
		
	}
	
	public PrsPutSNSLink(String mData){
		// Stored as bytes because parseSYNC casts its input to byte[].
		pendingData = mData.getBytes();
	}
	
	void parseSYNC(Object mData) {
		if(isProcessing)
			cancle();

		final int PROCESSING_TAG = CURENT_PROCESS_TAG;
		while(isProcessing){}//そのスレッドが開放されるまで待つ
		isProcessing = true;
		
		SNSLinkListModel model = new SNSLinkListModel();

		try{

			
			boolean errFlg = false;
			JSONArray arr ;
			JSONObject jObject = new JSONObject(new String((byte[]) mData));
			
			// getString throws if either key is missing, which ends in the -3333333 failure.
			model.getmStatus().setmStatus(jObject.getString("status"));
			model.getmStatus().setmSubStatus(jObject.getString("subStatus"));
			if(model.getmStatus().getmStatus() != null && model.getmStatus().getmStatus().contentEquals("200")){
				// isNull is true for an absent key or JSON null, and either way the list stays
				// empty.
				if(!jObject.isNull("services")){
					 arr = jObject.getJSONArray("services");
					 for (int i = 0; i < arr.length(); i++) {
						 JSONObject c = arr.getJSONObject(i);
						 SNSLinkModel sns = new SNSLinkModel();
						 // Absent or null fields become empty strings, e.g. {"code":null} gives
						 // code "".
						 sns.setmCode(!c.isNull("code")? c.getString("code"):"");
						 sns.setmStatusSNS(!c.isNull("status")? c.getString("status"):"");
						 sns.setmError(!c.isNull("error")? c.getString("error") : "");
						 sns.setmService_Status(!c.isNull("service_status") ? c.getString("service_status"):"");
						 sns.setmAuth_Date(!c.isNull("auth_date")? c.getString("auth_date"):"");
						 sns.setmEmail(!c.isNull("email")? c.getString("email"):"");
						 sns.setmScreen_Name(!c.isNull("screen_name")? c.getString("screen_name"):"");
						 DLog.e("SON PRS SNS", sns.toString());
						 model.addItem(sns);
					 }
					DLog.e("SON PRS SNS", "null");
				}
			}else{
				DLog.e("SON PRS SNS", "!=200");
			}
			
	

			DLog.d(TAG, "GET_ITEM_END_DOCUMENT");
			// errFlg is never set, so a non-200 reply is reported here as a finish with no items.
			if(delegate!=null&&isProcessing&&!errFlg&&checkIsCurrentTag(PROCESSING_TAG)) delegate.PutSNSLinkParserDidFinish(this, model);
			
		}catch(Throwable t){
			t.printStackTrace();
			if(delegate!=null&&isProcessing&&checkIsCurrentTag(PROCESSING_TAG)) delegate.PutSNSLinkParserDidFail(this, "-3333333");
		}
		isProcessing = false;
	}
	
	public void parseASYNC(final Object mData) {
		//読み込み
		prsThread = new Thread(
				new Runnable() {
					public void run() {
						parseSYNC(mData);
					}
				}
				);
		prsThread.start();
	}

	
	public interface PrsPutSNSLinkDelegate{
		void PutSNSLinkParserDidFinish(PrsPutSNSLink mSender,Object mModel);
		void PutSNSLinkParserDidFail(PrsPutSNSLink mSender,String err_code);
	}
}
