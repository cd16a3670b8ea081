// Stand-in for JVerification's auth-page settings (see JVerificationInterface): the stand-in draws no auth page.
package cn.jiguang.verifysdk.api;

public class JVerifyUIConfig {

    /**
     * Setters here drop their argument, unlike the SDK's builder.
     */
    public static class Builder {
        public Builder setAuthBGImgPath(String path) {
            return this;
        }

        public Builder setNumberSize(Number size) {
            return this;
        }

        public Builder setPrivacyState(boolean checked) {
            return this;
        }

        public JVerifyUIConfig build() {
            return new JVerifyUIConfig();
        }
    }
}
