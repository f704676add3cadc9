package jp.co.seltador.menuranking.command.model;

/**
 * One information entry. The fields start as "" instead of null, so the getters return "" until a
 * setter is called. A setter can still store null.
 */
public class Information {

	private String information_date = "";
	private String information_body = "";
	private String information_title = "";
	private String url = "";
	/**
	 * @return information_date
	 */
	public String getInformation_date() {
	    return information_date;
	}
	/**
	 * @param information_date セットする information_date
	 */
	public void setInformation_date(String information_date) {
	    this.information_date = information_date;
	}
	/**
	 * @return information_body
	 */
	public String getInformation_body() {
	    return information_body;
	}
	/**
	 * @param information_body セットする information_body
	 */
	public void setInformation_body(String information_body) {
	    this.information_body = information_body;
	}
	/**
	 * @return url
	 */
	public String getUrl() {
	    return url;
	}
	/**
	 * @param url セットする url
	 */
	public void setUrl(String url) {
	    this.url = url;
	}
	/**
	 * @return information_title
	 */
	public String getInformation_title() {
	    return information_title;
	}
	/**
	 * @param information_title セットする information_title
	 */
	public void setInformation_title(String information_title) {
	    this.information_title = information_title;
	}
	

}
