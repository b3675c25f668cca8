/*
 * Wraps one setMicroVolume call on DeviceOptionRemoteDataSource as a BaseDataRequest for a
 * caller-chosen serial and channel; the type and enabled values are fixed by the constructor.
 * fetchOption makes the device call through a new remote data source built over the
 * DeviceOptionRepository singleton, so every read resends the setting. get, localRemote and
 * remoteLocal wrap the response on the calling thread, while remote and asyncRemote use the base
 * class remote(). The async variants run on mExecutor and report the result or a YSNetSDKException
 * through runOnUiThread.
 */
package com.hikvision.hikconnect.sdk.data.device;

import com.hikvision.hikconnect.sdk.data.device.impl.DeviceOptionRemoteDataSource;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.option.isapi.res.NormalIsapiRes;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.ys.ezdatasource.AsyncFlowListener;
import com.ys.ezdatasource.AsyncListener;
import com.ys.ezdatasource.BaseDataRequest;
import com.ys.ezdatasource.From;

final class DeviceOptionRepository$9 extends BaseDataRequest {
  DeviceOptionRepository$9
      (final String deviceSerial, final int channelNo) {
    this.deviceSerial = deviceSerial;
    this.channelNo = channelNo;
    // type is always 1 and enabled is always true, because neither is a constructor parameter.
    this.type = 1;
    this.enabled = true;
  }

  final String deviceSerial;

  final int channelNo;

  final int type;

  final boolean enabled;

  @Override public final Object localRemote() throws Throwable {
    return fetchAndWrap();
  }

  @Override public final Object rawRemote(final Object remoteData) throws Throwable {
    return fetchOption();
  }

  /**
   * Passes the four captured fields in the order setMicroVolume takes them: serial, channel, type,
   * enabled.
   */
  protected final NormalIsapiRes fetchOption() throws YSNetSDKException {
    return new DeviceOptionRemoteDataSource(DeviceOptionRepository.getInstance()).setMicroVolume(deviceSerial,channelNo,type,enabled);
  }

  /**
   * Wraps the response on both branches, so a null response is returned wrapped instead of raising
   * an error.
   */
  private NormalIsapiRes fetchAndWrap() throws YSNetSDKException {
    final NormalIsapiRes result = fetchOption();
    if (result != null) {
      return (NormalIsapiRes)wrap(result);
    }
    return (NormalIsapiRes)wrap(result);
  }

  /**
   * RuntimeException and Error are caught in separate clauses but are handled the same way, by
   * rethrowing; YSNetSDKException also passes through, and any other checked Throwable is wrapped
   * in a RuntimeException.
   */
  public final NormalIsapiRes remoteOrThrow() throws YSNetSDKException {
    try {
      return (NormalIsapiRes)super.remote();
    } catch (final YSNetSDKException e) {
      throw e;
    } catch (final RuntimeException e) {
      throw e;
    } catch (final Error e) {
      throw e;
    } catch (final Throwable t) {
      throw new RuntimeException(t);
    }
  }

  /**
   * Posts the unwrapped remoteOrThrow value with From.REMOTE, or the YSNetSDKException, on the UI
   * thread, and only when the listener is non-null.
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
   * Calls fetchOption directly instead of remote(), then reports wrap(result) tagged From.REMOTE
   * whether or not the response is null.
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
   * Same direct call, with success going to onRemote and YSNetSDKException to onError.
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
   * Narrows the base remote() value to NormalIsapiRes by cast; any other type fails with
   * ClassCastException.
   */
  @Override
  public final Object remote() throws Throwable {
    return (NormalIsapiRes)super.remote();
  }

  @Override public final Object get() throws Throwable {
    return fetchAndWrap();
  }

  /**
   * Avoids remote() and returns the wrapped direct response.
   */
  @Override public final Object remoteLocal() throws Throwable {
    return (NormalIsapiRes)wrap(fetchOption());
  }
}
