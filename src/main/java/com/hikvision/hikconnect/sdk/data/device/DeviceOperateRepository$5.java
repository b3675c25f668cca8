/*
 * Requests device details for adding a device by passing a serial, a pin code and a
 * GeetestHeaderInfo to the remote data source's addDevice. There is no local step, and every path
 * makes the same single server call. get, localRemote, remoteLocal and both asyncGet variants pass
 * the result through wrap; rawRemote returns it unwrapped, and asyncRemote delivers whatever
 * super.remote() yields. Async work runs on mExecutor, with callbacks posted through
 * runOnUiThread.
 */
package com.hikvision.hikconnect.sdk.data.device;

import com.hikvision.hikconnect.sdk.data.device.impl.DeviceOperateRemoteDataSource;
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt;
import com.hikvision.hikconnect.sdk.pre.model.other.GeetestHeaderInfo;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.ys.ezdatasource.AsyncFlowListener;
import com.ys.ezdatasource.AsyncListener;
import com.ys.ezdatasource.BaseDataRequest;
import com.ys.ezdatasource.From;

final class DeviceOperateRepository$5 extends BaseDataRequest {
  /**
   * executeRemote reads these on every call, so they must hold the intended values before any
   * request method runs. They are not final and can change between calls.
   */
  String val$deviceSerial;
  String val$pinCode;
  GeetestHeaderInfo val$geetestHeaderInfo;

  @Override
  public final Object rawRemote(Object o) throws Throwable {
    return executeRemote();
  }

  @Override
  public final Object remoteLocal() throws Throwable {
    return getResult();
  }

  /**
   * Returns the DeviceInfoExt from addDevice unchanged; callers decide whether to apply wrap.
   */
  protected final DeviceInfoExt executeRemote() throws YSNetSDKException {
    return new DeviceOperateRemoteDataSource(DeviceOperateRepository.getInstance())
            .addDevice(val$deviceSerial,val$pinCode,val$geetestHeaderInfo);
  }

  /**
   * Shared by get and remoteLocal: one server call, with the result passed through wrap and cast
   * back to DeviceInfoExt.
   */
  private DeviceInfoExt getResult() throws YSNetSDKException {
    return (DeviceInfoExt) wrap(executeRemote());
  }

  /**
   * Casts the result of super.remote() to DeviceInfoExt. YSNetSDKException, RuntimeException and
   * Error are rethrown, and other Throwables are wrapped in a RuntimeException.
   */
  public final DeviceInfoExt remoteResult() throws YSNetSDKException {
    try {
      return (DeviceInfoExt) super.remote();
    } catch (YSNetSDKException | RuntimeException | Error e) {
      throw e;
    } catch (Throwable t) {
      throw new RuntimeException(t);
    }
  }

  @Override
  public final void asyncRemote(AsyncListener listener) {
    mExecutor.execute(new Runnable() {
      @Override
      public void run() {
        try {
          // Takes the base class's remote path, so ext is delivered exactly as super.remote()
          // returns it, with no extra wrap here.
          DeviceInfoExt ext = DeviceOperateRepository$5.this.remoteResult();
          if (listener != null) {
            DeviceOperateRepository$5.this.runOnUiThread(new Runnable() {
              @Override
              public void run() {
                listener.onResult(ext, From.REMOTE);
              }
            });
          }
          return;
        } catch (YSNetSDKException e) {
          if (listener != null) {
            DeviceOperateRepository$5.this.runOnUiThread(new Runnable() {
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
  public final void asyncGet(AsyncListener listener) {
    mExecutor.execute(new Runnable() {
      @Override
      public void run() {
        try {
          DeviceInfoExt ext = DeviceOperateRepository$5.this.executeRemote();
          if (listener != null) {
            DeviceOperateRepository$5.this.runOnUiThread(new Runnable() {
              @Override
              public void run() {
                // wrap is called inside the runnable given to runOnUiThread, not on the executor.
                listener.onResult(DeviceOperateRepository$5.this.wrap(ext), From.REMOTE);
              }
            });
          }
          return;
        } catch (YSNetSDKException e) {
          if (listener != null) {
            DeviceOperateRepository$5.this.runOnUiThread(new Runnable() {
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
  public final void asyncGet(AsyncFlowListener listener) {
    mExecutor.execute(new Runnable() {
      @Override
      public void run() {
        try {
          DeviceInfoExt ext = DeviceOperateRepository$5.this.executeRemote();
          if (listener != null) {
            DeviceOperateRepository$5.this.runOnUiThread(new Runnable() {
              @Override
              public void run() {
                // Only onRemote is signalled; no local step follows.
                listener.onRemote(DeviceOperateRepository$5.this.wrap(ext));
              }
            });
          }
          return;
        } catch (YSNetSDKException e) {
          if (listener != null) {
            DeviceOperateRepository$5.this.runOnUiThread(new Runnable() {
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
    return (DeviceInfoExt) super.remote();
  }

  @Override
  public final Object get() throws Throwable {
    return getResult();
  }

  @Override
  public final Object localRemote() throws Throwable {
    return (DeviceInfoExt) wrap(executeRemote());
  }
}
