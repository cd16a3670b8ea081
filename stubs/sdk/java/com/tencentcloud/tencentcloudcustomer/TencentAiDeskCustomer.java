package com.tencentcloud.tencentcloudcustomer;

import android.content.Context;
import android.content.Intent;

import com.tencentcloud.tencentcloudcustomer.Callbacks.AIDeskCallback;
import com.tencentcloud.tencentcloudcustomer.Config.TencentAiDeskCustomerThemeConfig;

/**
 * Stand-in for Tencent Cloud's AI Desk customer SDK (com.tencentcloud.desk:aideskcustomer, not served):
 * the entry object under its real name, with only the members the app calls. The sign-in keeps the
 * profile it is given; the chat page is the plain {@link CustomerServiceChatActivity}.
 */
public final class TencentAiDeskCustomer {

    private static final TencentAiDeskCustomer INSTANCE = new TencentAiDeskCustomer();

    private TencentAiDeskCustomerThemeConfig theme;
    private boolean showEndHumanService;
    private boolean showHumanService;
    private boolean showLeaveQueue;
    private boolean showNickName;
    private boolean showServiceRating;
    private String nickname;
    private String loginUser;

    public static TencentAiDeskCustomer getInstance() {
        return INSTANCE;
    }

    public void setTheme(TencentAiDeskCustomerThemeConfig theme) {
        this.theme = theme;
    }

    public void setShowEndHumanService(boolean show) {
        showEndHumanService = show;
    }

    public void setShowHumanService(boolean show) {
        showHumanService = show;
    }

    public void setShowLeaveQueue(boolean show) {
        showLeaveQueue = show;
    }

    public void setShowNickName(boolean show) {
        showNickName = show;
    }

    public void setShowServiceRating(boolean show) {
        showServiceRating = show;
    }

    /** Signs the user in to the desk: an SDKAppID, a user id and a UserSig are required. */
    public void initWithProfile(Context context, int sdkAppId, String userId, String userSig,
                                String nickname, String avatar, AIDeskCallback callback) {
        if (sdkAppId <= 0 || userId == null || userId.isEmpty() || userSig == null || userSig.isEmpty()) {
            loginUser = null;
            callback.onError(6017, "invalid sdkAppId, userID or userSig");
            return;
        }
        loginUser = userId;
        this.nickname = nickname;
        callback.onSuccess();
    }

    /** The chat page of the signed-in user. */
    public Intent getCustomerServiceChatIntent(Context context) {
        if (loginUser == null) throw new IllegalStateException("not logged in");
        return new Intent(context, CustomerServiceChatActivity.class)
                .putExtra(CustomerServiceChatActivity.EXTRA_NICKNAME, showNickName ? nickname : "");
    }
}
