/*
 * Wraps one server call that asks whether a device can be transferred. It carries the device
 * serial, a user id and a force flag that the constructor fixes at false. get, localRemote,
 * remoteLocal and rawRemote all end in executeRemote, which builds a new remote data source on the
 * repository singleton for each call and keeps nothing from the response. The async methods run on
 * mExecutor and pass either Null.INSTANCE or the caught YSNetSDKException to the listener through
 * runOnUiThread. No local storage is read or written, so async successes are reported as remote.
 */
package com.hikvision.hikconnect.sdk.data.device;

import com.hikvision.hikconnect.sdk.data.device.impl.DeviceOperateRemoteDataSource;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.ys.ezdatasource.AsyncFlowListener;
import com.ys.ezdatasource.AsyncListener;
import com.ys.ezdatasource.BaseDataRequest;
import com.ys.ezdatasource.From;
import com.ys.ezdatasource.Null;

final class DeviceOperateRepository$1 extends BaseDataRequest {
  final String val$deviceSerial;
  final String val$userId;
  /**
   * Always false for this request, because the constructor sets it; it is passed unchanged as the
   * last argument of the server call.
   */
  final boolean val$force;

  DeviceOperateRepository$1(final String deviceSerial, final String userId) {
    val$deviceSerial = deviceSerial;
    val$userId = userId;
    val$force = false;
  }

  @Override
  public final Object localRemote() throws Throwable {
    return getResult();
  }

  @Override
  public final Object rawRemote(Object o) throws Throwable {
    return executeRemote();
  }

  /**
   * The value returned by execute() is dropped. A normal return is the only success signal, and
   * failure reaches the caller only as an exception from the API call.
   */
  protected final Null executeRemote() throws YSNetSDKException {
    DeviceOperateRemoteDataSource deviceOperateRemoteDataSource = new DeviceOperateRemoteDataSource(DeviceOperateRepository.getInstance());
    deviceOperateRemoteDataSource.deviceApi.checkTransferable(val$deviceSerial, val$userId, val$force).execute();
    return Null.INSTANCE;
  }

  private Null getResult() throws YSNetSDKException {
    executeRemote();
    return Null.INSTANCE;
  }

  /**
   * Narrows the Throwable declared by super.remote(). YSNetSDKException, RuntimeException and
   * Error are rethrown as they are, and any other checked Throwable is wrapped in a
   * RuntimeException.
   */
  public final Null remoteResult() throws YSNetSDKException {
    try {
      return (Null) super.remote();
    } catch (YSNetSDKException e) {
      throw e;
    } catch (RuntimeException e) {
      throw e;
    } catch (Error e) {
      throw e;
    } catch (Throwable t) {
      throw new RuntimeException(t);
    }
  }

  /**
   * Goes through remoteResult, so the base class's remote path runs instead of executeRemote. A
   * RuntimeException created there is not caught below and leaves the runnable without reaching
   * onError.
   */
  @Override
  public final void asyncRemote(AsyncListener listener) {
    mExecutor.execute(new Runnable() {
      @Override
      public void run() {
        try {
          DeviceOperateRepository$1.this.remoteResult();
          if (listener != null) {
            DeviceOperateRepository$1.this.runOnUiThread(new Runnable() {
              @Override
              public void run() {
                listener.onResult(Null.INSTANCE, From.REMOTE);
              }
            });
          }
          return;
        } catch (YSNetSDKException e) {
          if (listener != null) {
            DeviceOperateRepository$1.this.runOnUiThread(new Runnable() {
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

  /**
   * Calls executeRemote directly on mExecutor. If a listener was given, it receives Null.INSTANCE
   * tagged From.REMOTE, or the YSNetSDKException through onError.
   */
  @Override
  public final void asyncGet(AsyncListener listener) {
    mExecutor.execute(new Runnable() {
      @Override
      public void run() {
        try {
          DeviceOperateRepository$1.this.executeRemote();
          if (listener != null) {
            DeviceOperateRepository$1.this.runOnUiThread(new Runnable() {
              @Override
              public void run() {
                listener.onResult(Null.INSTANCE, From.REMOTE);
              }
            });
          }
          return;
        } catch (YSNetSDKException e) {
          if (listener != null) {
            DeviceOperateRepository$1.this.runOnUiThread(new Runnable() {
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

  /**
   * Flow variant: only onRemote is signalled on success, because this request has no local step to
   * follow.
   */
  @Override
  public final void asyncGet(AsyncFlowListener listener) {
    mExecutor.execute(new Runnable() {
      @Override
      public void run() {
        try {
          DeviceOperateRepository$1.this.executeRemote();
          if (listener != null) {
            DeviceOperateRepository$1.this.runOnUiThread(new Runnable() {
              @Override
              public void run() {
                listener.onRemote(Null.INSTANCE);
              }
            });
          }
          return;
        } catch (YSNetSDKException e) {
          if (listener != null) {
            DeviceOperateRepository$1.this.runOnUiThread(new Runnable() {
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
  public final Object remote() throws Throwable {
    return (Null) super.remote();
  }

  @Override
  public final Object get() throws Throwable {
    return getResult();
  }

  @Override
  public final Object remoteLocal() throws Throwable {
    executeRemote();
    return Null.INSTANCE;
  }
}
