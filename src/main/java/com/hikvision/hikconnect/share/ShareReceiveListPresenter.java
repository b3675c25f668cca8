/*
 * Drives the received-shares screen. It holds two in-memory lists, shares offered to the user and
 * share requests, fills them from two endpoints, and removes an entry after a successful accept or
 * reject so the view can be redrawn without reloading. Each accept or reject shows a waiting
 * dialog, dismisses it on success or error, toasts the error code for YSNetSDKException, and on
 * success calls postShareCount, which posts the combined count on the EventBus. The request
 * variants first look up the device locally and may stop there, and onDestroy cancels a pending
 * load.
 */
package com.hikvision.hikconnect.share;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.hikvision.hikconnect.cameralist.R;
import com.hikvision.hikconnect.others.CameraListUtils;
import com.hikvision.hikconnect.sdk.app.BasePresenter;
import com.hikvision.hikconnect.sdk.data.device.ShareRepository;
import com.hikvision.hikconnect.sdk.device.DeviceInfoEx;
import com.hikvision.hikconnect.sdk.eventbus.UpdateShareStatusEvent;
import com.hikvision.hikconnect.sdk.log.AppBtnEvent;
import com.hikvision.hikconnect.sdk.log.ShareDeviceHandleEvent;
import com.hikvision.hikconnect.sdk.pre.http.api.ShareApi;
import com.hikvision.hikconnect.sdk.pre.http.bean.share.RequestShareReceiverResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.share.ShareCountResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.share.ShareReceiveInfoResp;
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory;
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt;
import com.hikvision.hikconnect.sdk.pre.model.share.RequestShareReceiveInfo;
import com.hikvision.hikconnect.sdk.pre.model.share.ShareReceiveInfo;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.ys.yslog.YsLog;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DefaultObserver;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class ShareReceiveListPresenter extends BasePresenter
        implements ShareReceiveListContract.Presenter {

    /**
     * Package-private and written directly by ShareReceiveListPresenter$1. mergeResponses replaces
     * its contents when the response list is non-null, and the share accept and reject calls
     * remove entries from it.
     */
    List<ShareReceiveInfo>                shareInfos     = new ArrayList<>();
    /**
     * Replaced by mergeResponses and trimmed by shareId after a request is accepted or rejected.
     */
    private List<RequestShareReceiveInfo> requestInfos   = new ArrayList<>();
    ShareReceiveListContract.View         view;
    /**
     * Built from a different Retrofit instance than requestShareApi. Within this class it serves
     * the share list, rejectShare and the count, while requestShareApi serves only the request
     * list.
     */
    private ShareApi                      shareApi;
    private ShareApi                      requestShareApi;
    /**
     * Reset to 0 at each load and passed as the start of the page; nothing else here changes it.
     */
    private int                           offset         = 0;
    /**
     * The current load's subscription, captured in onSubscribe so that a new load or onDestroy can
     * cancel it.
     */
    private Disposable                    disposable     = null;

    ShareReceiveListPresenter(ShareReceiveListContract.View view) {
        super(view);
        this.view = view;
        shareApi = RetrofitFactory.getDomainRetrofit().create(ShareApi.class);
        requestShareApi = RetrofitFactory.getDomainRetrofitAlt().create(ShareApi.class);
    }

    /**
     * A null entry is ignored without feedback. Acceptance goes through ShareRepository with the
     * sub serial, whereas rejectShare calls shareApi with the share id.
     */
    @Override
    public final void acceptShare(final ShareReceiveInfo shareInfo) {
        if (shareInfo == null) {
            return;
        }
        YsLog.log(new AppBtnEvent(130001));
        view.showWaitingDialog();
        subscribeOnMainThread(ShareRepository.acceptShare(shareInfo.getSubSerial()).rxRemote(),
                              new DefaultObserver() {
                                  @Override
                                  public void onError(Throwable e) {
                                      view.dismissWaitingDialog();
                                      if (e instanceof YSNetSDKException) {
                                          view.showToast(view.getContext().getString(
                                              R.string.hc_public_operational_fail) + "(" +
                                                         ((YSNetSDKException) e).getErrorCode() +
                                                         ")");
                                      }
                                  }

                                  @Override
                                  public void onComplete() {

                                  }

                                  @Override
                                  public void onNext(Object o) {
                                      view.dismissWaitingDialog();
                                      // Removal relies on the entry being equal to one in
                                      // shareInfos; if none matches, the list is unchanged but
                                      // still redrawn.
                                      shareInfos.remove(shareInfo);
                                      // Accepting redraws through showShareLists, while rejecting
                                      // uses updateShareLists.
                                      view.showShareLists(shareInfos, requestInfos);
                                      postShareCount();
                                  }
                              });
    }

    @Override
    public final void rejectShare(final ShareReceiveInfo shareInfo) {
        if (shareInfo == null) {
            return;
        }
        YsLog.log(new AppBtnEvent(130002));
        view.showWaitingDialog();
        subscribeOnMainThread(shareApi.rejectShare(shareInfo.getShareId()),
                              new DefaultObserver() {
                                  @Override
                                  public void onError(Throwable e) {
                                      view.dismissWaitingDialog();
                                      if (e instanceof YSNetSDKException) {
                                          view.showToast(view.getContext().getString(
                                              R.string.hc_public_operational_fail) + "(" +
                                                         ((YSNetSDKException) e).getErrorCode() +
                                                         ")");
                                      }
                                  }


                                  @Override
                                  public void onComplete() {

                                  }

                                  @Override
                                  public void onNext(Object o) {
                                      view.dismissWaitingDialog();
                                      shareInfos.remove(shareInfo);
                                      view.updateShareLists(shareInfos, requestInfos);
                                      postShareCount();
                                  }
                              });
    }

    /**
     * Adds direct shares and pending requests, e.g. count 3 and requestCount 2 post 5. Errors are
     * ignored, so listeners keep the previous total.
     */
    public final void postShareCount() {
        subscribeOnMainThread(shareApi.getShareCount(), new DefaultObserver() {
            @Override
            public void onNext(Object o) {
                int totalCount = ((ShareCountResp) o).count + ((ShareCountResp) o).requestCount;
                EventBus.getDefault().post(new UpdateShareStatusEvent(totalCount, (byte) 0));
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    @SuppressLint("CheckResult")
    public final void loadShareList() {
        // Cancelling the earlier load keeps its result from reaching the view after the newer
        // request is made.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        offset = 0;
        // Only the first 100 entries from offset 0 are requested here.
        Observable<ShareReceiveInfoResp> toShareListObservable = shareApi.getShareReceiveList(
            offset, 100).observeOn(AndroidSchedulers.mainThread());

        // zip waits for both responses and pairs them through mergeResponses; if either call
        // fails, onError runs once and no merged list is shown.
        Observable.zip(requestShareApi.getRequestShareReceiveList(offset, 100).toObservable()
                                      .observeOn(AndroidSchedulers.mainThread()),
                          toShareListObservable, this::mergeResponses)
                  .subscribeOn(Schedulers.io())
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(new Observer() {
                      @Override
                      public void onError(Throwable e) {
                          // The toast appears only for YSNetSDKException, but the failure state is
                          // shown for every error.
                          if (e instanceof YSNetSDKException) {
                              view.showToast(view.getContext().getString(
                                  R.string.hc_public_operational_fail) + "(" +
                                             ((YSNetSDKException) e).getErrorCode() +
                                             ")");
                          }
                          view.showLoadFailed();
                      }

                      @Override
                      public void onComplete() {
                      }

                      @Override
                      public void onSubscribe(Disposable d) {
                          disposable = d;
                      }

                      @Override
                      public void onNext(Object o) {
                          MergeRequestShareList list = (MergeRequestShareList) o;
                          view.showMergedList(list);
                      }
                  });
    }

    /**
     * Copies both response lists into new lists for the view and also replaces the presenter's
     * fields. A null list in a response leaves the matching field unchanged and its merged list
     * empty.
     */
    private MergeRequestShareList mergeResponses(RequestShareReceiverResp requestResponse,
                                                 ShareReceiveInfoResp shareInfoResp)
            throws Exception {
        // The local names are swapped: shareToList holds request entries and requestList holds
        // share entries.
        List<RequestShareReceiveInfo> shareToList = new ArrayList<>();
        List<ShareReceiveInfo> requestList = new ArrayList<>();
        MergeRequestShareList mergeList = new MergeRequestShareList();
        if (requestResponse.shareToInfos != null) {
            shareToList.addAll(requestResponse.shareToInfos);
            this.requestInfos.clear();
            this.requestInfos.addAll(requestResponse.shareToInfos);
        }
        if (shareInfoResp.shareInfos != null) {
            requestList.addAll(shareInfoResp.shareInfos);
            this.shareInfos.clear();
            this.shareInfos.addAll(shareInfoResp.shareInfos);
        }
        // toShareList receives share entries and requestShareList receives request entries.
        mergeList.toShareList = requestList;
        mergeList.requestShareList = shareToList;
        return mergeList;
    }

    /**
     * Stops silently on a null request or when no local device matches the sub serial.
     */
    @Override
    public final void acceptRequest(final RequestShareReceiveInfo requestInfo) {
        if (requestInfo == null) {
            return;
        }
        DeviceInfoExt deviceInfoExt = CameraListUtils.Companion.getDeviceInfoExt(requestInfo.getSubSerial());
        if (null == deviceInfoExt) {
            return;
        }
        DeviceInfoEx deviceInfoEx = deviceInfoExt.getDeviceInfoEx();
        // A directly connected device with cloud disabled gets an information dialog instead of
        // the call; its button only closes the dialog.
        if (deviceInfoEx.directConnect && !deviceInfoEx.cloudEnabled) {
            new AlertDialog.Builder(view.getContext()).setMessage(R.string.tmt_device_disable)
                                                      .setPositiveButton(R.string.kConfirm,
                                                                         new DialogInterface.OnClickListener() {
                                                                             @Override
                                                                             public void onClick(
                                                                                 DialogInterface dialog,
                                                                                 int which) {
                                                                             }
                                                                         })
                                                      .create()
                                                      .show();
            return;
        }
        // Logs the time in milliseconds since the share was made, e.g. a share made 60 s ago logs
        // 60000. If the time cannot be parsed, neither event is logged, but the call still runs.
        Date date = parseShareTime(requestInfo.getShareTime());
        if (date != null) {
            Date currentDate = new Date();
            long time = currentDate.getTime() - date.getTime();
            YsLog.log(new AppBtnEvent(130009));
            YsLog.log(new ShareDeviceHandleEvent(time));
        }
        view.showWaitingDialog();
        subscribeOnMainThread(ShareRepository.agreeRequestShare(requestInfo.getShareId())
                                             .rxRemote(), new DefaultObserver() {
            @Override
            public void onError(Throwable e) {
                view.dismissWaitingDialog();
                if (e instanceof YSNetSDKException) {
                    view.showToast(view.getContext()
                                       .getString(R.string.hc_public_operational_fail) + "(" +
                                   ((YSNetSDKException) e).getErrorCode() + ")");
                }
            }


            @Override
            public void onComplete() {
            }

            @Override
            public void onNext(Object o) {
                view.dismissWaitingDialog();
                RequestShareReceiveInfo findInfo = null;
                // The loop does not break, so if several entries share the id, the last one is
                // removed.
                for (RequestShareReceiveInfo info : requestInfos) {
                    if (info.getShareId() == requestInfo.getShareId()) {
                        findInfo = info;
                    }
                }
                if (findInfo != null) {
                    requestInfos.remove(findInfo);
                }
                view.showShareLists(shareInfos, requestInfos);
                postShareCount();
            }
        });
    }

    /**
     * Mirrors acceptRequest with a different event code and the refuse call. Its Observer ignores
     * the Disposable it receives.
     */
    @Override
    public final void rejectRequest(final RequestShareReceiveInfo requestInfo) {
        if (requestInfo == null) {
            return;
        }
        DeviceInfoExt deviceInfoExt = CameraListUtils.Companion.getDeviceInfoExt(requestInfo.getSubSerial());
        if (null == deviceInfoExt) {
            return;
        }
        DeviceInfoEx deviceInfoEx = deviceInfoExt.getDeviceInfoEx();
        if (deviceInfoEx.directConnect && !deviceInfoEx.cloudEnabled) {
            new AlertDialog.Builder(view.getContext()).setMessage(R.string.tmt_device_disable)
                                                      .setPositiveButton(R.string.kConfirm,
                                                                         new DialogInterface.OnClickListener() {
                                                                             @Override
                                                                             public void onClick(
                                                                                 DialogInterface dialog,
                                                                                 int which) {
                                                                             }
                                                                         })
                                                      .create()
                                                      .show();
            return;
        }
        Date date = parseShareTime(requestInfo.getShareTime());
        if (date != null) {
            Date currentDate = new Date();
            long time = currentDate.getTime() - date.getTime();
            YsLog.log(new AppBtnEvent(130010));
            YsLog.log(new ShareDeviceHandleEvent(time));
        }
        view.showWaitingDialog();
        subscribeOnMainThread(ShareRepository.refuseShare(requestInfo.getShareId()).rxRemote(),
                              new Observer() {
                                  @Override
                                  public void onSubscribe(Disposable d) {

                                  }

                                  @Override
                                  public void onNext(Object o) {
                                      view.dismissWaitingDialog();
                                      RequestShareReceiveInfo findInfo = null;
                                      for (RequestShareReceiveInfo info : requestInfos) {
                                          if (info.getShareId() == requestInfo.getShareId()) {
                                              findInfo = info;
                                          }
                                      }
                                      if (findInfo != null) {
                                          requestInfos.remove(findInfo);
                                      }
                                      // Rejecting redraws through updateShareLists, while
                                      // accepting uses showShareLists.
                                      view.updateShareLists(shareInfos, requestInfos);
                                      postShareCount();
                                  }

                                  @Override
                                  public void onError(Throwable e) {
                                      view.dismissWaitingDialog();
                                      if (e instanceof YSNetSDKException) {
                                          view.showToast(view.getContext().getString(
                                              R.string.hc_public_operational_fail) + "(" +
                                                         ((YSNetSDKException) e).getErrorCode() +
                                                         ")");
                                      }
                                  }

                                  @Override
                                  public void onComplete() {
                                  }
                              });
    }

    /**
     * Parses in the default locale and time zone and returns null when the text does not match the
     * pattern. A new formatter is created per call.
     */
    private static Date parseShareTime(String time) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                                                           Locale.getDefault());
        Date date = null;
        try {
            date = dateFormat.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Disposes only the list load; the accept and reject calls are not tracked by this class.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

}
