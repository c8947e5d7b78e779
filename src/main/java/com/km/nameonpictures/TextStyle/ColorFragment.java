/*
 * Shows a grid of colour swatches inside a parent TextToolsFragment and reports the tapped colour
 * to that parent through ColorListener. onAttach keeps the activity, and onCreateView casts the
 * parent fragment to the listener, inflates the layout and wires the grid. Tapping position 0
 * opens a colour picker dialog, and any other position parses the matching hex string from colors.
 * Pressing OK in the dialog also saves the chosen colour through TextStylePrefs before passing it
 * on. The adapter and the click handler index the same colors array, so a grid position and an
 * array index always refer to the same colour.
 */
package com.km.nameonpictures.TextStyle;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.km.namemeaning.R;

public class ColorFragment extends Fragment {

    /**
     * Entry 0 is never parsed: position 0 is drawn as the picker icon and opens the dialog, so
     * only entries 1 to 8 become colour swatches.
     */
    private String[] colors = {"#ffffff", "#e91d62", "#9b27b0", "#3e50b4", "#2095f2",
            "#019587", "#4baf4f", "#fdc006", "#FC0828"};

    private View rootView;
    private GridView gridView;
    private TextToolsFragment host;
    private ColorListener colorListener;
    private Activity activity;

    private void setupGrid() {

        ColorAdapter adapter = new ColorAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Position 2, for example, parses "#9b27b0" and passes that int to the parent.
                if (position == 0) {
                    showColorPicker();
                } else {
                    int color = Color.parseColor(colors[position]);
                    colorListener.onTextColorSelected(color);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // The cast throws ClassCastException when the parent is some other fragment type, and with
        // no parent colorListener stays null until a tap uses it.
        host = (TextToolsFragment) getParentFragment();
        colorListener = host;

        rootView = inflater.inflate(R.layout.fragment_color, container, false);
        gridView = (GridView) rootView.findViewById(R.id.gridview_color);

        setupGrid();
        return rootView;

    }

    public void showColorPicker() {
        PreferenceManager.getDefaultSharedPreferences(activity);

        // The dialog opens at red each time, and the OK handler reads whatever colour the dialog
        // holds when it is pressed.
        final lib.colorpicker.view.dialog.ColorPickerDialog dialog = new lib.colorpicker.view.dialog.ColorPickerDialog(getActivity(), Color.RED);

        dialog.setTitle(getString(R.string.msg_pick_color));
        // activity comes from onAttach, so the fragment must be attached before this runs.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(android.R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        int color = dialog.getColor();
                        TextStylePrefs.ColorPrefs.saveColor(activity, dialog.getColor());
                        colorListener.onTextColorSelected(color);
                    }
                });

        // Cancel neither saves nor sends a colour.
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(android.R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

        dialog.show();

    }

    @Override
    public void onAttach(Activity act) {
        // Keeps the activity that the adapter and the dialog use; a null argument leaves the
        // earlier value in place.
        if (act != null) activity = act;
        super.onAttach(act);
    }

    /**
     * Backed directly by colors, so the grid has colors.length cells, one per entry including the
     * picker cell.
     */
    private class ColorAdapter extends BaseAdapter {

        public int getCount() {

            return colors.length;
        }

        public Object getItem(int position) {

            return colors[position];
        }

        public long getItemId(int position) {

            // Each cell reports id 0; the click handler works from position only.
            return 0;
        }

        public View getView(int position, View convertView,
                            ViewGroup parent) {

            // Each cell is a square texture_size on a side, and a new ImageView is built on every
            // call instead of reusing convertView.
            int size = (int) getResources().getDimension(R.dimen.texture_size);

            ImageView swatchView = new ImageView(activity);
            swatchView.setLayoutParams(new AbsListView.LayoutParams(size, size));
            swatchView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            swatchView.setPadding(5, 5, 5, 5);
            if (position == 0) {
                Log.e("p", "" + position);
                swatchView.setImageResource(com.km.namemeaning.R.drawable.color_icon);
            } else
                swatchView.setBackgroundColor(Color.parseColor(colors[position]));

            return swatchView;
        }

    }

    /**
     * Implemented by the parent TextToolsFragment, which receives the colour as a packed ARGB int.
     */
    public interface ColorListener {
        public void onTextColorSelected(int color);
    }

}
