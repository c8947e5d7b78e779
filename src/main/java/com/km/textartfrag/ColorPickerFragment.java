/*
 * Shows a grid of color swatches and reports the chosen text color to the host activity through
 * ColorListener. onAttach stores the host both as the activity used for views and dialogs and as
 * the listener, so it has to run before onCreateView builds the grid. The first cell shows a
 * picker icon and opens a ColorPickerDialog seeded with the host's current text color. Every other
 * cell parses its hex string and reports that color at once. Confirming the dialog reports its
 * color the same way, while cancelling reports nothing.
 */
package com.km.textartfrag;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.km.namemeaning.R;

import lib.colorpicker.view.dialog.ColorPickerDialog;

public class ColorPickerFragment extends Fragment {

    private Activity activity;
    private GridView gridView;
    private ColorListener listener;
    AddTextScreen textScreen;
    private View rootView;

    /**
     * Hex swatch values indexed by grid position. Entry 0 sits under the picker icon, so its value
     * is never parsed or reported; position 3, for example, reports Color.parseColor("#3e50b4").
     */
    private String colors[] = {
            "#ffffff",
            "#e91d62",
            "#9b27b0",
            "#3e50b4",
            "#2095f2",
            "#019587",
            "#4baf4f",
            "#fdc006",
            "#FC0828"
    };

    /**
     * The cell count comes from colors.length, so adding a string to the array adds a cell, and
     * clicks index the same array by position.
     */
    private void setupGrid() {
        ColorAdapter adapter = new ColorAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The first cell opens the full color picker
                if (position == 0)
                    showColorDialog();
                else {
                    // parseColor accepts these #rrggbb strings; a malformed entry would throw here
                    // at click time rather than when the grid is built.
                    int selectedColor = Color.parseColor(colors[position]);
                    listener.onColorSelected(selectedColor);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // getActivity() is cast to AddTextScreen, so this fragment only works inside that screen.
        textScreen = (AddTextScreen) getActivity();
        rootView = inflater.inflate(R.layout.fragment_color, container, false);
        gridView = (GridView) rootView.findViewById(R.id.gridview_color);

        setupGrid();
        return rootView;
    }

    /**
     * Adapter over the colors array: items are the hex strings themselves and every id is 0.
     */
    private class ColorAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return colors.length;
        }

        @Override
        public Object getItem(int position) {
            return colors[position];
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Each call builds a new square ImageView sized from R.dimen.texture_size; convertView
            // is not reused.
            int dimension = (int) getResources().getDimension(R.dimen.texture_size);
            // activity is the host stored in onAttach, so the grid must not be bound before the
            // fragment is attached.
            ImageView imageView = new ImageView(activity);
            imageView.setLayoutParams(new GridView.LayoutParams(dimension, dimension));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setPadding(5, 5, 5, 5);
            // Cell 0 gets the picker icon drawable instead of a background color, matching the
            // click handler's special case.
            if (position == 0) {
                Log.e("p", "" + position);
                imageView.setImageResource(R.drawable.color_icon);
            }
            else {
                int color = Color.parseColor(colors[position]);
                imageView.setBackgroundColor(color);
            }


            return imageView;
        }
    }

    /**
     * Implemented by the host activity. onAttach casts the activity to this type, so a host that
     * does not implement it fails with a ClassCastException when attaching.
     */
    public interface ColorListener {
        void onColorSelected(int color);
    }

    public void showColorDialog() {
        PreferenceManager.getDefaultSharedPreferences(activity);
        // The dialog starts from the text color currently on the host screen, so reopening it
        // begins at the last applied color.
        final ColorPickerDialog colorDialog = new ColorPickerDialog(getActivity(), textScreen.getTextColor());

        colorDialog.setTitle(getString(R.string.msg_pick_color));

        // Set the button text and listeners
        colorDialog.setButton(AlertDialog.BUTTON_POSITIVE, activity.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the OK button reports a color; the negative button's empty handler just
                // lets the dialog close.
                int selectedColor = colorDialog.getColor();
                listener.onColorSelected(selectedColor);
            }
        });
        colorDialog.setButton(AlertDialog.BUTTON_NEGATIVE, activity.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        colorDialog.show();

    }

    @Override
    public void onAttach(Activity activity) {
        if (activity != null) {
            this.activity = activity;
        }
        listener = (ColorListener) activity;
        super.onAttach(activity);

    }
}
