/*
 * Pairs a photo genre id with its name. Both are strings that stay null until set, unlike
 * PhotoInfo's genre fields, which start as "".
 */
package jp.co.seltador.menuranking.command.model;

public class PhotoGenre {
	
	private String photo_genre_id;
	
	private String photo_genre_name;

	public String getPhoto_genre_id() {
		return photo_genre_id;
	}

	public void setPhoto_genre_id(String photo_genre_id) {
		this.photo_genre_id = photo_genre_id;
	}

	public String getPhoto_genre_name() {
		return photo_genre_name;
	}

	public void setPhoto_genre_name(String photo_genre_name) {
		this.photo_genre_name = photo_genre_name;
	}
	


}
