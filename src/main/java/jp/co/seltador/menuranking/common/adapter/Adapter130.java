/*
 * Binds a list of shop models to list rows and reuses recycled rows through a Holder stored in
 * each view's tag. When GPS search is on and a stored longitude exists, each row shows the
 * haversine distance from the position saved in AppData to the shop, in whole meters. Otherwise
 * the distance text and its icon are hidden. The displayed name joins bname and sname when bname
 * is present, and falls back to the plain name when it is not.
 */
package jp.co.seltador.menuranking.common.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.seltador.menuranking.R;
import jp.co.seltador.menuranking.command.model.ShopInfoModel;
import jp.co.seltador.menuranking.common.util.AppData;
import jp.co.seltador.menuranking.common.util.Util;

public class Adapter130 extends BaseAdapter {
    private ArrayList<ShopInfoModel> data;
    private LayoutInflater inflater;
    /**
     * Defaults to false, so distances stay hidden until setSearchByGPS(true); the setter calls no
     * notifyDataSetChanged, so rows already drawn keep their old state until they are rebound.
     */
    private boolean isSearchByGPS = false;

    public Adapter130(ArrayList<ShopInfoModel> data, LayoutInflater inflater) {
        this.data = data;
        this.inflater = inflater;
    }

    public boolean isSearchByGPS() {
        return isSearchByGPS;
    }

    public void setSearchByGPS(boolean isSearchByGPS) {
        this.isSearchByGPS = isSearchByGPS;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public ShopInfoModel getItem(int position) {

        // The position one past the end yields null instead of an exception; any other
        // out-of-range position still throws from ArrayList.get.
        return position == data.size() ? null : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        Holder holder;
        // Views are looked up and fonts set only for newly inflated rows; recycled rows recover
        // their Holder from the tag, so the tag must be set on every fresh row.
        if (v == null) {
            // With a null parent, the layout_* attributes on the item layout's root are not
            // applied.
            v = inflater.inflate(R.layout.a130_choose_shop_item, null);
            holder = new Holder();
            holder.a130_tv_choose_shop_item_address = (TextView) v
                    .findViewById(R.id.a130_tv_choose_shop_item_address);
            holder.a130_tv_choose_shop_item_name = (TextView) v
                    .findViewById(R.id.a130_tv_choose_shop_item_name);
            holder.a130_tv_choose_shop_item_category = (TextView) v
                    .findViewById(R.id.a130_tv_choose_shop_item_category);
            holder.a130_tv_choose_shop_item_path = (TextView) v
                    .findViewById(R.id.a130_tv_choose_shop_item_path);
            holder.a130_tv_choose_shop_item_distance = (TextView) v
                    .findViewById(R.id.a130_tv_choose_shop_item_distance);
            holder.a130_img_shop_item_icon_address = (ImageView) v
                    .findViewById(R.id.a130_img_shop_item_icon_address);
            holder.a130_tv_choose_shop_item_address.setTypeface(Util.getFont());
            holder.a130_tv_choose_shop_item_name.setTypeface(Util.getFont());
            holder.a130_tv_choose_shop_item_category.setTypeface(Util.getFont());
            holder.a130_tv_choose_shop_item_path.setTypeface(Util.getFont());
            holder.a130_tv_choose_shop_item_distance.setTypeface(Util.getFont());
            v.setTag(holder);
        } else {
            holder = (Holder) v.getTag();
        }
        ShopInfoModel shopModel = data.get(position);
        // Skips binding for a null entry, leaving a recycled row showing its previous shop.
        if (shopModel != null) {
            final String strLatitude = AppData.APP_DATA.get("latitude");
            final String strLongtitude = AppData.APP_DATA.get("longitude");
            String distance = "";
            // Only the longitude is checked, so with GPS on, the stored latitude and both shop
            // coordinates must be numeric text or parseDouble throws.
            if (isSearchByGPS && !Util.isEmptyString(strLongtitude)) {
                // calculate distance from current location to shop
                double dLatitude = Double.parseDouble(strLatitude);
                double dLongtitude = Double.parseDouble(strLongtitude);
                // Arguments go longitude first, matching the parameter order of calculateDistance.
                double d = calculateDistance(dLongtitude, dLatitude, Double.parseDouble(shopModel.getLongitude()),
                        Double.parseDouble(shopModel.getLatitude()));
                // The distance is already rounded, so the cast only drops ".0": 1234.0 becomes
                // "1234m".
                distance = String.valueOf((int) d) + "m";
                holder.a130_tv_choose_shop_item_distance.setText(distance);
                holder.a130_img_shop_item_icon_address.setVisibility(View.VISIBLE);
                holder.a130_tv_choose_shop_item_distance.setVisibility(View.VISIBLE);
            } else {
                // Both branches set text and visibility, because a recycled row may arrive in the
                // other state.
                holder.a130_tv_choose_shop_item_distance.setText("");
                holder.a130_img_shop_item_icon_address.setVisibility(View.GONE);
                holder.a130_tv_choose_shop_item_distance.setVisibility(View.GONE);
            }
            holder.a130_tv_choose_shop_item_address.setText(shopModel.getAddress());
            String name = "";
            // With bname "A" and sname "B" the name is "AB", with no separator; when bname is
            // empty, getName is used even if sname is set.
            if (!Util.isEmptyString(shopModel.getBname())) {
                name = shopModel.getBname();
                if (!Util.isEmptyString(shopModel.getSname()))
                    name = name + shopModel.getSname();
            } else
                name = shopModel.getName();
            holder.a130_tv_choose_shop_item_name.setText(name);
            // String concatenation turns a null category into "[null]".
            holder.a130_tv_choose_shop_item_category.setText("[" + shopModel.getCategory() + "]");
            holder.a130_tv_choose_shop_item_path.setText(shopModel.getAccessesString());
        }

        return v;
    }

    private class Holder {
        TextView a130_tv_choose_shop_item_address, a130_tv_choose_shop_item_name, a130_tv_choose_shop_item_category,
                a130_tv_choose_shop_item_path, a130_tv_choose_shop_item_distance;
        ImageView a130_img_shop_item_icon_address;
    }

    /** Haversine distance in meters, rounded. **/
    private double calculateDistance(double fromLong, double fromLat, double toLong, double toLat) {
        // Angles arrive in degrees and are scaled by d2r into radians before the trigonometry.
        double d2r = Math.PI / 180;

        double dLong = (toLong - fromLong) * d2r;
        double dLat = (toLat - fromLat) * d2r;

        // Points one degree of latitude apart on the same longitude give dLat ≈ 0.0174533 and c
        // equal to that, so d ≈ 111125 m.
        double a = Math.pow(Math.sin(dLat / 2.0), 2)
                + Math.cos(fromLat * d2r) * Math.cos(toLat * d2r) * Math.pow(Math.sin(dLong / 2.0), 2);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        // The result scales linearly with this constant, which serves as the sphere radius in
        // meters.
        double d = 6367000 * c;

        // Math.round returns a long, which is widened back to double, so the result is always a
        // whole number.
        return Math.round(d);
    }
}
