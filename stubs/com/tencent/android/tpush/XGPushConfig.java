// Stand-in for the Tencent push SDK's XGPushConfig (not served here in a form that runs): it keeps
// the settings it is given, under their setters' names.
package com.tencent.android.tpush;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class XGPushConfig {

    static final Map<String, Object> settings = new HashMap<>();

    public static void enableDebug(Context context, boolean debug) {
        settings.put("enableDebug", debug);
    }

    public static void enableOtherPush(Context context, boolean enable) {
        settings.put("enableOtherPush", enable);
    }

    public static void setMiPushAppId(Context context, String appId) {
        settings.put("setMiPushAppId", appId);
    }

    public static void setMiPushAppKey(Context context, String appKey) {
        settings.put("setMiPushAppKey", appKey);
    }

    public static void setMzPushAppId(Context context, String appId) {
        settings.put("setMzPushAppId", appId);
    }

    public static void setMzPushAppKey(Context context, String appKey) {
        settings.put("setMzPushAppKey", appKey);
    }

    public static void setOppoPushAppId(Context context, String appId) {
        settings.put("setOppoPushAppId", appId);
    }

    public static void setOppoPushAppKey(Context context, String appKey) {
        settings.put("setOppoPushAppKey", appKey);
    }
}
