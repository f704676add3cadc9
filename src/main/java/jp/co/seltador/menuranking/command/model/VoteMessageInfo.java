/*
 * Holds one vote record as a plain mutable bean: shop, menu, area, score, status, date and message
 * values are all kept as strings, next to two nested lists for images and messages. Each private
 * field is reached only through its own getter and setter, and no accessor validates, converts or
 * defaults anything. The image and message lists start as empty instances, so a new object can be
 * read and appended to without a null check until a setter replaces them.
 */
package jp.co.seltador.menuranking.command.model;

public class VoteMessageInfo {
    /**
     * Identifier fields like this one are strings, so any numeric comparison or sort has to parse
     * them first.
     */
    private String vote_id;
    private String photo_genre_id;
    private String photo_genre_name;
    private String photo_scene_id;
    private String photo_scene_name;
    private String shop_id;
    private String shop_name;
    private String menu_id;
    private String menu_name;
    /**
     * Kept as raw text rather than a boolean; this class never reads or interprets its value.
     */
    private String menu_name_hidden_flag;
    private String area_l_name;
    private String area_m_name;
    private String area_s_name;
    /**
     * Created eagerly so getImages on a fresh instance returns an empty list rather than null.
     */
    private ImageInfoList images = new ImageInfoList();
    /**
     * The status fields are opaque strings; nothing in this class checks them or combines them
     * with one another.
     */
    private String user_publish_status;
    private String vote_publish_status;
    private String photo_publish_status;
    private String delete_status;
    private String comment;
    private String visit_date;
    /**
     * Scores are strings, so blank or non-numeric text passes through unchanged;
     * Double.parseDouble or Integer.parseInt on such text throws.
     */
    private String total_score;
    private String show_score;
    private String volume_score;
    private String taste_score;
    private String cost_score;
    private String order_time;
    /**
     * Coordinates are strings as well; Double.parseDouble throws on null or non-numeric text.
     */
    private String lat;
    private String lng;
    private String umaso_count;
    private String user_message_view_status;
    private String shop_message_view_status;
    /**
     * Dates are stored as given; no format is imposed or checked here.
     */
    private String update_date;
    /**
     * Created eagerly, like images, so getMessages on a new instance is non-null.
     */
    private MessageInfoList messages = new MessageInfoList();
	/**
	 * Stored separately from the messages list, and nothing here keeps the two in step.
	 */
	private String last_shop_message;
    private String last_shop_message_send_date;
    
    
	public String getLast_shop_message_send_date() {
		return last_shop_message_send_date;
	}

	public void setLast_shop_message_send_date(String last_shop_message_send_date) {
		this.last_shop_message_send_date = last_shop_message_send_date;
	}

	public String getLast_shop_message() {
		return last_shop_message;
	}

	public void setLast_shop_message(String last_shop_message) {
		this.last_shop_message = last_shop_message;
	}

	public String getVote_id() {
        return vote_id;
    }

    public void setVote_id(String vote_id) {
        this.vote_id = vote_id;
    }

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

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getMenu_id() {
        return menu_id;
    }

    public void setMenu_id(String menu_id) {
        this.menu_id = menu_id;
    }

    public String getMenu_name() {
        return menu_name;
    }

    public void setMenu_name(String menu_name) {
        this.menu_name = menu_name;
    }

    public String getMenu_name_hidden_flag() {
        return menu_name_hidden_flag;
    }

    public void setMenu_name_hidden_flag(String menu_name_hidden_flag) {
        this.menu_name_hidden_flag = menu_name_hidden_flag;
    }

    public String getArea_l_name() {
        return area_l_name;
    }

    public void setArea_l_name(String area_l_name) {
        this.area_l_name = area_l_name;
    }

    public String getArea_m_name() {
        return area_m_name;
    }

    public void setArea_m_name(String area_m_name) {
        this.area_m_name = area_m_name;
    }

    public String getArea_s_name() {
        return area_s_name;
    }

    public void setArea_s_name(String area_s_name) {
        this.area_s_name = area_s_name;
    }

    /**
     * Returns the live list object, so changes made through it change this record.
     */
    public ImageInfoList getImages() {
        return images;
    }

    /**
     * Stores the given reference as is; passing null makes later getImages calls return null.
     */
    public void setImages(ImageInfoList images) {
        this.images = images;
    }

    public String getUser_publish_status() {
        return user_publish_status;
    }

    public void setUser_publish_status(String user_publish_status) {
        this.user_publish_status = user_publish_status;
    }

    public String getVote_publish_status() {
        return vote_publish_status;
    }

    public void setVote_publish_status(String vote_publish_status) {
        this.vote_publish_status = vote_publish_status;
    }

    public String getPhoto_publish_status() {
        return photo_publish_status;
    }

    public void setPhoto_publish_status(String photo_publish_status) {
        this.photo_publish_status = photo_publish_status;
    }

    public String getDelete_status() {
        return delete_status;
    }

    public void setDelete_status(String delete_status) {
        this.delete_status = delete_status;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getVisit_date() {
        return visit_date;
    }

    public void setVisit_date(String visit_date) {
        this.visit_date = visit_date;
    }

    public String getTotal_score() {
        return total_score;
    }

    public void setTotal_score(String total_score) {
        this.total_score = total_score;
    }

    public String getShow_score() {
        return show_score;
    }

    public void setShow_score(String show_score) {
        this.show_score = show_score;
    }

    public String getVolume_score() {
        return volume_score;
    }

    public void setVolume_score(String volume_score) {
        this.volume_score = volume_score;
    }

    public String getTaste_score() {
        return taste_score;
    }

    public void setTaste_score(String taste_score) {
        this.taste_score = taste_score;
    }

    public String getCost_score() {
        return cost_score;
    }

    public void setCost_score(String cost_score) {
        this.cost_score = cost_score;
    }

    public String getOrder_time() {
        return order_time;
    }

    public void setOrder_time(String order_time) {
        this.order_time = order_time;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getUmaso_count() {
        return umaso_count;
    }

    public void setUmaso_count(String umaso_count) {
        this.umaso_count = umaso_count;
    }

    public String getUser_message_view_status() {
        return user_message_view_status;
    }

    public void setUser_message_view_status(String user_message_view_status) {
        this.user_message_view_status = user_message_view_status;
    }

    public String getShop_message_view_status() {
        return shop_message_view_status;
    }

    public void setShop_message_view_status(String shop_message_view_status) {
        this.shop_message_view_status = shop_message_view_status;
    }

    public String getUpdate_date() {
        return update_date;
    }

    public void setUpdate_date(String update_date) {
        this.update_date = update_date;
    }

    /**
     * Returns the live list object, not a copy.
     */
    public MessageInfoList getMessages() {
        return messages;
    }

    /**
     * Stores the reference as given; null removes the empty-list default.
     */
    public void setMessages(MessageInfoList messages) {
        this.messages = messages;
    }

}
