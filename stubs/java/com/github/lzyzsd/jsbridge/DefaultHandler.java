// Small working replacement for JsBridge (com.github.lzyzsd.jsbridge), not served by the registry:
// only the members this app calls. Takes the messages whose name no registered handler has.
package com.github.lzyzsd.jsbridge;

public class DefaultHandler implements BridgeHandler {

    /** Nothing handles the message, so the caller gets an empty answer and its callback still runs. */
    @Override
    public void handler(String data, CallBackFunction function) {
        if (function != null) {
            // JsBridge's own DefaultHandler answers a fixed text here, not null.
            function.onCallBack(null);
        }
    }
}
