// Stand-in for HCNetSDKByJNA, the vendor's JNA binding of its native device SDK (com.hcnetsdk.jna), which
// no registry serves. The structures are real JNA structures (write()/read() move their fields to and
// from native memory); only the members the app calls are declared. HCNetSDKJNAInstance supplies the
// implementation of the functions, over the same simulated LAN as the com.hikvision.netsdk stand-in.
package com.hcnetsdk.jna;

import com.sun.jna.Callback;
import com.sun.jna.Library;
import com.sun.jna.Pointer;
import com.sun.jna.Structure;
import com.sun.jna.ptr.IntByReference;

public interface HCNetSDKByJNA extends Library {

    /** A byte buffer handed to the SDK by pointer (request url, xml in and out). */
    @Structure.FieldOrder({"byValue"})
    class BYTE_ARRAY extends Structure {
        public byte[] byValue;

        public BYTE_ARRAY(int length) {
            byValue = new byte[length];
        }
    }

    /** Login parameters of NET_DVR_Login_V40. */
    @Structure.FieldOrder({"sDeviceAddress", "wPort", "sUserName", "sPassword", "bUseAsynLogin"})
    class NET_DVR_USER_LOGIN_INFO extends Structure {
        public byte[] sDeviceAddress = new byte[129];
        public short wPort;
        public byte[] sUserName = new byte[64];
        public byte[] sPassword = new byte[64];
        public boolean bUseAsynLogin;

        public NET_DVR_USER_LOGIN_INFO() {
        }

        public NET_DVR_USER_LOGIN_INFO(Pointer p) {
            super(p);
        }
    }

    /** The device description of a V30 login (serial number, channels). */
    @Structure.FieldOrder({"sSerialNumber", "byChanNum", "byStartChan", "byIPChanNum", "byStartDChan"})
    class NET_DVR_DEVICEINFO_V30 extends Structure {
        public byte[] sSerialNumber = new byte[48];
        public byte byChanNum;
        public byte byStartChan;
        public byte byIPChanNum;
        public byte byStartDChan;
    }

    /** What NET_DVR_Login_V40 returns about the device. */
    @Structure.FieldOrder({"struDeviceV30"})
    class NET_DVR_DEVICEINFO_V40 extends Structure {
        public NET_DVR_DEVICEINFO_V30 struDeviceV30 = new NET_DVR_DEVICEINFO_V30();

        public NET_DVR_DEVICEINFO_V40() {
        }

        public NET_DVR_DEVICEINFO_V40(Pointer p) {
            super(p);
        }
    }

    /** Parameters of an alarm (arming) channel. */
    @Structure.FieldOrder({"dwSize", "byAlarmInfoType", "byDeployType"})
    class NET_DVR_SETUPALARM_PARAM extends Structure {
        public int dwSize;
        public byte byAlarmInfoType;
        public byte byDeployType;

        public NET_DVR_SETUPALARM_PARAM() {
        }

        public NET_DVR_SETUPALARM_PARAM(Pointer p) {
            super(p);
        }
    }

    /** The device that raised an alarm. */
    @Structure.FieldOrder({"sSerialNumber"})
    class NET_DVR_ALARMER extends Structure {
        public byte[] sSerialNumber = new byte[48];
    }

    /** People-counting alarm (command 0x1103). */
    @Structure.FieldOrder({"byMode", "byChannel", "dwEnterNum", "dwLeaveNum"})
    class NET_DVR_PDC_ALRAM_INFO extends Structure {
        public byte byMode;
        public byte byChannel;
        public int dwEnterNum;
        public int dwLeaveNum;

        public NET_DVR_PDC_ALRAM_INFO() {
        }

        public NET_DVR_PDC_ALRAM_INFO(Pointer p) {
            super(p);
        }
    }

    /** ISAPI event alarm (command 0x6009): the event text and its pictures. */
    @Structure.FieldOrder({"pAlarmData", "byPicturesNumber", "pPicPackData"})
    class NET_DVR_ALARM_ISAPI_INFO extends Structure {
        public Pointer pAlarmData;
        public byte byPicturesNumber;
        public Pointer pPicPackData;

        public NET_DVR_ALARM_ISAPI_INFO() {
        }

        public NET_DVR_ALARM_ISAPI_INFO(Pointer p) {
            super(p);
        }
    }

    /** One picture of an ISAPI event alarm. */
    @Structure.FieldOrder({"dwPicLen", "pPicData"})
    class NET_DVR_ALARM_ISAPI_PICDATA extends Structure {
        public int dwPicLen;
        public Pointer pPicData;

        public NET_DVR_ALARM_ISAPI_PICDATA() {
        }

        public NET_DVR_ALARM_ISAPI_PICDATA(Pointer p) {
            super(p);
        }
    }

    /** The channel part of a face snapshot. */
    @Structure.FieldOrder({"byChannel"})
    class NET_VCA_DEV_INFO extends Structure {
        public byte byChannel;
    }

    /** The face features of a snapshot. */
    @Structure.FieldOrder({"byMask"})
    class NET_VCA_FACESNAP_FEATURE extends Structure {
        public byte byMask;
    }

    /** Face snapshot alarm (command 0x1112). */
    @Structure.FieldOrder({"dwAbsTime", "struDevInfo", "wDevInfoIvmsChannelEx", "dwFacePicLen", "pBuffer1",
            "dwBackgroundPicLen", "pBuffer2", "struFeature", "byAddInfo", "pAddInfoBuffer"})
    class NET_VCA_FACESNAP_RESULT extends Structure {
        public int dwAbsTime;
        public NET_VCA_DEV_INFO struDevInfo = new NET_VCA_DEV_INFO();
        public short wDevInfoIvmsChannelEx;
        public int dwFacePicLen;
        public Pointer pBuffer1;
        public int dwBackgroundPicLen;
        public Pointer pBuffer2;
        public NET_VCA_FACESNAP_FEATURE struFeature = new NET_VCA_FACESNAP_FEATURE();
        public byte byAddInfo;
        public Pointer pAddInfoBuffer;

        public NET_VCA_FACESNAP_RESULT() {
        }

        public NET_VCA_FACESNAP_RESULT(Pointer p) {
            super(p);
        }
    }

    /** Temperature data added to a face snapshot. */
    @Structure.FieldOrder({"byThermometryUnit", "byIsAbnomalTemperature", "fFaceTemperature", "fAlarmTemperature"})
    class NET_VCA_FACESNAP_ADDINFO extends Structure {
        public byte byThermometryUnit;
        public byte byIsAbnomalTemperature;
        public float fFaceTemperature;
        public float fAlarmTemperature;

        public NET_VCA_FACESNAP_ADDINFO() {
        }

        public NET_VCA_FACESNAP_ADDINFO(Pointer p) {
            super(p);
        }
    }

    /** The device's access (platform) config: commands 3398 (get) and 3399 (set). */
    @Structure.FieldOrder({"byDomainName", "byAllowRedirect"})
    class NET_DVR_YS_ACCESS_CFG extends Structure {
        public byte[] byDomainName = new byte[64];
        public byte byAllowRedirect;

        public NET_DVR_YS_ACCESS_CFG() {
        }

        public NET_DVR_YS_ACCESS_CFG(Pointer p) {
            super(p);
        }
    }

    /** An ISAPI request sent through NET_DVR_STDXMLConfig. */
    @Structure.FieldOrder({"dwSize", "lpRequestUrl", "dwRequestUrlLen", "lpInBuffer", "dwInBufferSize", "dwRecvTimeOut"})
    class NET_DVR_XML_CONFIG_INPUT extends Structure {
        public int dwSize;
        public Pointer lpRequestUrl;
        public int dwRequestUrlLen;
        public Pointer lpInBuffer;
        public int dwInBufferSize;
        public int dwRecvTimeOut;
    }

    /** Where NET_DVR_STDXMLConfig puts the answer and the status. */
    @Structure.FieldOrder({"dwSize", "lpOutBuffer", "dwOutBufferSize", "lpStatusBuffer", "dwStatusSize"})
    class NET_DVR_XML_CONFIG_OUTPUT extends Structure {
        public int dwSize;
        public Pointer lpOutBuffer;
        public int dwOutBufferSize;
        public Pointer lpStatusBuffer;
        public int dwStatusSize;
    }

    /** Alarm messages of the armed devices. */
    interface FMSGCallBack extends Callback {
        void invoke(int lCommand, NET_DVR_ALARMER pAlarmer, Pointer pAlarmInfo, int dwBufLen, Pointer pUser);
    }

    /** Exceptions of logins and alarm channels (dwType: 0x8000 exchange, ...). */
    interface FExceptionCallBack extends Callback {
        void invoke(int dwType, int lUserID, int lHandle, Pointer pUser);
    }

    int NET_DVR_Login_V40(Pointer pLoginInfo, Pointer lpDeviceInfo);

    boolean NET_DVR_Logout(int lUserID);

    int NET_DVR_GetLastError();

    /** Maps an SDK channel number to its ISAPI channel (bISAPIToSDK false) or back (true); -1 on error. */
    int NET_DVR_SDKChannelToISAPI(int lUserID, int dwChannel, boolean bISAPIToSDK);

    boolean NET_DVR_SetDVRMessageCallBack_V30(FMSGCallBack fMessageCallBack, Pointer pUser);

    boolean NET_DVR_SetExceptionCallBack_V30(int nMessage, Pointer hWnd, FExceptionCallBack fExceptionCallBack,
                                             Pointer pUser);

    int NET_DVR_SetupAlarmChan_V41(int lUserID, Pointer lpSetupParam);

    boolean NET_DVR_CloseAlarmChan_V30(int lAlarmHandle);

    boolean NET_DVR_GetDVRConfig(int lUserID, int dwCommand, int lChannel, Pointer lpOutBuffer, int dwOutBufferSize,
                                 IntByReference lpBytesReturned);

    boolean NET_DVR_SetDVRConfig(int lUserID, int dwCommand, int lChannel, Pointer lpInBuffer, int dwInBufferSize);

    boolean NET_DVR_STDXMLConfig(int lUserID, NET_DVR_XML_CONFIG_INPUT lpInputParam,
                                 NET_DVR_XML_CONFIG_OUTPUT lpOutputParam);
}
