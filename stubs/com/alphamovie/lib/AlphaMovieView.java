// Stand-in for the alpha-movie view library (com.alphamovie.lib), which isn't served here: a TextureView
// that plays a video from the app's assets once through MediaPlayer, without the library's alpha channel.
package com.alphamovie.lib;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

public class AlphaMovieView extends TextureView implements TextureView.SurfaceTextureListener {
    private String assetName;
    private MediaPlayer mediaPlayer;
    private boolean paused;

    public AlphaMovieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOpaque(false);
        setSurfaceTextureListener(this);
    }

    /** Plays the asset as soon as the view's surface is there. */
    public void setVideoFromAssets(String assetsFileName) {
        assetName = assetsFileName;
        if (isAvailable())
            play(getSurfaceTexture());
    }

    public void onPause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            paused = true;
        }
    }

    public void onResume() {
        if (mediaPlayer != null && paused) {
            mediaPlayer.start();
            paused = false;
        }
    }

    private void play(SurfaceTexture surfaceTexture) {
        if (assetName == null || mediaPlayer != null)
            return;
        mediaPlayer = new MediaPlayer();
        try {
            AssetFileDescriptor afd = getContext().getAssets().openFd(assetName);
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            mediaPlayer.setSurface(new Surface(surfaceTexture));
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            Log.e("AlphaMovieView", "Can't play " + assetName, e);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        play(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
