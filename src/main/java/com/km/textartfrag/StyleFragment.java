/*
 * Shows a list of seven text styles and a row of color swatches, and hands each choice to the host
 * activity through ColorStyleListener. onAttach must run before onCreateView, because the adapter,
 * the swatches and the click handlers use the stored activity and listener. Choices are also
 * written to static state on AddTextScreen: shadowColor holds the current color and savedPreview
 * holds the selected style position. That saved position decides which row is checked and where
 * the list scrolls when the screen is prefilled.
 */
package com.km.textartfrag;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import lib.colorpicker.view.dialog.ColorPickerDialog;

import com.km.namemeaning.R;

public class StyleFragment extends Fragment {

    private View rootView;
    private ListView styleList;
    private int[] styleIds;
    private String[] styleNames;
    private Activity activity;
    private ColorStyleListener listener;
    private AddTextScreen screen;
    /**
     * Swatch k in the palette (k from 1) uses colorHexes[k - 1]; slot 0 is taken by the picker
     * icon.
     */
    private String[] colorHexes = { 
            "#f44236", "#e91d62", "#9b27b0", "#3e50b4", 
            "#2095f2", "#019587", "#4baf4f", "#fdc006"
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_style, container, false);
        // The host must be an AddTextScreen, or this cast throws ClassCastException.
        screen = (AddTextScreen) getActivity();
        styleList = (ListView) rootView.findViewById(R.id.listView_style);
        setupStyleList();
        setupColorPalette();
        // Scrolls the list to the stored style only when the screen is prefilled and a saved
        // preview exists.
        if (screen.isPrefilled() && AddTextScreen.savedPreview != null) {
           styleList.setSelection(AddTextScreen.savedPreview.getSelectedStylePosition());
        }
        return rootView;
    }

    private void setupStyleList() {
        // styleIds and styleNames are parallel: row n shows styleNames[n] drawn in the styleIds[n]
        // appearance, so both arrays need the same length, since getCount reads only styleIds.
        styleIds = new int[] { 
                R.style.soft_shadow, R.style.soft_shadow_below, R.style.glowing_text1, 
                R.style.glowing_text2, R.style.spooky_text1, R.style.spooky_text2, 
                R.style.outer_shadow
        };
        styleNames = new String[] { 
                "Soft Shadow", "Soft Shadow Below", "Glowing Text 1", "Glowing Text 2", 
                "Spooky Text 1", "Spooky Text 2", "Outer Shadow"
        };
        if (AddTextScreen.savedPreview != null){
            styleList.setSelection(AddTextScreen.savedPreview.getSelectedStylePosition());
        }
        StyleAdapter adapter = new StyleAdapter(activity);
        styleList.setAdapter(adapter);
        AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {}
        };
        styleList.setOnItemClickListener(itemClickListener);
    }

    private void setupColorPalette() {
        // getDimension returns pixels as a float; the cast truncates it to whole pixels for the
        // square swatch.
        int colorSize = (int) getResources().getDimension(R.dimen.color_view_size);
        LinearLayout colorLayout = (LinearLayout) rootView.findViewById(R.id.linearLayout_color);
        if (colorLayout != null){
            colorLayout.removeAllViewsInLayout();
        }
        // First entry opens the color picker, the rest are preset colors
        for (int i = 0; i < colorHexes.length + 1; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    colorSize, colorSize);
            params.setMargins(5, 5, 5, 5);
            ImageView colorView = new ImageView(activity);
            colorView.setLayoutParams(params);
            if (i == 0) {
                colorView.setImageResource(R.drawable.color_icon);
            } else {
                colorView.setBackgroundColor(Color.parseColor(colorHexes[i - 1]));
            }
            // The view id is the loop index, and the click handler reads it back: id 0 opens the
            // picker and id k picks colorHexes[k - 1].
            colorView.setId(i);
            colorView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    int id = v.getId();
                    if (id == 0) {
                        showColorPicker();
                    } else {
                        // Storing the color in the shared shadowColor means the picker later opens
                        // at this color.
                        AddTextScreen.shadowColor = Color.parseColor(colorHexes[id -1]);
                        listener.onColorChanged(AddTextScreen.shadowColor);
                    }
                }
            });
            colorLayout.addView(colorView);
        }
    }

    /**
     * The host activity implements this; onColorChanged gets an ARGB int and onStyleChanged gets a
     * row position that indexes styleIds.
     */
    public interface ColorStyleListener {
        public void onColorChanged(int color);

        public void onStyleChanged(int position);
    }

    public class StyleAdapter extends BaseAdapter {

        /**
         * Starts at 0, so the first row is checked until the user picks another, unless the screen
         * is prefilled.
         */
        private int selectedPosition;
        LayoutInflater inflater;
        ViewHolder holder;

        public StyleAdapter(Context context) {
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public View buildView(int position, View convertView, ViewGroup parent) {
            holder = new ViewHolder();
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.spinner_row, null);
                holder.text = (TextView) convertView.findViewById(R.id.textViewFont);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.fontcheckbox);
                convertView.setTag(holder);
            } else{
                holder = (ViewHolder) convertView.getTag();
            }
            holder.text.setTag(position);
            holder.text.setTag(position);
            // When prefilled, the checkmark follows the position saved in savedPreview; otherwise
            // it follows this adapter's selectedPosition.
            if (screen.isPrefilled()) {
                if (AddTextScreen.savedPreview != null
                        && position == AddTextScreen.savedPreview.getSelectedStylePosition()) {
                    holder.checkBox.setVisibility(View.VISIBLE);
                    holder.checkBox.setChecked(true);
                } else {
                    holder.checkBox.setVisibility(View.GONE);
                    holder.checkBox.setChecked(false);
                }
            } else {
                if (position == selectedPosition) {
                    holder.checkBox.setVisibility(View.VISIBLE);
                    holder.checkBox.setChecked(true);
                } else {
                    holder.checkBox.setVisibility(View.GONE);
                    holder.checkBox.setChecked(false);
                }
            }

            // Clicks are caught on the row's text; the handler records the position, copies it
            // into savedPreview, tells the host, and redraws so that only the new row is checked.
            holder.text.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    selectedPosition = position;
                    if (AddTextScreen.savedPreview != null){
                        AddTextScreen.savedPreview.setSelectedStylePosition(selectedPosition);
                    }
                    listener.onStyleChanged(selectedPosition);
                    notifyDataSetChanged();
                }
            });
            // Styles the row's text with the style it names, so each row previews its own effect.
            holder.text.setTextAppearance(activity, styleIds[position]);
            holder.text.setText(styleNames[position]);
            return convertView;
        }

        public int getCount() {
            return styleIds.length;
        }

        public Object getItem(int position) {
        	return styleIds[position];
        }

        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return buildView(position, convertView, parent);
        }
    }
    
    static class ViewHolder {
        CheckBox checkBox;
        TextView text;
    }

    /**
     * Opens a color dialog seeded with shadowColor; OK stores the chosen color in shadowColor and
     * reports it to the listener, while Cancel closes the dialog with no change.
     */
    public void showColorPicker() {
        PreferenceManager.getDefaultSharedPreferences(activity);
        final ColorPickerDialog dialog = new ColorPickerDialog(getActivity(), AddTextScreen.shadowColor);
        dialog.setTitle(getString(R.string.msg_pick_color));
        DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                int color = dialog.getColor();
                AddTextScreen.shadowColor = color;
                StyleFragment.this.listener.onColorChanged(color);
            }
        };
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(android.R.string.ok),
                buttonListener);
        buttonListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
            }
        };
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(android.R.string.cancel),
                buttonListener);
        dialog.show();
    }

    /**
     * Keeps the activity for building views and casts it to ColorStyleListener; a host that does
     * not implement the interface causes a ClassCastException here.
     */
    @Override
    public void onAttach(Activity activity) {
        if (activity != null) {
            this.activity = activity;
        }
        this.listener = (ColorStyleListener) activity;
        super.onAttach(activity);
    }
}
