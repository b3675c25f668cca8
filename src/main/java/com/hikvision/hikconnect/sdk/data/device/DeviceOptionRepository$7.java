/*
 * Wraps a single setRingTalkVolume call on DeviceOptionRemoteDataSource in a BaseDataRequest. The
 * device serial, channel and value are captured at construction, and a fixed flag of 1 is sent
 * with them. Every read path reaches the device through fetchOption, so each call sends the
 * setting again. get, localRemote and remoteLocal run on the calling thread and pass the response
 * through wrap, while remote and asyncRemote go through the base class remote(). The async methods
 * run on mExecutor and post the result or a YSNetSDKException back with runOnUiThread.
 */
package com.hikvision.hikconnect.sdk.data.device;

import com.hikvision.hikconnect.sdk.data.device.impl.DeviceOptionRemoteDataSource;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.option.isapi.res.NormalIsapiRes;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.ys.ezdatasource.AsyncFlowListener;
import com.ys.ezdatasource.AsyncListener;
import com.ys.ezdatasource.BaseDataRequest;
import com.ys.ezdatasource.From;

final class DeviceOptionRepository$7 extends BaseDataRequest {
  DeviceOptionRepository$7
      (final String deviceSerial, final int channelNo, final int param) {
    this.deviceSerial = deviceSerial;
    this.channelNo = channelNo;
    this.param = param;
    // flag is not a constructor argument, so every request built here sends 1.
    this.flag = 1;
  }

  final String deviceSerial;

  final int channelNo;

  final int param;

  final int flag;

  @Override public final Object localRemote() throws Throwable {
    return fetchAndWrap();
  }

  @Override public final Object rawRemote(final Object remoteData) throws Throwable {
    return fetchOption();
  }

  /**
   * Builds a new DeviceOptionRemoteDataSource around the DeviceOptionRepository singleton on every
   * call, so no data source instance is shared between requests.
   */
  protected final NormalIsapiRes fetchOption() throws YSNetSDKException {
    return new DeviceOptionRemoteDataSource(DeviceOptionRepository.getInstance()).setRingTalkVolume(deviceSerial,channelNo,param,flag);
  }

  /**
   * Both branches return wrap(result), so a null response reaches the caller wrapped rather than
   * being turned into an error.
   */
  private NormalIsapiRes fetchAndWrap() throws YSNetSDKException {
    final NormalIsapiRes result = fetchOption();
    if (result != null) {
      return (NormalIsapiRes)wrap(result);
    }
    return (NormalIsapiRes)wrap(result);
  }

  /**
   * Casts the base remote() result and narrows its throws clause: YSNetSDKException,
   * RuntimeException and Error are rethrown unchanged, and any other checked Throwable is wrapped
   * in a RuntimeException.
   */
  public final NormalIsapiRes remoteOrThrow() throws YSNetSDKException {
    try {
      return (NormalIsapiRes)super.remote();
    } catch (final YSNetSDKException e) {
      throw e;
    } catch (final RuntimeException | Error e) {
      throw e;
    } catch (final Throwable t) {
      throw new RuntimeException(t);
    }
  }

  /**
   * Delivers the unwrapped remote() value tagged From.REMOTE; the listener is called only when it
   * is non-null, and both success and YSNetSDKException reach it on the UI thread.
   */
  @Override public final void asyncRemote(final AsyncListener cb) {
    final Runnable task = new Runnable() {
      @Override public void run() {
        try {
          final NormalIsapiRes result = remoteOrThrow();
          if (cb != null) {
            runOnUiThread(new Runnable() {
              @Override public void run() {
                cb.onResult(result, From.REMOTE);
              }
            });
          }
        } catch (final YSNetSDKException e) {
          if (cb != null) {
            runOnUiThread(new Runnable() {
              @Override public void run() {
                cb.onError(e);
              }
            });
          }
        }
      }
    };
    mExecutor.execute(task);
  }

  /**
   * Calls the device directly instead of going through remote(), then posts wrap(result) with
   * From.REMOTE whether or not the response is null.
   */
  @Override public final void asyncGet(final AsyncListener cb) {
    final Runnable task = new Runnable() {
      @Override public void run() {
        try {
          final NormalIsapiRes remoteResult = fetchOption();
          if (remoteResult != null) {
            if (cb != null) {
              runOnUiThread(new Runnable() {
                @Override public void run() {
                  cb.onResult(wrap(remoteResult), From.REMOTE);
                }
              });
            }
            return;
          }
          if (cb != null) {
            runOnUiThread(new Runnable() {
              @Override public void run() {
                cb.onResult(wrap(remoteResult), From.REMOTE);
              }
            });
          }
        } catch (final YSNetSDKException e) {
          if (cb != null) {
            runOnUiThread(new Runnable() {
              @Override public void run() {
                cb.onError(e);
              }
            });
          }
        }
      }
    };
    mExecutor.execute(task);
  }

  /**
   * Uses the same direct fetch as the listener variant, but reports success through onRemote and
   * failure through onError.
   */
  @Override public final void asyncGet(final AsyncFlowListener cb) {
    final Runnable task = new Runnable() {
      @Override public void run() {
        try {
          final NormalIsapiRes result = fetchOption();
          if (cb != null) {
            runOnUiThread(new Runnable() {
              @Override public void run() {
                cb.onRemote(wrap(result));
              }
            });
          }
        } catch (final YSNetSDKException e) {
          if (cb != null) {
            runOnUiThread(new Runnable() {
              @Override public void run() {
                cb.onError(e);
              }
            });
          }
        }
      }
    };
    mExecutor.execute(task);
  }

  /**
   * Only narrows the value to NormalIsapiRes by cast, so a value of another type from the base
   * class fails here with ClassCastException.
   */
  @Override
  public final Object remote() throws Throwable {
    return (NormalIsapiRes)super.remote();
  }

  @Override public final Object get() throws Throwable {
    return fetchAndWrap();
  }

  /**
   * Bypasses remote() and returns the wrapped direct device response.
   */
  @Override public final Object remoteLocal() throws Throwable {
    return (NormalIsapiRes)wrap(fetchOption());
  }
}
