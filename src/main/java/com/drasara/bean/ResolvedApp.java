/*
 * Describes an app activity by package, activity name and label, and orders such activities so
 * that a higher rank comes first. The rank is recomputed from the package and activity names at
 * each comparison, so sorting a list lays it out in a fixed preference order.
 */
package com.drasara.bean;

import com.drasara.util.Constants;

public final class ResolvedApp implements Comparable {

    public String packageName, label, activityName;
    public int versionCode, rank, selected;

    public ResolvedApp(String packageName, String activityName, String label) {
        rank = 0;
        this.packageName = packageName;
        this.activityName = activityName;
        this.label = label;
        this.selected = 0;
    }

    @Override
    public final int compareTo(Object v) {
        ResolvedApp n = (ResolvedApp)v;
        // Both ranks are refreshed before comparing, so this also writes rank on the other object.
        computeRank();
        n.computeRank();
        // Descending order: rank 10 against rank 4 returns -1, so the rank-10 item sorts ahead.
        if (this.rank > n.rank) {
            return -1;
        } else if (this.rank < n.rank) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Packages that match no branch keep whatever rank they hold, which is 0 from the constructor.
     * Any package name containing "email" gets 4. Under the prefix in the last branch, only three
     * activity names are ranked, at 9, 8 and 7; the last of these is matched against
     * Constants.downloadUrlAction.
     */
    private void computeRank() {
        if (packageName.equalsIgnoreCase("com.dropbox.android")) {
            rank = 1;
        } else if (packageName.equalsIgnoreCase("com.google.android.apps.plus")) {
            rank = 2;
        } else if (packageName.equalsIgnoreCase("com.google.android.apps.docs")) {
            rank = 3;
        } else if (packageName.equalsIgnoreCase("com.google.android.gm")
                || packageName.equalsIgnoreCase("com.android.email")
                || packageName.contains("email")) {
            rank = 4;
        } else if (packageName.equalsIgnoreCase("com.facebook.katana")) {
            rank = 5;
        } else if (packageName.equalsIgnoreCase("com.whatsapp")) {
            rank = 6;
        } else if (packageName.equalsIgnoreCase("com.android.bluetooth") 
                || packageName.equalsIgnoreCase("com.mediatek.bluetooth")) {
            rank = 10;
        } else if (packageName.startsWith("com.fw.appshare")) {
            if (activityName.equalsIgnoreCase("com.fw.appshare.activity.FileSendWaitingActivity")) {
                rank = 9;
            } else if (activityName.equalsIgnoreCase("com.fw.appshare.activity.FindFriendsActivity")) {
                rank = 8;
            } else if (activityName.equalsIgnoreCase(Constants.downloadUrlAction)) {
                rank = 7;
            }
        }
    }
    
    @Override
    public final int hashCode() {
        // The hash is built from the package plus the activity name, so two activities of one
        // package hash differently.
        return (this.packageName + this.activityName).hashCode();
    }

}
