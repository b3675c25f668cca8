// Stand-in for CASClientCallback of the vendor's CAS client library (com.hc.CASClient, not served):
// receives a session's data (type 1 header, 2 stream, 100 end), P2P status and messages.
package com.hc.CASClient;

public interface CASClientCallback {
    void onDataCallBack(int sessionId, int streamId, int dataType, byte[] data, int length);

    void onP2PStatus(int sessionId, int status);

    void onMessageCallBack(int sessionId, int messageId, int messageType, int errorCode, int extra, int handle);
}
