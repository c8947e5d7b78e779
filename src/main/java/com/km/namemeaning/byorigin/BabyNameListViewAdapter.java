package com.km.namemeaning.byorigin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.km.namemeaning.R;
import com.km.namemeaning.model.NameMeaning;

import java.util.List;

/**
 * List rows of baby names: the name and its meaning, for the top names and the names by origin.
 */
public class BabyNameListViewAdapter extends ArrayAdapter<NameMeaning> {

    /**
     * The list is kept as the adapter's own backing list.
     */
    public BabyNameListViewAdapter(List<NameMeaning> names, Context context) {
        super(context, R.layout.row_baby_name, names);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Rows are reused. Both texts are set on every call, so nothing from an earlier row shows
        // through.
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.row_baby_name, parent, false);
        }
        NameMeaning item = getItem(position);
        ((TextView) view.findViewById(R.id.textview_baby_name)).setText(item.getName());
        // Names missing from babymeaning have a null meaning, shown as an empty line.
        ((TextView) view.findViewById(R.id.textview_baby_name_meaning)).setText(item.getMeaning());
        return view;
    }
}
