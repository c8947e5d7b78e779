/*
 * Supplies empty views with zero minimum size as tab content, each built with the context passed
 * to the constructor.
 */
package com.km.textartfrag;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TabHost;

public class MyTabFactory extends Activity implements TabHost.TabContentFactory {

    private Context context;

    public MyTabFactory(Context context) {
        this.context = context;
    }

    @Override
    public View createTabContent(String tag) {
        View view = new View(context);
        view.setMinimumWidth(0);
        view.setMinimumHeight(0);
        return view;
    }

}
