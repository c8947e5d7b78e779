/*
 * Shows a saved image and shares it. onCreate settles on one uri, from the intent's data or else
 * from the imageUrl path through the app's FileProvider, and onClickShare sends that same uri to
 * an ACTION_SEND chooser.
 */
package com.km.namemeaning;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Shows a saved image, given as the intent's data or as the file path in its imageUrl extra, and
 * shares it through the system chooser.
 */
public class ShareActivity extends AppCompatActivity {
    /**
     * Set once in onCreate. It stays null when the intent has neither data nor an imageUrl extra,
     * and then the image view and the share intent both get null.
     */
    private Uri imageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        imageUri = getIntent().getData();
        String imagePath = getIntent().getStringExtra("imageUrl");
        if (imageUri == null && imagePath != null) {
            // The authority is the package name plus ".FileProvider", so it has to match the
            // provider the app declares, or getUriForFile fails.
            imageUri = FileProvider.getUriForFile(this, getPackageName() + ".FileProvider", new File(imagePath));
        }
        ((ImageView) findViewById(R.id.imageview_saved)).setImageURI(imageUri);
    }

    public void onClickShare(View v) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_STREAM, imageUri);
        // Read permission is granted so the chosen app can open a content uri it does not own.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(share, getString(R.string.share_via)));
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
