/*
 * Keeps one PyroClientManager per panel id in a process-wide map and routes each panel operation
 * to that manager's HomeControlClient. connect and connectQuick first close any session under the
 * same id, then store a new manager and reset and open its client. The other methods look the
 * manager up by the same key; the state-changing commands queue an OperateCmdInfo on the client's
 * pending lists before writing bytes through HomeControl. After disconnect, calls for that id
 * return false or do nothing until connect runs again.
 */
package com.hikvision.hikconnect.sdk.evbeza;

import android.content.Context;
import android.os.Handler;

import com.hikvision.hikconnect.sdk.evbeza.bean.EvbezaInfo;
import com.hikvision.hikconnect.sdk.util.LogUtil;
import com.evbeza.homecontrol.libhomecontrol.HomeControl;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.util.HashMap;

import okhttp3.OkHttpClient;

import org.json.JSONException;

public class PyroClientHelper {

    /**
     * Created on the first getInstance call and kept for the life of the process, so every caller
     * shares the same managers map.
     */
    private static PyroClientHelper instance = null;
    // 连接始终以 panelId + false 为键保存
    private HashMap<String, PyroClientManager> managers = new HashMap<>();
    /**
     * Shared client; PyroUnregisterCallback reuses it when it sends its retries.
     */
    OkHttpClient httpClient = new OkHttpClient.Builder().build();

    private PyroClientHelper() {
    }

    public static PyroClientHelper getInstance() {
        if (instance == null) {
            instance = new PyroClientHelper();
        }
        return instance;
    }

    /**
     * The manager is stored before its client connects, so commands issued while the connection is
     * still opening already find it. Any earlier session for the same id is stopped and removed
     * first.
     */
    public final void connect(final Context context, final String panelId, final String panelPwd, final String userCode, final String serialNo,  final boolean isSlient, Handler handler) throws UnsupportedEncodingException, JSONException, URISyntaxException {
        LogUtil.printInfo("PyroClientHelper", "connect : panelId : " + panelId + " isSlient:false");
        disconnectReplaced(panelId);
        PyroClientManager clientMgr = new PyroClientManager(context, panelId, panelPwd, userCode, serialNo, isSlient, handler);
        managers.put(panelId + false, clientMgr);
        clientMgr.client.resetConnection();
        clientMgr.client.connect(clientMgr.panelId, clientMgr.panelPassword, clientMgr.userCode, clientMgr.serialNo, clientMgr.isSilent);

    }
    /**
     * 发送数据到设备
     */
    public final boolean sendOperateCommand(String pwd, int cmd){
        // The pwd argument is matched against the panel id used at connect time; if there is no
        // session for it, nothing is sent and false is returned.
        PyroClientManager pycMgr = managers.get(pwd+false);
        if(pycMgr != null){
            HomeControlClient hcc = pycMgr.client;
            // The entry, with cmdType 1 and the expected panel state, is added before the send, so
            // it stays in pendingPanelCmds even if the send returns false.
            HomeControlClient.OperateCmdInfo cmdInfo = hcc.new OperateCmdInfo();
            cmdInfo.expectedPanelState = cmd;
            cmdInfo.cmdType = 1;
            hcc.pendingPanelCmds.add(cmdInfo);
            // Only the low 8 bits of cmd go out, so cmd 258 is sent as 2.
            byte[] data = {(byte) cmd};
            // Passes false to sendMessage, where sendRawCommand passes true; the result becomes
            // this method's return value.
            return hcc.homeControl.sendMessage(data, false);

        }
        return false;

    }

    /**
     * 发送带包头的数据到设备
     */
    public final boolean sendOperateCommandWithHeader(String pwd, int cmd){
        // Uses the same lookup and pending entry as sendOperateCommand but with cmdType 2, and the
        // byte goes out as a framed packet through sendData instead of sendMessage.
        PyroClientManager pycMgr = managers.get(pwd+false);
        if(pycMgr != null){
            HomeControlClient hcc = pycMgr.client;
            HomeControlClient.OperateCmdInfo cmdInfo = hcc.new OperateCmdInfo();
            cmdInfo.expectedPanelState = cmd;
            cmdInfo.cmdType = 2;
            hcc.pendingPanelCmds.add(cmdInfo);
            byte[] data = {(byte) cmd};
            HomeControl homeControl = hcc.homeControl;
            byte[] header = HomeControl.byteOf(47);
            byte[] length = HomeControl.byteOf(1);
            // The packet has three bytes: the header, a length of 1 for the single payload byte,
            // then the command. Only the first byte of each byteOf result is copied.
            byte[] packet = new byte[3];
            System.arraycopy(header, 0, packet, 0, 1);
            System.arraycopy(length, 0, packet, 1, 1);
            System.arraycopy(data, 0, packet, 2, 1);
            return homeControl.sendData(packet);

        }
        return false;
    }

    /**
     * 获取设备历史记录
     */
    public final void getHistory(String config){
        // config is used as the panel id key. The method sends a two-byte request, header then
        // type, queues no pending entry and ignores the result of sendData, so the caller cannot
        // tell whether the request was sent.
        PyroClientManager pycMgr = managers.get(config+false);
        if(pycMgr != null){
            HomeControlClient hcc = pycMgr.client;
            LogUtil.printInfo("HomeControlClient", "gethistory");
            HomeControl homeControl = hcc.homeControl;
            byte[] header = HomeControl.byteOf(53);
            byte[] type = HomeControl.byteOf(50);
            byte[] packet = new byte[2];
            System.arraycopy(header, 0, packet, 0, 1);
            System.arraycopy(type, 0, packet, 1, 1);
            homeControl.sendData(packet);

        }
    }

    /**
     * 发送数据到设备
     */
    public final boolean sendRawCommand(String pwd, int cmd){
        // Sends the byte through sendMessage with true and queues nothing, so no expected state is
        // tracked for it.
        PyroClientManager pycMgr = managers.get(pwd+false);
        if(pycMgr != null){
            HomeControlClient hcc = pycMgr.client;
            byte[] data = {(byte) cmd};
            return hcc.homeControl.sendMessage(data, true);

        }
        return false;
    }

    /**
     * Queues the input number and the wanted bypass value on pendingInputCmds, then sends the
     * header, input and bypass as one byte each. It returns nothing, so the caller gets no sign
     * when there is no session.
     */
    public final void setInputBypass(String pwd,  final int inputNum, final int isBypass){
        PyroClientManager pycMgr = managers.get(pwd+false);
        if(pycMgr != null){
            HomeControlClient hcc = pycMgr.client;
            LogUtil.printInfo("HomeControlClient", "bypass inputNum : " + inputNum + " isBypass:" + isBypass);
            HomeControlClient.OperateCmdInfo cmdInfo = hcc.new OperateCmdInfo();
            cmdInfo.reference = inputNum;
            cmdInfo.expectedBypass = isBypass;
            hcc.pendingInputCmds.add(cmdInfo);
            HomeControl homeControl = hcc.homeControl;
            byte[] header = HomeControl.byteOf(52);
            byte[] input = HomeControl.byteOf(inputNum);
            byte[] bypass = HomeControl.byteOf(isBypass);
            byte[] packet = new byte[3];
            System.arraycopy(header, 0, packet, 0, 1);
            System.arraycopy(input, 0, packet, 1, 1);
            System.arraycopy(bypass, 0, packet, 2, 1);
            homeControl.sendData(packet);

        }
    }

    /**
     * Has the same shape as setInputBypass, but uses pendingOutputCmds and expectedStatus for the
     * output number.
     */
    public final void setOutput(String pwd,  final int outputNum, final int isOpen){
        PyroClientManager pycMgr = managers.get(pwd + false);
        if (pycMgr != null) {
            HomeControlClient hcc = pycMgr.client;
            LogUtil.printInfo("HomeControlClient", "output outputNum : " + outputNum + " isOpen:" + isOpen);
            HomeControlClient.OperateCmdInfo cmdInfo = hcc.new OperateCmdInfo();
            cmdInfo.reference = outputNum;
            cmdInfo.expectedStatus = isOpen;
            hcc.pendingOutputCmds.add(cmdInfo);
            HomeControl homeControl = hcc.homeControl;
            byte[] header = HomeControl.byteOf(49);
            byte[] output = HomeControl.byteOf(outputNum);
            byte[] open = HomeControl.byteOf(isOpen);
            byte[] packet = new byte[3];
            System.arraycopy(header, 0, packet, 0, 1);
            System.arraycopy(output, 0, packet, 1, 1);
            System.arraycopy(open, 0, packet, 2, 1);
            homeControl.sendData(packet);
        }
    }

    /**
     * Unknown ids are ignored. Setting client to null also makes getEvbezaInfo return null for any
     * code still holding this manager.
     */
    public final void disconnect(String panelId){
        LogUtil.printInfo("PyroClientHelper", "connect : panelId : " + panelId);
        PyroClientManager pycMgr = managers.get(panelId+false);
        if(pycMgr != null){
            pycMgr.client.disconnect();
            pycMgr.client = null;
            managers.remove(panelId+false);
        }
    }

    /**
     * Closes the session that a new connect replaces, before the new one is built, since session
     * names follow the latest HomeControl. It is stopped first, so its "disconnected" does not
     * reach the handler that the new session shares.
     */
    private void disconnectReplaced(String panelId) {
        PyroClientManager pycMgr = managers.get(panelId + false);
        if (pycMgr != null) {
            pycMgr.client.stopped = true;
        }
        disconnect(panelId);
    }

    /**
     * Follows the same replace-then-store order as connect. Password and user code are empty,
     * phsTokens goes where connect passes serialNo, and the session is never silent.
     */
    public final void connectQuick(final Context context, String deviceId, String phsTokens, Handler handler) throws UnsupportedEncodingException, JSONException, URISyntaxException {
        disconnectReplaced(deviceId);
        PyroClientManager clientMgr = new PyroClientManager(context, deviceId, "", "", phsTokens, false, handler);
        managers.put(deviceId +false,clientMgr);
        clientMgr.client.resetConnection();
        clientMgr.client.connect(deviceId, "", "", phsTokens, false);

    }

    /**
     * Returns null when there is no session for the id or after its client has been cleared.
     * Otherwise it returns the client's own EvbezaInfo object, so any change made to it is seen by
     * the client too.
     */
    public final EvbezaInfo getPanelInfo(String pwd){
        EvbezaInfo pyroInfo = null;
        PyroClientManager pycMgr = managers.get(pwd+false);
        if(pycMgr != null){
            pyroInfo = pycMgr.getEvbezaInfo();
        }
        return pyroInfo;
    }
}
