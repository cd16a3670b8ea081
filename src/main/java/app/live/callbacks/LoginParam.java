/*
 * Value object for the four login inputs, with field-by-field equals, hashCode and toString.
 */
package app.live.callbacks;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

public final class LoginParam {
    public final int sdkAppId;
    public final String userId;
    public final String userSig;
    public final Context context;

    public LoginParam(int sdkAppId, String userId, String userSig, Context context) {
        this.sdkAppId = sdkAppId;
        this.userId = userId;
        this.userSig = userSig;
        this.context = context;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof LoginParam)) return false;

        LoginParam loginParam = (LoginParam) other;
        if (this.sdkAppId != loginParam.sdkAppId) return false;
        // userId, userSig and context are compared null-safely, and context is compared by its own
        // equals.
        if (!Intrinsics.areEqual(this.userId, loginParam.userId)) return false;
        if (!Intrinsics.areEqual(this.userSig, loginParam.userSig)) return false;
        if (!Intrinsics.areEqual(this.context, loginParam.context)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // The hash is ((sdkAppId*31 + userId hash)*31 + userSig hash)*31 + context hash, with a
        // null context counting as 0. With sdkAppId 1 and every other hash 0, the result is 29791.
        // userId and userSig are dereferenced, so they must be non-null here.
        int result = this.sdkAppId;
        result = result * 31 + this.userId.hashCode();
        result = result * 31 + this.userSig.hashCode();
        Context context = this.context;
        result = result * 31 + (context == null ? 0 : context.hashCode());
        return result;
    }

    @Override
    public final String toString() {
        return "LoginParam(sdkAppId=" + sdkAppId + ", userId=" + userId + ", userSig=" + userSig + ", context=" + context + ")";
    }
}
