/*
 * Lists photo genres, one text row each, labelling rows by position rather than by item content.
 * Drawing row 0, 1 or 2 also writes photo_genre_id "1", "2" or "3" into that item, so an item
 * whose row has not been drawn yet keeps its previous id. Rows from position 3 onward show empty
 * text.
 */
package jp.co.seltador.menuranking.common.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.co.seltador.menuranking.R;
import jp.co.seltador.menuranking.command.model.PhotoGenre;
import jp.co.seltador.menuranking.common.util.Util;

public class Adapter140 extends BaseAdapter {
    private ArrayList<PhotoGenre> data;
    private LayoutInflater inflater;

    public Adapter140(List<PhotoGenre> data, LayoutInflater inflater) {
        this.inflater = inflater;
        // A List that is not an ArrayList throws ClassCastException here; the adapter keeps the
        // caller's list itself, not a copy.
        this.data = (ArrayList<PhotoGenre>) data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public PhotoGenre getItem(int pos) {
        return data.get(pos);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        Holder holder;
        if (v == null) {
            v = inflater.inflate(R.layout.a140_choose_genre_item, null);
            holder = new Holder();
            holder.a140_tv_genre_name = (TextView) v.findViewById(R.id.a140_tv_genre_name);
            holder.a140_tv_genre_name.setTypeface(Util.getFont());
            v.setTag(holder);
        } else
            holder = (Holder) v.getTag();
        String strName = "";
        // The label comes only from the position, so reordering the list changes which item gets
        // which label and id.
        switch (position) {
        case 0:
            // getView changes the model as a side effect, so the id is set only once this row has
            // been rendered.
            data.get(position).setPhoto_genre_id("1");
            strName = inflater.getContext().getString(R.string.photo_genre_food_drink);
            break;

        case 1:
            data.get(position).setPhoto_genre_id("2");
            strName = inflater.getContext().getString(R.string.photo_genre_inside_shop);
            break;

        case 2:
            data.get(position).setPhoto_genre_id("3");
            strName = inflater.getContext().getString(R.string.photo_genre_people);
            break;

        // Positions beyond 2 keep strName empty, and their ids are left untouched.
        default:
            break;
        }
        holder.a140_tv_genre_name.setText(strName);
        return v;
    }

    private class Holder {
        TextView a140_tv_genre_name;
    }
}
