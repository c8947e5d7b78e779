package com.km.namemeaning;

import androidx.multidex.MultiDexApplication;

import com.google.android.gms.ads.MobileAds;

import d.a.a.a.d.a;
import d.c.a.a.b.d.b;
import d.c.a.c.e_2;

public class ApplicationController extends MultiDexApplication
{
    @Override
    public void onCreate()
    {
        super.onCreate();
        // only needed on KitKat and older devices
        if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.KITKAT) try
        {
            // Any exception thrown here is swallowed, so startup continues even if this call
            // fails.
            a.a(this);
        } catch (Exception exceptions)
        {
        }
        e_2.e(getApplicationContext(), "UniversalImageLoader/Cache");
        d.c.a.b.c_2 options = new d.c.a.b.c_2.a()
                .B(R.drawable.ic_launcher)
                .u()
                .v()
                .y(d.c.a.b.j.d_2.EXACTLY)
                .t();

        d.c.a.b.d_2 imageLoader = d.c.a.b.d_2.h();
        d.c.a.b.e_2.a builder = new d.c.a.b.e_2.a(getApplicationContext())
                .A(5)
                .B(4)
                .v()
                .z(new d.c.a.a.b.d.d_2())
                .z(new b(10 * 1024 * 1024))
                .w(new d.c.a.a.a.c.b())
                .u(options);
        imageLoader.i(builder.t());

        // The completion callback ignores the status, so nothing here waits for initialization to
        // finish.
        MobileAds.a(this, new com.google.android.gms.ads.v.c_2()
        {
            @Override
            public void a(com.google.android.gms.ads.v.b initializationStatus)
            {
            }
        });

    }
}
