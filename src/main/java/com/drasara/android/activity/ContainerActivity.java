/*
 * Shows a fragment chosen at run time. The class extra names the fragment class, which is loaded
 * by reflection and passed to showFragment with the class name as its tag, and the toolbar gets a
 * back arrow.
 */
package com.drasara.android.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;

import com.drasara.android.R;

public class ContainerActivity extends FragmentHostActivity {

    private Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);

        Intent intent = getIntent();
        String className = intent.getStringExtra("class");
        if (!TextUtils.isEmpty(className)) {
            try {
                Class<?> frgCls = Class.forName(className);
                // A name that fails to load is only logged, which leaves the container without a
                // fragment.
                showFragment((Class) frgCls, null, className);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.actionbar_back);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public boolean onNavigateUp() {
        // finish runs first, then the default up handling's result is returned.
        finish();
        return super.onNavigateUp();
    }

}
