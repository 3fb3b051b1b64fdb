// Stand-in for the Tencent push SDK's XGPushClickedResult (not served here in a form that runs):
// the custom content of the push notification that was clicked.
package com.tencent.android.tpush;

public class XGPushClickedResult {

    private final String customContent;

    public XGPushClickedResult(String customContent) {
        this.customContent = customContent;
    }

    public String getCustomContent() {
        return customContent;
    }
}
