/*
 * Translates legacy ad layout numbers into the newer ad type codes and passes lookups to the
 * shared AdManager. mapAdType is a pure switch, while getAdLoader asks the AdManager singleton for
 * the AdResult of a layout and type pair.
 */
package com.drasara.adcodes;

import android.content.Context;

import com.fw.basemodules.ad.manager.AdManager;
import com.fw.basemodules.ad.manager.AdResult;

/**
 * This class is responsible for building the relationship between old version ad code and new
 * version.
 */
public final class AdCodeMapper {

    /**
     * Maps an ad layout to its ad type.
     * 
     * @param layout current ad layout
     * @return the mapped ad type, or -9999 if the layout is unknown
     */

    public static int mapAdType(int layout) {
        // Layouts 1 to 8 map to 1000 plus the layout, so layout 3 gives 1003; any other value,
        // such as 0 or 9, matches no case and keeps -9999.
        int compatibleType = -9999;
        switch (layout) {
            case 1:
                compatibleType = 1001;
                break;
            case 2:
                compatibleType = 1002;
                break;
            case 3:
                compatibleType = 1003;
                break;
            case 4:
                compatibleType = 1004;
                break;
            case 5:
                compatibleType = 1005;
                break;
            case 6:
                compatibleType = 1006;
                break;
            case 7:
                compatibleType = 1007;
                break;
            case 8:
                compatibleType = 1008;
                break;
        }
        return compatibleType;
    }

    public static AdResult getAdLoader(Context context, int adLayout, int adType) {
        AdManager manager = AdManager.getInstance(context);
        return manager.getAdResult(adLayout, adType);
    }
}
