/*
 * Lists font names in a ListView, sorted alphabetically. The names come from FontUtils and, under
 * an English locale, also from the app's paired name and path arrays. Tapping a row loads that
 * font's typeface and hands it to the parent TextToolsFragment through TypefaceListener. The
 * tapped row also becomes the only selected one, both in the selected array and in the shared
 * StickerActivity.selectedFontIndex. onCreateView must call loadFonts before setupAdapter, because
 * setupAdapter reads selected and fontNames, which loadFonts creates. Each row is drawn in its own
 * font when showText is true.
 */
package com.km.nameonpictures.TextStyle;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.km.namemeaning.R;
import com.km.nameonpictures.StickerActivity;
import com.km.textartfrag.font.FontUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

public class FontFragment extends Fragment {

    // views of one list row
    static class ViewHolder {
        TextView label;
        CheckBox checkBox;
    }

    private View rootView;
    private TextToolsFragment host;
    private ListView fontList;
    private String[] fontNameArray, fontPathArray;
    private ArrayList<String> fontNames;
    private HashMap<String, String> fontPaths;
    private TypefaceListener typefaceListener;
    /**
     * One flag per sorted name, and the row whose flag is true shows a checked box.
     */
    private boolean[] selected;
    private Activity activity;


    private void setupAdapter() {
        // Marks the font chosen last time, when the list still has that row.
        if (StickerActivity.selectedFontIndex < selected.length)
            selected[StickerActivity.selectedFontIndex] = true;
        // The adapter keeps its own reference to fontNames but looks up paths through the
        // fragment's fontPaths field.
        FontAdapter adapter = new FontAdapter(activity, R.layout.spinner_row, fontNames, true, fontPaths);
        fontList.setAdapter(adapter);
    }


    private void loadFonts() {
        fontNames = new ArrayList<String>();
        fontPaths = new HashMap<String, String>();

        // The map from listSystemFonts replaces the empty one made just above, so the entries added
        // below go into that map.
        fontPaths = FontUtils.listSystemFonts();

        // The bundled names are added only when the default language is "en". A name already in
        // the system map takes the bundled path, since put overwrites. The arrays are paired by
        // index, so font_path needs at least as many entries as font_names, or the loop throws
        // ArrayIndexOutOfBoundsException.
        if (Locale.getDefault().getLanguage().equals("en")) {
            fontNameArray = getResources().getStringArray(R.array.font_names);
            fontPathArray = getResources().getStringArray(R.array.font_path);

            for (int i = 0; i < fontNameArray.length; i++) {
                fontPaths.put(fontNameArray[i], fontPathArray[i]);
            }
        }

        // Names whose path is null or empty are left out, so every listed row has a path to load.
        for (String key : fontPaths.keySet()) {
            if (!TextUtils.isEmpty(fontPaths.get(key))) {
                fontNames.add(key);
            }
        }

        // Sorting by name sets the row order, so the positions in selected and selectedFontIndex
        // refer to sorted order.
        Collections.sort(fontNames);
        // Every flag starts false; setupAdapter then sets the remembered index.
        selected = new boolean[fontNames.size()];
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_font, container, false);
        host = (TextToolsFragment) getParentFragment();
        typefaceListener = host;
        fontList = (ListView) rootView.findViewById(R.id.lstFonts);
        loadFonts();
        setupAdapter();

        return rootView;

    }

    public interface TypefaceListener {
        public void onTypefaceChanged(Typeface typeface);
    }

    public class FontAdapter extends ArrayAdapter<String> {
        LayoutInflater inflater;
        boolean showText;
        private Activity activity;
        private ArrayList<String> names;
        ViewHolder holder;

        /**
         * The context must be an Activity or the cast throws; showText decides whether rows render
         * their name in their own font.
         */
        public FontAdapter(Context context, int textViewResourceId, ArrayList<String> fonts, boolean showText, HashMap<String, String> paths) {
            super(context, textViewResourceId, fonts);
            this.activity = (Activity) context;
            this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.names = fonts;
            this.showText = showText;
        }


        /**
         * Serves both getView and getDropDownView. A recycled row reuses the ViewHolder stored in
         * its tag, and a new row inflates spinner_row and stores a fresh holder.
         */
        public View createView(final int position, View convertView, ViewGroup parent) {
            holder = new ViewHolder();
            final String name = names.get(position);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.spinner_row, null);
                holder.label = (TextView) convertView.findViewById(R.id.textViewFont);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.fontcheckbox);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.label.setTag(position);
            holder.checkBox.setTag(position);

            // Only the selected row shows its checkbox, and the others are GONE, so they take no
            // space.
            if (selected[position]) {
                holder.checkBox.setVisibility(View.VISIBLE);
            } else {
                holder.checkBox.setVisibility(View.GONE);
            }
            holder.checkBox.setChecked(selected[position]);

            holder.label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A name with no path falls back to the Chunkfive entry. When loadTypeface
                    // returns null the listener is skipped, but the selection below still moves to
                    // this row.
                    String fontPath = fontPaths.get(name);
                    if (fontPath == null) {
                        fontPath = fontPaths.get("Chunkfive");
                    }

                    Typeface typeface = FontUtils.loadTypeface(FontFragment.this.activity, fontPath);
                    if (typeface != null) typefaceListener.onTypefaceChanged(typeface);

                    // Only one row is selected at a time, and its position is kept in
                    // selectedFontIndex.
                    for (int i = 0; i < selected.length; i++) {
                        if (i == position) {
                            StickerActivity.selectedFontIndex = position;
                            selected[i] = true;
                        } else {
                            selected[i] = false;
                        }
                    }
                    // Redraws every row so the old row's checkbox hides and the new one appears.
                    notifyDataSetChanged();
                }
            });

            if (showText) {
                String fontPath = fontPaths.get(name);
                Typeface typeface = null;
                try {
                    // A RuntimeException, for example from a path that is not in the assets,
                    // leaves typeface null, so the label is drawn without that font instead of
                    // crashing the list.
                    typeface = Typeface.createFromAsset(FontFragment.this.activity.getAssets(), fontPath);
                } catch (RuntimeException rex) {
                }
                holder.label.setTypeface(typeface);
                // Surrounding spaces in the name are trimmed only for display; lookups still use
                // the untrimmed key.
                holder.label.setText(name.trim());
            }

            return convertView;
        }


        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return createView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return createView(position, convertView, parent);
        }
    }

    @Override
    public void onAttach(Activity act) {
        // Keeps the activity used for asset and typeface loading; a null argument leaves the
        // earlier value in place.
        if (act != null)
            this.activity = act;
        super.onAttach(act);
    }

}
