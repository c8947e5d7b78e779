/*
 * Shows one cell per drawable resource ID, loading each picture through the shared Universal Image
 * Loader and giving the cell at selectedIndex a checked radio icon and all others an unchecked
 * one. Cells are inflated from the given layout, and their three views are looked up once and
 * cached in a ViewHolder tag. setSelectedIndex does not notify the widget, so the caller must
 * trigger a redraw for the mark to move.
 */
package com.km.birthannouncement.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.km.namemeaning.R;

import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageStyleAdapter extends BaseAdapter {
	private Context context;
	private Integer[] images;
	/**
	 * Starts at 0, so the first cell shows as checked until setSelectedIndex is called.
	 */
	private int selectedIndex;
	private int layoutId;
	public ImageLoader imageLoader;

	public ImageStyleAdapter(Context context, Integer[] images, int column,
			int layoutId) {
		this.context = context;
		this.images = images;
		this.layoutId = layoutId;
		imageLoader = ImageLoader.getInstance();
	}

	public void setSelectedIndex(int index) {
		this.selectedIndex = index;
	}

	@Override
	public int getCount() {
		return images.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// Inflated without a parent, so layout params on the root of layoutId are not applied.
			convertView = inflater.inflate(layoutId, null);
			holder = new ViewHolder();

			holder.thumbnail = (ImageView) convertView
					.findViewById(R.id.imageview_style1);
			holder.proIcon = (ImageView) convertView.findViewById(R.id.pro_ic);
			holder.radioButton = (ImageView) convertView
					.findViewById(R.id.radio_button_style1);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.proIcon.setVisibility(View.GONE);
		imageLoader.displayImage("drawable://" + images[position],
				holder.thumbnail);
		if (position == selectedIndex) {
			holder.radioButton
					.setImageResource(R.drawable.ic_radio_button_checked_48px);
		} else {
			holder.radioButton
					.setImageResource(R.drawable.ic_radio_button_unchecked_48px);
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView thumbnail;
		ImageView proIcon;
		ImageView radioButton;
	}
}
