/*
 * Builds lazy requests against an Axiom hub's ISAPI resources, each addressed by the hub serial
 * passed in. Every public method wraps one HubApi call in a Call lambda and gives it to request or
 * throwing. Either one returns a BaseDataRequest whose rawRemote runs that call, so nothing is
 * sent until the request is read. All requests share one HubApi proxy, made from ISAPIFactory's
 * emitter on first use and then kept. Writes hand back the device's status answer, reduce it to
 * text with statusOf, or map success to true or null.
 */
package com.hikvision.hikconnect.sdk.data.device;

import com.hikvision.hikconnect.axiom2.http.bean.AlarmHostCap;
import com.hikvision.hikconnect.axiom2.http.bean.BaseResponseStatusResp;
import com.hikvision.hikconnect.axiom2.http.bean.EventRecordCapResp;
import com.hikvision.hikconnect.axiom2.http.bean.EventRecordInfo;
import com.hikvision.hikconnect.axiom2.http.bean.InputProxyChannelList;
import com.hikvision.hikconnect.axiom2.http.bean.InputProxyChannelListCap;
import com.hikvision.hikconnect.axiom2.http.bean.InputProxyChannelStatusList;
import com.hikvision.hikconnect.axiom2.http.bean.MessageSendPhoneAdvancedCap;
import com.hikvision.hikconnect.axiom2.http.bean.MessageSendPhoneAdvancedInfo;
import com.hikvision.hikconnect.axiom2.http.bean.MessageSendPhoneAdvancedListResp;
import com.hikvision.hikconnect.axiom2.http.bean.ModuleLockResp;
import com.hikvision.hikconnect.axiom2.http.bean.PublicSubsystemCapResp;
import com.hikvision.hikconnect.axiom2.http.bean.PublicSubsystemInfoReq;
import com.hikvision.hikconnect.axiom2.http.bean.PublicSubsystemInfoResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.SourceCapabilityResp;
import com.hikvision.hikconnect.axiom2.http.bean.StreamingChannel;
import com.hikvision.hikconnect.axiom2.http.bean.SubsysCapResp;
import com.hikvision.hikconnect.axiom2.http.bean.SubsysConfigItem;
import com.hikvision.hikconnect.axiom2.http.bean.SystemFaultCheckCapResp;
import com.hikvision.hikconnect.axiom2.http.bean.SystemFaultCheckInfo;
import com.hikvision.hikconnect.axiom2.http.bean.UnlockModuleReq;
import com.hikvision.hikconnect.axiom2.http.bean.UserInfo;
import com.hikvision.hikconnect.axiom2.http.bean.UserPermission;
import com.hikvision.hikconnect.axiom2.http.bean.UserPermissionCapResp;
import com.hikvision.hikconnect.axiom2.http.bean.WirelessDialCap;
import com.hikvision.hikconnect.axiom2.http.bean.WirelessDialResp;
import com.hikvision.hikconnect.axiom2.http.bean.ZoneAlarmTimeFilterCap;
import com.hikvision.hikconnect.axiom2.http.bean.ZoneAlarmTimeFilterInfo;
import com.hikvision.hikconnect.isapi.Body;
import com.hikvision.hikconnect.isapi.Endpoint;
import com.hikvision.hikconnect.isapi.Path;
import com.hikvision.hikconnect.isapi.Query;
import com.hikvision.hikconnect.isapi.Serial;
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.SourceDescriptorReq;
import com.hikvision.hikconnect.sdk.pre.http.ext.isapi.ISAPIFactory;
import com.ys.ezdatasource.BaseDataRequest;
import com.ys.ezdatasource.DataRequest;

/**
 * Requests to an Axiom hub's ISAPI resources (the hub is named by its serial). Each method builds a
 * request that does nothing until one of its read methods runs; every read goes to the hub, there
 * is no local copy.
 */
public class AxiomRepository {

    /** The hub resources these requests call, sent through the shared ISAPI emitter. */
    interface HubApi {
        @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/ModuleLock/config?format=json")
        ModuleLockResp getModuleLockConfig(@Serial String deviceId) throws Exception;

        /**
         * The PUT body has the same ModuleLockResp type that the GET above answers with.
         */
        @Endpoint(method = "PUT", url = "/ISAPI/SecurityCP/ModuleLock/config?format=json")
        BaseResponseStatusResp setModuleLockConfig(@Serial String deviceId, @Body ModuleLockResp req) throws Exception;

        /**
         * Unlocking takes its own UnlockModuleReq body rather than the lock config.
         */
        @Endpoint(method = "PUT", url = "/ISAPI/SecurityCP/ModuleLock/unlock?format=json")
        BaseResponseStatusResp unlockModule(@Serial String deviceId, @Body UnlockModuleReq req) throws Exception;

        /**
         * All three wireless dial resources have interface 1 fixed in their paths; none of these
         * methods reaches another interface.
         */
        @Endpoint(method = "GET", url = "/ISAPI/System/Network/WirelessDial/Interfaces/1/dial/capabilities?format=json")
        WirelessDialCap getWirelessDialCap(@Serial String deviceId) throws Exception;

        @Endpoint(method = "GET", url = "/ISAPI/System/Network/WirelessDial/Interfaces/1/dial?format=json")
        WirelessDialResp getWirelessDialConfig(@Serial String deviceId) throws Exception;

        @Endpoint(method = "PUT", url = "/ISAPI/System/Network/WirelessDial/Interfaces/1/dial?format=json")
        BaseResponseStatusResp setWirelessDialConfig(@Serial String deviceId, @Body WirelessDialResp req) throws Exception;

        @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/messageSendPhoneAdvanced/capabilities?format=json")
        MessageSendPhoneAdvancedCap getMessageSendPhoneAdvancedCap(@Serial String deviceId) throws Exception;

        @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/messageSendPhoneAdvanced?format=json")
        MessageSendPhoneAdvancedListResp getMessageSendPhoneAdvancedConfig(@Serial String deviceId) throws Exception;

        @Endpoint(method = "PUT", url = "/ISAPI/SecurityCP/Configuration/messageSendPhoneAdvanced/{id}?format=json")
        BaseResponseStatusResp setMessageSendPhoneAdvancedConfig(@Serial String deviceId, @Path("id") int id,
                @Body MessageSendPhoneAdvancedInfo req) throws Exception;

        @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/zoneAlarmTimeFilter/capabilities?format=json")
        ZoneAlarmTimeFilterCap getZoneAlarmTimeFilterCap(@Serial String deviceId) throws Exception;

        @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/zoneAlarmTimeFilter?format=json")
        ZoneAlarmTimeFilterInfo getZoneAlarmTimeFilterInfo(@Serial String deviceId) throws Exception;

        @Endpoint(method = "PUT", url = "/ISAPI/SecurityCP/Configuration/zoneAlarmTimeFilter?format=json")
        BaseResponseStatusResp setZoneAlarmTimeFilterInfo(@Serial String deviceId, @Body ZoneAlarmTimeFilterInfo req) throws Exception;

        /**
         * Adding a user is a POST to the user collection and answers with a UserInfo, whereas
         * setUser and deleteUser answer with a status.
         */
        @Endpoint(method = "POST", url = "/ISAPI/Security/users?format=json")
        UserInfo addUser(@Serial String deviceId, @Body UserInfo req) throws Exception;

        @Endpoint(method = "PUT", url = "/ISAPI/Security/users/{id}?format=json")
        BaseResponseStatusResp setUser(@Serial String deviceId, @Path("id") int id, @Body UserInfo req) throws Exception;

        @Endpoint(method = "DELETE", url = "/ISAPI/Security/users/{id}?format=json")
        BaseResponseStatusResp deleteUser(@Serial String deviceId, @Path("id") int id) throws Exception;

        /**
         * Permissions are read per user id. The admin and operator capabilities below are two
         * separate resources that share the UserPermissionCapResp answer type.
         */
        @Endpoint(method = "GET", url = "/ISAPI/Security/UserPermission/{id}?format=json")
        UserPermission getUserPermission(@Serial String deviceId, @Path("id") int id) throws Exception;

        @Endpoint(method = "GET", url = "/ISAPI/Security/UserPermission/adminCap?format=json")
        UserPermissionCapResp getAdminUserPermissionCap(@Serial String deviceId) throws Exception;

        @Endpoint(method = "GET", url = "/ISAPI/Security/UserPermission/operatorCap?format=json")
        UserPermissionCapResp getOperatorUserPermissionCap(@Serial String deviceId) throws Exception;

        @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/capabilities?format=json")
        AlarmHostCap getAlarmHostCap(@Serial String deviceId) throws Exception;

        @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/systemFaultCheck/capabilities?format=json")
        SystemFaultCheckCapResp getFaultCheckCap(@Serial String deviceId) throws Exception;

        @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/systemFaultCheck?format=json")
        SystemFaultCheckInfo getFaultCheckInfo(@Serial String deviceId) throws Exception;

        @Endpoint(method = "PUT", url = "/ISAPI/SecurityCP/Configuration/systemFaultCheck?format=json")
        BaseResponseStatusResp setFaultCheckInfo(@Serial String deviceId, @Body SystemFaultCheckInfo req) throws Exception;

        /**
         * Subsystems are written one at a time, with the subsystem id in the path.
         */
        @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/subSys/capabilities?format=json")
        SubsysCapResp getSubsystemCap(@Serial String deviceId) throws Exception;

        @Endpoint(method = "PUT", url = "/ISAPI/SecurityCP/Configuration/subSys/{id}?format=json")
        BaseResponseStatusResp setSubsystemConfig(@Serial String deviceId, @Path("id") int id, @Body SubsysConfigItem req) throws Exception;

        /**
         * The public subsystem GET answers with PublicSubsystemInfoResp, but the PUT below takes a
         * different type, PublicSubsystemInfoReq, as its body.
         */
        @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/publicSubSys/capabilities?format=json")
        PublicSubsystemCapResp getPublicSubsystemCap(@Serial String deviceId) throws Exception;

        @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/publicSubSys?format=json")
        PublicSubsystemInfoResp getPublicSubsystemConfig(@Serial String deviceId) throws Exception;

        @Endpoint(method = "PUT", url = "/ISAPI/SecurityCP/Configuration/publicSubSys/{id}?format=json")
        BaseResponseStatusResp setPublicSubsystemConfig(@Serial String deviceId, @Path("id") int id,
                @Body PublicSubsystemInfoReq req) throws Exception;

        /**
         * These input proxy resources cover the channel list, its status, one channel's status,
         * and adding, updating and deleting a channel by id.
         */
        @Endpoint(method = "GET", url = "/ISAPI/ContentMgmt/InputProxy/channels/capabilities?format=json")
        InputProxyChannelListCap getInputChannelListCap(@Serial String deviceId) throws Exception;

        @Endpoint(method = "GET", url = "/ISAPI/ContentMgmt/InputProxy/channels?format=json")
        InputProxyChannelList getInputChannelList(@Serial String deviceId) throws Exception;

        @Endpoint(method = "GET", url = "/ISAPI/ContentMgmt/InputProxy/channels/status?format=json")
        InputProxyChannelStatusList getInputChannelStatusList(@Serial String deviceId) throws Exception;

        /**
         * The single-channel status answers with the type nested in the status list answer, not
         * with the list itself.
         */
        @Endpoint(method = "GET", url = "/ISAPI/ContentMgmt/InputProxy/channels/{id}/status?format=json")
        InputProxyChannelStatusList.InputProxyChannelStatus getInputChannelStatus(@Serial String deviceId,
                @Path("id") int id) throws Exception;

        /**
         * Adding posts to the channel collection, while update and delete each address one channel
         * by id.
         */
        @Endpoint(method = "POST", url = "/ISAPI/ContentMgmt/InputProxy/channels?format=json")
        BaseResponseStatusResp addInputChannel(@Serial String deviceId, @Body InputProxyChannelList.InputProxyChannel channel) throws Exception;

        @Endpoint(method = "PUT", url = "/ISAPI/ContentMgmt/InputProxy/channels/{id}?format=json")
        BaseResponseStatusResp updateInputChannel(@Serial String deviceId, @Path("id") int id,
                @Body InputProxyChannelList.InputProxyChannel channel) throws Exception;

        @Endpoint(method = "DELETE", url = "/ISAPI/ContentMgmt/InputProxy/channels/{id}?format=json")
        BaseResponseStatusResp deleteChannelById(@Serial String deviceId, @Path("id") int id) throws Exception;

        /**
         * Source capability is fetched with a POST so that a SourceDescriptorReq body can go with
         * the request.
         */
        @Endpoint(method = "POST", url = "/ISAPI/ContentMgmt/InputProxy/sourceCapability?format=json")
        SourceCapabilityResp getSourceCap(@Serial String deviceId, @Body SourceDescriptorReq req) throws Exception;

        /**
         * The streaming channel GET and PUT share the StreamingChannel type, so a channel that was
         * read can be written back after changes.
         */
        @Endpoint(method = "GET", url = "/ISAPI/Streaming/channels/{id}?format=json")
        StreamingChannel getStreamingChannel(@Serial String deviceId, @Path("id") int id) throws Exception;

        @Endpoint(method = "PUT", url = "/ISAPI/Streaming/channels/{id}?format=json")
        BaseResponseStatusResp setStreamingChannel(@Serial String deviceId, @Path("id") int id,
                @Body StreamingChannel req) throws Exception;

        /**
         * Event record capability, config read and config write are all addressed by the same
         * channel id.
         */
        @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/eventRecord/channels/{id}/capabilities?format=json")
        EventRecordCapResp getEventRecordCap(@Serial String deviceId, @Path("id") int id) throws Exception;

        @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/eventRecord/channels/{id}?format=json")
        EventRecordInfo getEventRecordInfo(@Serial String deviceId, @Path("id") int id) throws Exception;

        @Endpoint(method = "PUT", url = "/ISAPI/SecurityCP/Configuration/eventRecord/channels/{id}?format=json")
        BaseResponseStatusResp setEventRecordInfo(@Serial String deviceId, @Path("id") int id,
                @Body EventRecordInfo req) throws Exception;

        /**
         * The reset mode goes out as the query parameter named mode, next to format=json.
         */
        @Endpoint(method = "PUT", url = "/ISAPI/System/factoryReset?format=json")
        BaseResponseStatusResp factoryReset(@Serial String deviceId, @Query("mode") String mode) throws Exception;

        /**
         * Reboot carries no body; the hub serial and the path are all it sends.
         */
        @Endpoint(method = "PUT", url = "/ISAPI/System/reboot?format=json")
        BaseResponseStatusResp reboot(@Serial String deviceId) throws Exception;
    }

    /** One call to the hub, made each time the request is read. */
    private interface Call<T> {
        /**
         * Runs one HubApi method against the shared proxy; it is declared to throw Exception so
         * the lambdas can call the endpoints directly.
         */
        T run(HubApi api) throws Exception;
    }

    /**
     * Created lazily by api() and then shared by every request this class builds.
     */
    private static HubApi api;

    private AxiomRepository() {
    }

    /**
     * Synchronized, so two first reads at the same moment still create only one proxy. After that
     * the cached proxy is returned, so the emitter is asked for only once.
     */
    private static synchronized HubApi api() {
        if (api == null) {
            api = ISAPIFactory.INSTANCE.getEmitter().create(HubApi.class);
        }
        return api;
    }

    /**
     * Wraps a call as a request typed with a caller-chosen exception E; addUser,
     * setPublicSubsystemInfo and getInputChannelStatus use it so that their callers see Exception
     * rather than Throwable.
     */
    private static <T, E extends Exception> DataRequest<T, E> request(final Call<T> call) {
        return new BaseDataRequest<T, E>() {
            @SuppressWarnings("unchecked")
            @Override
            public T rawRemote(Object preResult) throws E {
                try {
                    return call.run(api());
                } catch (Exception e) {
                    // The cast to E is unchecked and erased, so the caught exception, runtime ones
                    // included, is rethrown unchanged whatever E is.
                    throw (E) e;
                }
            }
        };
    }

    /**
     * Wraps a call as a request that lets every failure out as Throwable, without catching; most
     * methods below use this form.
     */
    private static <T> DataRequest<T, Throwable> throwing(final Call<T> call) {
        return new BaseDataRequest<T, Throwable>() {
            @Override
            public T rawRemote(Object preResult) throws Throwable {
                // Each read of the request calls the hub again, and nothing is kept between reads.
                return call.run(api());
            }
        };
    }

    /** The status text of a device answer, or its status code when it sent no text. */
    private static String statusOf(BaseResponseStatusResp resp) {
        // For example, statusString "OK" gives "OK", and a null statusString with statusCode 1
        // gives "1". The answer must not be null, since both fields are read from it.
        return resp.statusString != null ? resp.statusString : String.valueOf(resp.statusCode);
    }

    public static DataRequest<Object, Throwable> getModuleLockConfig(final String deviceId) {
        // The answer is the ModuleLockResp typed as Object, so a caller has to cast it before
        // reading the lock config.
        return throwing(api -> api.getModuleLockConfig(deviceId));
    }

    public static DataRequest<Object, Throwable> setModuleLockConfig(final String deviceId, final ModuleLockResp req) {
        // Answers with the device's BaseResponseStatusResp typed as Object; a failed call ends the
        // read with the thrown exception.
        return throwing(api -> api.setModuleLockConfig(deviceId, req));
    }

    public static DataRequest<Object, Throwable> unlockModule(final String deviceId, final UnlockModuleReq req) {
        return throwing(api -> api.unlockModule(deviceId, req));
    }

    public static DataRequest<WirelessDialCap, Throwable> getWirelessDialCap(final String deviceId) {
        return throwing(api -> api.getWirelessDialCap(deviceId));
    }

    public static DataRequest<WirelessDialResp, Throwable> getWirelessDialConfig(final String deviceId) {
        return throwing(api -> api.getWirelessDialConfig(deviceId));
    }

    public static DataRequest<Object, Throwable> setWirelessDialConfig(final String deviceId, final WirelessDialResp req) {
        // Writes typed Object, like this one, hand back the status answer unchanged, unlike
        // setZoneAlarmTimeFilterInfo, which keeps only its text.
        return throwing(api -> api.setWirelessDialConfig(deviceId, req));
    }

    public static DataRequest<MessageSendPhoneAdvancedCap, Throwable> getMessageSendPhoneAdvancedCap(final String deviceId) {
        return throwing(api -> api.getMessageSendPhoneAdvancedCap(deviceId));
    }

    public static DataRequest<MessageSendPhoneAdvancedListResp, Throwable> getMessageSendPhoneAdvancedConfig(
            final String deviceId) {
        return throwing(api -> api.getMessageSendPhoneAdvancedConfig(deviceId));
    }

    public static DataRequest<Object, Throwable> setMessageSendPhoneAdvancedConfig(final String deviceId, final int id,
            final MessageSendPhoneAdvancedInfo req) {
        // The id and req are both sent as given; nothing here checks that they describe the same
        // entry.
        return throwing(api -> api.setMessageSendPhoneAdvancedConfig(deviceId, id, req));
    }

    public static DataRequest<ZoneAlarmTimeFilterCap, Throwable> getZoneAlarmTimeFilterCap(final String deviceId) {
        return throwing(api -> api.getZoneAlarmTimeFilterCap(deviceId));
    }

    public static DataRequest<ZoneAlarmTimeFilterInfo, Throwable> getZoneAlarmTimeFilterInfo(final String deviceId) {
        return throwing(api -> api.getZoneAlarmTimeFilterInfo(deviceId));
    }

    public static DataRequest<String, Throwable> setZoneAlarmTimeFilterInfo(final String deviceId,
            final ZoneAlarmTimeFilterInfo req) {
        // statusOf reduces the device answer, so the caller gets statusString or, when it is null,
        // the status code as text.
        return throwing(api -> statusOf(api.setZoneAlarmTimeFilterInfo(deviceId, req)));
    }

    /** Adds a user to the hub; the answer is the user as the hub stored it. */
    public static DataRequest<UserInfo, Exception> addUser(final String deviceId, final UserInfo req) {
        // Built with request, so failures reach the caller typed as Exception, and the exception
        // from the call is rethrown as it is.
        return request(api -> api.addUser(deviceId, req));
    }

    /** Deletes a user of the hub; the answer is true once the hub took the deletion. */
    public static DataRequest<Boolean, Throwable> deleteUser(final String deviceId, final int id) {
        return throwing(api -> {
            // The device's answer to the delete is discarded, so the true returned next means only
            // that this call returned without throwing.
            api.deleteUser(deviceId, id);
            return true;
        });
    }

    /**
     * Saves a user of the hub under its own id. Left without type arguments: its callers listen
     * for it both as a Boolean and as a Void answer, so it answers null once the hub took it.
     */
    @SuppressWarnings("rawtypes")
    public static DataRequest setUser(final String deviceId, final UserInfo req) {
        return throwing(api -> {
            // The path id is taken from req.getId() when the request is read, so req must already
            // carry the id of the user it saves; the PUT answer is dropped.
            api.setUser(deviceId, req.getId(), req);
            return null;
        });
    }

    public static DataRequest<UserPermission, Throwable> getUserPermission(final String deviceId, final int id) {
        return throwing(api -> api.getUserPermission(deviceId, id));
    }

    public static DataRequest<UserPermissionCapResp, Throwable> getAdminUserPermissionCap(final String deviceId) {
        // Admin and operator capabilities use the same answer type but separate resources, so a
        // caller reads the one that matches the role.
        return throwing(api -> api.getAdminUserPermissionCap(deviceId));
    }

    public static DataRequest<UserPermissionCapResp, Throwable> getOperatorUserPermissionCap(final String deviceId) {
        return throwing(api -> api.getOperatorUserPermissionCap(deviceId));
    }

    public static DataRequest<AlarmHostCap, Throwable> getAlarmHostCap(final String deviceId) {
        return throwing(api -> api.getAlarmHostCap(deviceId));
    }

    public static DataRequest<SystemFaultCheckCapResp, Throwable> getFaultCheckCap(final String deviceId) {
        return throwing(api -> api.getFaultCheckCap(deviceId));
    }

    public static DataRequest<SystemFaultCheckInfo, Throwable> getFaultCheckInfo(final String deviceId) {
        return throwing(api -> api.getFaultCheckInfo(deviceId));
    }

    public static DataRequest<Object, Throwable> setFaultCheckInfo(final String deviceId, final SystemFaultCheckInfo req) {
        return throwing(api -> api.setFaultCheckInfo(deviceId, req));
    }

    public static DataRequest<SubsysCapResp, Throwable> getSubsystemCap(final String deviceId) {
        return throwing(api -> api.getSubsystemCap(deviceId));
    }

    public static DataRequest<Object, Throwable> setSubsystemConfig(final String deviceId, final int id,
            final SubsysConfigItem req) {
        // The id names the subsystem in the path, and req is the config item of that single
        // subsystem.
        return throwing(api -> api.setSubsystemConfig(deviceId, id, req));
    }

    public static DataRequest<PublicSubsystemCapResp, Throwable> getPublicSubsystemCap(final String deviceId) {
        return throwing(api -> api.getPublicSubsystemCap(deviceId));
    }

    public static DataRequest<PublicSubsystemInfoResp, Throwable> getPublicSubsystemConfig(final String deviceId) {
        return throwing(api -> api.getPublicSubsystemConfig(deviceId));
    }

    /** Saves the public subsystem the request carries, under that subsystem's id. */
    public static DataRequest<Object, Exception> setPublicSubsystemInfo(final String deviceId,
            final PublicSubsystemInfoReq req) {
        // The path id is read from req.getPublicSubSys().getId() only when the request is read,
        // not when it is built, so a change to req before the read changes the id sent. If
        // getPublicSubSys() gives null, the resulting NullPointerException is rethrown as the
        // request's failure.
        return request(api -> api.setPublicSubsystemConfig(deviceId, req.getPublicSubSys().getId(), req));
    }

    public static DataRequest<InputProxyChannelListCap, Throwable> getInputChannelListCap(final String deviceId) {
        return throwing(api -> api.getInputChannelListCap(deviceId));
    }

    public static DataRequest<InputProxyChannelList, Throwable> getInputChannelList(final String deviceId) {
        return throwing(api -> api.getInputChannelList(deviceId));
    }

    public static DataRequest<InputProxyChannelStatusList, Throwable> getInputChannelStatusList(final String deviceId) {
        return throwing(api -> api.getInputChannelStatusList(deviceId));
    }

    /** The same channel list as {@link #getInputChannelList}. */
    public static DataRequest<InputProxyChannelList, Throwable> getInputProxyChannelList(final String deviceId) {
        // Returns a fresh request from getInputChannelList; both names read the same resource.
        return getInputChannelList(deviceId);
    }

    /** The same channel status list as {@link #getInputChannelStatusList}. */
    public static DataRequest<InputProxyChannelStatusList, Throwable> getInputProxyChannelStatusList(
            final String deviceId) {
        // Returns a fresh request from getInputChannelStatusList; both names read the same
        // resource.
        return getInputChannelStatusList(deviceId);
    }

    public static DataRequest<InputProxyChannelStatusList.InputProxyChannelStatus, Exception> getInputChannelStatus(
            final String deviceId, final int id) {
        // Typed with Exception through request, unlike the list reads above, which fail as
        // Throwable.
        return request(api -> api.getInputChannelStatus(deviceId, id));
    }

    /**
     * Adds a digital channel. Left without type arguments: its callers listen for it both as a
     * Void and as an Object answer.
     */
    @SuppressWarnings("rawtypes")
    public static DataRequest addInputChannel(final String deviceId, final InputProxyChannelList.InputProxyChannel channel) {
        // The status answer is passed through unchanged, and because the type is raw, each caller
        // decides what to treat it as.
        return throwing(api -> api.addInputChannel(deviceId, channel));
    }

    /** Saves a digital channel under its own id; the answer carries nothing. */
    public static DataRequest<Void, Throwable> updateInputChannel(final String deviceId,
            final InputProxyChannelList.InputProxyChannel channel) {
        return throwing(api -> {
            // channel.getId() supplies the path id at read time, so the channel must already carry
            // the id it is saved under; the status answer is discarded.
            api.updateInputChannel(deviceId, channel.getId(), channel);
            return null;
        });
    }

    public static DataRequest<Void, Throwable> deleteChannelById(final String deviceId, final int id) {
        return throwing(api -> {
            // As with deleteUser, the device's answer is discarded, but this request yields null
            // rather than true.
            api.deleteChannelById(deviceId, id);
            return null;
        });
    }

    public static DataRequest<SourceCapabilityResp, Throwable> getSourceCap(final String deviceId,
            final SourceDescriptorReq req) {
        // The req is sent as the POST body, and the answer is the capability the hub reports for
        // the described source.
        return throwing(api -> api.getSourceCap(deviceId, req));
    }

    public static DataRequest<StreamingChannel, Throwable> getStreamingChannel(final String deviceId, final int id) {
        return throwing(api -> api.getStreamingChannel(deviceId, id));
    }

    public static DataRequest<Object, Throwable> setStreamingChannel(final String deviceId, final int id,
            final StreamingChannel req) {
        // The id names the streaming channel, and the whole StreamingChannel in req is sent as the
        // body.
        return throwing(api -> api.setStreamingChannel(deviceId, id, req));
    }

    public static DataRequest<EventRecordCapResp, Throwable> getEventRecordCap(final String deviceId, final int id) {
        return throwing(api -> api.getEventRecordCap(deviceId, id));
    }

    public static DataRequest<EventRecordInfo, Throwable> getEventRecordInfo(final String deviceId, final int id) {
        return throwing(api -> api.getEventRecordInfo(deviceId, id));
    }

    public static DataRequest<Object, Throwable> setEventRecordInfo(final String deviceId, final int id,
            final EventRecordInfo req) {
        // The id names the channel whose event record is written, and req is sent whole as the
        // body.
        return throwing(api -> api.setEventRecordInfo(deviceId, id, req));
    }

    /** Resets the hub to factory settings in the given mode. */
    public static DataRequest<String, Throwable> factoryReset(final String deviceId, final String mode) {
        // The mode is passed on unchecked, and the reset's status answer is reduced to text by
        // statusOf, as reboot does below.
        return throwing(api -> statusOf(api.factoryReset(deviceId, mode)));
    }

    public static DataRequest<String, Throwable> reboot(final String deviceId) {
        // Reboot answers with the status text, or with the status code when the hub sent no text.
        return throwing(api -> statusOf(api.reboot(deviceId)));
    }
}
