/*
 * Parses an XML shop search response into a ShopInfoListModel holding one ShopInfoModel per rest
 * element, each with its list of Access routes. Like the photo parser, parseSYNC runs either
 * directly or on a thread started by parseASYNC, setDelegate stores the listener and then calls
 * parsePending, and callbacks are made only while the run still passes checkIsCurrentTag. Unlike
 * that parser, it reads no status. Instead it keeps three instance fields across parser events:
 * they decide which category and name text to keep and which Access receives the route fields.
 */
package jp.co.seltador.menuranking.common.prsapi;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;

import jp.co.seltador.menuranking.command.log.DLog;
import jp.co.seltador.menuranking.command.model.Access;
import jp.co.seltador.menuranking.command.model.ShopInfoListModel;
import jp.co.seltador.menuranking.command.model.ShopInfoModel;

import org.xmlpull.v1.XmlPullParser;

public class PrsGetShop extends ParserBase
{
    public interface PrsGetShopManagerDelegate {
        public void GetShopManagerInfoParserDidFinish(PrsGetShop p,Object obj);
        /**
         * Called when each rest element closes, with the ShopInfoModel just added to the list.
         */
        public void GetShopManagerInfoParserDidFinishEachItem(PrsGetShop p,Object obj);
        public void GetShopManagerInfoParserDidFail(PrsGetShop p,String err);
    }

    private static final String TAG = "PrsGetShop";

    private PrsGetShopManagerDelegate delegate;

    /**
     * True between the opening and closing categories tags, so category text inside that block is
     * skipped and only a category outside it is stored.
     */
    private boolean isCategories = false;
    /**
     * Set when a name element opens and cleared when it closes; text of a name tag is stored as
     * the shop name only while it is true.
     */
    private boolean isMainName = false;
    /**
     * Index of the Access currently being filled. It is -1 when accesses opens and goes up by one
     * at each access, so the second access is index 1.
     */
    private int access_no = -1;

    public PrsGetShop() {
    }
    
    /**
     * Keeps the data; parsing starts on a new thread once setDelegate is called.
     */
    public PrsGetShop(String data) {
        pendingData = data;
    }

    public void setDelegate(PrsGetShopManagerDelegate delegate) {
        this.delegate = delegate;
        parsePending();
    }

    /**
     * Takes the same inputs as the photo parser: a String or a byte[], anything else failing
     * inside the try block.
     */
    void parseSYNC(Object data){
		if (isProcessing)
			cancle();
		// Captured before waiting, so a newer run that changes the current tag stops this loop and
		// its callbacks.
		int PROCESSING_TAG = CURENT_PROCESS_TAG;
	    while (isProcessing) {

	    }
	    isProcessing	= true;	
		
        XmlPullParser parser;
        ShopInfoListModel model;
        model = new ShopInfoListModel();
        
		ShopInfoModel vote = null;
		boolean errFlg = false;
		//true while inside an open tag
		boolean isResponse = false;
		String tagName = null;
    	try{
    		parser = Xml.newPullParser();	
    		if(data.getClass() != String.class)
    		{
        		ByteArrayInputStream bas = new ByteArrayInputStream((byte[]) data);
        		parser.setInput(new InputStreamReader(bas));    			
    		}
    		else
    		{
				String src = (String) data;
				parser.setInput(new StringReader(src));
    		}
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT && isProcessing && checkIsCurrentTag(PROCESSING_TAG)) 
			{
				switch (eventType) 
				{
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						tagName = parser.getName();
						isResponse = true;
						if (tagName == null) {
							break;
						}
						// The root element is given a null tag so its own whitespace text is not
						// routed.
						if (tagName.equalsIgnoreCase("response")){
							tagName = null;
						} else if (tagName.equalsIgnoreCase("rest")){
							vote = new ShopInfoModel();
						} else if (tagName.equalsIgnoreCase("accesses")){
							// Reset for each accesses block, so the first access of every shop is
							// index 0 in the new list.
							access_no = -1;
							vote.setAccesses(new ArrayList<Access>());
						} else if (tagName.equalsIgnoreCase("access")){
							vote.addAccess(new Access());
							access_no++;
						} else if (tagName.equalsIgnoreCase("categories")){
							isCategories = true;
						} else if (tagName.equalsIgnoreCase("name")){
							isMainName = true;
						}
						break;
					case XmlPullParser.TEXT:
						String nodeVal = parser.getText();
						// Only the first text after a start tag is handled, because tagName is
						// nulled after every text event and isResponse is false after any closing
						// tag.
						if (isResponse && tagName != null && nodeVal != null){
							DLog.e(TAG,tagName + "  -> " + nodeVal);
							if (tagName.equalsIgnoreCase("limit")) {
				        		model.setLimit(nodeVal);
				        	} else if (tagName.equalsIgnoreCase("total_hit_count")){
				        		model.setToal_hit_count(nodeVal);
				        	} else if (tagName.equalsIgnoreCase("hit_per_page")){
				        		model.setHit_count(nodeVal);
				        	} else if (tagName.equalsIgnoreCase("id")){
				        		vote.setId(nodeVal);
				        	} else if (tagName.equalsIgnoreCase("base_name")){
				        		// Full-width and ASCII BR markers in either case become newlines
				        		// in base_name, sub_name and name.
				        		vote.setBname(nodeVal.replaceAll("＜BR＞","\n")
        								.replaceAll("＜br＞","\n")
        								.replaceAll("<br>","\n")
        								.replaceAll("<BR>","\n")
        								.replaceAll("＜br＞","\n"));
				        	} else if (tagName.equalsIgnoreCase("sub_name")){
				        		vote.setSname(nodeVal.replaceAll("＜BR＞","\n")
        								.replaceAll("＜br＞","\n")
        								.replaceAll("<br>","\n")
        								.replaceAll("<BR>","\n")
        								.replaceAll("＜br＞","\n"));
				        	} else if (tagName.equalsIgnoreCase("name")){
				        		if (isMainName) {
				        			vote.setName(nodeVal.replaceAll("＜BR＞","\n")
	        								.replaceAll("＜br＞","\n")
	        								.replaceAll("<br>","\n")
	        								.replaceAll("<BR>","\n")
	        								.replaceAll("＜br＞","\n"));
				        		}
				        	} else if (tagName.equalsIgnoreCase("category")){
				        		if (!isCategories)
				        			vote.setCategory(nodeVal);
				        	} else if (tagName.equalsIgnoreCase("address")){
				        		vote.setAddress(nodeVal);
				        	} else if (tagName.equalsIgnoreCase("latitude")){
				        		vote.setLatitude(nodeVal);
				        	} else if (tagName.equalsIgnoreCase("longitude")){
				        		vote.setLongitude(nodeVal);
				        	} else if (tagName.equalsIgnoreCase("url")){
				        		vote.setUrl(nodeVal);
				        	} else if (tagName.equalsIgnoreCase("areaname_s")){
				        		vote.setArea(nodeVal);
				        	} else if (tagName.equalsIgnoreCase("line")){
				        		// Route fields go to the Access at access_no, that is, the one
				        		// opened by the most recent access tag within the current accesses
				        		// block.
				        		vote.getAccesses().get(access_no).setLine(nodeVal);
				        	} else if (tagName.equalsIgnoreCase("station")){
				        		vote.getAccesses().get(access_no).setStation(nodeVal);
				        	} else if (tagName.equalsIgnoreCase("station_exit")){
				        		vote.getAccesses().get(access_no).setStationExit(nodeVal);
				        	} else if (tagName.equalsIgnoreCase("walk")){
				        		vote.getAccesses().get(access_no).setWalk(nodeVal);
				        	} else if (tagName.equalsIgnoreCase("note")){
				        		vote.getAccesses().get(access_no).setNote(nodeVal);
				        	} 
						}
						tagName = null;
						break;
					case XmlPullParser.END_TAG:
						isResponse = false;
						tagName = parser.getName();
						// The closing rest tag adds the finished shop to the model before the
						// per-item callback, so the final list also contains it.
						if (tagName.equalsIgnoreCase("rest")) {
							model.addItem(vote);
							if (delegate != null && isProcessing && checkIsCurrentTag(PROCESSING_TAG)) 
								delegate.GetShopManagerInfoParserDidFinishEachItem(this, vote);
		    			} else if (tagName.equalsIgnoreCase("categories")){
		    				isCategories = false;
		    			} else if (tagName.equalsIgnoreCase("name")){
		    				isMainName = false;
		    			}
						break;
				}
				eventType = parser.next();
			}
			// The whole list is reported only when the loop ends while this run is still current.
			if (delegate != null && isProcessing && !errFlg && checkIsCurrentTag(PROCESSING_TAG)) 
		    	delegate.GetShopManagerInfoParserDidFinish(this, model);
    		
    	}
    	catch(Throwable e){
    		// Any exception stops parsing and is reported with the fixed code.
    		e.printStackTrace();
			if (delegate != null && isProcessing && checkIsCurrentTag(PROCESSING_TAG)) 
				delegate.GetShopManagerInfoParserDidFail(this, "-3333333");
    	}
    	// Clearing the flag releases the next parseSYNC from its wait loop.
    	isProcessing = false;

    }

    /**
     * Returns at once; callbacks arrive on the new thread, which is kept in prsThread.
     */
    public void parseASYNC(final Object data) {
        this.prsThread = new Thread(new Runnable() {
    		@Override
    		public void run() {
    			parseSYNC(data);
    		}
        });
        prsThread.start();
    }

}
