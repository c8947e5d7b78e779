/*
 * Shows texture thumbnails grouped under three tabs and turns a tapped texture into a mirrored
 * BitmapShader handed to the host through ShaderCallback. onCreateView calls setupTabs, which adds
 * the tabs and then runs setupShaderGrid to load the three resource arrays and fill the grid with
 * the first group. Only after that does it attach the tab listener that swaps the grid to another
 * group. shaderIds always holds the resource ids currently shown, so a click decodes the image at
 * the clicked position. onDestroyView recycles the arrays obtained for that view.
 */
package com.km.textartfrag;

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

    private GridView gridView;
    private View rootView;
    private Activity activity;
    /**
     * Drawable ids of the group on screen, indexed like the grid cells.
     */
    private ArrayList<Integer> shaderIds;
    /**
     * Index order must match the tab order added in setupTabs, because tab.getPosition() is used as an index
     * into this list.
     */
    private ArrayList<TypedArray> typedArrays = new ArrayList<>();
    private ShaderCallback listener;
private TextureAdapter adapter;
    private void setupShaderGrid() {
        gridView = (GridView) rootView.findViewById(R.id.gridview_color);
        // The host returned by getActivity() must implement ShaderCallback or this cast throws.
        listener =  (ShaderCallback)getActivity();
        typedArrays.add(getResources().obtainTypedArray(R.array.image_ids_candy));
        typedArrays.add(getResources().obtainTypedArray(R.array.image_ids_hot_metal));
        typedArrays.add(getResources().obtainTypedArray(R.array.image_ids_text));

        shaderIds = new ArrayList<>();
        for (int i = 0; i < typedArrays.get(0).length(); i++) {
            // An entry that is not a resource reference falls back to R.drawable.candy1.
            shaderIds.add(typedArrays.get(0).getResourceId(i, R.drawable.candy1));
        }
         adapter = new TextureAdapter(getActivity(),shaderIds);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Decodes the full drawable on each tap, using the activity stored in onAttach.
                Bitmap myBitmap = BitmapFactory.decodeResource(activity.getResources(),
                        shaderIds.get(position));
                BitmapShader myShader;
                // MIRROR on both axes tiles the texture with flipped copies wherever the shaded
                // area is larger than the bitmap.
                myShader = new BitmapShader(myBitmap,
                        Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
                listener.applyShader(myShader);
            }
        });
    }

    private void setupTabs() {
        TabLayout tabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout_shader);

        TabLayout.Tab tab_candy = tabLayout.newTab();
        tab_candy.setText(R.string.tab_candy);
        tabLayout.addTab(tab_candy);

        TabLayout.Tab tab_hotMetal = tabLayout.newTab();
        tab_hotMetal.setText(R.string.tab_hotmetal);
        tabLayout.addTab(tab_hotMetal);

        TabLayout.Tab tab_text = tabLayout.newTab();
        tab_text.setText(R.string.tab_text);
        tabLayout.addTab(tab_text);


        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // Runs after the tabs exist and before the tab listener is set, so adapter and typedArrays
        // are ready when the first tab change arrives.
        setupShaderGrid();
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Reload the grid with the textures of the selected tab
                shaderIds = new ArrayList<Integer>();
                // tab.getPosition() indexes typedArrays, so the second tab, for example, loads
                // image_ids_hot_metal.
                for (int i = 0; i < typedArrays.get(tab.getPosition()).length(); i++) {
                    shaderIds.add(typedArrays.get(tab.getPosition()).getResourceId(i, R.drawable.candy1));
                }
               adapter.setTextures(shaderIds);
               adapter.notifyDataSetChanged();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_shader, container, false);

        setupTabs();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Recycles the arrays and empties the list, so the next view build starts again with three
        // fresh entries; otherwise the recycled arrays would stay at indexes 0 to 2.
        for (TypedArray typedArray : typedArrays) {
            typedArray.recycle();
        }
        typedArrays.clear();
        super.onDestroyView();
    }

    @Override
    public void onAttach(Activity activity) {
        // Only the activity is kept here; the ShaderCallback listener is cast later, in
        // setupShaderGrid.
        if (activity != null) {
            this.activity = activity;
        }

        super.onAttach(activity);

    }

}
