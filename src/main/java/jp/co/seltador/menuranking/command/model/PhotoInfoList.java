/*
 * A page of PhotoInfo entries with two counts held as strings, both null until set. The counts are
 * separate values and are not kept equal to the list size.
 */
package jp.co.seltador.menuranking.command.model;

import java.util.ArrayList;
import java.util.List;

public class PhotoInfoList extends SeltadorObject{

	//全写メ数
	private String toal_hit_count;
	//表示写メ数
	private String hit_count;

	private List<PhotoInfo> mArrPhotoInfo = new ArrayList<PhotoInfo>();

	public String getToal_hit_count() {
		return toal_hit_count;
	}

	public void setToal_hit_count(String toal_hit_count) {
		this.toal_hit_count = toal_hit_count;
	}

	public String getHit_count() {
		return hit_count;
	}

	public void setHit_count(String hit_count) {
		this.hit_count = hit_count;
	}

	public List<PhotoInfo> getmArrPhotoInfo() {
		return mArrPhotoInfo;
	}

	public void setmArrPhotoInfo(List<PhotoInfo> mArrPhotoInfo) {
		this.mArrPhotoInfo = mArrPhotoInfo;
	}

	public void addItem(PhotoInfo mPhotoInfo) {
		mArrPhotoInfo.add(mPhotoInfo);
	}

	@Override
	public String toString() {
		// Prints both counts and the list, whose entries are formatted by each PhotoInfo's
		// toString.
		return "PhotoInfoList [toal_hit_count=" + toal_hit_count
				+ ", hit_count=" + hit_count + ", mArrPhotoInfo="
				+ mArrPhotoInfo + "]";
	}



}
