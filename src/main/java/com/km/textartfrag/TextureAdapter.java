/*
 * Shows a list of drawable resource ids as square, center-cropped image cells sized from the
 * texture_size dimension. New ImageViews are built only when no recycled view is passed in; a
 * recycled view just gets its image replaced.
 */
package com.km.textartfrag;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.km.namemeaning.R;

import java.util.ArrayList;

public class TextureAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Integer> textures;

	public TextureAdapter(Context context, ArrayList<Integer> textures){
		this.context = context;
		this.textures = textures;
	}
	
	/**
	 * Replaces the backing list without notifying observers, so cells already on screen change
	 * only after the adapter is told its data changed.
	 */
	public void setTextures(ArrayList<Integer> textures) {
		this.textures = textures;
	}

	@Override
	public int getCount() {
		return textures.size();
	}

	@Override
	public Object getItem(int position) {
		return textures.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView textureView;
        if (convertView == null) {
        	// The size and padding are set only when a cell is first created; a reused cell keeps
        	// them.
        	int textureSize = (int) context.getResources().getDimension(R.dimen.texture_size);
            textureView = new ImageView(context);
            textureView.setLayoutParams(new AbsListView.LayoutParams(textureSize, textureSize));
            textureView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            textureView.setPadding(5, 5, 5, 5);
        } else {
        	textureView = (ImageView) convertView;
        }
        textureView.setImageResource(textures.get(position));
        return textureView;
	}
}
