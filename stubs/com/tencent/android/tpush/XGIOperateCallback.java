// Stand-in for the Tencent push SDK's XGIOperateCallback (not served here in a form that runs).
package com.tencent.android.tpush;

public interface XGIOperateCallback {

    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
