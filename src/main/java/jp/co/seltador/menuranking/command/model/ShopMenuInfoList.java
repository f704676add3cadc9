/*
 * Collects ShopMenuInfo items with three count strings. The list starts empty and is shared by
 * reference through its getter and setter, and addItem appends to the current list. toString
 * renders the counts and every item for logging.
 */
package jp.co.seltador.menuranking.command.model;

import java.util.ArrayList;
import java.util.List;

public class ShopMenuInfoList {
    private String toal_hit_count;
    private String hit_count;
    private String limit;
    /**
     * Adding items leaves hit_count and toal_hit_count untouched, so two addItem calls on a fresh
     * instance still leave both counts null until their setters run.
     */
    private List<ShopMenuInfo> mArrShopMenuInfo = new ArrayList<ShopMenuInfo>();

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

    public List<ShopMenuInfo> getmArrShopMenuInfo() {
        return mArrShopMenuInfo;
    }

    public void setmArrShopMenuInfo(List<ShopMenuInfo> mArrShopMenuInfo) {
        this.mArrShopMenuInfo = mArrShopMenuInfo;
    }

    public void addItem(ShopMenuInfo mShopMenuInfo) {
        mArrShopMenuInfo.add(mShopMenuInfo);
    }

    /**
     * The list part comes from ArrayList's toString, which calls toString on each ShopMenuInfo, so
     * an empty list prints as "mArrShopMenuInfo=[]".
     */
    @Override
    public String toString() {
        return "ShopMenuInfoList ["
                + "toal_hit_count=" + toal_hit_count + ", " 
                + "hit_count=" + hit_count + ", " 
                + "limit=" + limit + ", "
                + "mArrShopMenuInfo=" + mArrShopMenuInfo + "]";
    }
}
