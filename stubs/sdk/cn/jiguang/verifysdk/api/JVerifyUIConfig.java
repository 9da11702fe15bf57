/*
 * Every setter ignores its argument and build returns an empty config, unlike JVerification, whose
 * config carries these settings to the auth page.
 */
package cn.jiguang.verifysdk.api;

import android.view.View;

/**
 * Stand-in for JVerification, which can't be had here: the look of the auth page. The stand-in
 * shows no page, so the settings are only kept.
 */
public class JVerifyUIConfig {

    public static class Builder {
        public Builder setLogoWidth(int v) { return this; }
        public Builder setLogoHeight(int v) { return this; }
        public Builder setLogoOffsetY(int v) { return this; }
        public Builder setNavColor(int v) { return this; }
        public Builder setNavReturnImgPath(String v) { return this; }
        public Builder setNumberColor(int v) { return this; }
        public Builder setNumberSize(int v) { return this; }
        public Builder setNumFieldOffsetY(int v) { return this; }
        public Builder setSloganOffsetY(int v) { return this; }
        public Builder setSloganTextColor(int v) { return this; }
        public Builder setLogBtnOffsetY(int v) { return this; }
        public Builder setLogBtnImgPath(String v) { return this; }
        public Builder setLogBtnHeight(int v) { return this; }
        public Builder setLogBtnTextSize(int v) { return this; }
        public Builder setPrivacyState(boolean v) { return this; }
        public Builder setAppPrivacyColor(int normal, int link) { return this; }
        public Builder setPrivacyTextSize(int v) { return this; }
        public Builder setCheckedImgPath(String v) { return this; }
        public Builder setUncheckedImgPath(String v) { return this; }
        public Builder addNavControlView(View view, JVerifyUIClickCallback callback) { return this; }

        public JVerifyUIConfig build() {
            return new JVerifyUIConfig();
        }
    }
}
