/*
 * Ordered list of PhotoGenre entries; addItem appends to the current list, so duplicates are kept
 * and insertion order is preserved.
 */
package jp.co.seltador.menuranking.command.model;

import java.util.ArrayList;
import java.util.List;

public class PhotoGenreList {

	private List<PhotoGenre> mArrPhotoGenre = new ArrayList<PhotoGenre>();

	public List<PhotoGenre> getmArrPhotoGenre() {
		return mArrPhotoGenre;
	}

	public void setmArrPhotoGenre(List<PhotoGenre> mArrPhotoGenre) {
		this.mArrPhotoGenre = mArrPhotoGenre;
	}
	
	public void addItem(PhotoGenre mPhotoGenre) {
		mArrPhotoGenre.add(mPhotoGenre);
	}
}
