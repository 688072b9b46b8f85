/*
 * Turns the JSON ad config text into an AdConfig for one view. parse checks the result flag, finds
 * the first config entry whose viewId matches, reads each ads entry into an AdItem and sorts the
 * list by priority. AdItemFields and ConfigFields hold the JSON key names the parser reads, and
 * AdItem.compareTo defines the ascending priority order used by the sort.
 */
package com.drasara.adconfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdConfig {

    /**
     * Copied from the matched entry, so after parse it always equals the configViewId that was
     * passed in.
     */
    public int viewId;

    /** all item list */
    public List<AdItem> items;

    public AdConfig() {
        items = new ArrayList<>();
    }

    /**
     * Parse the config content into AdConfig
     * 
     * @param config JSON type content
     * @param configViewId view id of config
     * @return AdConfig object, or null if not found or on a parse error
     */
    public static AdConfig parse(String config, int configViewId) {
        AdConfig adConfig = null;
        try {
            JSONObject jsonConfig = new JSONObject(config);
            // getInt throws if result is missing or not numeric, and the catch turns that into
            // null; any value other than 1 also yields null.
            if (jsonConfig.getInt("result") == 1) {
                JSONArray configArr = jsonConfig.optJSONArray("config");
                if (configArr != null && configArr.length() > 0) {
                    // Traversal the config array and find the config item,
                    // whose viewId is equals with function parameter configViewId
                    JSONObject jsonItem;
                    for (int i = 0; i < configArr.length(); i++) {
                        jsonItem = configArr.getJSONObject(i);
                        // Only the first matching entry is used, because the break below ends the
                        // search once one is built; no match leaves the result null.
                        if ((jsonItem.getInt(ConfigFields.VIEW_ID)) == configViewId) {
                            adConfig = new AdConfig();
                            adConfig.viewId = jsonItem.getInt(ConfigFields.VIEW_ID);

                            // ps, adnetwork, key and layout are required, so one missing field
                            // throws and discards the whole config; key2 and key3 become empty
                            // strings and type becomes 0 when absent.
                            JSONArray adsArr = jsonItem.getJSONArray(ConfigFields.ADS);
                            for (int j = 0; j < adsArr.length(); j++) {
                                AdItem adItem = new AdItem();

                                JSONObject adJson = adsArr.getJSONObject(j);
                                adItem.priority = adJson.getInt(AdItemFields.PRIORITY);
                                adItem.network = adJson.getInt(AdItemFields.NETWORK);
                                adItem.adKey = adJson.getString(AdItemFields.KEY);
                                adItem.secondaryKey = adJson.optString(AdItemFields.KEY2);
                                adItem.tertiaryKey = adJson.optString(AdItemFields.KEY3);
                                adItem.layout = adJson.getInt(AdItemFields.LAYOUT);
                                adItem.type = adJson.optInt(AdItemFields.TYPE, 0);

                                adConfig.items.add(adItem);
                            }
                            // Sorts ascending by priority, so values 3, 1, 2 end up as 1, 2, 3;
                            // Collections.sort is stable, so equal priorities keep their JSON
                            // order. An empty ads array still yields an AdConfig with no items.
                            Collections.sort(adConfig.items);
                            break;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            adConfig = null;
        }

        return adConfig;
    }

    static final class AdItemFields {
        static final String PRIORITY = "ps";
        static final String NETWORK = "adnetwork";
        static final String KEY = "key";
        static final String KEY2 = "key2";
        static final String KEY3 = "key3";
        static final String LAYOUT = "layout";
        static final String TYPE = "type";
    }
    static final class ConfigFields {
        static final String VIEW_ID = "viewId";
        static final String ADS = "ads";
    }
    public static final class AdItem implements Comparable {
        public int priority;
        public int network;
        public String adKey;
        public String secondaryKey;
        public String tertiaryKey;
        public int layout;
        public int type;

        @Override
        public final int compareTo(Object o) {
            int otherPriority = ((AdItem) o).priority;
            // Compares rather than subtracts and returns only -1, 0 or 1; the cast throws
            // ClassCastException if o is not an AdItem.
            return priority < otherPriority ? -1 : priority > otherPriority ? 1 : 0;
        }
    }
}
