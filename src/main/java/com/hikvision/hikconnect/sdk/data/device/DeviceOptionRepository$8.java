/*
 * Packages one getMicroVolume query into a BaseDataRequest; only the device serial comes from the
 * caller, and the channel is fixed. fetchMicroVolume is the single place that contacts the device,
 * and it creates a DeviceOptionRemoteDataSource around the DeviceOptionRepository singleton on
 * each call. Synchronous reads (get, localRemote, remoteLocal) wrap that response, while remote
 * and asyncRemote defer to the base class remote(). The asynchronous reads execute on mExecutor
 * and hand results or a YSNetSDKException to the listener through runOnUiThread.
 */
package com.hikvision.hikconnect.sdk.data.device;

import com.hikvision.hikconnect.sdk.data.device.impl.DeviceOptionRemoteDataSource;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.option.isapi.res.MicroVolumeGetRes;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.ys.ezdatasource.AsyncFlowListener;
import com.ys.ezdatasource.AsyncListener;
import com.ys.ezdatasource.BaseDataRequest;
import com.ys.ezdatasource.From;

final class DeviceOptionRepository$8 extends BaseDataRequest {
  DeviceOptionRepository$8
      (final String deviceSerial) {
    this.deviceSerial = deviceSerial;
    // The channel is always 1 for this request; the constructor gives callers no way to choose
    // another.
    this.channelNo = 1;
  }

  final String deviceSerial;

  final int channelNo;

  @Override public final Object localRemote() throws Throwable {
    return fetchAndWrap();
  }

  @Override public final Object rawRemote(final Object remoteData) throws Throwable {
    return fetchMicroVolume();
  }

  /**
   * Each call builds a fresh remote data source and queries the device again, so there is no
   * stored result to reuse between reads.
   */
  protected final MicroVolumeGetRes fetchMicroVolume() throws YSNetSDKException {
    return new DeviceOptionRemoteDataSource(DeviceOptionRepository.getInstance()).getMicroVolume(deviceSerial,channelNo);
  }

  /**
   * Returns wrap(result) on both branches, so a null response is passed on wrapped, not reported
   * as an error.
   */
  private MicroVolumeGetRes fetchAndWrap() throws YSNetSDKException {
    final MicroVolumeGetRes result = fetchMicroVolume();
    if (result != null) {
      return (MicroVolumeGetRes)wrap(result);
    }
    return (MicroVolumeGetRes)wrap(result);
  }

  /**
   * Exceptions from super.remote() are sorted: YSNetSDKException, RuntimeException and Error pass
   * through as they are, and any other checked Throwable becomes a RuntimeException so the
   * signature can declare only YSNetSDKException.
   */
  public final MicroVolumeGetRes remoteOrThrow() throws YSNetSDKException {
    try {
      return (MicroVolumeGetRes)super.remote();
    } catch (final YSNetSDKException e) {
      throw e;
    } catch (final RuntimeException | Error e) {
      throw e;
    } catch (final Throwable t) {
      throw new RuntimeException(t);
    }
  }

  /**
   * Runs remoteOrThrow on the executor and posts its value, not wrapped, with From.REMOTE; a null
   * listener means the work still runs but nothing is reported.
   */
  @Override public final void asyncRemote(final AsyncListener cb) {
    final Runnable task = new Runnable() {
      @Override public void run() {
        try {
          final MicroVolumeGetRes result = remoteOrThrow();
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
   * Goes straight to fetchMicroVolume rather than remote(), and posts wrap(result) tagged
   * From.REMOTE for null and non-null responses alike.
   */
  @Override public final void asyncGet(final AsyncListener cb) {
    final Runnable task = new Runnable() {
      @Override public void run() {
        try {
          final MicroVolumeGetRes remoteResult = fetchMicroVolume();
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
   * Same direct query, reported through onRemote on success and onError on YSNetSDKException, both
   * on the UI thread.
   */
  @Override public final void asyncGet(final AsyncFlowListener cb) {
    final Runnable task = new Runnable() {
      @Override public void run() {
        try {
          final MicroVolumeGetRes result = fetchMicroVolume();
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
   * Only casts the base result to MicroVolumeGetRes; a mismatched type throws ClassCastException
   * here.
   */
  @Override
  public final Object remote() throws Throwable {
    return (MicroVolumeGetRes)super.remote();
  }

  @Override public final Object get() throws Throwable {
    return fetchAndWrap();
  }

  /**
   * Skips remote() and wraps the response of a direct query.
   */
  @Override public final Object remoteLocal() throws Throwable {
    return (MicroVolumeGetRes)wrap(fetchMicroVolume());
  }
}
