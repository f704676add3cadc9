/*
 * Holds one vote entry as 34 strings plus an ImageInfoList and a MessageInfoList, and implements
 * Parcelable so it can pass through an Android Parcel. The no-argument constructor starts the
 * strings at "", or "0" for the two publish statuses, and creates both lists. The Parcel
 * constructor instead fills every field through readFromParcel. writeToParcel and readFromParcel
 * must handle the same fields in the same sequence, and CREATOR joins them. Setters ignore null,
 * so a null argument never clears a field.
 */
package jp.co.seltador.menuranking.command.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * VoteInfo
 * 
 */
public class VoteInfo implements Parcelable{
    /**
     * Scores, coordinates, dates and counts are all kept as strings, so nothing here parses or
     * range-checks them; lat and lng, for instance, stay text until a caller converts them.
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
    private String menu_name_hidden_flag;
    private String area_l_name;
    private String area_m_name;
    private String area_s_name;
    /**
     * images and messages are the only non-string fields. They go through writeParcelable and
     * readParcelable, so ImageInfoList and MessageInfoList must themselves be Parcelable for the
     * round trip to compile and work.
     */
    private ImageInfoList images;
    private String user_publish_status;
    private String vote_publish_status;
    private String photo_publish_status;
    private String delete_status;
    private String comment;
    private String visit_date;
    private String total_score;
    private String show_score;
    private String volume_score;
    private String taste_score;
    private String cost_score;
    private String order_time;
    private String lat;
    private String lng;
    private String umaso_count;
    private String user_message_view_status;
    private String shop_message_view_status;
    private String update_date;
    private String vote_url;
    private String shop_url;
    private String keyword;

    /**
     * Although declared last, messages sits between update_date and vote_url in the Parcel order.
     */
    private MessageInfoList messages;

    /**
     * After this constructor no field is null. Each string is "" except vote_publish_status and
     * photo_publish_status, which are "0", and both lists exist before any setter runs.
     */
    public VoteInfo() {
        vote_id = "";
        photo_genre_id = "";
        photo_genre_name = "";
        photo_scene_id = "";
        photo_scene_name = "";
        shop_id = "";
        shop_name = "";
        menu_id = "";
        menu_name = "";
        menu_name_hidden_flag = "";
        area_l_name = "";
        area_m_name = "";
        area_s_name = "";
        images = new ImageInfoList();
        user_publish_status = "";
        vote_publish_status = "0";
        photo_publish_status = "0";
        delete_status = "";
        comment = "";
        // keyword is set here between comment and visit_date. That order has no effect; only the
        // orders in writeToParcel and readFromParcel must agree.
        keyword = "";
        visit_date = "";
        total_score = "";
        show_score = "";
        volume_score = "";
        taste_score = "";
        cost_score = "";
        order_time = "";
        lat = "";
        lng = "";
        umaso_count = "";
        user_message_view_status = "";
        shop_message_view_status = "";
        update_date = "";
        vote_url = "";
        shop_url = "";
        messages = new MessageInfoList();
    }

    /**
     * The no-argument constructor is not run, so only what readFromParcel reads gets a value.
     * Every field, including vote_url, shop_url and keyword, is read on an instance built this way.
     */
    public VoteInfo(Parcel in) {
        // The Parcel must be positioned at the first value that writeToParcel wrote, because
        // reading starts immediately with vote_id.
        readFromParcel(in);
    }

    /**
     * Reads each value back in the exact order writeToParcel wrote it, so reading one out of order
     * assigns later values to the wrong fields or misreads the parcelable entries. It can also run
     * on an existing instance and then overwrites every field. Unlike the setters it does not skip
     * null: a string written as null comes back as null and replaces the previous value.
     */
    public void readFromParcel(Parcel in) {
        vote_id = in.readString();
        photo_genre_id = in.readString();
        photo_genre_name = in.readString();
        photo_scene_id = in.readString();
        photo_scene_name = in.readString();
        shop_id = in.readString();
        shop_name = in.readString();
        menu_id = in.readString();
        menu_name = in.readString();
        menu_name_hidden_flag = in.readString();
        area_l_name = in.readString();
        area_m_name = in.readString();
        area_s_name = in.readString();
        // Passing ImageInfoList's class loader lets readParcelable locate that class when it
        // unpacks the entry.
        images = in.readParcelable(ImageInfoList.class.getClassLoader());
        user_publish_status = in.readString();
        vote_publish_status = in.readString();
        photo_publish_status = in.readString();
        delete_status = in.readString();
        comment = in.readString();
        visit_date = in.readString();
        total_score = in.readString();
        show_score = in.readString();
        volume_score = in.readString();
        taste_score = in.readString();
        cost_score = in.readString();
        order_time = in.readString();
        lat = in.readString();
        lng = in.readString();
        umaso_count = in.readString();
        user_message_view_status = in.readString();
        shop_message_view_status = in.readString();
        update_date = in.readString();
        messages = in.readParcelable(MessageInfoList.class.getClassLoader());
        vote_url = in.readString();
        shop_url = in.readString();
        keyword = in.readString();
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances. createFromParcel goes
     * through the Parcel constructor, and newArray allocates an array of the requested size.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public VoteInfo createFromParcel(Parcel in) {
            return new VoteInfo(in);
        }

        // Every element starts null; the caller fills the array.
        public VoteInfo[] newArray(int size) {
            return new VoteInfo[size];
        }
    };



    /**
     * Returns the URL, which is also written to and read back from a Parcel. The
     * same holds for getShop_url.
     */
    public String getVote_url() {
        return vote_url;
    }

    /**
     * A null argument leaves the previous value in place, and every setter in this class follows
     * the same rule. This value is parceled.
     */
    public void setVote_url(String vote_url) {
        if(vote_url != null){
            this.vote_url = vote_url;
        }
    }
    public String getShop_url() {
        return shop_url;
    }
    public void setShop_url(String shop_url) {
        if(shop_url != null){
            this.shop_url = shop_url;
        }
    }

    public String getVote_id() {
        return vote_id;
    }

    /**
     * Because null is ignored, blanking a field takes "": after setVote_id("12"), a
     * setVote_id(null) still leaves "12", while setVote_id("") leaves "".
     */
    public void setVote_id(String vote_id) {
        if(vote_id != null){
            this.vote_id = vote_id;
        }
    }

    public String getPhoto_genre_id() {
        return photo_genre_id;
    }

    public void setPhoto_genre_id(String photo_genre_id) {
        if(photo_genre_id != null){
            this.photo_genre_id = photo_genre_id;
        }
    }

    public String getPhoto_genre_name() {
        return photo_genre_name;
    }

    public void setPhoto_genre_name(String photo_genre_name) {
        if(photo_genre_name != null){
            this.photo_genre_name = photo_genre_name;
        }
    }

    public String getPhoto_scene_id() {
        return photo_scene_id;
    }

    public void setPhoto_scene_id(String photo_scene_id) {
        if(photo_scene_id != null){
            this.photo_scene_id = photo_scene_id;
        }
    }

    public String getPhoto_scene_name() {
        return photo_scene_name;
    }

    public void setPhoto_scene_name(String photo_scene_name) {
        if(photo_scene_name != null){
            this.photo_scene_name = photo_scene_name;
        }
    }

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        if(shop_id != null){
            this.shop_id = shop_id;
        }
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        if(shop_name != null){
            this.shop_name = shop_name;
        }
    }

    public String getMenu_id() {
        return menu_id;
    }

    public void setMenu_id(String menu_id) {
        if(menu_id != null){
            this.menu_id = menu_id;
        }
    }

    public String getMenu_name() {
        return menu_name;
    }

    public void setMenu_name(String menu_name) {
        if(menu_name != null){
            this.menu_name = menu_name;
        }
    }

    public String getMenu_name_hidden_flag() {
        return menu_name_hidden_flag;
    }

    public void setMenu_name_hidden_flag(String menu_name_hidden_flag) {
        if(menu_name_hidden_flag != null){
            this.menu_name_hidden_flag = menu_name_hidden_flag;
        }
    }

    public String getArea_l_name() {
        return area_l_name;
    }

    public void setArea_l_name(String area_l_name) {
        if(area_l_name != null){
            this.area_l_name = area_l_name;
        }
    }

    public String getArea_m_name() {
        return area_m_name;
    }

    public void setArea_m_name(String area_m_name) {
        if(area_m_name != null){
            this.area_m_name = area_m_name;
        }
    }

    public String getArea_s_name() {
        return area_s_name;
    }

    public void setArea_s_name(String area_s_name) {
        if(area_s_name != null){
            this.area_s_name = area_s_name;
        }
    }

    /**
     * Returns the held ImageInfoList itself, so edits made through it change this instance and
     * what writeToParcel later sends.
     */
    public ImageInfoList getImages() {
        return images;
    }

    public void setImages(ImageInfoList images) {
        // A null list is ignored, so images keeps the constructor's instance or the last non-null
        // one set.
        if(images != null){
            this.images = images;
        }
    }

    public String getUser_publish_status() {
        return user_publish_status;
    }

    public void setUser_publish_status(String user_publish_status) {
        if(user_publish_status != null){
            this.user_publish_status = user_publish_status;
        }
    }

    public String getVote_publish_status() {
        return vote_publish_status;
    }

    public void setVote_publish_status(String vote_publish_status) {
        // On a fresh instance, setVote_publish_status(null) keeps the "0" default, so the getter
        // still returns "0"; setPhoto_publish_status behaves the same way.
        if(vote_publish_status != null){
            this.vote_publish_status = vote_publish_status;
        }
    }

    public String getPhoto_publish_status() {
        return photo_publish_status;
    }

    public void setPhoto_publish_status(String photo_publish_status) {
        if(photo_publish_status != null){
            this.photo_publish_status = photo_publish_status;
        }
    }

    public String getDelete_status() {
        return delete_status;
    }

    public void setDelete_status(String delete_status) {
        if(delete_status != null){
            this.delete_status = delete_status;
        }
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        if(comment != null){
            this.comment = comment;
        }
    }

    public String getVisit_date() {
        return visit_date;
    }

    public void setVisit_date(String visit_date) {
        if(visit_date != null){
            this.visit_date = visit_date;
        }
    }

    public String getTotal_score() {
        return total_score;
    }

    public void setTotal_score(String total_score) {
        if(total_score != null){
            this.total_score = total_score;
        }
    }

    public String getShow_score() {
        return show_score;
    }

    public void setShow_score(String show_score) {
        if(show_score != null){
            this.show_score = show_score;
        }
    }

    public String getVolume_score() {
        return volume_score;
    }

    public void setVolume_score(String volume_score) {
        if(volume_score != null){
            this.volume_score = volume_score;
        }
    }

    public String getTaste_score() {
        return taste_score;
    }

    public void setTaste_score(String taste_score) {
        if(taste_score != null){
            this.taste_score = taste_score;
        }
    }

    public String getCost_score() {
        return cost_score;
    }

    public void setCost_score(String cost_score) {
        if(cost_score != null){
            this.cost_score = cost_score;
        }
    }

    public String getOrder_time() {
        return order_time;
    }

    public void setOrder_time(String order_time) {
        if(order_time != null){
            this.order_time =order_time;
        }
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        // Any non-null text is stored as is, so "abc" is accepted just like a numeric coordinate.
        if(lat != null){
            this.lat = lat;
        }
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        if(lng != null){
            this.lng = lng;
        }
    }

    public String getUmaso_count() {
        return umaso_count;
    }

    public void setUmaso_count(String umaso_count) {
        if(umaso_count != null){
            this.umaso_count = umaso_count;
        }
    }

    public String getUser_message_view_status() {
        return user_message_view_status;
    }

    public void setUser_message_view_status(String user_message_view_status) {
        if(user_message_view_status != null){
            this.user_message_view_status = user_message_view_status;
        }
    }

    public String getShop_message_view_status() {
        return shop_message_view_status;
    }

    public void setShop_message_view_status(String shop_message_view_status) {
        if(shop_message_view_status != null){
            this.shop_message_view_status = shop_message_view_status;
        }
    }

    public String getUpdate_date() {
        return update_date;
    }

    public void setUpdate_date(String update_date) {
        if(update_date != null){
            this.update_date = update_date;
        }
    }

    /**
     * As with getImages, the returned MessageInfoList is the held object, not a copy.
     */
    public MessageInfoList getMessages() {
        return messages;
    }

    public void setMessages(MessageInfoList messages) {
        // Null is ignored here, but readFromParcel can still leave messages null if a null entry
        // was written at its position.
        if(messages != null){
            this.messages = messages;
        }
    }

    /**
     * Parceled, so it is kept when an instance is written and read back from a Parcel.
     */
    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        if(keyword != null){
            this.keyword = keyword;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order must match readFromParcel one for one. vote_url, shop_url and keyword are
     * written last, after messages. The flags argument is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(vote_id);
        dest.writeString(photo_genre_id);
        dest.writeString(photo_genre_name);
        dest.writeString(photo_scene_id);
        dest.writeString(photo_scene_name);
        dest.writeString(shop_id);
        dest.writeString(shop_name);
        dest.writeString(menu_id);
        dest.writeString(menu_name);
        dest.writeString(menu_name_hidden_flag);
        dest.writeString(area_l_name);
        dest.writeString(area_m_name);
        dest.writeString(area_s_name);
        // images goes right after area_s_name here and in readFromParcel. Moving it in only one of
        // the two methods shifts every later value.
        dest.writeParcelable(images, 1);
        dest.writeString(user_publish_status);
        dest.writeString(vote_publish_status);
        dest.writeString(photo_publish_status);
        dest.writeString(delete_status);
        dest.writeString(comment);
        dest.writeString(visit_date);
        dest.writeString(total_score);
        dest.writeString(show_score);
        dest.writeString(volume_score);
        dest.writeString(taste_score);
        dest.writeString(cost_score);
        dest.writeString(order_time);
        dest.writeString(lat);
        dest.writeString(lng);
        dest.writeString(umaso_count);
        dest.writeString(user_message_view_status);
        dest.writeString(shop_message_view_status);
        dest.writeString(update_date);
        // messages is written after update_date to mirror readFromParcel, which reads it at the
        // same point.
        dest.writeParcelable(messages, 1);
        dest.writeString(vote_url);
        dest.writeString(shop_url);
        // keyword is the final value on both sides. A new field must be added at the same position
        // in this method and in readFromParcel.
        dest.writeString(keyword);
    }
}
