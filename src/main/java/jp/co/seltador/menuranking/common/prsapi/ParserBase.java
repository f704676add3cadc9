package jp.co.seltador.menuranking.common.prsapi;

/**
 * Values stay in 1..100: at 100 the tag resets to 0 and then becomes 1.
 */
public class ParserBase {
	boolean isProcessing = false;
	int CURENT_PROCESS_TAG = 0;
	String status = "";
	public String getStatus() {
		return status;
	}
	
	int tag ;
	
	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	Thread	prsThread;

	/**
	 * Data that a data constructor keeps until setDelegate, so its parse reports to that delegate.
	 */
	Object pendingData;

	Boolean checkIsCurrentTag(int processTag) {
		return (CURENT_PROCESS_TAG == processTag);

	}
	/**
	 * Bumps the tag so a running parse sees it as stale and stops reporting.
	 */
	public void cancle() {
		if (CURENT_PROCESS_TAG >= 100)CURENT_PROCESS_TAG = 0;
		CURENT_PROCESS_TAG += 1;
		try{
		if(prsThread.isAlive()){prsThread.interrupt();}
		}catch(Exception e){}
	}

	/**
	 * Parses the response (String or byte[]) and reports to the delegate; each parser overrides it.
	 */
	void parseSYNC(Object data) {
	}

	/**
	 * Starts the parse of the data a data constructor kept, once. Each setDelegate calls it.
	 */
	void parsePending() {
		if (pendingData != null) {
			Object data = pendingData;
			pendingData = null;
			parseASYNC(data);
		}
	}

	/**
	 * Runs parseSYNC on a new thread.
	 */
	public void parseASYNC(final Object data) {
		prsThread = new Thread(new Runnable() {
			public void run() {
				parseSYNC(data);
			}
		});
		prsThread.start();
	}

}
