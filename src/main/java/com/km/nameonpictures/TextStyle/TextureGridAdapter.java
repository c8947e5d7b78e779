/*
 * Supplies a grid with one square, centre-cropped ImageView for each drawable resource id in a
 * list. Recycled views are reused and only their image is changed.
 */
package com.km.nameonpictures.TextStyle;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.km.namemeaning.R;

import java.util.ArrayList;

public class TextureGridAdapter extends BaseAdapter{
	
	private ArrayList<Integer> images;
	private Context context;
	
	public TextureGridAdapter(Context context, ArrayList<Integer> images) {
		this.context = context;
		this.images = images;
	}
	
	/**
	 * Only replaces the list reference; the grid shows the new list once the adapter is notified
	 * or redrawn.
	 */
	public void setImages(ArrayList<Integer> images) {
		this.images = images;
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item has id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;

		// Attributes are set only on new views. The size comes from the texture_size dimension in
		// pixels.
		if (convertView == null) {
			// if it's not recycled, initialize some attributes
			int size = (int)context.getResources().getDimension(R.dimen.texture_size);

			imageView = new ImageView(context);
			imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setPadding(5,5,5,5);
		} else {
			imageView = (ImageView) convertView;
		}

		// Reused views get the image for their new position on every call.
		imageView.setImageResource(images.get(position).intValue());
		return imageView;
	}

}
