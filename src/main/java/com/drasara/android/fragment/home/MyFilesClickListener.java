/*
 * Click handler that builds an explicit intent for MyFilesActivity, adds a boolean extra named
 * "type" set to true, and starts that activity from the fragment's activity.
 */
package com.drasara.android.fragment.home;

import android.content.Intent;
import android.view.View;

import com.drasara.android.activity.MyFilesActivity;
import com.drasara.android.fragment.HomeRecommendForShareFragment;

public final class MyFilesClickListener implements View.OnClickListener {
    final HomeRecommendForShareFragment fragment;

    public MyFilesClickListener(HomeRecommendForShareFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("type", true);
        intent.setClass(fragment.getActivity(), MyFilesActivity.class);
        fragment.getActivity().startActivity(intent);
    }

}
