/*
 * Loads days that have cloud video, deletes files, and searches one date's files for a device
 * channel. Each operation reports back through the contract view. The delete calls wrap their
 * request in the view's waiting dialog and close it on both result and error. searchByDate runs
 * the repository fetch inside an RxJava chain: it keeps only videoType 2, sorts newest first, then
 * groups files by start hour into HistoryCloudFile entries for the view. searchDisposable holds
 * the one active search, and a new search cancels the previous one.
 */
package com.hikvision.hikconnect.playback.cloud.list;

import com.google.common.base.Optional;
import com.hikvision.hikconnect.sdk.app.BasePresenter;
import com.hikvision.hikconnect.sdk.cloud.CloudFile;
import com.hikvision.hikconnect.sdk.data.cloud.CloudRepository;
import com.hikvision.hikconnect.sdk.pre.http.bean.cloud.ItemVideoDay;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.hikvision.hikconnect.sdk.util.EZDateFormat;
import com.hikvision.hikconnect.sdk.util.LogUtil;
import com.ys.ezdatasource.AsyncListener;
import com.ys.ezdatasource.From;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 云视频列表逻辑处理
 */
public class CloudVideoListPresenter extends BasePresenter
        implements CloudVideoListContract.Presenter {

    CloudVideoListContract.View view;
    /**
     * Holds the subscription of the latest searchByDate. Disposing it drops a stale search so that
     * its result never reaches the view.
     */
    private Disposable searchDisposable;

    public CloudVideoListPresenter(CloudVideoListContract.View view) {
        super(view);
        this.view = view;
    }

    @Override
    public final void loadVideoDays(final String deviceSerial, final int channelNo) {
        // On an error, the listener's own onError runs first and then the view shows the load
        // error.
        CloudRepository.getHasVideoDays(deviceSerial, channelNo).asyncGet(new AsyncListener<List<ItemVideoDay>, Exception>() {

            @Override
            public void onResult(List<ItemVideoDay> result, From from) {
                view.showVideoDays(result);
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                view.showLoadError();
            }
        });
    }

    @Override
    public final void deleteDayVideos(String deviceSerial, int channelNo) {

        // The dialog must be dismissed in both callbacks below, or it stays on screen.
        view.showWaitingDialog();

        CloudRepository.deleteAllCloudFiles(deviceSerial, channelNo).asyncRemote(
                new AsyncListener<List<CloudFile>, YSNetSDKException>() {
            @Override
            public void onResult(List<CloudFile> result, From from) {
                view.dismissWaitingDialog();
                view.onDeleteSuccess();

            }

            @Override
            public void onError(YSNetSDKException e) {
                view.dismissWaitingDialog();
                view.showRemoveError(e);
            }
        });
    }


    @Override
    public final void deleteCloudFiles(final List<CloudFile> files, String deviceSerial, int channelNo) {

        view.showWaitingDialog();

        // On success, the view receives the list the caller passed in, not the result.
        CloudRepository.fetchCloudFiles(files, deviceSerial, channelNo).asyncGet(new AsyncListener<List<CloudFile>, YSNetSDKException>() {

                    @Override
                    public void onResult(List<CloudFile> result, From from) {
                        view.dismissWaitingDialog();
                        view.showFailedFiles(files);
                    }

                    @Override
                    public void onError(YSNetSDKException e) {
                        view.dismissWaitingDialog();
                        // 如果可以获取到删除失败的文件，则显示失败的文件
                        Object object = e.getObject();
                        // A delete error can carry the failed files as its object. When it does,
                        // they are shown before the error message; otherwise only the error is
                        // shown.
                        if (object != null && object instanceof List) {
                            List<CloudFile> failedFiles = (List<CloudFile>) object;
                            view.showFailedFiles(failedFiles);
                        }

                        view.showDeleteError(e);
                        super.onError(e);
                    }
                }
        );
    }


    @Override
    public final void searchByDate(final String deviceSerial, final int channelNo, final String date) {

        // Cancels any earlier search before starting a new one, so that only the latest date's
        // results are delivered.
        if (searchDisposable != null) {
            searchDisposable.dispose();
            searchDisposable = null;
        }

        LogUtil.log("CloudVideoListPresenter", "searchDate=" + date);

        Observable<List<CloudFile>> observable
                = Observable.create(new ObservableOnSubscribe<Optional<List<CloudFile>>>() {

            @Override
            public void subscribe(ObservableEmitter<Optional<List<CloudFile>>> emitter)
                    throws Exception {

                // Skips the blocking repository call when the subscriber has already gone.
                if (emitter.isDisposed()) {
                    return;
                }
                try {
                    List<CloudFile> list = CloudRepository.getCloudFiles(deviceSerial, channelNo, date).get();
                    // RxJava 2 does not allow null in onNext, so a null list is wrapped as an
                    // absent Optional and becomes an empty filtered list below.
                    emitter.onNext(Optional.fromNullable(list));
                    emitter.onComplete();
                } catch (Throwable e) {

                    emitter.onError(e);

                }

            }
        }).flatMap(new Function<Optional<List<CloudFile>>, ObservableSource<List<CloudFile>>>() {

            @Override
            public ObservableSource<List<CloudFile>> apply(Optional<List<CloudFile>> files)
                    throws Exception {

                // An absent list and a list with no type-2 files both give an empty list, which
                // reaches onNext and shows the empty state.
                List<CloudFile> filteredFiles = new ArrayList<>();
                if (files.isPresent()) {
                    // 只保留视频类型为2的文件
                    for (CloudFile file : files.get()) {
                        if (file.getVideoType() == 2) {
                            filteredFiles.add(file);
                        }
                    }
                }
                return Observable.just(filteredFiles);
            }
        }, false).doOnNext(new StartTimeSortConsumer());


        // doOnNext in the chain above has already sorted the list by descending start time, so
        // files from the same hour arrive next to each other.
        subscribeOnMainThread(observable, new Observer<List<CloudFile>>() {

            @Override
            public void onSubscribe(Disposable d) {
                // Saved so that the next searchByDate can dispose this subscription.
                searchDisposable = d;
            }

            @Override
            public void onNext(List<CloudFile> cloudFiles) {
                if (cloudFiles.size() == 0) {
                    view.showEmpty();
                    return;
                }
                Calendar calendar = Calendar.getInstance();

                // The value -1 matches no hour, so the first file always opens a new group. For
                // start times 14:50, 14:10 and 13:30, the result is a group with hour "14" holding
                // two files and a group with hour "13" holding one file.
                int currentHour = -1;
                List<HistoryCloudFile> historyCloudFiles = new ArrayList<HistoryCloudFile>();
                List<CloudFile> tempFiles = new ArrayList<CloudFile>();
                for (CloudFile currentFile : cloudFiles) {

                    calendar.setTimeInMillis(currentFile.getStartTime());
                    LogUtil.log("HistoryCloudFile11111111", "currentHour : "
                            + calendar.get(Calendar.HOUR_OF_DAY));
                    if (currentHour == calendar.get(Calendar.HOUR_OF_DAY)) {
                        tempFiles.add(currentFile);
                    } else {
                        // A group is closed only when the hour changes. At that point the calendar
                        // already holds the start time of the file that opens the next group, and
                        // the MM/dd date is read from it.
                        if (tempFiles.size() > 0) {
                            HistoryCloudFile file = new HistoryCloudFile();
                            file.hour = String.valueOf(currentHour);
                            file.date = EZDateFormat.format("MM/dd", calendar);
                            List<CloudFile> temps = new ArrayList<CloudFile>();
                            // The group gets its own copy because tempFiles is cleared and reused
                            // for the next hour.
                            temps.addAll(tempFiles);
                            file.cloudFiles = temps;
                            historyCloudFiles.add(file);
                        }
                        currentHour = calendar.get(Calendar.HOUR_OF_DAY);
                        tempFiles.clear();
                        tempFiles.add(currentFile);
                    }

                }

                // The loop closes groups only when the hour changes, so the last group has to be
                // flushed here.
                if (tempFiles.size() > 0) {
                    HistoryCloudFile file = new HistoryCloudFile();
                    file.hour = String.valueOf(currentHour);
                    file.date = EZDateFormat.format("MM/dd", calendar);
                    List<CloudFile> temps = new ArrayList<CloudFile>();
                    temps.addAll(tempFiles);
                    file.cloudFiles = temps;
                    historyCloudFiles.add(file);
                }

                view.showHistoryFiles(historyCloudFiles, 0);
            }

            @Override
            public void onError(Throwable throwable) {
                // Whatever the error, the view only shows the search error; the code extracted
                // here is not passed on.
                int errorCode = -1;
                if (throwable instanceof YSNetSDKException) {
                    errorCode = ((YSNetSDKException) throwable).getErrorCode();
                }

                view.showSearchError();

            }

            @Override
            public void onComplete() {

            }
        });
    }

}
