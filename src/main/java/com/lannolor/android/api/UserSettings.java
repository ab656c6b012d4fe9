package com.lannolor.android.api;

import java.util.List;

/**
 * Reply of the version check (VersionParser). The parser and both readers use these generic names
 * for the version fields: enabled is needUpdate, avatar lastVersion, email downloadUrl, nickname
 * forceUpdate, language fileSize, tags the change log lines.
 */
public class UserSettings {

    private boolean enabled;
    private String avatar;
    private String email;
    private String theme;
    private String region;
    private String nickname;
    private String language;
    private List<String> tags;

    /**
     * enabled carries needUpdate.
     */
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * avatar is lastVersion and email is downloadUrl. Both are text from the version reply, not
     * profile data.
     */
    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    /**
     * nickname carries forceUpdate as text, so compare its value rather than showing it.
     */
    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * language carries fileSize as text.
     */
    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * The change log lines, one entry per line.
     */
    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }
}
