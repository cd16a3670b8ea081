// Stand-in for Tencent's IM SDK (V2TIM, not served by any registry here): the result of one friend-info lookup.
package com.tencent.imsdk.v2;

/**
 * Empty here; the SDK's result carries a code, a message and friend info.
 */
public class V2TIMFriendInfoResult {
}
