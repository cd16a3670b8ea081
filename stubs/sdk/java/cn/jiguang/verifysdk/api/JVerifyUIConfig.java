// Stand-in for JVerification's auth-page settings (see JVerificationInterface): kept, not drawn.
package cn.jiguang.verifysdk.api;

public class JVerifyUIConfig {
    final String authBGImgPath;
    final Number numberSize;
    final boolean privacyState;

    private JVerifyUIConfig(Builder b) {
        authBGImgPath = b.authBGImgPath;
        numberSize = b.numberSize;
        privacyState = b.privacyState;
    }

    public static class Builder {
        private String authBGImgPath;
        private Number numberSize;
        private boolean privacyState;

        public Builder setAuthBGImgPath(String path) {
            authBGImgPath = path;
            return this;
        }

        public Builder setNumberSize(Number size) {
            numberSize = size;
            return this;
        }

        public Builder setPrivacyState(boolean checked) {
            privacyState = checked;
            return this;
        }

        public JVerifyUIConfig build() {
            return new JVerifyUIConfig(this);
        }
    }
}
