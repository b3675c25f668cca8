/*
 * Loads every camera, narrows the list for one site, and hands the result to the binding screen.
 * loadCameras shows a loading indicator, maps the service's camera stream through filterCameras,
 * and subscribes through the base presenter. On success, the indicator is hidden and the view gets
 * the list. On error, the base subscriber handles the error first and then the indicator is
 * hidden.
 */
package com.hikvision.hikconnect.axiom2.setting.zone;

import com.alibaba.android.arouter.launcher.ARouter;
import com.hikvision.hikconnect.axiom2.arouter.Axiom2Service;
import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber;
import com.hikvision.hikconnect.axiom2.base.BasePresenter;
import com.hikvision.hikconnect.axiom2.setting.model.HCCameraInfo;
import com.hikvision.hikconnect.axiom2.util.Axiom2Util;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class DetectorBindCameraActivityPresenter extends BasePresenter implements DetectorBindCameraActivityContract.Presenter {
    private DetectorBindCameraActivityContract.View view;

    public DetectorBindCameraActivityPresenter(DetectorBindCameraActivityContract.View view) {
        super(view);
        this.view = view;
    }

    /**
     * The site id is captured by the map step, so filtering runs when the stream emits, not when
     * this method is called.
     */
    public final void loadCameras(@NotNull final String siteId){
        Observable<List<HCCameraInfo>> observable = ARouter.getInstance().navigation(Axiom2Service.class)
                .getAllHCCameraList().map((Function<List<HCCameraInfo>, List<HCCameraInfo>>) hcCameraInfoList -> {
                    return filterCameras(siteId, hcCameraInfoList);
                });
        view.showLoadingDefault();
        subscribe2(observable, new Axiom2Subscriber<List<HCCameraInfo>>(view, true) {
            @Override
            public void onNext(@NotNull List<HCCameraInfo> hcCameraInfoList) {
                view.hideLoading();
                view.showCameraList(hcCameraInfoList);
            }

            @Override
            public void onError(@NotNull Throwable e) {
                // The base handler runs before the indicator is hidden, so its error display comes
                // first.
                super.onError(e);
                view.hideLoading();
            }
        });
    }

    /**
     * Declared to throw because it runs inside an RxJava Function, which may throw.
     */
    private static List<HCCameraInfo> filterCameras(String siteId,List<HCCameraInfo> cameras) throws Exception {
        List<HCCameraInfo> sortedCameras = Axiom2Util.INSTANCE.groupAndSortCameras(cameras);
        List<HCCameraInfo>  result = new ArrayList<>();
        //已经绑定的摄像头
        List<HCCameraInfo> boundCameras = ARouter.getInstance().navigation(Axiom2Service.class)
                .getHCCameraList(siteId);
        // Cameras already bound to the site come first, in the order the service returns them. The
        // grouped and sorted cameras follow.
        result.addAll(boundCameras);
        for (HCCameraInfo camera : sortedCameras) {
            //过滤掉AXIOM设备的主机摄像头
            if(!siteId.equals(camera.getDeviceId())&&!camera.isAxiom()) {
                result.add(camera);
            }
        }
        return result;
    }

}
