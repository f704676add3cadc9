/*
 * Ordered list of PhotoScene entries that starts empty; addItem appends without checking for null
 * or repeated scenes.
 */
package jp.co.seltador.menuranking.command.model;

import java.util.ArrayList;
import java.util.List;

public class PhotoSceneList {

	private List<PhotoScene> mArrPhotoScene = new ArrayList<PhotoScene>();

	
	public List<PhotoScene> getmArrPhotoScene() {
		return mArrPhotoScene;
	}

	public void setmArrPhotoScene(List<PhotoScene> mArrPhotoScene) {
		this.mArrPhotoScene = mArrPhotoScene;
	}
	
	public void addItem(PhotoScene mPhotoScene) {
		mArrPhotoScene.add(mPhotoScene);
	}
}
