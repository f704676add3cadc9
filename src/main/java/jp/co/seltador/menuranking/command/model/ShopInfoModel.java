package jp.co.seltador.menuranking.command.model;

import java.util.ArrayList;

/**
 * One shop of the shop search result.
 */
public class ShopInfoModel {
	private String id;
	private String name;
	private String bname;
	private String sname;
	private String category;
	private String address;
	private String latitude;
	private String longitude;
	private String url;
	private String area;
	private String distance;
	private String path;
	private ArrayList<Access> accesses = new ArrayList<Access>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBname() {
		return bname;
	}

	public void setBname(String bname) {
		this.bname = bname;
	}

	public String getSname() {
		return sname;
	}

	public void setSname(String sname) {
		this.sname = sname;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public ArrayList<Access> getAccesses() {
		return accesses;
	}

	public void setAccesses(ArrayList<Access> accesses) {
		this.accesses = accesses;
	}

	public void addAccess(Access access) {
		accesses.add(access);
	}

	/**
	 * One line per access (Access.toString()).
	 */
	public String getAccessesString() {
		String res = "";
		for (Access access : accesses) {
			if (res.length() > 0) {
				res += "\n";
			}
			res += access.toString();
		}
		return res;
	}
}
