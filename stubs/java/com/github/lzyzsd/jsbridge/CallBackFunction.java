// Small working replacement for JsBridge (com.github.lzyzsd.jsbridge), not served by the registry:
// only the members this app calls. Carries one answer back across the bridge.
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {

    void onCallBack(String data);
}
