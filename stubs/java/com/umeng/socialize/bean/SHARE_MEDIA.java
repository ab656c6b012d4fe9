// Plain stand-in for the Umeng share SDK (com.umeng.socialize), not served by the registry and not
// rebuilt: only the members this app calls. The share targets the app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ("QQ"),
    WEIXIN("微信"),
    WEIXIN_CIRCLE("微信朋友圈");

    private final String label;

    SHARE_MEDIA(String label) {
        this.label = label;
    }

    /** The target's name, shown as the share chooser's title. */
    public String getLabel() {
        return label;
    }
}
