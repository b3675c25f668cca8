/*
 * Fetches a verification-code picture URL through the unbindApi of DeviceUnbindRemoteDataSource,
 * packaged as a BaseDataRequest keyed by the mutable deviceSerial field. fetchImageUrl executes
 * getVerifyCodeImage with that field and turns an empty URL into a BaseException carrying the
 * server resultCode. Synchronous reads wrap the URL, while remote and asyncRemote use the base
 * class remote(). The async methods run on mExecutor and deliver the result or a BaseException on
 * the UI thread.
 */
package com.hikvision.hikconnect.sdk.data.device;

import android.text.TextUtils;

import com.hikvision.hikconnect.sdk.data.device.impl.DeviceUnbindRemoteDataSource;
import com.hikvision.hikconnect.sdk.exception.BaseException;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.unbind.VerifyCodeImageRes;
import com.ys.ezdatasource.AsyncFlowListener;
import com.ys.ezdatasource.AsyncListener;
import com.ys.ezdatasource.BaseDataRequest;
import com.ys.ezdatasource.From;

final class DeviceUnbindRepository$1 extends BaseDataRequest {
  DeviceUnbindRepository$1() {

  }

  /**
   * Neither final nor set by the constructor, so it is null until assigned; its value is what
   * getVerifyCodeImage receives.
   */
  String deviceSerial;

  @Override public final Object localRemote() throws Throwable {
    return fetchAndWrap();
  }

  @Override public final Object rawRemote(final Object remoteData) throws Throwable {
    return fetchImageUrl();
  }

  /**
   * Returns only a non-empty URL: a null or empty imageUrl raises BaseException with the
   * response's resultCode instead.
   */
  protected final String fetchImageUrl() throws BaseException {
    DeviceUnbindRemoteDataSource remote = new DeviceUnbindRemoteDataSource(DeviceUnbindRepository.getInstance());
    VerifyCodeImageRes res = remote.unbindApi.getVerifyCodeImage(deviceSerial).execute();
    if (TextUtils.isEmpty(res.imageUrl)) {
      throw new BaseException(res.resultCode);
    } else {
      return res.imageUrl;
    }
  }

  /**
   * Because fetchImageUrl never returns null or empty, both branches wrap a real URL.
   */
  private String fetchAndWrap() throws BaseException {
    final String result = fetchImageUrl();
    if (result != null) {
      return (String)wrap(result);
    }
    return (String)wrap(result);
  }

  /**
   * Only BaseException, RuntimeException and Error leave unchanged; any other checked Throwable
   * from super.remote() comes back wrapped in a RuntimeException.
   */
  public final String remoteOrThrow() throws BaseException {
    try {
      return (String)super.remote();
    } catch (BaseException e) {
      throw e;
    } catch (RuntimeException e) {
      throw e;
    } catch (Error e) {
      throw e;
    } catch (Throwable e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Posts the unwrapped remoteOrThrow value with From.REMOTE, or the BaseException, on the UI
   * thread when a listener is given.
   */
  @Override public final void asyncRemote(final AsyncListener cb) {
    final Runnable task = new Runnable() {
      @Override public void run() {
        try {
          final String result = remoteOrThrow();
          if (cb != null) {
            runOnUiThread(new Runnable() {
              @Override public void run() {
                cb.onResult(result, From.REMOTE);
              }
            });
          }
        } catch (final BaseException e) {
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
   * Fetches directly rather than through remote() and posts wrap(result) tagged From.REMOTE.
   */
  @Override public final void asyncGet(final AsyncListener cb) {
    final Runnable task = new Runnable() {
      @Override public void run() {
        try {
          final String remoteResult = fetchImageUrl();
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
        } catch (final BaseException e) {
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
   * Same direct fetch, with success reported via onRemote and BaseException via onError.
   */
  @Override public final void asyncGet(final AsyncFlowListener cb) {
    final Runnable task = new Runnable() {
      @Override public void run() {
        try {
          final String result = fetchImageUrl();
          if (cb != null) {
            runOnUiThread(new Runnable() {
              @Override public void run() {
                cb.onRemote(wrap(result));
              }
            });
          }
        } catch (final BaseException e) {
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
   * Casts the base result to String; a value of another type fails with ClassCastException.
   */
  @Override
  public final Object remote() throws Throwable {
    return (String)super.remote();
  }

  @Override public final Object get() throws Throwable {
    return fetchAndWrap();
  }

  /**
   * Bypasses remote() and returns the wrapped URL from a direct fetch.
   */
  @Override public final Object remoteLocal() throws Throwable {
    return (String)wrap(fetchImageUrl());
  }
}
