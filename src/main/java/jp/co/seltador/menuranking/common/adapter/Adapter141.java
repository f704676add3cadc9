/*
 * Lists photo scenes as single-line text rows and reuses recycled rows through a tagged Holder.
 * Each label is chosen from string resources by row position alone, covering positions 0 to 8; any
 * later position shows empty text. Nothing from the PhotoScene items is displayed or changed here,
 * so the list only has to contain entries in the order the labels expect.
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
import jp.co.seltador.menuranking.command.model.PhotoScene;
import jp.co.seltador.menuranking.common.util.Util;

public class Adapter141 extends BaseAdapter {
    private ArrayList<PhotoScene> data;
    private LayoutInflater inflater;

    public Adapter141(List<PhotoScene> data, LayoutInflater inflater) {
        this.inflater = inflater;
        // Throws ClassCastException for a List that is not an ArrayList; the reference is kept,
        // not copied.
        this.data = (ArrayList<PhotoScene>) data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public PhotoScene getItem(int pos) {
        // Returns the item at that position, which the label shown for that row does not depend
        // on.
        return data.get(pos);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot identify scenes.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        Holder holder;
        if (v == null) {
            v = inflater.inflate(R.layout.a141_choose_scene_item, null);
            holder = new Holder();
            holder.a141_tv_scene_name = (TextView) v.findViewById(R.id.a141_tv_scene_name);
            holder.a141_tv_scene_name.setTypeface(Util.getFont());
            v.setTag(holder);
        } else
            holder = (Holder) v.getTag();
        String strName = "";

        // Labels are fixed per position, so the list order must match this table for row text and
        // getItem results to agree.
        switch (position) {
        case 0:
            strName = inflater.getContext().getString(R.string.photo_scene_with_friend_colleague);
            break;

        case 1:
            strName = inflater.getContext().getString(R.string.photo_scene_banquet);
            break;

        case 2:
            strName = inflater.getContext().getString(R.string.photo_scene_party);
            break;

        case 3:
            strName = inflater.getContext().getString(R.string.photo_scene_party_for_female);
            break;

        case 4:
            strName = inflater.getContext().getString(R.string.photo_scene_date);
            break;

        case 5:
            strName = inflater.getContext().getString(R.string.photo_scene_birthday_aniversary);
            break;

        case 6:
            strName = inflater.getContext().getString(R.string.photo_scene_one_person);
            break;

        case 7:
            strName = inflater.getContext().getString(R.string.photo_scene_mother);
            break;

        case 8:
            strName = inflater.getContext().getString(R.string.photo_scene_others);
            break;

        // A tenth or later entry gets an empty label; setText("") also clears any text left over
        // from a recycled row.
        default:
            break;
        }
        holder.a141_tv_scene_name.setText(strName);

        return v;
    }

    private class Holder {
        TextView a141_tv_scene_name;
    }
}
