/*
 * Offers two static entry points for unbinding a device: one fetches a verification-code picture
 * URL, and the other builds a request that submits the unbind. Both create a
 * DeviceUnbindRemoteDataSource over the lazily created DeviceUnbindRepository singleton and run
 * its unbindApi call with execute() on the thread that asks for the result. Failures surface as
 * BaseException, with the raw resultCode for the picture call and resultCode plus 100000 for the
 * unbind. The unbind request's async methods hand the work to mExecutor and post outcomes with
 * runOnUiThread.
 */
package com.hikvision.hikconnect.sdk.data.device;

import android.text.TextUtils;

import com.hikvision.hikconnect.sdk.data.device.impl.DeviceUnbindRemoteDataSource;
import com.hikvision.hikconnect.sdk.exception.BaseException;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.unbind.DeviceUnbindResultRes;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.unbind.VerifyCodeImageRes;
import com.ys.ezdatasource.AsyncFlowListener;
import com.ys.ezdatasource.AsyncListener;
import com.ys.ezdatasource.BaseDataRequest;
import com.ys.ezdatasource.BaseRepository;
import com.ys.ezdatasource.DataRequest;
import com.ys.ezdatasource.From;

public class DeviceUnbindRepository extends BaseRepository {
  /**
   * Private, so getInstance is the only place an instance is created.
   */
  private DeviceUnbindRepository() {
  }

  private static DeviceUnbindRepository instance;

  /**
   * Checks once without the lock and again inside it, so threads racing on first use still end up
   * creating one instance.
   */
  static DeviceUnbindRepository getInstance() {
    if (instance == null) {
      synchronized (DeviceUnbindRepository.class) {
        if (instance == null) {
          instance = new DeviceUnbindRepository();
        }
      }
    }
    return instance;
  }

  /**
   * Fetches the address of the verification-code picture issued for randomCode (the caller's
   * timestamp, sent again with the unbind so the server can match the code to its picture).
   */
  public static String getVerifyCodeImage(String randomCode) throws BaseException {
    DeviceUnbindRemoteDataSource remote = new DeviceUnbindRemoteDataSource(getInstance());
    VerifyCodeImageRes res = remote.unbindApi.getVerifyCodeImage(randomCode).execute();
    // An empty URL is a failure, reported with the server resultCode unchanged.
    if (TextUtils.isEmpty(res.imageUrl)) {
      throw new BaseException(res.resultCode);
    }
    return res.imageUrl;
  }

  /**
   * Builds a one-off request to unbind a device from the account it is bound to, proven by the
   * picture code (verifyCode) and the device found on the LAN; nothing is sent until a read method
   * is called, and each call resubmits the unbind.
   */
  public static DataRequest<Boolean, BaseException> unbindDevice(final String verifyCode,
      final String deviceType, final String deviceSerial, final String mac,
      final String localIp, final String deviceVersion, final String identity) {
    return new BaseDataRequest<Boolean, BaseException>() {

      @Override public final Boolean localRemote() throws BaseException {
        return fetchAndWrap();
      }

      @Override public final Boolean rawRemote(final Object remoteData) throws BaseException {
        return fetchUnbindResult();
      }

      // Arguments go to submitUnbindDevice in a different order from unbindDevice's parameters
      // (version before mac and ip, verifyCode near the end), so match each argument by position.
      // Worked case: resultCode 0 returns true, and resultCode 2 throws BaseException(100002); the
      // method never returns false.
      protected final Boolean fetchUnbindResult() throws BaseException {
        DeviceUnbindRemoteDataSource remote = new DeviceUnbindRemoteDataSource(DeviceUnbindRepository.getInstance());
        DeviceUnbindResultRes res =
            remote.unbindApi.submitUnbindDevice(deviceType, deviceSerial, deviceVersion, mac, localIp,
                verifyCode, identity).execute();
        // Non-zero result codes are raised with a 100000 offset
        if (res.resultCode != 0) {
          throw new BaseException(res.resultCode + 100000);
        }
        else {
          return true;
        }
      }

      // No null check is needed, because fetchUnbindResult either returns true or throws.
      private Boolean fetchAndWrap() throws BaseException {
        Boolean result = fetchUnbindResult();
        return (Boolean)wrap(result);
      }

      // Returns super.remote() with only a cast and no exception translation.
      public final Boolean remoteOrThrow() throws BaseException {
        return (Boolean)super.remote();
      }

      // Posts the remote() value unwrapped with From.REMOTE, or the BaseException via onError, on
      // the UI thread; a null listener means nothing is reported.
      @Override public final void asyncRemote(final AsyncListener cb) {
        final Runnable task = new Runnable() {
          @Override public void run() {
            try {
              final boolean result = remoteOrThrow();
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

      // Each call submits the unbind again through fetchUnbindResult and wraps the true result
      // before onResult.
      @Override public final void asyncGet(final AsyncListener cb) {
        final Runnable task = new Runnable() {
          @Override public void run() {
            try {
              final boolean result = fetchUnbindResult();
              if (cb != null) {
                runOnUiThread(new Runnable() {
                  @Override public void run() {
                    cb.onResult(wrap(result), From.REMOTE);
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

      // Same direct submission, reported through onRemote on success and onError on BaseException.
      @Override public final void asyncGet(final AsyncFlowListener cb) {
        final Runnable task = new Runnable() {
          @Override public void run() {
            try {
              final boolean result = fetchUnbindResult();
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

      @Override
      public final Boolean remote() throws BaseException {
        return (Boolean)super.remote();
      }

      @Override public final Boolean get() throws BaseException {
        return fetchAndWrap();
      }

      // Unboxes the result to a primitive and passes it to wrap, which boxes it back to Boolean.
      @Override public final Boolean remoteLocal() throws BaseException {
        return (Boolean)wrap(fetchUnbindResult().booleanValue());
      }
    };
  }
}
