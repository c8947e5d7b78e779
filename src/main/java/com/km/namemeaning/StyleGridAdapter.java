/*
 * Binds a grid of style thumbnails, loaded from drawable resource ids through the shared image
 * loader, which centre-crops each to 200x200 before caching it in memory. Each cell reuses its
 * views through a ViewHolder. A checked radio icon shows only at selectedPosition, and the pro
 * badge shows on positions above 9.
 */
package com.km.namemeaning;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

/**
 * Template Style Grid Adapter
 */

public class StyleGridAdapter extends BaseAdapter {
    private Context context;
    private Integer[] imageIds;
    /**
     * Defaults to 0, so the first cell shows as checked until setSelectedPosition is called.
     */
    private int selectedPosition;
    private int itemLayout;
    private DisplayImageOptions displayOptions;
    public ImageLoader imageLoader;
    public StyleGridAdapter(Context context, Integer[] imageIds, int columnCount, int itemLayout)
    {
        this.context = context;
        this.imageIds = imageIds;
        this.itemLayout = itemLayout;
        this.imageLoader = ImageLoader.getInstance();
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        // The preprocessor runs before the memory cache, so the cache holds 200x200 thumbnails
        // rather than full-size drawables.
        builder.preProcessor(new BitmapProcessor()
        {
            public Bitmap process(Bitmap bitmap)
            {
                return ThumbnailUtils.extractThumbnail(bitmap, 200, 200);
            }
        });

        builder.cacheInMemory(true);
        this.displayOptions = builder.build();
    }

    /**
     * Only stores the index; a cell shows the change the next time getView binds it, for example
     * after notifyDataSetChanged.
     */
    public void setSelectedPosition(int position)
    {
        this.selectedPosition = position;
    }

    public int getCount()
    {
        return this.imageIds.length;
    }

    /**
     * Returns the position itself, boxed as an Integer, not the resource id.
     */
    public Object getItem(int position)
    {
        return position;
    }

    public long getItemId(int position)
    {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (convertView == null)
        {
            convertView = ((LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(this.itemLayout, null);
            holder = new ViewHolder();
            holder.image = ((ImageView)convertView.findViewById(R.id.imageview_style1));
            holder.proBadge = ((ImageView)convertView.findViewById(R.id.pro_ic));
            holder.radioButton = ((ImageView)convertView.findViewById(R.id.radio_button_style1));
            convertView.setTag(holder);

        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }
        // Set in both branches on every bind because a recycled cell keeps the previous cell's
        // visibility; positions 0 to 9 hide the badge and 10 onward show it.
        if(position >= 0 && position <= 9){
            holder.proBadge.setVisibility(View.GONE);
        }else {
            holder.proBadge.setVisibility(View.VISIBLE);
        }
        this.imageLoader.displayImage("drawable://" + this.imageIds[position], holder.image, this.displayOptions);
        // Also set on every bind, for the same reuse reason as the badge.
        if (position == this.selectedPosition)
        {
            holder.radioButton.setImageResource(R.drawable.ic_radio_button_checked_48px);
        }
        else
        {
            holder.radioButton.setImageResource(R.drawable.ic_radio_button_unchecked_48px);
        }

        return convertView;
    }

    static class ViewHolder
    {
        ImageView image;
        ImageView proBadge;
        ImageView radioButton;
    }
}
