package com.tencentcloud.tencentcloudcustomer.Config;

/** Stand-in for the AI Desk customer SDK's theme setting (see TencentAiDeskCustomer): the one theme the app uses. */
public enum TencentAiDeskCustomerThemeConfig {
    finance
}
