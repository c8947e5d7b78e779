/*
 * Lists the available fonts, previews each name in its own typeface, and reports the tapped
 * typeface to the host through FontListener. onAttach stores the host as the listener;
 * onCreateView then runs loadFonts before setupAdapter, which is required because loadFonts
 * allocates selectedFlags and may notify the listener. The name list, the name-to-path map and the
 * selection flags are shared between the fragment and its adapter. When AddTextScreen.savedPreview
 * exists, the previously chosen font is located and restored as the selected row.
 */
package com.km.textartfrag;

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
import com.km.textartfrag.font.FontUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

public class FontFragment extends Fragment {

    private ArrayList<String> fontNames;
    private HashMap<String, String> fontMap;
    private String[] fontPaths;

    private String[] fontLabels;
    private ListView listView;
    private Activity activity;
    private View rootView;
    private FontListener listener;
    private AddTextScreen textScreen;
    /**
     * One flag per entry in fontNames, in the same order. At most one flag is true after any
     * click, and only that row shows its checked checkbox.
     */
    private boolean selectedFlags[];

    /**
     * Marks the initial selection: the saved preview's position when the screen was prefilled,
     * otherwise row 0. At least one font must be listed, because index 0 or the saved index is
     * written directly.
     */
    private void setupAdapter() {
        if (textScreen.isPrefilled() && AddTextScreen.savedPreview != null)
            selectedFlags[AddTextScreen.savedPreview.getSelectedFontPosition()] = true;
        else
            selectedFlags[0] = true;
        FontAdapter adapter = new FontAdapter(activity, R.layout.spinner_row, fontNames, true, fontMap);
        listView.setAdapter(adapter);
    }

    private void loadFonts() {
        fontNames = new ArrayList<>();
        fontMap = new HashMap<>();

        // The system font map replaces the empty map created just above. For an English locale,
        // bundled labels are then added with their asset paths, overwriting any system entry that
        // has the same label.
        fontMap = FontUtils.listSystemFonts();
        // Bundled fonts are only added for the English locale
        if (Locale.getDefault().getLanguage().equals("en")) {

            fontLabels = getResources().getStringArray(R.array.font_names);
            fontPaths = getResources().getStringArray(R.array.font_path);

            // Pairs fontLabels[i] with fontPaths[i]; if the path array is shorter than the label
            // array, this loop throws.
            for (int i = 0; i < fontLabels.length; i++)
                fontMap.put(fontLabels[i], fontPaths[i]);

        }
        // Only names with a non-empty path are listed. They are then sorted alphabetically, so row
        // order does not depend on the map's iteration order.
        Iterator iterator = fontMap.keySet().iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            String value = fontMap.get(key);
            if (!TextUtils.isEmpty(value))
                fontNames.add(key);
        }
        Collections.sort(fontNames);
        int i = 0;
        // Finds the row whose path equals the saved initial font name, ignoring case. With several
        // matches the last one wins, and with none the stored position is left unchanged. If the
        // match is the third sorted name, for example, position 2 is stored.
        if (AddTextScreen.savedPreview != null) {
            for (String fontName : fontNames) {
                if (fontMap.get(fontName).equalsIgnoreCase(AddTextScreen.savedPreview.getInitialFontName())) {
                    AddTextScreen.savedPreview.setSelectedFontPosition(i);
                }
                i++;
            }
        } else
            listener.onFontPositionChanged(0);
        // Sized after filtering and sorting so that flag indexes line up with fontNames.
        selectedFlags = new boolean[fontNames.size()];

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_font, container, false);
        textScreen = (AddTextScreen) getActivity();
        listView = (ListView) rootView.findViewById(R.id.lstFonts);
        loadFonts();
        setupAdapter();

        return rootView;
    }

    public class FontAdapter extends ArrayAdapter<String> {

        private Activity activity;
        private ArrayList<String> fonts;
        boolean showPreview;

        FontViewHolder holder;

        LayoutInflater inflater;

        /**
         * fonts is the list the fragment owns; path lookups in bindView read the fragment's
         * fontMap field.
         */
        public FontAdapter(Context context, int textViewResourceId,
                           ArrayList<String> fonts, boolean showPreview, final HashMap<String, String> fontMap) {
            super(context, textViewResourceId, fonts);
            this.activity = (Activity) context;
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            this.fonts = fonts;
            this.showPreview = showPreview;
        }

        public View getDropDownView(final int position, View convertView, ViewGroup parent) {
            return bindView(position, convertView, parent);
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            return bindView(position, convertView, parent);
        }

        /**
         * Shared by list and dropdown rendering. A fresh holder is created on each call but is
         * replaced by the tagged one when a row view is reused, so the holder always refers to the
         * current row's widgets.
         */
        public View bindView(final int position, View convertView, ViewGroup parent) {
            holder = new FontViewHolder();
            final String fontName = FontAdapter.this.fonts.get(position);


            if (convertView == null) {
                convertView = inflater.inflate(R.layout.spinner_row, null);
                holder.textView = (TextView) convertView.findViewById(R.id.textViewFont);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.fontcheckbox);
                convertView.setTag(holder);

            } else
                holder = (FontViewHolder) convertView.getTag();
            holder.textView.setTag(position);
            holder.checkBox.setTag(position);

            if (selectedFlags[position])
                holder.checkBox.setVisibility(View.VISIBLE);
            else
                holder.checkBox.setVisibility(View.GONE);
            holder.checkBox.setChecked(selectedFlags[position]);
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The path is looked up at click time; a name missing from the map falls back
                    // to the path stored under the "2Dumb" key.
                    String path = fontMap.get(fontName);
                    if (path == null)
                        path = fontMap.get("2Dumb");

                    Typeface typeface = FontUtils.loadTypeface(FontFragment.this.activity, path);
                    // The host and the saved position are updated only when a typeface actually
                    // loads, but the selection flags below move to the clicked row either way.
                    if (typeface != null) {
                        listener.onTypefaceSelected(typeface);
                        if (AddTextScreen.savedPreview != null)
                            AddTextScreen.savedPreview.setSelectedFontPosition(position);
                    }

                    for (int i = 0; i < selectedFlags.length; i++) {
                        if (i == position)
                            selectedFlags[i] = true;
                        else
                            selectedFlags[i] = false;
                    }
                    // Rebinds the visible rows so the checkbox moves to the new selection.
                    notifyDataSetChanged();
                }
            });


            if (showPreview) {
                Typeface typeface = null;
                String fontPath = fontMap.get(fontName);

                // A path that cannot be opened as an asset throws a RuntimeException. It is
                // swallowed, so the row still shows its trimmed name, with a null typeface.
                try {
                    typeface = Typeface.createFromAsset(FontFragment.this.activity.getAssets(), fontPath);
                } catch (RuntimeException e) {
                }

                holder.textView.setTypeface(typeface);
                holder.textView.setText(fontName.trim());
            }


            return convertView;
        }
    }

    /**
     * Caches a row's two widgets on the row view through setTag.
     */
    static class FontViewHolder {
        TextView textView;
        CheckBox checkBox;
    }

    @Override
    public void onAttach(Activity activity) {
        if (activity != null) {
            this.activity = activity;
        }
        // The host must implement FontListener. loadFonts can call the listener during
        // onCreateView, which runs after onAttach in the fragment lifecycle.
        listener = (FontListener) activity;
        super.onAttach(activity);

    }

    public interface FontListener {
        void onTypefaceSelected(Typeface typeface);

        void onFontPositionChanged(int position);
    }
}
