/*
 * Shows texture thumbnails in a grid under three tabs and sends a mirrored BitmapShader of the
 * tapped texture to the parent TextToolsFragment via ShaderCallback. onCreateView inflates the
 * layout and calls setupTabs, which adds the tabs and then calls setupGrid. setupGrid loads one
 * TypedArray of drawable ids per tab and fills the grid from the first. Selecting a tab rebuilds
 * resourceIds from that tab's array and swaps it into the same adapter. The click handler reads
 * resourceIds, so it decodes from whichever set is showing.
 */
package com.km.nameonpictures.TextStyle;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Shader;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.km.namemeaning.R;
import com.km.textartfrag.font.ShaderCallback;

import java.util.ArrayList;

public class ShaderFragment extends Fragment {

    private View rootView;
    private GridView gridView;
    private TextToolsFragment host;
    /**
     * Drawable ids of the tab currently shown; replaced by a new list on every tab change.
     */
    private ArrayList<Integer> resourceIds;
    /**
     * Index equals tab position: 0 candy, 1 hot metal, 2 text.
     */
    private ArrayList<TypedArray> typedArrays = new ArrayList<>();
    private TextureGridAdapter shaderAdapter;
    private ShaderCallback shaderListener;
    private Activity activity;

    private void setupGrid() {
        gridView = (GridView) rootView.findViewById(R.id.gridview_color);
        host = (TextToolsFragment) getParentFragment();
        shaderListener = host;

        // Arrays from an earlier view are released, so only this view's three stay.
        for (TypedArray array : typedArrays) array.recycle();
        typedArrays.clear();
        // The order of these arrays must match the tab order added in setupTabs, since
        // tab.getPosition() indexes this list.
        typedArrays.add(getResources().obtainTypedArray(R.array.image_ids_candy));
        typedArrays.add(getResources().obtainTypedArray(R.array.image_ids_hot_metal));
        typedArrays.add(getResources().obtainTypedArray(R.array.image_ids_text));

        resourceIds = new ArrayList<>();

        for (int i = 0; i < typedArrays.get(0).length(); i++) {
            // An entry that is not a resource falls back to candy1.
            resourceIds.add(typedArrays.get(0).getResourceId(i,R.drawable.candy1));
        }

        shaderAdapter = new TextureGridAdapter(getActivity(), resourceIds);
        gridView.setAdapter(shaderAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The tapped bitmap is decoded at full size on each tap. MIRROR tiling reflects it
                // on both axes, so the texture covers text larger than the image.
                Bitmap b = BitmapFactory.decodeResource(activity.getResources(), resourceIds.get(position));
                BitmapShader shader = new BitmapShader(b, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
                shaderListener.applyShader(shader);
            }
        });
    }

    private void setupTabs() {
        TabLayout layout = (TabLayout) rootView.findViewById(R.id.tab_layout_shader);
        TabLayout.Tab tab = layout.newTab();
        tab.setText(R.string.tab_candy);
        layout.addTab(tab);
        tab = layout.newTab();
        tab.setText(R.string.tab_hotmetal);
        layout.addTab(tab);
        tab = layout.newTab();
        tab.setText(R.string.tab_text);
        layout.addTab(tab);

        layout.setTabGravity(TabLayout.GRAVITY_FILL);


        // The listener is attached after the tabs are added, so the automatic selection of the
        // first tab during addTab does not reach onTabSelected; setupGrid fills the grid from
        // array 0 instead.
        setupGrid();

        layout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // For example, selecting the second tab (position 1) reads the hot metal array
                // into a new list.
                resourceIds = new ArrayList<>();
                for (int i = 0; i < typedArrays.get(tab.getPosition()).length(); i++) {
                    resourceIds.add(typedArrays.get(tab.getPosition()).getResourceId(i,R.drawable.candy1));
                }
                shaderAdapter.setImages(resourceIds);
                shaderAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_shader, container, false);
        setupTabs();

        return rootView;

    }

    @Override
    public void onAttach(Activity act) {
        // Keeps the activity whose resources the click handler decodes from; a null argument
        // leaves the earlier value in place.
        if (act != null)
            this.activity = act;

        super.onAttach(act);
    }

}
