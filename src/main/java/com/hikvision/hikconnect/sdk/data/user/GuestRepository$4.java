package com.hikvision.hikconnect.sdk.data.user;

import com.hikvision.hikconnect.sdk.data.user.impl.GuestRemoteDataSource;
import com.hikvision.hikconnect.sdk.pre.http.bean.user.GetVercodeResp;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.ys.ezdatasource.AsyncFlowListener;
import com.ys.ezdatasource.AsyncListener;
import com.ys.ezdatasource.BaseDataRequest;
import com.ys.ezdatasource.From;

/**
 * Defines a single request that asks GuestRemoteDataSource for a check code for one user name and
 * returns the GetVercodeResp. get, localRemote and remoteLocal fetch and then wrap the result,
 * while rawRemote returns it as fetched. The async methods do the same work on mExecutor and hand
 * the result or YSNetSDKException to the listener on the UI thread. The username field is read
 * only when the fetch runs, so it has to be set before any call.
 */
final class GuestRepository$4 extends BaseDataRequest {
  /**
   * User name the check code is requested for; it is read at fetch time.
   */
  String username;

  /**
   * Blocks the calling thread for the server call; a YSNetSDKException is not caught here.
   */
  protected final GetVercodeResp fetchVercode() throws YSNetSDKException {
    new GuestRemoteDataSource(GuestRepository.getInstance());

    return GuestRemoteDataSource.fetchCheckCode(username);
  }

  /**
   * Passes the response to wrap in either branch, so null and non-null responses are treated
   * alike.
   */
  private GetVercodeResp wrapVercode() throws YSNetSDKException {
    GetVercodeResp ret = fetchVercode();
    if (ret != null) {
      return (GetVercodeResp) wrap(ret);
    } else {
      return (GetVercodeResp) wrap(ret);
    }
  }

  /**
   * Adapts the base class remote() to throw only YSNetSDKException. Unchecked exceptions and
   * errors are rethrown unchanged, and any other checked Throwable becomes the cause of a
   * RuntimeException.
   */
  public final GetVercodeResp remoteVercode() throws YSNetSDKException {
    try {
      return (GetVercodeResp) super.remote();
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
          final GetVercodeResp dataRsp = remoteVercode();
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
          final GetVercodeResp ret = fetchVercode();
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
          final GetVercodeResp ret = fetchVercode();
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
    return (GetVercodeResp) super.remote();
  }

  @Override
  public final Object rawRemote(Object flow) throws Throwable {
    return fetchVercode();
  }

  @Override
  public final Object get() throws Throwable {
    return wrapVercode();
  }

  @Override
  public final Object localRemote() throws Throwable {
    return wrapVercode();
  }

  @Override
  public final Object remoteLocal() throws Throwable {
    return (GetVercodeResp) wrap(fetchVercode());
  }
}
