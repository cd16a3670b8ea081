// Stand-in for Tencent's IM SDK (V2TIM, not served by any registry here): message events, each doing nothing unless overridden.
package com.tencent.imsdk.v2;

import java.util.List;

public abstract class V2TIMAdvancedMsgListener {

    public void onRecvNewMessage(V2TIMMessage msg) {
    }

    public void onRecvMessageModified(V2TIMMessage msg) {
    }

    public void onRecvMessageRevoked(String msgID, V2TIMUserFullInfo operateUser, String reason) {
    }

    /**
     * Lists are raw here; the SDK's lists have typed elements.
     */
    public void onRecvMessageReadReceipts(List receiptList) {
    }

    public void onRecvMessageReactionsChanged(List changeInfos) {
    }

    public void onRecvMessageExtensionsDeleted(String msgID, List extensionKeys) {
    }
}
