/*
 * Shows one screenshot at full size, loaded from the URL passed in the "SSUrl" argument.
 * onCreateView inflates the screenshot layout and keeps its image view and empty view.
 * onActivityCreated borrows the ImageLoader held by the hosting ScreenShotActivity, setting it on
 * first use, and requests the image at screen size. When loading completes with a bitmap while the
 * fragment is attached, the image is shown and the empty view hidden. The host must be a
 * ScreenShotActivity and the arguments must be set, or the cast or getArguments call fails.
 */
package com.drasara.android.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.drasara.android.R;
import com.drasara.android.activity.ScreenShotActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class ScreenShotFragment extends Fragment {
	private ImageLoader imageLoader;
	private String imageUrl = null;
	private ImageView imageView;
	private LinearLayout emptyView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated through the activity's inflater with no parent; container is not used, so the
		// layout's root parameters are not applied.
		RelativeLayout fragment = (RelativeLayout)getActivity().getLayoutInflater().inflate(R.layout.screenshot, null);
        imageView = (ImageView)fragment.findViewById(R.id.imageView);
        emptyView = (LinearLayout)fragment.findViewById(android.R.id.empty);
        return fragment;
	}
	
 @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
        // the loader is shared through the hosting activity
        if (imageLoader == null) {
        	// The first fragment stores ImageLoader.getInstance() on the activity, and later
        	// fragments reuse that same instance.
        	ScreenShotActivity activity = (ScreenShotActivity)getActivity();
        	if (activity.imageLoader == null) {
        		activity.imageLoader = ImageLoader.getInstance();
        	}
        	imageLoader = activity.imageLoader;
        }
		
		if (imageLoader != null) {
			imageUrl = getArguments().getString("SSUrl");
			DisplayMetrics dm = getResources().getDisplayMetrics();
	        imageLoader.displayImage(imageUrl, new ImageViewAware(imageView), null, new ImageSize(dm.widthPixels, dm.heightPixels), new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					// The callback can arrive after the fragment is detached; checking isAdded
					// first keeps a stale view from being updated.
					if (!isAdded() || loadedImage == null) {
						return;
					}
					if (imageView != null) {
		        		imageView.setImageBitmap(loadedImage);
		        		imageView.setVisibility(View.VISIBLE);
		        	}
		        	if (emptyView != null) {
		        		emptyView.setVisibility(View.GONE);
		        	}
				}
			}, null);
		}
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
}
