/*
 * Sends alarm-host commands to a device through one transmit endpoint and turns the device's JSON
 * replies into RxJava streams. Each public operation fills a request bean, serialises it with
 * JsonUtils.toJson3, and passes it with the device serial to DeviceApi.transmit. The reply's data
 * field is then parsed with JsonUtils.fromJson4 into a response bean whose errCode decides the
 * outcome. An errCode of 0 emits one value and completes, and any other code becomes an
 * AlarmHostException carrying that code. The two arming operations also post an
 * UpdateCameraAdapterEvent on the default EventBus after success, and getSubSystem reshapes its
 * reply into a per-subsystem list through switchToSubSysList.
 */
package com.hikvision.hikconnect.sdk.pre.biz.device.impl;

import com.hikvision.hikconnect.sdk.eventbus.UpdateCameraAdapterEvent;
import com.hikvision.hikconnect.sdk.exception.AlarmHostException;
import com.hikvision.hikconnect.sdk.pre.biz.device.IAlarmHostBiz;
import com.hikvision.hikconnect.sdk.pre.http.api.DeviceApi;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.alarmhost.AddDefendAreaReq;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.alarmhost.AddDefendAreaResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.alarmhost.AddDefendIpcReq;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.alarmhost.DeleteDefendAreaReq;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.alarmhost.GetDefendAreaDetailReq;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.alarmhost.GetDefendAreaDetailResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.alarmhost.GetDefendAreaTypeListReq;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.alarmhost.GetDefendAreaTypeListResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.alarmhost.GetDetectorTypeListReq;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.alarmhost.GetDetectorTypeListResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.alarmhost.GetSubSystemReq;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.alarmhost.GetSubSystemResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.alarmhost.GetVoiceStateReq;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.alarmhost.GetVoiceStateResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.alarmhost.SetByPassStateReq;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.alarmhost.SetDefendAreaTypeReq;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.alarmhost.SetDefendGuardReq;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.alarmhost.SetDefendGuardResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.alarmhost.SetDefendNameReq;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.alarmhost.SetDetectorTypeReq;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.alarmhost.SetInDelayTimeReq;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.alarmhost.SetOutDelayTimeReq;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.alarmhost.SetSubSystemStatusReq;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.alarmhost.SetSubSystemStatusResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.alarmhost.SetSystemDelayReq;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.alarmhost.SetVoicePyromotReq;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.alarmhost.SetVoiceStateReq;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.alarmhost.SubSystemDelAlarmReq;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.alarmhost.base.BaseAlarmHostResp;
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory;
import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.SubSystemInfo;
import com.hikvision.hikconnect.sdk.util.JsonUtils;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;

/**
 * 防区
 */
public class AlarmHostBiz implements IAlarmHostBiz {

  /**
   * 获取子系统状态
   * @param subsysIdx 子系统索引,0xff表示查询全部子系统信息
   */
  @Override
  public Observable<List<SubSystemInfo>> getSubSystem(final String deviceSerial, final int subsysIdx) {

    // A DeviceApi proxy is obtained from the domain Retrofit on every call, and none is kept in a
    // field, so this class holds no state between requests and each method can be called
    // independently in any order.
    final DeviceApi domainRetrofit = RetrofitFactory.getDomainRetrofit().create(DeviceApi.class);
    GetSubSystemReq req = new GetSubSystemReq();
    // The index is passed through unchanged. A request value of 0xff also decides whether
    // switchToSubSysList copies details onto the trailing entry when the device reports more
    // enable entries than subsystems.
    req.subsysIdx = subsysIdx;

    // Serialisation happens eagerly, when getSubSystem is called, before anyone subscribes to the
    // returned Observable.
    final String json = JsonUtils.toJson3(req);

    // The transmit result is flatMapped with delayErrors set to false, so an error from the inner
    // Observable ends the stream at once. The reply is parsed inside Observable.create, so an
    // exception thrown by fromJson4 there reaches subscribers as onError instead of escaping.
    return domainRetrofit.transmit(deviceSerial, json)
                         .toObservable()
                         .flatMap(deviceResp -> Observable.create(emitter -> {
                           GetSubSystemResp resp =
                               JsonUtils.fromJson4(deviceResp.data, GetSubSystemResp.class);
                           // Only errCode 0 counts as success, and the list is built from the same
                           // resp, so a failed reply never reaches switchToSubSysList.
                           if (resp.errCode == 0) {
                             // The caller's original index is passed along because the reply's own
                             // subsysIdx only says which entry holds details, while the requested
                             // index decides whether the trailing entry also gets them.
                             emitter.onNext(switchToSubSysList(resp, subsysIdx));
                             emitter.onComplete();
                           }
                           else {
                             // The device's nonzero errCode is wrapped as-is in
                             // AlarmHostException, and no value is emitted before the error.
                             emitter.onError(new AlarmHostException(resp.errCode));
                           }
                         }), false);
  }

  /**
   * 设置子系统的布防状态
   * @param subsysIdx 子系统索引
   * @param operate 布防操作
   */
  @Override
  public Observable<Unit> setSubSystemStatus(final String deviceSerial, final int subsysIdx, final int operate) {

    final DeviceApi domainRetrofit = RetrofitFactory.getDomainRetrofit().create(DeviceApi.class);
    SetSubSystemStatusReq req = new SetSubSystemStatusReq();
    req.operate = operate;
    req.subsysIdx = subsysIdx;

    final String json = JsonUtils.toJson3(req);

    // Unlike getSubSystem, the reply is parsed in the flatMap mapper before the inner Observable
    // is created. An exception from fromJson4 here is still delivered to subscribers as onError by
    // flatMap.
    return domainRetrofit.transmit(deviceSerial, json).toObservable().flatMap(deviceResp -> {
      final SetSubSystemStatusResp resp =
          JsonUtils.fromJson4(deviceResp.data, SetSubSystemStatusResp.class);
      return Observable.create(emitter -> {
        if (resp.errCode == 0) {
          emitter.onNext(Unit.INSTANCE);
          emitter.onComplete();
          // The event is posted after onComplete, so subscribers see completion before EventBus
          // listeners receive the device serial and the reply's armType. It is posted only when
          // errCode is 0.
          EventBus.getDefault().post(new UpdateCameraAdapterEvent(deviceSerial, resp.armType));
        }
        else {
          // A failed reply posts no UpdateCameraAdapterEvent; only the error reaches the
          // subscriber.
          emitter.onError(new AlarmHostException(resp.errCode));
        }
      });
    }, false);
  }

  /**
   * 消除子系统报警
   * @param subsysIdx 子系统索引
   */
  @Override
  public Observable<Unit> subSystemDelAlarm(final String deviceSerial, final int subsysIdx) {

    final DeviceApi domainRetrofit = RetrofitFactory.getDomainRetrofit().create(DeviceApi.class);
    SubSystemDelAlarmReq req = new SubSystemDelAlarmReq();
    req.subsysIdx = subsysIdx;

    final String json = JsonUtils.toJson3(req);

    return domainRetrofit.transmit(deviceSerial, json)
                         .toObservable()
                         .flatMap(deviceResp -> Observable.create(emitter -> {
                           // Only errCode is read, so the base response type is enough for this
                           // command.
                           BaseAlarmHostResp resp =
                               JsonUtils.fromJson4(deviceResp.data, BaseAlarmHostResp.class);
                           if (resp.errCode == 0) {
                             emitter.onNext(Unit.INSTANCE);
                             emitter.onComplete();
                           }
                           else {
                             emitter.onError(new AlarmHostException(resp.errCode));
                           }
                         }), false);
  }

  /**
   * 删除防区
   * @param zoneIdx   防区索引
   */
  @Override
  public Observable<Unit> deleteDefendArea(final int zoneIdx, final String deviceSerial) {

    // The parameter order here is zoneIdx then deviceSerial, the reverse of the other methods.
    // Because the types differ, the compiler rejects a swapped call.
    final DeviceApi domainRetrofit = RetrofitFactory.getDomainRetrofit().create(DeviceApi.class);
    DeleteDefendAreaReq req = new DeleteDefendAreaReq();
    // The device serial is sent twice: inside the JSON body as serialNum and as the transmit
    // target.
    req.serialNum = deviceSerial;
    req.zoneIdx = zoneIdx;

    final String json = JsonUtils.toJson3(req);

    return domainRetrofit.transmit(deviceSerial, json).toObservable().flatMap(deviceResp -> {

      final BaseAlarmHostResp resp = JsonUtils.fromJson4(deviceResp.data, BaseAlarmHostResp.class);

      return Observable.create(emitter -> {
        if (resp.errCode == 0) {
          emitter.onNext(Unit.INSTANCE);
          emitter.onComplete();
        }
        else {
          emitter.onError(new AlarmHostException(resp.errCode));
        }
      });
    }, false);
  }


  /**
   * 获取防区详情
   * @param zoneIdx 防区索引
   */
  @Override
  public Observable<GetDefendAreaDetailResp> getDefendAreaDetail(final String deviceSerial,
                                                                 final int zoneIdx) {

    final DeviceApi domainRetrofit = RetrofitFactory.getDomainRetrofit().create(DeviceApi.class);
    GetDefendAreaDetailReq req = new GetDefendAreaDetailReq();
    req.zoneIdx = zoneIdx;

    final String json = JsonUtils.toJson3(req);

    return domainRetrofit.transmit(deviceSerial, json).toObservable().flatMap(deviceResp -> {

      final GetDefendAreaDetailResp resp =
          JsonUtils.fromJson4(deviceResp.data, GetDefendAreaDetailResp.class);

      return Observable.create(emitter -> {
        if (resp.errCode == 0) {
          // The whole response bean is emitted, including its errCode field, which is always 0 at
          // this point.
          emitter.onNext(resp);
          emitter.onComplete();
        }
        else {
          emitter.onError(new AlarmHostException(resp.errCode));
        }
      });
    }, false);
  }

  /**
   * 防区命名
   * @param zoneIdx   防区索引
   * @param zoneName  防区名称
   */
  @Override
  public Observable<Unit> setDefendName(final String deviceSerial, final int zoneIdx, final String zoneName) {

    final DeviceApi domainRetrofit = RetrofitFactory.getDomainRetrofit().create(DeviceApi.class);
    SetDefendNameReq req = new SetDefendNameReq();
    // The zone name is sent exactly as given; any length or character limits are enforced only by
    // the device through errCode.
    req.zoneName = zoneName;
    req.zoneIdx = zoneIdx;

    final String json = JsonUtils.toJson3(req);

    return domainRetrofit.transmit(deviceSerial, json).toObservable().flatMap(deviceResp -> Observable.create(emitter -> {
      BaseAlarmHostResp resp = JsonUtils.fromJson4(deviceResp.data, BaseAlarmHostResp.class);
      if (resp.errCode == 0) {
        emitter.onNext(Unit.INSTANCE);
        emitter.onComplete();
      }
      else {
        emitter.onError(new AlarmHostException(resp.errCode));
      }
    }), false);
  }

  /**
   * 设置出防延长时间
   * @param zoneIdx      防区索引
   * @param outDelayTime 出防延迟时间
   */
  @Override
  public Observable<Unit> setOutDelayTime(final String deviceSerial, final int zoneIdx, final int outDelayTime) {
    final DeviceApi domainRetrofit = RetrofitFactory.getDomainRetrofit().create(DeviceApi.class);
    SetOutDelayTimeReq req = new SetOutDelayTimeReq();
    req.zoneIdx = zoneIdx;
    // The delay is sent as given. No check against the subsystem's maxDelayTime is made here, so
    // the device's errCode is the only validation.
    req.outDelayTime = outDelayTime;

    final String json = JsonUtils.toJson3(req);

    return domainRetrofit.transmit(deviceSerial, json).toObservable().flatMap(deviceResp -> Observable.create(emitter -> {
      BaseAlarmHostResp resp = JsonUtils.fromJson4(deviceResp.data, BaseAlarmHostResp.class);
      if (resp.errCode == 0) {
        emitter.onNext(Unit.INSTANCE);
        emitter.onComplete();
      }
      else {
        emitter.onError(new AlarmHostException(resp.errCode));
      }
    }), false);
  }

  /**
   * 设置入防延时时间
   * @param zoneIdx     防区索引
   * @param inDelayTime 入防延迟时间
   */
  @Override
  public Observable<Unit> setInDelayTime(final String deviceSerial, final int zoneIdx, final int inDelayTime) {

    final DeviceApi domainRetrofit = RetrofitFactory.getDomainRetrofit().create(DeviceApi.class);
    SetInDelayTimeReq req = new SetInDelayTimeReq();
    req.zoneIdx = zoneIdx;
    // As with setOutDelayTime, the value is unchecked here and targets a single zone, unlike
    // setSystemDelay, which sets both delays for a subsystem.
    req.inDelayTime = inDelayTime;

    final String json = JsonUtils.toJson3(req);

    return domainRetrofit.transmit(deviceSerial, json).toObservable().flatMap(deviceResp -> Observable.create(emitter -> {
      BaseAlarmHostResp resp = JsonUtils.fromJson4(deviceResp.data, BaseAlarmHostResp.class);
      if (resp.errCode == 0) {
        emitter.onNext(Unit.INSTANCE);
        emitter.onComplete();
      }
      else {
        emitter.onError(new AlarmHostException(resp.errCode));
      }
    }), false);
  }

  /**
   * 添加指定防区
   * @param subsysIdx    子系统索引
   * @param serialNumber 要添加的防区序列号
   */
  @Override
  public Observable<Integer> addDefend(final String deviceSerial, final int subsysIdx,
                                                       final String serialNumber) {
    final DeviceApi domainRetrofit = RetrofitFactory.getDomainRetrofit().create(DeviceApi.class);
    AddDefendAreaReq req = new AddDefendAreaReq();
    // serialNum carries the serialNumber argument of the detector to add, not deviceSerial, which
    // only routes the transmit call.
    req.serialNum = serialNumber;
    req.subsysIdx = subsysIdx;

    final String json = JsonUtils.toJson3(req);

    return domainRetrofit.transmit(deviceSerial, json).toObservable().flatMap(deviceResp -> Observable.create(emitter -> {
      AddDefendAreaResp resp = JsonUtils.fromJson4(deviceResp.data, AddDefendAreaResp.class);
      if (resp.errCode == 0) {
        // On success the emitted Integer is the zoneIdx taken from the reply. It is the value the
        // zone methods in this class take as their zoneIdx argument.
        emitter.onNext(resp.zoneIdx);
        emitter.onComplete();
      }
      else {
        emitter.onError(new AlarmHostException(resp.errCode));
      }
    }), false);
  }

  /**
   * 台门开关
   * @param operate 台门开关操作
   */
  @Override
  public Observable<Unit> setVoiceState(final String deviceSerial, final int operate) {

    final DeviceApi domainRetrofit = RetrofitFactory.getDomainRetrofit().create(DeviceApi.class);
    SetVoiceStateReq req = new SetVoiceStateReq();
    req.operate = operate;

    final String json = JsonUtils.toJson3(req);

    return domainRetrofit.transmit(deviceSerial, json).toObservable().flatMap(deviceResp -> {
      final BaseAlarmHostResp resp = JsonUtils.fromJson4(deviceResp.data, BaseAlarmHostResp.class);

      return Observable.create(emitter -> {
        if (resp.errCode == 0) {
          emitter.onNext(Unit.INSTANCE);
          emitter.onComplete();
        }
        else {
          emitter.onError(new AlarmHostException(resp.errCode));
        }
      });
    }, false);
  }

  /**
   * 获取台门信息
   */
  @Override
  public Observable<GetVoiceStateResp> getVoiceState(final String deviceSerial) {

    final DeviceApi domainRetrofit = RetrofitFactory.getDomainRetrofit().create(DeviceApi.class);
    // No field is set on this request; the default-constructed bean is serialised and sent as is.
    GetVoiceStateReq req = new GetVoiceStateReq();

    final String json = JsonUtils.toJson3(req);

    return domainRetrofit.transmit(deviceSerial, json)
                         .toObservable()
                         .flatMap(deviceResp -> Observable.create(emitter -> {
                           GetVoiceStateResp resp = JsonUtils.fromJson4(deviceResp.data, GetVoiceStateResp.class);
                           if (resp.errCode == 0) {
                             emitter.onNext(resp);
                             emitter.onComplete();
                           }
                           else {
                             emitter.onError(new AlarmHostException(resp.errCode));
                           }
                         }), false);
  }

  /**
   *获取防区类型列表
   */
  @Override
  public Observable<GetDefendAreaTypeListResp> getDefendTypeList(final String deviceSerial) {

    final DeviceApi domainRetrofit = RetrofitFactory.getDomainRetrofit().create(DeviceApi.class);
    GetDefendAreaTypeListReq req = new GetDefendAreaTypeListReq();

    final String json = JsonUtils.toJson3(req);

    // The parsed list response is emitted whole, and callers read the type entries from it.
    return domainRetrofit.transmit(deviceSerial, json).toObservable().flatMap(deviceResp -> {
      final GetDefendAreaTypeListResp resp =
          JsonUtils.fromJson4(deviceResp.data, GetDefendAreaTypeListResp.class);
      return Observable.create(emitter -> {
        if (resp.errCode == 0) {
          emitter.onNext(resp);
          emitter.onComplete();
        }
        else {
          emitter.onError(new AlarmHostException(resp.errCode));
        }
      });
    }, false);
  }

  /**
   * 获取探测器类型列表
   */
  @Override
  public Observable<GetDetectorTypeListResp> getDetectorTypeList(final String deviceSerial) {

    final DeviceApi domainRetrofit = RetrofitFactory.getDomainRetrofit().create(DeviceApi.class);
    GetDetectorTypeListReq req = new GetDetectorTypeListReq();

    final String json = JsonUtils.toJson3(req);

    // Same flow as getDefendTypeList, parsed into the detector list response type.
    return domainRetrofit.transmit(deviceSerial, json).toObservable().flatMap(deviceResp -> {
      final GetDetectorTypeListResp resp =
          JsonUtils.fromJson4(deviceResp.data, GetDetectorTypeListResp.class);
      return Observable.create(emitter -> {
        if (resp.errCode == 0) {
          emitter.onNext(resp);
          emitter.onComplete();
        }
        else {
          emitter.onError(new AlarmHostException(resp.errCode));
        }
      });
    }, false);
  }

  /**
   * 设置防区类型
   * @param zoneType 防区类型
   * @param zoneIdx  防区索引
   */
  @Override
  public Observable<Unit> setDefendAreaType(final String deviceSerial, final String zoneType,
                                          final int zoneIdx) {

    final DeviceApi domainRetrofit = RetrofitFactory.getDomainRetrofit().create(DeviceApi.class);
    SetDefendAreaTypeReq req = new SetDefendAreaTypeReq();
    req.zoneIdx = zoneIdx;
    // zoneType is a String, unlike the int index fields, and is sent unchanged.
    req.zoneType = zoneType;

    final String json = JsonUtils.toJson3(req);

    return domainRetrofit.transmit(deviceSerial, json).toObservable().flatMap(deviceResp -> Observable.create(emitter -> {
      BaseAlarmHostResp resp = JsonUtils.fromJson4(deviceResp.data, BaseAlarmHostResp.class);
      if (resp.errCode == 0) {
        emitter.onNext(Unit.INSTANCE);
        emitter.onComplete();
      }
      else {
        emitter.onError(new AlarmHostException(resp.errCode));
      }
    }), false);
  }

  /**
   * 设置探测器类型
   * @param detecType 探测器类型
   * @param zoneIdx   防区索引
   */
  @Override
  public Observable<Unit> setDetectorType(final String deviceSerial, final String detecType,
                                         final int zoneIdx) {
    final DeviceApi domainRetrofit = RetrofitFactory.getDomainRetrofit().create(DeviceApi.class);
    SetDetectorTypeReq req = new SetDetectorTypeReq();
    req.detecType = detecType;
    req.zoneIdx = zoneIdx;

    final String json = JsonUtils.toJson3(req);

    return domainRetrofit.transmit(deviceSerial, json).toObservable().flatMap(deviceResp -> Observable.create(emitter -> {
      BaseAlarmHostResp resp = JsonUtils.fromJson4(deviceResp.data, BaseAlarmHostResp.class);
      if (resp.errCode == 0) {
        emitter.onNext(Unit.INSTANCE);
        emitter.onComplete();
      }
      else {
        emitter.onError(new AlarmHostException(resp.errCode));
      }
    }), false);
  }

  /**
   * 设置防区旁路状态
   * @param zoneIdx 防区索引
   * @param operate 防区旁路操作
   */
  @Override
  public Observable<Unit> setByPassState(final String deviceSerial, final int zoneIdx,
                                        final int operate) {

    final DeviceApi domainRetrofit = RetrofitFactory.getDomainRetrofit().create(DeviceApi.class);
    SetByPassStateReq req = new SetByPassStateReq();
    req.operate = operate;
    // operate and zoneIdx are both plain ints taken from the caller without range checks here.
    req.zoneIdx = zoneIdx;

    final String json = JsonUtils.toJson3(req);

    return domainRetrofit.transmit(deviceSerial, json).toObservable().flatMap(deviceResp -> Observable.create(emitter -> {
      BaseAlarmHostResp resp = JsonUtils.fromJson4(deviceResp.data, BaseAlarmHostResp.class);
      if (resp.errCode == 0) {
        emitter.onNext(Unit.INSTANCE);
        emitter.onComplete();
      }
      else {
        emitter.onError(new AlarmHostException(resp.errCode));
      }
    }), false);
  }

  /**
   * 新增防区和IPC关联
   * @param chanSerialNum 要关联的IPC设备序列号
   * @param zoneIdx       防区索引
   * @param chanIdx       通道索引
   */
  @Override
  public Observable<Unit> addDefendIpc(final String deviceSerial, final String chanSerialNum,
                                      final int zoneIdx, final int chanIdx) {

    final DeviceApi domainRetrofit = RetrofitFactory.getDomainRetrofit().create(DeviceApi.class);
    AddDefendIpcReq req = new AddDefendIpcReq();
    // Three values link a zone to a camera channel: the IPC serial and channel index identify the
    // channel, and zoneIdx identifies the zone on the host.
    req.chanIdx = chanIdx;
    req.chanSerialNum = chanSerialNum;
    req.zoneIdx = zoneIdx;

    final String json = JsonUtils.toJson3(req);

    return domainRetrofit.transmit(deviceSerial, json).toObservable().flatMap(deviceResp -> Observable.create(emitter -> {
      BaseAlarmHostResp resp = JsonUtils.fromJson4(deviceResp.data, BaseAlarmHostResp.class);
      if (resp.errCode == 0) {
        emitter.onNext(Unit.INSTANCE);
        emitter.onComplete();
      }
      else {
        emitter.onError(new AlarmHostException(resp.errCode));
      }
    }), false);
  }

  /**
   * 设置子系统的延迟时间
   * @param subsysIdx  子系统索引
   * @param enterDelay 进入延迟时间
   * @param exitDelay  退出延迟时间
   */
  @Override
  public Observable<Unit> setSystemDelay(final String deviceSerial, final int subsysIdx,
                                        final int enterDelay, final int exitDelay) {

    final DeviceApi domainRetrofit = RetrofitFactory.getDomainRetrofit().create(DeviceApi.class);
    SetSystemDelayReq req = new SetSystemDelayReq();
    // The enter and exit delays are set for a whole subsystem by subsysIdx, whereas setInDelayTime
    // and setOutDelayTime each target one zone and one direction.
    req.subsysIdx = subsysIdx;
    req.enterDelay = enterDelay;
    req.exitDelay = exitDelay;

    final String json = JsonUtils.toJson3(req);

    return domainRetrofit.transmit(deviceSerial, json).toObservable().flatMap(deviceResp -> Observable.create(emitter -> {
      BaseAlarmHostResp resp = JsonUtils.fromJson4(deviceResp.data, BaseAlarmHostResp.class);
      if (resp.errCode == 0) {
        emitter.onNext(Unit.INSTANCE);
        emitter.onComplete();
      }
      else {
        emitter.onError(new AlarmHostException(resp.errCode));
      }
    }), false);
  }

  /**
   * 设置提示音状态
   * @param operate 提示音状态
   */
  @Override
  public Observable<Unit> setVoicePromot(final String deviceSerial, final int operate) {
    final DeviceApi domainRetrofit = RetrofitFactory.getDomainRetrofit().create(DeviceApi.class);
    SetVoicePyromotReq req = new SetVoicePyromotReq();
    req.operate = operate;

    final String json = JsonUtils.toJson3(req);

    return domainRetrofit.transmit(deviceSerial, json).toObservable().flatMap(deviceResp -> Observable.create(emitter -> {
      BaseAlarmHostResp resp = JsonUtils.fromJson4(deviceResp.data, BaseAlarmHostResp.class);
      if (resp.errCode == 0) {
        emitter.onNext(Unit.INSTANCE);
        emitter.onComplete();
      }
      else {
        emitter.onError(new AlarmHostException(resp.errCode));
      }
    }), false);
  }

  /**
   * 设置防区布撤防类型
   * @param guardeType 布撤防类型
   */
  @Override
  public Observable<Unit> setDefendType(final String deviceSerial, final int zoneIdx, final int guardeType) {

    final DeviceApi domainRetrofit = RetrofitFactory.getDomainRetrofit().create(DeviceApi.class);
    SetDefendGuardReq req = new SetDefendGuardReq();
    req.zoneIdx = zoneIdx;
    req.guardeType = guardeType;

    final String json = JsonUtils.toJson3(req);

    return domainRetrofit.transmit(deviceSerial, json).toObservable().flatMap(deviceResp -> Observable.create(emitter -> {
      // The reply is parsed into SetDefendGuardResp rather than the base type because its armType
      // is needed for the event posted below.
      SetDefendGuardResp resp = JsonUtils.fromJson4(deviceResp.data, SetDefendGuardResp.class);
      if (resp.errCode == 0) {
        emitter.onNext(Unit.INSTANCE);
        emitter.onComplete();
        // As in setSubSystemStatus, the event follows onComplete and is posted only when errCode
        // is 0.
        EventBus.getDefault().post(new UpdateCameraAdapterEvent(deviceSerial, resp.armType));
      }
      else {
        emitter.onError(new AlarmHostException(resp.errCode));
      }
    }), false);
  }

  /**
   * 将子系统信息转换成List
   * @param resp              子系统原始信息
   * @param requestSubsysIdx  单个子系统索引，全部查询时为0xff
   */
  public List<SubSystemInfo> switchToSubSysList(GetSubSystemResp resp, int requestSubsysIdx) {
    // One SubSystemInfo is built per enableArray entry, numbered from 1. Only the entry whose
    // number equals the reply's subsysIdx receives the detail fields, and every other entry gets
    // guardType -1. Example: with an enableArray of size 3 and resp.subsysIdx 2, the list holds
    // entries 1, 2 and 3, and only entry 2 carries guard type, zone status and delays.
    List<SubSystemInfo> subSysList = new ArrayList<>();
    // The list length follows enableArray's size, not subsysNum, so the two can differ and the
    // block after the loop depends on that.
    ArrayList<Integer> enableList = resp.enableArray;
    for (int i = 0; i < enableList.size(); i++) {
      boolean subSysInfoValid = false;
      SubSystemInfo mSysInfo = new SubSystemInfo();
      // Reply indices are 1-based while the loop counter is 0-based, hence the comparison with i +
      // 1.
      if (resp.subsysIdx == i + 1) {
        subSysInfoValid = true;
      }
      if (subSysInfoValid) {
        mSysInfo.setGuardType(resp.guardType);
        mSysInfo.setZoneAddEnable(resp.zoneAddEnable);
        mSysInfo.setZoneStatusList(resp.zoneStatus);
        mSysInfo.setSingleZoneEnable(resp.singleZoneEnable);
        mSysInfo.setExtDevEnable(resp.extDevEnable);
        // An inDelayTime of 0 is read as no delay support, and the in, out and max delay fields
        // are then left unset on this entry.
        if (resp.inDelayTime == 0) {
          mSysInfo.setSupportDelay(false);
        }
        else {//说明支持入防延迟，设置出防入防时间
          mSysInfo.setSupportDelay(true);
          mSysInfo.setInDelayTime(resp.inDelayTime);
          mSysInfo.setOutDelayTime(resp.outDelayTime);
          mSysInfo.setMaxDelayTime(resp.maxDelayTime);
        }
      }
      else {
        // -1 marks entries whose details were not part of this reply.
        mSysInfo.setGuardType(-1);
      }
      mSysInfo.setSubsysIdx(i + 1);
      mSysInfo.setEnableType(enableList.get(i));
      subSysList.add(mSysInfo);
      // The entry just added is read back and its flag cleared. The block below may set the flag
      // again on the last entry only.
      subSysList.get(subSysList.size() - 1).setProcessSubSystem(false);
    }

    // When there are more enable entries than subsysNum, the last enable entry stands for the
    // whole device: it is flagged and relabelled with index 0xff. Example: an enableArray of size
    // 3 with subsysNum 2 turns entry 3 into index 0xff, keeping its enableType.
    if (enableList.size() > resp.subsysNum) {//处理设备不支持子系统概念
      SubSystemInfo mSysInfo = subSysList.get(subSysList.size() - 1);
      mSysInfo.setProcessSubSystem(true);
      // Only the index and the flag change here. The guardType stays as the loop set it, which is
      // -1 unless resp.subsysIdx matched this entry's position, unless the request below was 0xff.
      mSysInfo.setSubsysIdx(0xff);
      //判断是否是设备不支持子系统情况下的查询
      if (requestSubsysIdx == 0xff) {
        //设置信息到子系统上
        mSysInfo.setGuardType(resp.guardType);
        // When the caller asked for 0xff, the reply's details are copied onto this trailing entry
        // even if the loop already gave them to another entry, so two entries may carry the same
        // values.
        mSysInfo.setZoneAddEnable(resp.zoneAddEnable);
        mSysInfo.setZoneStatusList(resp.zoneStatus);
        mSysInfo.setSingleZoneEnable(resp.singleZoneEnable);
        mSysInfo.setExtDevEnable(resp.extDevEnable);
        if (resp.inDelayTime == 0) {
          mSysInfo.setSupportDelay(false);
        }
        else {//说明支持入防延迟，设置出防入防时间
          mSysInfo.setSupportDelay(true);
          mSysInfo.setInDelayTime(resp.inDelayTime);
          mSysInfo.setOutDelayTime(resp.outDelayTime);
          mSysInfo.setMaxDelayTime(resp.maxDelayTime);
        }
      }
    }
    // Entries stay in enableArray order, and a relabelled 0xff entry, when present, is always the
    // last one.
    return subSysList;
  }
}
