/*
 * Builds one-shot remote requests for alarm messages: a device's alarms filtered by time range, a
 * paged alarm list, a message refresh, delete and mark-read by id or for all alarms, and one alarm
 * fetched by id. Each public static factory returns an anonymous BaseDataRequest whose
 * requestRemote makes a synchronous call through a new MessageRemoteDataSource built on the shared
 * MessageRepository singleton. The synchronous forms get, localRemote and remoteLocal come down to
 * requestRemote, with or without wrap, while remote and callRemote defer to the base class. The
 * async forms run the call on mExecutor and post the result or a YSNetSDKException back through
 * runOnUiThread. getAlarmById also merges the fetched alarm into AlarmLogInfoManager's cached list
 * and posts an EventBus event.
 */
package com.hikvision.hikconnect.sdk.data.message;

import android.text.TextUtils;

import com.hikvision.hikconnect.sdk.alarm.AlarmLogInfoEx;
import com.hikvision.hikconnect.sdk.alarm.AlarmLogInfoManager;
import com.hikvision.hikconnect.sdk.data.message.impl.MessageRemoteDataSource;
import com.hikvision.hikconnect.sdk.eventbus.ItemMessageCompleteEvent;
import com.hikvision.hikconnect.sdk.pre.http.bean.message.AlarmListRespV3;
import com.hikvision.hikconnect.sdk.pre.http.bean.message.FilterListResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.message.GetAlarmByIdResp;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.hikvision.hikconnect.sdk.util.MessageUtils;
import com.ys.ezdatasource.AsyncFlowListener;
import com.ys.ezdatasource.AsyncListener;
import com.ys.ezdatasource.BaseDataRequest;
import com.ys.ezdatasource.BaseRepository;
import com.ys.ezdatasource.DataRequest;
import com.ys.ezdatasource.From;
import com.ys.ezdatasource.Null;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Has no request state of its own. Its single instance is passed only to MessageRemoteDataSource
 * constructors, and every factory is static, so callers build requests without holding an
 * instance.
 */
public class MessageRepository extends BaseRepository {
    /**
     * Created lazily by getInstance and then kept. Every request below reads it when it builds its
     * data source.
     */
    private static MessageRepository instance;

    private MessageRepository() {
    }

    /**
     * Double-checked creation. The unlocked null test skips the lock once the instance exists. The
     * second test under the class lock stops two threads that both saw null from each creating a
     * repository.
     */
    static MessageRepository getInstance() {
        if (instance == null) {
            synchronized (MessageRepository.class) {
                if (instance == null) {
                    instance = new MessageRepository();
                }
            }
        }
        return instance;
    }

    /**
     * Returns a request for one device's alarms between startTime and endTime. Nothing is sent
     * until one of the request's get, remote or async methods is called. The three strings reach
     * getAlarmBySerialAndTime unchanged, so they must already be in the format that API expects.
     */
    public static DataRequest<FilterListResp, YSNetSDKException> getFilterListBySerialAndTime(final String serialNo, final String startTime, final String endTime) {
        return new BaseDataRequest<FilterListResp, YSNetSDKException>() {
            // Fixed at 0 and passed as the last argument of getAlarmBySerialAndTime. No method
            // changes it, so every call sends the same value.
            private final int index = 0;

            // Takes the same path as get: one remote call whose response goes through wrap. There
            // is no local read before it.
            @Override
            public final FilterListResp localRemote() throws YSNetSDKException {
                return requestAndWrap();
            }

            // Ignores the local argument and returns the bare response without wrap, unlike get
            // and localRemote.
            @Override
            public final FilterListResp rawRemote(Object local) throws YSNetSDKException {
                return requestRemote();
            }

            // Runs synchronously on the calling thread; the async methods move it onto mExecutor.
            // A new data source is built for each call, so nothing carries over between requests.
            // The leading numeric arguments are fixed in code, and only serialNo, startTime and
            // endTime depend on the caller.
            protected final FilterListResp requestRemote() throws YSNetSDKException {
                MessageRemoteDataSource remoteDataSource = new MessageRemoteDataSource(MessageRepository.getInstance());
                return (FilterListResp) remoteDataSource.filterApi.getAlarmBySerialAndTime(
                        15,
                        -1,
                        -1,
                        serialNo, startTime, endTime,
                        index)
                        .execute();
            }

            // Both branches call wrap on the same response. A null response is therefore wrapped
            // exactly like a present one, and the caller gets whatever wrap returns for null.
            private FilterListResp requestAndWrap() throws YSNetSDKException {
                FilterListResp resp = requestRemote();
                if (resp != null) {
                    return (FilterListResp) wrap(resp);
                }
                return (FilterListResp) wrap(resp);
            }

            // Goes through the base class remote instead of calling requestRemote directly.
            // asyncRemote relies on it, so asyncRemote follows whatever flow
            // BaseDataRequest.remote defines.
            public final FilterListResp callRemote() throws YSNetSDKException {
                return (FilterListResp) super.remote();
            }

            // Runs callRemote on mExecutor and reports back through runOnUiThread, tagged
            // From.REMOTE, passing the value on unwrapped. Only YSNetSDKException is caught, so
            // any other exception from the call ends the task with no callback.
            @Override
            public final void asyncRemote(AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            FilterListResp resp = callRemote();
                            // A null listener still makes the request; only the delivery is
                            // skipped.
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(resp, From.REMOTE);
                                    }
                                });
                            }
                            return;
                        } catch (YSNetSDKException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                            return;
                        }
                    }
                });
            }

            // Like asyncRemote, but it calls requestRemote directly, bypassing the base remote
            // flow, and applies wrap before delivery. wrap runs inside the posted Runnable, so it
            // runs on the thread runOnUiThread delivers to, not on the executor. The null and
            // non-null branches deliver the same way, so a null response still reaches onResult as
            // wrap(null).
            @Override
            public final void asyncGet(AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            FilterListResp resp = requestRemote();
                            if (resp != null) {
                                if (listener != null) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onResult(wrap(resp), From.REMOTE);
                                        }
                                    });
                                }
                                return;
                            }
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(wrap(resp), From.REMOTE);
                                    }
                                });
                            }
                            return;
                        } catch (YSNetSDKException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                            return;
                        }
                    }
                });
            }

            // Flow-listener form. The wrapped response goes to onRemote, and failures go to
            // onError. With no local step in this request, onRemote is the only success callback.
            @Override
            public final void asyncGet(AsyncFlowListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            FilterListResp resp = requestRemote();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onRemote(wrap(resp));
                                    }
                                });
                            }
                            return;
                        } catch (YSNetSDKException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                            return;
                        }
                    }
                });
            }

            // Same as callRemote: both defer to BaseDataRequest.remote and cast its result.
            @Override
            public final FilterListResp remote() throws YSNetSDKException {
                return (FilterListResp) super.remote();
            }

            // Blocks the caller for the network call and returns the wrapped response. A
            // YSNetSDKException from the call propagates to the caller unchanged.
            @Override
            public final FilterListResp get() throws YSNetSDKException {
                return requestAndWrap();
            }

            // Does the same work as get, written inline: one remote call with the result wrapped.
            // No local data is written afterwards.
            @Override
            public final FilterListResp remoteLocal() throws YSNetSDKException {
                return (FilterListResp) wrap(requestRemote());
            }
        };
    }

    /**
     * Returns a request for one device's alarms as an AlarmListRespV3 built from the filter API's
     * response. Unlike getFilterListBySerialAndTime, the caller receives converted AlarmLogInfoEx
     * items rather than the raw filter response.
     */
    public static DataRequest<AlarmListRespV3, YSNetSDKException> getAlarmList(final String serialNo) {
        return new BaseDataRequest<AlarmListRespV3, YSNetSDKException>() {
            // limit and offset are fixed for each request object, so repeated calls on one request
            // ask for the same page. Both are passed unchanged to getAlarms.
            private final int limit = 15;
            private final int offset = -1;

            @Override
            public final AlarmListRespV3 localRemote() throws YSNetSDKException {
                return requestAndWrap();
            }

            @Override
            public final AlarmListRespV3 rawRemote(Object local) throws YSNetSDKException {
                return requestRemote();
            }

            // Copies the four page fields from the filter response into a new AlarmListRespV3. It
            // then converts each alarm with MessageUtils.convertFilterAlarmInfo in server order,
            // so element i of the result comes from element i of info.alarms. For example, a
            // response with three alarms and hasNext true yields hasNext true and a three-item
            // list. info.page and info.alarms are read without null checks, so the response must
            // carry both.
            protected final AlarmListRespV3 requestRemote() throws YSNetSDKException {
                MessageRemoteDataSource remoteDataSource = new MessageRemoteDataSource(MessageRepository.getInstance());
                FilterListResp info = remoteDataSource.filterApi.getAlarms(limit, offset, serialNo).execute();
                AlarmListRespV3 v3 = new AlarmListRespV3();
                v3.setHasNext(info.page.hasNext);
                v3.setLimit(info.page.limit);
                v3.setOffset(info.page.offset);
                v3.setTotalResults(info.page.totalResults);

                // An empty alarms array gives an empty list, never null, so callers can iterate
                // the alarms without a check.
                List<AlarmLogInfoEx> list = new ArrayList<>();
                for (int i = 0; i < info.alarms.size(); i++) {
                    list.add(MessageUtils.convertFilterAlarmInfo(info.alarms.get(i)));
                }
                v3.setAlarms(list);
                return v3;
            }

            // requestRemote here either returns a built object or throws, so wrap never sees null
            // on this path.
            private AlarmListRespV3 requestAndWrap() throws YSNetSDKException {
                return (AlarmListRespV3) wrap(requestRemote());
            }

            // Defers to the base remote flow. asyncRemote delivers whatever that flow returns, not
            // the output of requestRemote directly.
            public final AlarmListRespV3 callRemote() throws YSNetSDKException {
                return (AlarmListRespV3) super.remote();
            }

            // Delivers callRemote's value unwrapped through onResult with From.REMOTE, or the
            // YSNetSDKException through onError. Either callback is posted with runOnUiThread, and
            // a null listener skips delivery only.
            @Override
            public final void asyncRemote(AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            AlarmListRespV3 v3 = callRemote();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(v3, From.REMOTE);
                                    }
                                });
                            }
                            return;
                        } catch (YSNetSDKException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                            return;
                        }
                    }
                });
            }

            // Calls requestRemote on mExecutor, then applies wrap inside the posted Runnable. The
            // conversion loop therefore runs on the executor, and wrap runs on the delivery
            // thread.
            @Override
            public final void asyncGet(AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            AlarmListRespV3 v3 = requestRemote();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(wrap(v3), From.REMOTE);
                                    }
                                });
                            }
                            return;
                        } catch (YSNetSDKException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                            return;
                        }
                    }
                });
            }

            // Same as the AsyncListener form but reports through onRemote. There is no local stage
            // before it.
            @Override
            public final void asyncGet(AsyncFlowListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            AlarmListRespV3 v3 = requestRemote();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onRemote(wrap(v3));
                                    }
                                });
                            }
                            return;
                        } catch (YSNetSDKException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                            return;
                        }
                    }
                });
            }

            @Override
            public final AlarmListRespV3 remote() throws YSNetSDKException {
                return (AlarmListRespV3) super.remote();
            }

            // Blocks for the request and the conversion of every alarm, then returns the wrapped
            // result. A YSNetSDKException reaches the caller.
            @Override
            public final AlarmListRespV3 get() throws YSNetSDKException {
                return requestAndWrap();
            }

            // Same result as get: one remote call, wrapped, with nothing read locally first.
            @Override
            public final AlarmListRespV3 remoteLocal() throws YSNetSDKException {
                return (AlarmListRespV3) wrap(requestRemote());
            }
        };
    }

    /**
     * Returns a request that triggers MessageRemoteDataSource.refreshMessageCtrl and carries no
     * data: every success path yields Null.INSTANCE. The refresh is a static call, so it does not
     * depend on anything held by the request.
     */
    public static DataRequest<Null, YSNetSDKException> syncAlarms() {
        return new BaseDataRequest<Null, YSNetSDKException>() {
            @Override
            public final Null rawRemote(Object local) throws YSNetSDKException {
                return requestRemote();
            }

            // Builds a data source on the repository singleton before the static refresh, but does
            // not keep the object. A YSNetSDKException from the refresh propagates to the caller,
            // or to onError in the async forms.
            protected final Null requestRemote() throws YSNetSDKException {
                new MessageRemoteDataSource(MessageRepository.getInstance());
                MessageRemoteDataSource.refreshMessageCtrl();
                return Null.INSTANCE;
            }

            public final Null callRemote() throws YSNetSDKException {
                return (Null) super.remote();
            }

            // Runs callRemote and discards its value. On success the listener always receives
            // Null.INSTANCE, not what the base remote returned.
            @Override
            public final void asyncRemote(AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            callRemote();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(Null.INSTANCE, From.REMOTE);
                                    }
                                });
                            }
                            return;
                        } catch (YSNetSDKException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                            return;
                        }
                    }
                });
            }

            // Calls requestRemote directly instead of the base remote, then reports Null.INSTANCE
            // on success or the exception through onError.
            @Override
            public final void asyncGet(AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            requestRemote();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(Null.INSTANCE, From.REMOTE);
                                    }
                                });
                            }
                            return;
                        } catch (YSNetSDKException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                            return;
                        }
                    }
                });
            }

            // Flow form: success reaches onRemote with Null.INSTANCE, and failure reaches onError,
            // both through runOnUiThread.
            @Override
            public final void asyncGet(AsyncFlowListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            requestRemote();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onRemote(Null.INSTANCE);
                                    }
                                });
                            }
                            return;
                        } catch (YSNetSDKException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                            return;
                        }
                    }
                });
            }

            @Override
            public final Null remote() throws YSNetSDKException {
                return (Null) super.remote();
            }

            // get, remoteLocal and localRemote all run the refresh and return Null.INSTANCE, and
            // none of them goes through wrap.
            @Override
            public final Null get() throws YSNetSDKException {
                requestRemote();
                return Null.INSTANCE;
            }

            @Override
            public final Null remoteLocal() throws YSNetSDKException {
                requestRemote();
                return Null.INSTANCE;
            }

            @Override
            public final Null localRemote() throws YSNetSDKException {
                requestRemote();
                return Null.INSTANCE;
            }
        };
    }

    /**
     * Returns a request that deletes the given alarms on the server, or every alarm when it is
     * called with no ids or a null array. A caller that builds ids from a selection that might be
     * empty must check the selection first, because an empty array takes the delete-all path. For
     * example, deleteAlarms("a1", "b2") sends "a1,b2" to deleteAlarm.
     */
    public static DataRequest<Null, YSNetSDKException> deleteAlarms(final String... alarmIds) {
        return new BaseDataRequest<Null, YSNetSDKException>() {
            @Override
            public final Null localRemote() throws YSNetSDKException {
                return executeRequest();
            }

            @Override
            public final Null rawRemote(Object local) throws YSNetSDKException {
                return requestRemote();
            }

            protected final Null requestRemote() throws YSNetSDKException {
                MessageRemoteDataSource remoteDataSource = new MessageRemoteDataSource(MessageRepository.getInstance());
                // The captured array is read when the request runs, not when deleteAlarms was
                // called. If a caller passes its own array and changes it before running the
                // request, the changed ids are the ones sent.
                String[] ids = alarmIds;
                if (ids != null && ids.length != 0) {
                    // TextUtils.join puts a comma between elements and none at the ends. A single
                    // id is sent as is, so {"a1"} becomes "a1".
                    remoteDataSource.messageApi.deleteAlarm(TextUtils.join(",", ids)).execute();
                } else {
                    // No ids given: every alarm is deleted
                    remoteDataSource.messageApi.deleteAllAlarm().execute();
                }
                return Null.INSTANCE;
            }

            // Shared body of localRemote and get. It runs the delete and returns Null.INSTANCE,
            // the same constant requestRemote returns.
            private Null executeRequest() throws YSNetSDKException {
                requestRemote();
                return Null.INSTANCE;
            }

            public final Null callRemote() throws YSNetSDKException {
                return (Null) super.remote();
            }

            // Deletes through the base remote flow. On success the listener gets Null.INSTANCE and
            // on a YSNetSDKException it gets onError, both posted with runOnUiThread.
            @Override
            public final void asyncRemote(AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            callRemote();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(Null.INSTANCE, From.REMOTE);
                                    }
                                });
                            }
                            return;
                        } catch (YSNetSDKException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                            return;
                        }
                    }
                });
            }

            // Calls requestRemote directly, skipping the base remote flow, and reports
            // Null.INSTANCE on success.
            @Override
            public final void asyncGet(AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            requestRemote();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(Null.INSTANCE, From.REMOTE);
                                    }
                                });
                            }
                            return;
                        } catch (YSNetSDKException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                            return;
                        }
                    }
                });
            }

            // Flow form of the delete: onRemote receives Null.INSTANCE, and failures go to
            // onError.
            @Override
            public final void asyncGet(AsyncFlowListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            requestRemote();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onRemote(Null.INSTANCE);
                                    }
                                });
                            }
                            return;
                        } catch (YSNetSDKException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                            return;
                        }
                    }
                });
            }

            @Override
            public final Null remote() throws YSNetSDKException {
                return (Null) super.remote();
            }

            // Blocks until the server call returns, so the delete has been sent once get returns
            // without throwing.
            @Override
            public final Null get() throws YSNetSDKException {
                return executeRequest();
            }

            // Same as get: one delete call, then Null.INSTANCE, with no local step.
            @Override
            public final Null remoteLocal() throws YSNetSDKException {
                requestRemote();
                return Null.INSTANCE;
            }
        };
    }

    /**
     * Returns a request that marks alarms read on the server, using the same id rules as
     * deleteAlarms. Listed ids are joined with commas, and no ids or a null array marks every
     * alarm read. For example, setAlarmsRead("a1", "b2") sends "a1,b2". This request does not
     * touch AlarmLogInfoManager's cached list.
     */
    public static DataRequest<Null, YSNetSDKException> setAlarmsRead(final String... alarmIds) {
        return new BaseDataRequest<Null, YSNetSDKException>() {
            @Override
            public final Null localRemote() throws YSNetSDKException {
                return executeRequest();
            }

            @Override
            public final Null rawRemote(Object local) throws YSNetSDKException {
                return requestRemote();
            }

            // Reads the captured ids when it runs. An empty or null array goes to setAllAlarmRead
            // instead of sending an empty id list.
            protected final Null requestRemote() throws YSNetSDKException {
                MessageRemoteDataSource remoteDataSource = new MessageRemoteDataSource(MessageRepository.getInstance());
                String[] ids = alarmIds;
                if (ids != null && ids.length != 0) {
                    // Ids are sent in the order given, separated by commas, with no trimming or
                    // duplicate removal.
                    remoteDataSource.messageApi.setAlarmRead(TextUtils.join(",", ids)).execute();
                } else {
                    // No ids given: every alarm is marked as read
                    remoteDataSource.messageApi.setAllAlarmRead().execute();
                }
                return Null.INSTANCE;
            }

            // Shared body of localRemote and get. It runs the mark-read call and returns
            // Null.INSTANCE.
            private Null executeRequest() throws YSNetSDKException {
                requestRemote();
                return Null.INSTANCE;
            }

            public final Null callRemote() throws YSNetSDKException {
                return (Null) super.remote();
            }

            // Marks alarms read through the base remote flow on mExecutor. On success the listener
            // receives Null.INSTANCE, and on a YSNetSDKException it receives onError.
            @Override
            public final void asyncRemote(AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            callRemote();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(Null.INSTANCE, From.REMOTE);
                                    }
                                });
                            }
                            return;
                        } catch (YSNetSDKException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                            return;
                        }
                    }
                });
            }

            // Calls requestRemote directly, bypassing the base remote flow, and reports
            // Null.INSTANCE on success.
            @Override
            public final void asyncGet(AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            requestRemote();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(Null.INSTANCE, From.REMOTE);
                                    }
                                });
                            }
                            return;
                        } catch (YSNetSDKException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                            return;
                        }
                    }
                });
            }

            // Flow form: success goes to onRemote with Null.INSTANCE, and failure goes to onError.
            @Override
            public final void asyncGet(AsyncFlowListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            requestRemote();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onRemote(Null.INSTANCE);
                                    }
                                });
                            }
                            return;
                        } catch (YSNetSDKException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                            return;
                        }
                    }
                });
            }

            @Override
            public final Null remote() throws YSNetSDKException {
                return (Null) super.remote();
            }

            // Blocks for the server call and returns Null.INSTANCE, or throws the
            // YSNetSDKException.
            @Override
            public final Null get() throws YSNetSDKException {
                return executeRequest();
            }

            // Same as get: one call, then Null.INSTANCE.
            @Override
            public final Null remoteLocal() throws YSNetSDKException {
                requestRemote();
                return Null.INSTANCE;
            }
        };
    }

    /**
     * Returns a request that fetches one alarm by id, merges it into AlarmLogInfoManager's cached
     * list and announces it with an ItemMessageCompleteEvent. A response without an alarm yields
     * null and leaves both the cache and the event bus untouched.
     */
    public static DataRequest<AlarmLogInfoEx, YSNetSDKException> getAlarmById(final String alarmId) {
        return new BaseDataRequest<AlarmLogInfoEx, YSNetSDKException>() {
            @Override
            public final AlarmLogInfoEx localRemote() throws YSNetSDKException {
                return requestAndWrap();
            }

            @Override
            public final AlarmLogInfoEx rawRemote(Object local) throws YSNetSDKException {
                return requestRemote();
            }

            // Runs on whichever thread calls it: the caller's thread for get and the other
            // synchronous forms, and mExecutor for the async ones. The cached list is changed on
            // that same thread.
            protected final AlarmLogInfoEx requestRemote() throws YSNetSDKException {
                MessageRemoteDataSource remoteDataSource = new MessageRemoteDataSource(MessageRepository.getInstance());
                GetAlarmByIdResp info = remoteDataSource.messageApiOther.getAlarmById(alarmId).execute();
                if (info.getAlarm() != null) {
                    AlarmLogInfoEx alarmLogInfoEx = MessageUtils.convertFilterAlarmInfo(info.getAlarm());
                    AlarmLogInfoManager manager = AlarmLogInfoManager.getInstance();
                    // The manager's list is used by reference, so an existing entry is updated
                    // through copyFrom on the cached object itself.
                    List<AlarmLogInfoEx> allAlarmLogs = manager.allAlarmLogs;
                    boolean exist = false;
                    // Update the cached entry with the same id, or add the alarm if it is not cached yet
                    for (int i = 0; i < allAlarmLogs.size(); i++) {
                        // Entries match on alarmId equality. The first match wins and the loop
                        // stops, so a later entry with the same id is left unchanged.
                        if (allAlarmLogs.get(i).alarmId.equals(alarmLogInfoEx.alarmId)) {
                            allAlarmLogs.get(i).copyFrom(alarmLogInfoEx);
                            exist = true;
                            break;
                        }
                    }
                    if (!exist) {
                        // Only an id not already in the list reaches addPushLog, so looking up the
                        // same alarm again does not add a second entry through this path.
                        manager.addPushLog(alarmLogInfoEx);
                    }
                    // Posted after the cache update, so a subscriber that reads allAlarmLogs while
                    // handling the event finds the merged entry. The event carries alarmLogInfoEx,
                    // the object just merged, not the value returned below.
                    EventBus.getDefault().post(new ItemMessageCompleteEvent(alarmLogInfoEx));
                    // Converts the alarm a second time for the return value instead of returning
                    // alarmLogInfoEx. The caller's object and the event's object come from
                    // separate conversion calls.
                    return MessageUtils.convertFilterAlarmInfo(info.getAlarm());
                }
                // A missing alarm is reported as null, not as an exception. Callers must check for
                // null.
                return null;
            }

            // Both branches do the same thing, so the result goes through wrap whether or not the
            // alarm was found.
            private AlarmLogInfoEx requestAndWrap() throws YSNetSDKException {
                AlarmLogInfoEx alarmLogInfoEx = requestRemote();
                if (alarmLogInfoEx != null) {
                    return (AlarmLogInfoEx) wrap(alarmLogInfoEx);
                }
                return (AlarmLogInfoEx) wrap(alarmLogInfoEx);
            }

            public final AlarmLogInfoEx callRemote() throws YSNetSDKException {
                return (AlarmLogInfoEx) super.remote();
            }

            // Delivers the base remote flow's value unwrapped through onResult with From.REMOTE,
            // or the YSNetSDKException through onError.
            @Override
            public final void asyncRemote(AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            AlarmLogInfoEx alarmLogInfoEx = callRemote();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(alarmLogInfoEx, From.REMOTE);
                                    }
                                });
                            }
                            return;
                        } catch (YSNetSDKException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                            return;
                        }
                    }
                });
            }

            // Both branches deliver wrap(alarmLogInfoEx) through onResult, so a missing alarm is
            // reported as a result built from null, never as an error. The cache merge and the
            // event post happen on the executor before delivery.
            @Override
            public final void asyncGet(AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            AlarmLogInfoEx alarmLogInfoEx = requestRemote();
                            if (alarmLogInfoEx != null) {
                                if (listener != null) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onResult(wrap(alarmLogInfoEx), From.REMOTE);
                                        }
                                    });
                                }
                                return;
                            }
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(wrap(alarmLogInfoEx), From.REMOTE);
                                    }
                                });
                            }
                            return;
                        } catch (YSNetSDKException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                            return;
                        }
                    }
                });
            }

            // requestRemote's cache update and event post finish on the executor thread before
            // onRemote is posted. A subscriber may therefore see the event before this listener
            // sees the result.
            @Override
            public final void asyncGet(AsyncFlowListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            AlarmLogInfoEx alarmLogInfoEx = requestRemote();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onRemote(wrap(alarmLogInfoEx));
                                    }
                                });
                            }
                            return;
                        } catch (YSNetSDKException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                            return;
                        }
                    }
                });
            }

            @Override
            public final AlarmLogInfoEx remote() throws YSNetSDKException {
                return (AlarmLogInfoEx) super.remote();
            }

            // Blocks for the lookup, so the cache merge and the event post are done before get
            // returns.
            @Override
            public final AlarmLogInfoEx get() throws YSNetSDKException {
                return requestAndWrap();
            }

            // Same steps as get: lookup, cache merge and event, then wrap. No local read happens
            // first.
            @Override
            public final AlarmLogInfoEx remoteLocal() throws YSNetSDKException {
                return (AlarmLogInfoEx) wrap(requestRemote());
            }
        };
    }
}
