/*
 * Supplies a new empty View with zero minimum size as each TabHost tab's content, so a tab shows
 * nothing of its own below its label.
 */
package com.km.nameonpictures.TextStyle;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TabHost;

public class MyTabFactory extends Activity implements TabHost.TabContentFactory {
    private Context mContext;

    public MyTabFactory(Context context) {
        mContext = context;
    }

    @Override
    public View createTabContent(String tag) {
        View view = new View(mContext);
        view.setMinimumWidth(0);
        view.setMinimumHeight(0);
        return view;
    }
}
