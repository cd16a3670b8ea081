// Stand-in for Tencent's IM SDK (V2TIM, not served by any registry here): the result of one friend operation.
package com.tencent.imsdk.v2;

/**
 * Empty here; the SDK's result carries a user id, a code and a message.
 */
public class V2TIMFriendOperationResult {
}
