/*
 * Collects ShopMenuFromOtherInfoModel items with three count values held as unparsed strings. The
 * list begins as an empty ArrayList, addItem appends to it, and the getter hands out that same
 * list object rather than a copy.
 */
package jp.co.seltador.menuranking.command.model;

import java.util.ArrayList;
import java.util.List;

public class ShopMenuFromOtherInfoListModel {
    private String toal_hit_count;
    private String hit_count;
    private String limit;
    /**
     * setmArrShopFromOtherInfoModel swaps in the caller's list, so later addItem calls write into
     * it. A null list makes addItem throw NullPointerException.
     */
    private List<ShopMenuFromOtherInfoModel> mArrShopFromOtherInfoModel = new ArrayList<ShopMenuFromOtherInfoModel>();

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

    public List<ShopMenuFromOtherInfoModel> getmArrShopFromOtherInfoModel() {
        return mArrShopFromOtherInfoModel;
    }

    public void setmArrShopFromOtherInfoModel(
            List<ShopMenuFromOtherInfoModel> mArrShopFromOtherInfoModel) {
        this.mArrShopFromOtherInfoModel = mArrShopFromOtherInfoModel;
    }

    /**
     * Items keep insertion order, and ArrayList accepts both null and duplicates. The counts are
     * not updated here, so they can differ from the list's size.
     */
    public void addItem(ShopMenuFromOtherInfoModel mShopFromOtherInfoModel) {
        mArrShopFromOtherInfoModel.add(mShopFromOtherInfoModel);
    }

}
