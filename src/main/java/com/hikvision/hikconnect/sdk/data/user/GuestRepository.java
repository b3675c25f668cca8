/*
 * Groups the guest-account requests. registerGuest creates a random password, registers a new
 * guest with the server and switches the local account to it. queryGuestStatus reports whether
 * guest access is supported, using a cached value under seven days old when allowed. Each returns
 * a fresh BaseDataRequest whose synchronous methods call its fetch directly, and whose async
 * methods run the fetch on mExecutor and post the result or YSNetSDKException to the UI thread.
 * The repository itself is a lazily built singleton handed to each GuestRemoteDataSource.
 */
package com.hikvision.hikconnect.sdk.data.user;

import android.os.SystemClock;

import com.hikvision.hikconnect.sdk.data.user.impl.GuestRemoteDataSource;
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables;
import com.hikvision.hikconnect.sdk.pre.http.api.GuestApi;
import com.hikvision.hikconnect.sdk.pre.http.bean.guest.GuestRegisterResp;
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.hikvision.hikconnect.sdk.util.LocalInfo;
import com.hikvision.hikconnect.sdk.util.MD5Util;
import com.hikvision.hikconnect.sdk.util.Utils;
import com.ys.ezdatasource.AsyncFlowListener;
import com.ys.ezdatasource.AsyncListener;
import com.ys.ezdatasource.BaseDataRequest;
import com.ys.ezdatasource.BaseRepository;
import com.ys.ezdatasource.DataRequest;
import com.ys.ezdatasource.From;

import java.security.SecureRandom;

public class GuestRepository extends BaseRepository {
  /**
   * Shared singleton, null until the first getInstance call.
   */
  private static GuestRepository instance;

  /**
   * Private so that getInstance is the only way to obtain the repository.
   */
  private GuestRepository() {
  }

  /**
   * Creates the instance lazily, taking the class lock only while it is still null and checking
   * again inside the lock, so two racing threads build just one.
   */
  static GuestRepository getInstance() {
    if (instance == null) {
      synchronized (GuestRepository.class) {
        if (instance == null) {
          instance = new GuestRepository();
        }
      }
    }
    return instance;
  }

  /**
   * Each call returns a new request; nothing is sent until one of its methods runs, and every
   * fetch registers another guest account.
   */
  public static DataRequest<GuestRegisterResp, YSNetSDKException> registerGuest() {
    return new BaseDataRequest<GuestRegisterResp, YSNetSDKException>() {

      protected final GuestRegisterResp fetchRegister() throws YSNetSDKException {
        // remoteDS supplies the hardware code and name sent with the registration.
        GuestRemoteDataSource remoteDS = new GuestRemoteDataSource(GuestRepository.getInstance());

        double randomNum;

        // Seeds the raw password from a random fraction plus milliseconds since boot. For example,
        // 0.25 plus 5000 gives 5000.25, which times 10000 prints as 5.00025E7; appending a random
        // long such as -42 yields 5.00025E7-42.
        randomNum = new SecureRandom().nextDouble() + SystemClock.elapsedRealtime();
        String rawPwd = String.valueOf(randomNum * 10000) + new SecureRandom().nextLong();
        // Keeps the first 16 characters of the MD5 string as the account password.
        final String password = MD5Util.getMD5String(rawPwd).substring(0, 16);
        GuestApi api = RetrofitFactory.getDomainRetrofit().create(GuestApi.class);
        // The server receives only the MD5 of the 16-character password, together with the device
        // hardware code and name.
        GuestRegisterResp dataRsp = api.regist(MD5Util.getMD5String(password),
            remoteDS.localInfo.getHardwareCode(), remoteDS.localInfo.getHardwareName()).execute();
        // The plain password is set on the response before onAccountChanged, so the new local
        // account gets the password the sent hash was built from.
        dataRsp.password = password;
        // Clears all alarms and messages, then records the new user name and password as the
        // current account in LocalInfo.
        Utils.clearAllAlarmsAndMessages();
        LocalInfo.getInstance().onAccountChanged(dataRsp.userName, dataRsp.password);
        return dataRsp;
      }

      // Wraps the fetched response; a null one is wrapped the same way.
      private GuestRegisterResp wrapRegister() throws YSNetSDKException {
        GuestRegisterResp ret = fetchRegister();
        if (ret != null) {
          return (GuestRegisterResp) wrap(ret);
        } else {
          return (GuestRegisterResp) wrap(ret);
        }
      }

      public final GuestRegisterResp remoteRegister() throws YSNetSDKException {
        return (GuestRegisterResp) super.remote();
      }

      @Override
      public final void asyncRemote(final AsyncListener listener) {
        mExecutor.execute(new Runnable() {
          @Override
          public void run() {
            try {
              final GuestRegisterResp dataRsp = remoteRegister();
              if (listener != null) {
                runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                    listener.onResult(dataRsp, From.REMOTE);
                  }
                });
              }
            } catch (final YSNetSDKException error) {
              if (listener != null) {
                runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                    listener.onError(error);
                  }
                });
              }
            }
          }
        });
      }

      @Override
      public final void asyncGet(final AsyncListener listener) {
        mExecutor.execute(new Runnable() {
          @Override
          public void run() {
            try {
              final GuestRegisterResp resp = fetchRegister();
              if (resp != null) {
                if (listener != null) {
                  runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                      listener.onResult(wrap(resp), From.REMOTE);
                    }
                  });
                }
              } else {
                if (listener != null) {
                  runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                      listener.onResult(wrap(resp), From.REMOTE);
                    }
                  });
                }
              }
            } catch (final YSNetSDKException error) {
              if (listener != null) {
                runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                    listener.onError(error);
                  }
                });
              }
            }
          }
        });
      }

      @Override
      public final void asyncGet(final AsyncFlowListener listener) {
        mExecutor.execute(new Runnable() {
          @Override
          public void run() {
            try {
              final GuestRegisterResp resp = fetchRegister();
              if (listener != null) {
                runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                    listener.onRemote(wrap(resp));
                  }
                });
              }
            } catch (final YSNetSDKException e) {
              if (listener != null) {
                runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                    listener.onError(e);
                  }
                });
              }
            }
          }
        });
      }

      @Override
      public final GuestRegisterResp remote() throws YSNetSDKException {
        return (GuestRegisterResp) super.remote();
      }

      @Override
      public final GuestRegisterResp rawRemote(Object flow) throws YSNetSDKException {
        return fetchRegister();
      }

      @Override
      public final GuestRegisterResp get() throws YSNetSDKException {
        return wrapRegister();
      }

      @Override
      public final GuestRegisterResp localRemote() throws YSNetSDKException {
        return wrapRegister();
      }

      @Override
      public final GuestRegisterResp remoteLocal() throws YSNetSDKException {
        return (GuestRegisterResp) wrap(fetchRegister());
      }
    };
  }

  /**
   * guestEnabled must not be null, since the fetch unboxes it. When it is false, the cache is
   * skipped and the server is always asked.
   */
  public static DataRequest<Boolean, YSNetSDKException> queryGuestStatus(final Boolean guestEnabled) {
    return new BaseDataRequest<Boolean, YSNetSDKException>() {

      protected final Boolean fetchStatus() throws YSNetSDKException {
        new GuestRemoteDataSource(GuestRepository.getInstance());

        // Time at which the cached support flag was stored, compared with
        // System.currentTimeMillis; null means nothing is cached.
        final Long time = CommonVariables.supportGuestGetTime.get();
        // Uses the cache only within seven days, 604,800,000 ms. For example, a value stored three
        // days ago is 259,200,000 ms old and is returned without a network call, while one eight
        // days old falls through to the server.
        if (guestEnabled && time != null
                && System.currentTimeMillis() - time <= /*7d*/ 7 * 24 * 3600 * 1000l) {
          return CommonVariables.supportGuest.get();
        }

        // Reached when the cache is disabled, missing or expired; asks the server.
        return GuestRemoteDataSource.fetchGuestEnable();
      }

      // Wraps the status whether it is true, false or null.
      private Boolean wrapStatus() throws YSNetSDKException {
        Boolean ret = fetchStatus();
        if (ret != null) {
          return (Boolean) wrap(ret);
        } else {
          return (Boolean) wrap(ret);
        }
      }

      public final Boolean remoteStatus() throws YSNetSDKException {
        return (Boolean) super.remote();
      }

      @Override
      public final void asyncRemote(final AsyncListener listener) {
        mExecutor.execute(new Runnable() {
          @Override
          public void run() {
            try {
              final Boolean dataRsp = remoteStatus();
              if (listener != null) {
                runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                    listener.onResult(dataRsp, From.REMOTE);
                  }
                });
              }
            } catch (final YSNetSDKException error) {
              if (listener != null) {
                runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                    listener.onError(error);
                  }
                });
              }
            }
          }
        });
      }

      @Override
      public final void asyncGet(final AsyncListener listener) {
        mExecutor.execute(new Runnable() {
          @Override
          public void run() {
            try {
              final Boolean ret = fetchStatus();
              if (ret != null) {
                if (listener != null) {
                  runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                      listener.onResult(wrap(ret), From.REMOTE);
                    }
                  });
                }
              } else {
                if (listener != null) {
                  runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                      listener.onResult(wrap(ret), From.REMOTE);
                    }
                  });
                }
              }
            } catch (final YSNetSDKException e) {
              if (listener != null) {
                runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                    listener.onError(e);
                  }
                });
              }
            }
          }
        });
      }

      @Override
      public final void asyncGet(final AsyncFlowListener listener) {
        mExecutor.execute(new Runnable() {
          @Override
          public void run() {
            try {
              final Boolean ret = fetchStatus();
              if (listener != null) {
                runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                    listener.onRemote(wrap(ret));
                  }
                });
              }
            } catch (final YSNetSDKException e) {
              if (listener != null) {
                runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                    listener.onError(e);
                  }
                });
              }
            }
          }
        });
      }

      @Override
      public final Boolean remote() throws YSNetSDKException {
        return (Boolean) super.remote();
      }

      @Override
      public final Boolean rawRemote(Object flow) throws YSNetSDKException {
        return fetchStatus();
      }

      @Override
      public final Boolean get() throws YSNetSDKException {
        return wrapStatus();
      }

      @Override
      public final Boolean localRemote() throws YSNetSDKException {
        return wrapStatus();
      }

      @Override
      public final Boolean remoteLocal() throws YSNetSDKException {
        return (Boolean) wrap(fetchStatus());
      }
    };
  }
}
