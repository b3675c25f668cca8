/*
 * Sends one deleteAllPush call for an account, using the id, account, token and push type held in
 * the four fields, and reports the outcome as Null. The synchronous entry points get, localRemote,
 * remoteLocal and rawRemote all end in deleteAllPushes and return Null.INSTANCE. remote and
 * remoteResult instead go through the base class's remote(). The three async methods run the same
 * work on mExecutor and hand either a success callback or the YSNetSDKException to the listener
 * through runOnUiThread.
 */
package com.hikvision.hikconnect.sdk.data.device;

import com.hikvision.hikconnect.sdk.data.device.impl.EvbezaRemoteDataSource;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.ys.ezdatasource.AsyncFlowListener;
import com.ys.ezdatasource.AsyncListener;
import com.ys.ezdatasource.BaseDataRequest;
import com.ys.ezdatasource.From;
import com.ys.ezdatasource.Null;

final class EvbezaRepository$3 extends BaseDataRequest {
   /**
    * Each call reads these four fields at that moment and passes them, in this order, to
    * deleteAllPush, so they must hold their values before any entry point runs.
    */
   long mId;
   String mAccount;
   String mToken;
   int mPushType;

   @Override
   public final Object localRemote() throws Throwable {
      return this.deleteLocal();
   }

   @Override
   public final Object rawRemote(Object o) throws Throwable {
      return this.deleteAllPushes();
   }

   /**
    * A new EvbezaRemoteDataSource wrapping the shared repository is built on every call. The
    * execute() result is discarded, so success shows only as the absence of a YSNetSDKException.
    */
   protected final Null deleteAllPushes() throws YSNetSDKException {
      EvbezaRemoteDataSource source = new EvbezaRemoteDataSource(EvbezaRepository.getInstance());
      source.api.deleteAllPush(this.mId, this.mAccount, this.mToken, this.mPushType).execute();
      return Null.INSTANCE;
   }

   private Null deleteLocal() throws YSNetSDKException {
      this.deleteAllPushes();
      return Null.INSTANCE;
   }

   public final Null remoteResult() throws YSNetSDKException {
      try {
         // The base remote() may throw any Throwable. YSNetSDKException, runtime exceptions and
         // errors are rethrown as they are, and any other checked Throwable is wrapped in
         // RuntimeException so this method can declare only YSNetSDKException.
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
               // Unlike both asyncGet methods, this path goes through the base remote() instead of
               // calling deleteAllPushes directly. A RuntimeException from it is not caught in
               // this Runnable.
               EvbezaRepository$3.this.remoteResult();
               // With a null listener the deletion still runs, but its outcome is dropped.
               if (listener != null) {
                  EvbezaRepository$3.this.runOnUiThread(new Runnable() {
                     @Override
                     public void run() {
                        listener.onResult(Null.INSTANCE, From.REMOTE);
                     }
                  });
               }
            } catch (YSNetSDKException e) {
               if (listener != null) {
                  EvbezaRepository$3.this.runOnUiThread(new Runnable() {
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
   public final void asyncGet(AsyncListener listener) {
      mExecutor.execute(new Runnable() {
         @Override
         public void run() {
            try {
               EvbezaRepository$3.this.deleteAllPushes();
               if (listener != null) {
                  EvbezaRepository$3.this.runOnUiThread(new Runnable() {
                     @Override
                     public void run() {
                        listener.onResult(Null.INSTANCE, From.REMOTE);
                     }
                  });
               }
            } catch (YSNetSDKException e) {
               if (listener != null) {
                  EvbezaRepository$3.this.runOnUiThread(new Runnable() {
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
   public final void asyncGet(AsyncFlowListener listener) {
      mExecutor.execute(new Runnable() {
         @Override
         public void run() {
            try {
               EvbezaRepository$3.this.deleteAllPushes();
               if (listener != null) {
                  EvbezaRepository$3.this.runOnUiThread(new Runnable() {
                     @Override
                     public void run() {
                        listener.onRemote(Null.INSTANCE);
                     }
                  });
               }
            } catch (YSNetSDKException e) {
               if (listener != null) {
                  EvbezaRepository$3.this.runOnUiThread(new Runnable() {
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
      return (Null) super.remote();
   }

   @Override
   public final Object get() throws Throwable {
      return this.deleteLocal();
   }

   @Override
   public final Object remoteLocal() throws Throwable {
      this.deleteAllPushes();
      return Null.INSTANCE;
   }
}
