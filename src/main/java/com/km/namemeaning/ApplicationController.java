/*
 * Sets up app-wide services once when the process starts: a security provider update on old
 * devices, the Universal Image Loader singleton with its default display options, and mobile ads.
 * The display options are built first because the loader configuration takes them as defaults. The
 * loader must be initialised here before any screen loads an image through it.
 */
package com.km.namemeaning;

import androidx.multidex.MultiDexApplication;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.security.ProviderInstaller;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.StorageUtils;

public class ApplicationController extends MultiDexApplication
{
    @Override
    public void onCreate()
    {
        super.onCreate();
        // only needed on KitKat and older devices
        if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.KITKAT) try
        {
            // Updates the Play services security provider on KitKat and older. Any exception is
            // caught and ignored, so startup continues without the update.
            ProviderInstaller.installIfNeeded(this);
        } catch (Exception exceptions)
        {
        }
        StorageUtils.getOwnCacheDirectory(getApplicationContext(), "UniversalImageLoader/Cache");
        // These defaults apply to every display call that passes no options of its own: the
        // launcher icon shows while loading, images are cached in memory and on disk, and they are
        // scaled to the exact target size.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_launcher)
                .cacheInMemory()
                .cacheOnDisc()
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();

        ImageLoader imageLoader = ImageLoader.getInstance();
        // Uses five loader threads and keeps one decoded size per image URI in memory. The LRU
        // memory cache is capped at 10 * 1024 * 1024 = 10,485,760 bytes. Disk cache file names are
        // MD5 hashes of the image URIs.
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .threadPoolSize(5)
                .threadPriority(4)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new WeakMemoryCache())
                .memoryCache(new LruMemoryCache(10 * 1024 * 1024))
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .defaultDisplayImageOptions(options);
        imageLoader.init(builder.build());

        // The completion callback is empty, so nothing waits for ad initialisation to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener()
        {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus)
            {
            }
        });

    }
}
