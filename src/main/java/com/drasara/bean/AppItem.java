/*
 * Holds one app's package, label, version, size and file details, and orders items by sortOrder
 * ascending, then by label ignoring case.
 */
package com.drasara.bean;

import android.text.TextUtils;

public final class AppItem implements Comparable {
    public String packageName, label, versionName, sizeText, apkPath, modifiedText;
    public int versionCode, sortOrder;
    public long size, modified;

    @Override
    public final int compareTo(Object v) {
        AppItem n = (AppItem)v;
        int ret = -1;
        if (n == null) {
            ret = -1;
        } else {
            if (this == null) {
                ret = 1;
            } else {
                // Smaller sortOrder sorts first: 2 against 5 gives -3. When the orders are equal
                // and either label is empty, the result stays 0.
                ret = this.sortOrder - n.sortOrder;
                if(ret == 0){
                    if(!TextUtils.isEmpty(this.label) && !TextUtils.isEmpty(n.label)){
                        ret = this.label.compareToIgnoreCase(n.label);
                    }
                }
            }
        }
        return ret;
    }
}
