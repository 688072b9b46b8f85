/*
 * Static helpers shared by the home row classes that extend this class. One loads an image at a
 * given target size through the activity's image loader. The other opens the market instead of app
 * details when the app runs on a special channel.
 */
package com.drasara.android.fragment.home;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.drasara.android.R;
import com.drasara.android.activity.BaseActivity;
import com.drasara.util.ImageOptions;
import com.drasara.util.ShareHelper;
import com.beldavia.utils.DeviceUtils;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public class FeedAdHelper {

    public static void loadImage(Activity activity, ImageView targetView, String url, int width, int height) {
        // A null activity skips loading; any other activity must be a BaseActivity, because it is
        // cast to reach getImageLoader, and the same colour resource is passed for all three
        // option arguments.
        if (activity != null) {
            BaseActivity baseActivity = (BaseActivity) activity;
            baseActivity.getImageLoader().displayImage(url, new ImageViewAware(targetView), ImageOptions
                    .createIconOptions(R.color.image_defalt_bg, R.color.image_defalt_bg, R.color
                            .image_defalt_bg), new ImageSize(width, height), null, null);
        }
    }

    /**
     * Returns true once the market has been opened for key, which tells callers to skip their own
     * details screen.
     */
    public static boolean openIfAllowed(Context context, String key) {
        if (ShareHelper.isSpecialChannel(context)) {
            DeviceUtils.openMarket(context, key);
            return true;
        }
        return false;
    }

}
