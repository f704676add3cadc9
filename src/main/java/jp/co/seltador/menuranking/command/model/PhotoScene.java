/*
 * Pairs a photo scene id with its name; both strings stay null until a setter runs, and nothing
 * checks that the two belong together.
 */
package jp.co.seltador.menuranking.command.model;

public class PhotoScene {
	
	private String photo_scene_id;
	
	private String photo_scene_name;

	public String getPhoto_scene_id() {
		return photo_scene_id;
	}

	public void setPhoto_scene_id(String photo_scene_id) {
		this.photo_scene_id = photo_scene_id;
	}

	public String getPhoto_scene_name() {
		return photo_scene_name;
	}

	public void setPhoto_scene_name(String photo_scene_name) {
		this.photo_scene_name = photo_scene_name;
	}
	

}
