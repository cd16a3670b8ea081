package com.tencentcloud.tencentcloudcustomer.Callbacks;

/** Stand-in for the AI Desk customer SDK's result callback (see TencentAiDeskCustomer). */
public abstract class AIDeskCallback {
    public abstract void onSuccess();

    public abstract void onError(int code, String desc);
}
