/*
 * Keeps one shared holder for the current screen's title bar. setContext records the activity
 * weakly, then setName writes the title and makes the back button finish that activity.
 */
package com.mc.developmentkit.views;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.qamaster.android.R;

import java.lang.ref.WeakReference;

/**
 * 页面的标题栏：显示页面名称，返回键关闭当前页面
 */
public class TitleManger {
    private static TitleManger insetance;
    /**
     * Held weakly, so the shared holder does not keep a closed screen alive.
     */
    private WeakReference<Activity> activity;

    public static TitleManger getInsetance() {
        if (insetance == null) {
            insetance = new TitleManger();
        }
        return insetance;
    }

    public void setContext(Activity activity) {
        this.activity = new WeakReference<Activity>(activity);
    }

    public void setName(String name) {
        // setContext must come first. The back listener finishes the activity that was held at
        // this call.
        final Activity current = activity.get();
        ((TextView) current.findViewById(R.id.title_name)).setText(name);
        current.findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                current.finish();
            }
        });
    }
}
