/*
 * Holds one photo post: vote, genre, scene, user, shop and menu fields, three area names, four
 * image URLs, a comment, a score, lat and lng, an umaso count, an update date, and the messages
 * attached to it in a MessagePhotoInfoList. Every String field starts as "" and the nested list
 * object is created up front, so reads made before any setter never return null. The setters store
 * their argument as given, so passing null replaces that default.
 */
package jp.co.seltador.menuranking.command.model;

public class PhotoInfo {

    /**
     * The identifiers are kept as strings exactly as set, with "" meaning none has been assigned
     * yet.
     */
    private String vote_id = "";

    private String photo_genre_id = "";

    private String photo_genre_name = "";

    private String photo_scene_id = "";

    private String photo_scene_name = "";

    private String user_id = "";

    private String nickname = "";

    private String shop_id = "";

    private String shop_name = "";

    private String menu_id = "";

    private String menu_name = "";

    /**
     * The flag is held as text; no value of it is interpreted anywhere in this class.
     */
    private String menu_finish_flag = "";

    /**
     * Three separate area names; none is derived from or checked against another.
     */
    private String area_l_name = "";

    private String area_m_name = "";

    private String area_s_name = "";

    /**
     * Four image URLs, each in its own field; nothing here chooses between them, and toString
     * prints only url_200, under the label url.
     */
    private String url_1024 = "";

    private String url_320 = "";

    private String url_250 = "";

    private String url_200 = "";

    private String comment = "";

    /**
     * The score is a string, so callers must parse it before doing arithmetic, and the default ""
     * does not parse as a number.
     */
    private String total_score = "";

    /**
     * lat and lng stay strings, so an unset position reads as "" rather than 0.
     */
    private String lat = "";

    private String lng = "";

    /**
     * The count is held as text with a default of "", so it must be parsed before it is compared
     * or added.
     */
    private String umaso_count = "";
    private String update_date = "";

    /**
     * Created up front so callers can reach the nested list and add to it without first calling
     * the setter.
     */
    private MessagePhotoInfoList messagePhotoInfoList = new MessagePhotoInfoList();

    public String getUrl_1024() {
        return url_1024;
    }

    public void setUrl_1024(String url_1024) {
        this.url_1024 = url_1024;
    }

    public String getUrl_320() {
        return url_320;
    }

    public void setUrl_320(String url_320) {
        this.url_320 = url_320;
    }

    public String getUrl_250() {
        return url_250;
    }

    public void setUrl_250(String url_250) {
        this.url_250 = url_250;
    }

    public String getUrl_200() {
        return url_200;
    }

    public void setUrl_200(String url_200) {
        this.url_200 = url_200;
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

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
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

    public String getMenu_finish_flag() {
        return menu_finish_flag;
    }

    public void setMenu_finish_flag(String menu_finish_flag) {
        this.menu_finish_flag = menu_finish_flag;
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

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getTotal_score() {
        return total_score;
    }

    public void setTotal_score(String total_score) {
        this.total_score = total_score;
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

    public String getUpdate_date() {
        return update_date;
    }

    public void setUpdate_date(String update_date) {
        this.update_date = update_date;
    }

    /**
     * Returns the live nested object, so changes made through it show up in this PhotoInfo.
     */
    public MessagePhotoInfoList getMessagePhotoInfoList() {
        return messagePhotoInfoList;
    }

    /**
     * Accepts null, after which getMessagePhotoInfoList returns null and toString prints "null"
     * for it.
     */
    public void setMessagePhotoInfoList(MessagePhotoInfoList messagePhotoInfoList) {
        this.messagePhotoInfoList = messagePhotoInfoList;
    }

    @Override
    public String toString() {
        // Builds one line from every field except url_1024, url_320 and url_250. The nested list
        // goes through its own toString; MessagePhotoInfoList does not override that method, so it
        // prints as a class name and hash.
        return "PhotoInfo [vote_id=" + vote_id + ", photo_genre_id=" + photo_genre_id
                + ", photo_genre_name=" + photo_genre_name + ", photo_scene_id=" + photo_scene_id
                + ", photo_scene_name=" + photo_scene_name + ", user_id=" + user_id + ", nickname="
                + nickname + ", shop_id=" + shop_id + ", shop_name=" + shop_name + ", menu_id="
                + menu_id + ", menu_name=" + menu_name + ", menu_finish_flag=" + menu_finish_flag
                + ", area_l_name=" + area_l_name + ", area_m_name=" + area_m_name + ", area_s_name="
                + area_s_name + ", url=" + url_200 + ", comment=" + comment + ", total_score="
                + total_score + ", lat=" + lat + ", lng=" + lng + ", umaso_count=" + umaso_count
                + ", update_date=" + update_date + ", messagePhotoInfoList="
                + messagePhotoInfoList + "]";
    }



}
