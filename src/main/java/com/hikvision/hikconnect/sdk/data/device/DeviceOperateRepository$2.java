/*
 * Transfers a device to a new owner on the server with force fixed at true, then deletes the
 * device's local data. executeRemote sends the request, and executeLocal removes the rows inside
 * one database transaction. The combined paths run the server call first, so a thrown
 * YSNetSDKException stops the sequence before anything local is deleted. Each step creates its own
 * data source on the repository singleton. The async variants run on mExecutor and deliver results
 * through runOnUiThread; the flow listener is told onRemote after the server step and onLocal
 * after the delete.
 */
package com.hikvision.hikconnect.sdk.data.device;

import com.hikvision.hikconnect.sdk.data.device.impl.DeviceOperateLocalDataSource;
import com.hikvision.hikconnect.sdk.data.device.impl.DeviceOperateRemoteDataSource;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.ys.ezdatasource.AsyncFlowListener;
import com.ys.ezdatasource.AsyncListener;
import com.ys.ezdatasource.BaseDataRequest;
import com.ys.ezdatasource.From;
import com.ys.ezdatasource.Null;

final class DeviceOperateRepository$2 extends BaseDataRequest {
  final String val$deviceSerial;
  final String val$account;
  final String val$newOwner;
  /**
   * Set to true in the constructor, unlike the transferability check, which sends false.
   */
  final boolean val$force;

  DeviceOperateRepository$2(final String deviceSerial, final String account, final String newOwner) {
    val$deviceSerial = deviceSerial;
    val$account = account;
    val$newOwner = newOwner;
    val$force = true;
  }

  @Override
  public final Object rawLocal(Object o) {
    return executeLocal();
  }

  @Override
  public final Object rawRemote(Object o) throws Throwable {
    return executeRemote();
  }

  @Override
  public final Object remoteLocal() throws Throwable {
    return getResult();
  }

  /**
   * Opens a session and a transaction, deletes the serial's device data and commits. Any Throwable
   * from the delete or the commit triggers a rollback and is swallowed, and release runs in every
   * case. The method returns Null.INSTANCE either way, so callers cannot tell a failed delete from
   * a successful one.
   */
  protected final Null executeLocal() {

    DeviceOperateLocalDataSource deviceOperateLocalDataSource= new DeviceOperateLocalDataSource(DeviceOperateRepository.getInstance());
    deviceOperateLocalDataSource.initDbSession();
    deviceOperateLocalDataSource.getDbSession().beginTransaction();
    try {
      deviceOperateLocalDataSource.deleteDeviceData(val$deviceSerial);
      deviceOperateLocalDataSource.getDbSession().commit();
    } catch (Throwable e) {
      deviceOperateLocalDataSource.getDbSession().rollback();
    } finally {
      deviceOperateLocalDataSource.getDbSession().release();
    }
    return Null.INSTANCE;
  }

  protected final Null executeRemote() throws YSNetSDKException {
    DeviceOperateRemoteDataSource deviceOperateRemoteDataSource = new DeviceOperateRemoteDataSource(DeviceOperateRepository.getInstance());
    // Nothing from the response is kept; returning normally is the only success signal.
    deviceOperateRemoteDataSource.deviceApi.transferDevice(val$deviceSerial,val$newOwner,val$account,val$force).execute();
    return Null.INSTANCE;
  }

  /**
   * Order matters. If the server call throws, the exception leaves here before executeLocal, so
   * the local rows stay in place.
   */
  private Null getResult() throws YSNetSDKException {
    executeRemote();
    executeLocal();
    return Null.INSTANCE;
  }

  /**
   * The declared exception, RuntimeException and Error pass through unchanged; any other Throwable
   * from super.remote() is wrapped in a RuntimeException.
   */
  public final Null remoteResult() throws YSNetSDKException {
    try {
      return (Null) super.remote();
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
          DeviceOperateRepository$2.this.remoteResult();
          if (listener != null) {
            DeviceOperateRepository$2.this.runOnUiThread(new Runnable() {
              @Override
              public void run() {
                listener.onResult(Null.INSTANCE, From.REMOTE);
              }
            });
          }
          return;
        } catch (YSNetSDKException e) {
          if (listener != null) {
            DeviceOperateRepository$2.this.runOnUiThread(new Runnable() {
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
   * Both steps run before a single callback, so the result is tagged From.LOCAL. If the server
   * step throws, only onError is called and the delete never runs.
   */
  @Override
  public final void asyncGet(AsyncListener listener) {
    mExecutor.execute(new Runnable() {
      @Override
      public void run() {
        try {
          DeviceOperateRepository$2.this.executeRemote();
          DeviceOperateRepository$2.this.executeLocal();
          if (listener != null) {
            DeviceOperateRepository$2.this.runOnUiThread(new Runnable() {
              @Override
              public void run() {
                listener.onResult(Null.INSTANCE, From.LOCAL);
              }
            });
          }
          return;
        } catch (YSNetSDKException e) {
          if (listener != null) {
            DeviceOperateRepository$2.this.runOnUiThread(new Runnable() {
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
   * On success there are two callbacks: onRemote once the server call has returned, then onLocal
   * after the delete. Because executeLocal swallows its own failures, onLocal follows whenever the
   * server step succeeded.
   */
  @Override
  public final void asyncGet(AsyncFlowListener listener) {
    mExecutor.execute(new Runnable() {
      @Override
      public void run() {
        try {
          DeviceOperateRepository$2.this.executeRemote();
          if (listener != null) {
            DeviceOperateRepository$2.this.runOnUiThread(new Runnable() {
              @Override
              public void run() {
                listener.onRemote(Null.INSTANCE);
              }
            });
          }
          DeviceOperateRepository$2.this.executeLocal();
          if (listener != null) {
            DeviceOperateRepository$2.this.runOnUiThread(new Runnable() {
              @Override
              public void run() {
                listener.onLocal(Null.INSTANCE);
              }
            });
          }
          return;
        } catch (YSNetSDKException e) {
          if (listener != null) {
            DeviceOperateRepository$2.this.runOnUiThread(new Runnable() {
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
  public final Object localRemote() throws Throwable {
    // Remote first, as in getResult(): a rejected transfer throws before any local row is removed.
    executeRemote();
    executeLocal();
    return Null.INSTANCE;
  }
}
