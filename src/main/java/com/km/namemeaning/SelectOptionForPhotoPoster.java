/*
 * Offers two ways to get a cut-out photo for the poster: an external cut-paste gallery (request
 * 128) or this app's list of saved cut photos (request 129). When either returns an image path, it
 * goes back to the caller as croppedBmpPath with RESULT_OK, and this screen closes.
 * BackgroundSelectionActivity reads it as its result 2011. Without a path the screen stays open.
 */
package com.km.namemeaning;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dexati.adclient.AdHelper;
import com.km.namemeaning.cutphotolist.CutPhotoListViewerScreen;
import com.km.namemeaning.model.AppConfig;

import java.io.File;

public class SelectOptionForPhotoPoster extends AppCompatActivity
{
    /**
     * True when the folder at AppConfig.cutFolderPath does not exist, is not a directory (so
     * listFiles returns null), or holds no entries.
     */
    private boolean hasNoCutPhotos()
    {
        boolean hasNoCutPhotos = true;
        File file = new File(AppConfig.cutFolderPath);
        if (file.listFiles() == null || !file.exists() || file.listFiles() == null || file.listFiles().length <= 0)
        {
            hasNoCutPhotos = true;
        } else
        {
            hasNoCutPhotos = false;
        }
        return hasNoCutPhotos;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 128)
        {
            // The external picker returns a content Uri, which is turned into a file path here.
            // The intent naming StickerActivity serves only as result data; setResult does not
            // start it.
            String croppedBmpPath = com.km.namemeaning.utils.ImageLoader.getRealPathFromUri(this, data.getData());
            if (croppedBmpPath != null)
            {
                Intent openStickerScreenIntent = new Intent(this, StickerActivity.class);
                openStickerScreenIntent.putExtra("croppedBmpPath", croppedBmpPath);
                setResult(RESULT_OK, openStickerScreenIntent);
                SelectOptionForPhotoPoster.this.finish();
            }
        } else if (resultCode == RESULT_OK && requestCode == 129)
        {
            // CutPhotoListViewerScreen returns the path itself, which is passed straight through.
            String croppedBmpPath = data.getStringExtra("croppedBmpPath");
            if (croppedBmpPath != null)
            {
                Intent resultIntent = new Intent();
                resultIntent.putExtra("croppedBmpPath", croppedBmpPath);
                setResult(RESULT_OK, resultIntent);
                SelectOptionForPhotoPoster.this.finish();
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        if (AdHelper.isAdAvailable(getApplication()))
            AdHelper.showAd(SelectOptionForPhotoPoster.this);
        super.onBackPressed();
    }

    public void onClickCutPhoto(View v)
    {
        // This is an explicit component in another package. If that activity is not installed,
        // starting it throws ActivityNotFoundException and the screen stays as it is.
        Intent intent = new Intent();
        intent
                .setComponent(
                        new ComponentName(
                                "com.km.cutpaste.util",
                                "com.km.cutpaste.gallerywithflicker.GalleryTabsPagerActivity"
                        )
                );
        intent.setType("image/");
        intent.setAction(Intent.ACTION_PICK);
        try
        {
            startActivityForResult(intent, 128);
        }
        catch (ActivityNotFoundException ignored) {}
    }

    public void onClickPastePhoto(View v)
    {
        // The list screen opens only when at least one file exists in the cut folder. Otherwise a
        // toast explains there are none.
        if (!hasNoCutPhotos())
        {
            Intent intent = new Intent(this, CutPhotoListViewerScreen.class);
            startActivityForResult(intent, 129);
        } else
        {
            Toast.makeText(this, R.string.no_cut_photo, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_option_for_photo_poster);
        // Shows an ad on entry when one is ready.
        if (AdHelper.isAdAvailable(getApplication()))
            AdHelper.showAd(SelectOptionForPhotoPoster.this);
    }
}
