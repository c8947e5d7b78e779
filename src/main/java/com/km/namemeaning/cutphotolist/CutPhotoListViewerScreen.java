package com.km.namemeaning.cutphotolist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.km.namemeaning.R;
import com.km.namemeaning.model.AppConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * Grid of the cut photos saved in AppConfig.cutFolderPath. A tap returns the picked photo's path
 * to the caller as "croppedBmpPath".
 */
public class CutPhotoListViewerScreen extends AppCompatActivity implements AdapterView.OnItemClickListener
{
    /**
     * Kept so a tapped position maps back to its file; the adapter and this array hold the same
     * files in the same order.
     */
    private File[] cutPhotos;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cut_photo_list);
        // The caller opens this screen only when the folder holds at least one file.
        cutPhotos = new File(AppConfig.cutFolderPath).listFiles();
        GridView gridView = (GridView) findViewById(R.id.gridView_cut_photos);
        // The inflated row is cast straight to ImageView, so the root of row_item_cut_photo has to
        // be an ImageView.
        gridView.setAdapter(new ArrayAdapter<File>(this, R.layout.row_item_cut_photo, cutPhotos)
        {
            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                if (convertView == null)
                {
                    convertView = getLayoutInflater().inflate(R.layout.row_item_cut_photo, parent, false);
                }
                // Rows are reused, so the image is set again for every position, not only for
                // newly inflated rows.
                ImageLoader.getInstance().displayImage("file://" + getItem(position).getAbsolutePath(), (ImageView) convertView);
                return convertView;
            }
        });
        gridView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("croppedBmpPath", cutPhotos[position].getAbsolutePath());
        // Only the path is returned; the caller loads the image itself.
        setResult(RESULT_OK, resultIntent);
        finish();
    }
}
