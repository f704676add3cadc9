/*
 * Holds an image's order, publish status and URL as three strings, each null until its setter
 * runs. No value is checked or converted.
 */
package jp.co.seltador.menuranking.command.model;

/**
 * ImageInfo VoteImageInfo
 * 
 */
public class VoteImageInfo {
	private String mOrder;
	private String mPublishStatus;
	private String mUrl;

	public String getmOrder() {
		return mOrder;
	}

	public void setmOrder(String mOrder) {
		this.mOrder = mOrder;
	}

	public String getmPublishStatus() {
		return mPublishStatus;
	}

	public void setmPublishStatus(String mPublishStatus) {
		this.mPublishStatus = mPublishStatus;
	}

	public String getmUrl() {
		return mUrl;
	}

	public void setmUrl(String mUrl) {
		this.mUrl = mUrl;
	}
}
