package com.km.nameonpictures.yourcreation;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.km.namemeaning.R;

import d.c.a.b.c_2;
import d.c.a.b.d_2;

import java.util.ArrayList;

public class CreationListAdapter extends ArrayAdapter<CreationItem> {

    private Context context;
    private ArrayList<CreationItem> items = new ArrayList<>();
    private int itemLayoutRes;
    private d_2 imageLoader;
    private c_2 displayOptions;

    /**
     * The items list passed in is kept by reference, not copied, and getView reads from it by
     * position.
     */
    public CreationListAdapter(Context context, int itemLayoutRes, ArrayList<CreationItem> items){
        super(context,itemLayoutRes,items);
        this.itemLayoutRes = itemLayoutRes;
        this.context = context;
        this.items = items;
        imageLoader = d_2.h();
        // Both builder calls use the loader drawable, so it appears while each thumbnail is
        // loading.
        c_2.a imageOptionsBuilder = new c_2.a();
        imageOptionsBuilder.B(R.drawable.ic_loader_01);
        imageOptionsBuilder.A(R.drawable.ic_loader_01);
        imageOptionsBuilder.w(true);
        displayOptions = imageOptionsBuilder.t();

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        int height = display.getHeight();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Views are recycled: a ViewHolder is created only when convertView is null, then stored
        // in the view's tag for later reuse.
        ViewHolder holder = null;
        View view = convertView;

        if (view == null)
        {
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
        // getPath() returns the second constructor argument. The fragment passes the formatted
        // date there, so this sets the date label.
        holder.titleView.setText(item.getPath());
        try {
            imageLoader.e("file://" + item.getTitle(), holder.imageView,
                    displayOptions, new d.c.a.b.o.c_2() {

                        @Override
                        public void a(String imageUri,
                                      android.view.View view, Bitmap loadedImage) {
                            // Fades each thumbnail in when its load call fires.
                            view.startAnimation(AnimationUtils.loadAnimation(context,
                                    android.R.anim.fade_in));
                            super.a(imageUri, view, loadedImage);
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
