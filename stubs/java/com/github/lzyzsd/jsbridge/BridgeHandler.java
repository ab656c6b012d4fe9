// Small working replacement for JsBridge (com.github.lzyzsd.jsbridge), not served by the registry:
// only the members this app calls. A Java handler that a page (or Java) reaches by name.
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {

    /**
     * @param data     the data the caller sent (a JSON string in this app), or null
     * @param function answers the caller; call it once
     */
    void handler(String data, CallBackFunction function);
}
