/*
 * Defines a single request that sends the guest-formalize call with username, password and verify
 * code through GuestRemoteDataSource and returns its GuestFormalizeResp. The synchronous entry
 * points get, localRemote and remoteLocal run the same fetch and pass the result through the base
 * class wrap, while rawRemote returns it unwrapped. The async methods run the same work on
 * mExecutor and post the outcome to the UI thread. The three fields are read only when the fetch
 * runs, so they must be set before any call.
 */
package com.hikvision.hikconnect.sdk.data.user;

import com.hikvision.hikconnect.sdk.data.user.impl.GuestRemoteDataSource;
import com.hikvision.hikconnect.sdk.pre.http.bean.guest.GuestFormalizeResp;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.ys.ezdatasource.AsyncFlowListener;
import com.ys.ezdatasource.AsyncListener;
import com.ys.ezdatasource.BaseDataRequest;
import com.ys.ezdatasource.From;

final class GuestRepository$3 extends BaseDataRequest {
  /**
   * Inputs of the request; they are read at fetch time, not captured when the request is built.
   */
  String username;
  String password;
  String verifyCode;

  /**
   * Performs the network call on the calling thread; a YSNetSDKException from it passes straight
   * to the caller.
   */
  protected final GuestFormalizeResp fetchFormalize() throws YSNetSDKException {
    new GuestRemoteDataSource(GuestRepository.getInstance());

    return GuestRemoteDataSource.formalizeGuest(username, password, verifyCode);
  }

  /**
   * Both branches wrap the result, so a null response goes to wrap just like a non-null one.
   */
  private GuestFormalizeResp wrapFormalize() throws YSNetSDKException {
    GuestFormalizeResp ret = fetchFormalize();
    if (ret != null) {
      return (GuestFormalizeResp) wrap(ret);
    } else {
      return (GuestFormalizeResp) wrap(ret);
    }
  }

  /**
   * Narrows the base class remote(), which may throw any Throwable, to YSNetSDKException. That
   * exception, unchecked exceptions and errors are rethrown as they are; any other checked
   * Throwable is wrapped in a RuntimeException.
   */
  public final GuestFormalizeResp remoteFormalize() throws YSNetSDKException {
    try {
      return (GuestFormalizeResp) super.remote();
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

  @Override
  public final void asyncRemote(final AsyncListener listener) {
    mExecutor.execute(new Runnable() {
      @Override
      public void run() {
        try {
          final GuestFormalizeResp dataRsp = remoteFormalize();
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
          final GuestFormalizeResp ret = fetchFormalize();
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
          final GuestFormalizeResp ret = fetchFormalize();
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
  public final Object remote() throws Throwable {
    return (GuestFormalizeResp) super.remote();
  }

  @Override
  public final Object rawRemote(Object flow) throws Throwable {
    return fetchFormalize();
  }

  @Override
  public final Object get() throws Throwable {
    return wrapFormalize();
  }

  @Override
  public final Object localRemote() throws Throwable {
    return wrapFormalize();
  }

  @Override
  public final Object remoteLocal() throws Throwable {
    return (GuestFormalizeResp) wrap(fetchFormalize());
  }
}
