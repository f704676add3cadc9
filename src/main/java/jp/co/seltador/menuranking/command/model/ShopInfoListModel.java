/*
 * Collects ShopInfoModel items together with three count values kept as unparsed strings. The list
 * starts as an empty ArrayList, and addItem appends to whichever list is current.
 */
package jp.co.seltador.menuranking.command.model;

import java.util.ArrayList;
import java.util.List;

public class ShopInfoListModel {
    private String toal_hit_count;
    private String hit_count;
    private String limit;
    /**
     * getmArrShopInfo returns this list object itself, and setmArrShoManagerInfo replaces it.
     * After that, addItem appends to the caller's list, and a null list makes addItem throw
     * NullPointerException.
     */
    private List<ShopInfoModel> mArrShoManagerInfo = new ArrayList<ShopInfoModel>();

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

    public String getLimit() {
        return limit;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    public List<ShopInfoModel> getmArrShopInfo() {
        return mArrShoManagerInfo;
    }

    public void setmArrShoManagerInfo(List<ShopInfoModel> mArrShoManagerInfo) {
        this.mArrShoManagerInfo = mArrShoManagerInfo;
    }

    public void addItem(ShopInfoModel mShopMenuInfo) {
        mArrShoManagerInfo.add(mShopMenuInfo);
    }
}
