// Stand-in for Tencent's IM SDK (V2TIM, not served by any registry here): the sender of a one-to-one message.
package com.tencent.imsdk.v2;

/**
 * Empty here, while the SDK's class has getters such as getUserID and getNickName.
 */
public class V2TIMUserInfo {
}
