/*
 * Holds four image strings: order, publish status, URL and path, all starting as empty strings
 * rather than null. Being Serializable lets ImageInfoList write it into a Parcel.
 */
package jp.co.seltador.menuranking.command.model;

import java.io.Serializable;

public class ImageInfo implements Serializable {
    
	/**
	 * Values are stored as given, and setters accept null in place of the empty default.
	 */
	private String order = "";
	private String publish_status = "";
	private String url = "";
	private String image_path = "";
	
	
	public String getImage_path() {
		return image_path;
	}
	public void setImage_path(String image_path) {
		this.image_path = image_path;
	}
	public String getOrder() {
		return order;
	}
	public void setOrder(String order) {
		this.order = order;
	}
	public String getPublish_status() {
		return publish_status;
	}
	public void setPublish_status(String publish_status) {
		this.publish_status = publish_status;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	
	
    
}
