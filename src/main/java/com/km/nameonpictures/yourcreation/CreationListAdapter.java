/*
 * Shows each saved picture as a grid cell with its title and a thumbnail. The list handed to the
 * constructor is shared with the ArrayAdapter superclass, so the row count and the item read in
 * getView come from the same list. Each cell caches its child views in a ViewHolder stored as the
 * view's tag. The thumbnail is loaded asynchronously from the file path by Universal Image Loader,
 * using one set of display options built once and shared by every row.
 */
package com.km.nameonpictures.yourcreation;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.km.namemeaning.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

public class CreationListAdapter extends ArrayAdapter<CreationItem> {

    private Context context;
    private ArrayList<CreationItem> items = new ArrayList<>();
    private int itemLayoutRes;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    public CreationListAdapter(Context context, int itemLayoutRes, ArrayList<CreationItem> items){
        super(context,itemLayoutRes,items);
        this.itemLayoutRes = itemLayoutRes;
        this.context = context;
        // Stores the same list passed to super, so index lookups in getView match the adapter's
        // count.
        this.items = items;
        imageLoader = ImageLoader.getInstance();
        DisplayImageOptions.Builder imageOptionsBuilder = new DisplayImageOptions.Builder();
        // The loader icon shows while the file decodes, and also when the URI is empty.
        imageOptionsBuilder.showImageOnLoading(R.drawable.ic_loader_01);
        imageOptionsBuilder.showImageForEmptyUri(R.drawable.ic_loader_01);
        // Keeps decoded bitmaps in memory, so scrolling back to a row avoids decoding the file
        // again.
        imageOptionsBuilder.cacheInMemory(true);
        displayOptions = imageOptionsBuilder.build();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        View view = convertView;

        // A view is inflated only when there is no recycled one. Its holder is saved as the tag,
        // so reuse skips findViewById.
        if (view == null)
        {
            // The context must be an Activity, or this cast fails.
            LayoutInflater inflater = ((Activity)context).getLayoutInflater();
            view = inflater.inflate(itemLayoutRes, parent, false);
            holder   = new ViewHolder();

            holder.titleView = (TextView)view.findViewById(R.id.textview_your_creation_list);
            holder.imageView = (ImageView)view.findViewById(R.id.imageview_your_creation_item);

            view.setTag(holder);
        }

        else
        {
            holder = (ViewHolder)view.getTag();
        }

        CreationItem item = items.get(position);
        // The title is the formatted date the picture was saved.
        holder.titleView.setText(item.getTitle());
        try {
            imageLoader.displayImage("file://" + item.getPath(), holder.imageView,
                    displayOptions, new SimpleImageLoadingListener() {

                        @Override
                        public void onLoadingComplete(String imageUri,
                                      android.view.View view, Bitmap loadedImage) {
                            // Fades the cell in only once the bitmap has arrived, not while the
                            // placeholder is showing.
                            view.startAnimation(AnimationUtils.loadAnimation(context,
                                    android.R.anim.fade_in));
                            super.onLoadingComplete(imageUri, view, loadedImage);
                        }

                    });

        }catch (Exception e){

        }

        return view;
    }


    static class ViewHolder
    {
        TextView titleView;
        ImageView imageView;
    }
}
