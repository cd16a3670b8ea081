// Stand-in for Tencent's IM SDK (V2TIM, not served by any registry here): group events, each doing nothing
// unless overridden.
package com.tencent.imsdk.v2;

import java.util.List;

/**
 * Only part of the SDK's group callbacks are here.
 */
public abstract class V2TIMGroupListener {
    public void onMemberEnter(String groupID, List<V2TIMGroupMemberInfo> memberList) {
    }

    public void onMemberLeave(String groupID, V2TIMGroupMemberInfo member) {
    }

    public void onMemberKicked(String groupID, V2TIMGroupMemberInfo opUser, List<V2TIMGroupMemberInfo> memberList) {
    }

    public void onGroupDismissed(String groupID, V2TIMGroupMemberInfo opUser) {
    }

    /** A custom notification the app's server sends to the group through the IM REST API. */
    public void onReceiveRESTCustomData(String groupID, byte[] customData) {
    }
}
