/*
 * Binds a category's templates to grid cards. Each card shows the frame drawable chosen by the
 * template's bgPreview name, and a tap opens StickerActivity with that template as a serializable
 * extra named "path". getFrameIndex maps the preview name to a position in
 * FrameDrawables.drawables.
 */
package com.km.nameonpictures.frameselectiontab;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.km.namemeaning.R;
import com.km.nameonpictures.StickerActivity;
import com.km.nameonpictures.edit.FrameDrawables;

import java.util.ArrayList;

public class TemplateAdapter extends RecyclerView.Adapter<TemplateAdapter.ViewHolder> {
    private ArrayList<Template> templates;
    /**
     * Must be an Activity, since the click handler casts it to start the next screen.
     */
    private Context context;

    public TemplateAdapter(Context context, ArrayList<Template> templates) {
        this.context = context;
        this.templates = templates;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_card_main, parent, false);

        // The holder only keeps the card's root view, so the image view is looked up again on
        // every bind.
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return templates.size();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final View view = holder.view;
        ImageView imageView = view.findViewById(R.id.img_preview);
        Template template = templates.get(position);
        // bgPreview must be non-null, because getFrameIndex calls equalsIgnoreCase on it.
        int frameIndex = getFrameIndex(template.bgPreview);
        imageView.setImageResource(frameIndex);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, StickerActivity.class);
                // The template is read from the list when the card is tapped, at the position
                // captured when it was bound.
                i.putExtra("path", templates.get(position));
                ((Activity) context).startActivity(i);
            }
        });
    }

    /**
     * Matching ignores case, and a name not listed falls back to index 0, the same frame as
     * "frame_1". For example "Frame_Regular_3" matches the frame_regular_3 branch, giving index 12
     * and so FrameDrawables.drawables[12]. The ten frame_N names take indices 0 to 9 and
     * frame_regular_N take 10 to 19, so the array needs at least 20 entries.
     */
    public int getFrameIndex(String drawableName) {
        int index = 0;
        if(drawableName.equalsIgnoreCase("frame_1")){
            index = 0;
        } else if(drawableName.equalsIgnoreCase("frame_2")){
            index = 1;
        } else if(drawableName.equalsIgnoreCase("frame_3")){
            index = 2;
        } else if(drawableName.equalsIgnoreCase("frame_4")){
            index = 3;
        } else if(drawableName.equalsIgnoreCase("frame_5")){
            index = 4;
        } else if(drawableName.equalsIgnoreCase("frame_6")){
            index = 5;
        } else if(drawableName.equalsIgnoreCase("frame_7")){
            index = 6;
        } else if(drawableName.equalsIgnoreCase("frame_8")){
            index = 7;
        } else if(drawableName.equalsIgnoreCase("frame_9")){
            index = 8;
        } else if(drawableName.equalsIgnoreCase("frame_10")){
            index = 9;
        } else if(drawableName.equalsIgnoreCase("frame_regular_1")){
            index = 10;
        } else if(drawableName.equalsIgnoreCase("frame_regular_2")){
            index = 11;
        } else if(drawableName.equalsIgnoreCase("frame_regular_3")){
            index = 12;
        } else if(drawableName.equalsIgnoreCase("frame_regular_4")){
            index = 13;
        } else if(drawableName.equalsIgnoreCase("frame_regular_5")){
            index = 14;
        }else if(drawableName.equalsIgnoreCase("frame_regular_6")){
            index = 15;
        } else if(drawableName.equalsIgnoreCase("frame_regular_7")){
            index = 16;
        } else if(drawableName.equalsIgnoreCase("frame_regular_8")){
            index = 17;
        } else if(drawableName.equalsIgnoreCase("frame_regular_9")){
            index = 18;
        } else if(drawableName.equalsIgnoreCase("frame_regular_10")){
            index = 19;
        }
        // The value goes straight to setImageResource, so the array's entries must be drawable
        // resource ids.
        return FrameDrawables.drawables[index];
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View view;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
        }
    }
}
