package com.hikvision.hikconnect.sdk.data.device;

import com.hikvision.hikconnect.sdk.data.device.impl.EvbezaRemoteDataSource;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.ys.ezdatasource.AsyncFlowListener;
import com.ys.ezdatasource.AsyncListener;
import com.ys.ezdatasource.BaseDataRequest;
import com.ys.ezdatasource.From;
import com.ys.ezdatasource.Null;

/**
 * Request that sends the serial, token, app key and alias to updateFirebasePush; a success carries
 * no data, so every path yields Null.INSTANCE.
 */
final class EvbezaRepository$1 extends BaseDataRequest {
   final String mSerial;
   final String mToken;
   final int mPushType;
   final String mAppKey;
   final String mAlias;

   EvbezaRepository$1(String serial, String token, String appKey, String alias) {
      this.mSerial = serial;
      this.mToken = token;
      // The push type is fixed at 10 for every request; callers cannot choose it.
      this.mPushType = 10;
      this.mAppKey = appKey;
      this.mAlias = alias;
   }

   @Override
   public final Object localRemote() throws Throwable {
      return this.updatePushLocal();
   }

   @Override
   public final Object rawRemote(Object o) throws Throwable {
      return this.pushUpdate();
   }

   /**
    * Builds a new data source on every call, so nothing is cached between requests; a failed call
    * surfaces as YSNetSDKException.
    */
   protected final Null pushUpdate() throws YSNetSDKException {
      EvbezaRemoteDataSource source = new EvbezaRemoteDataSource(EvbezaRepository.getInstance());
      source.api.updateFirebasePush(this.mSerial, this.mToken, this.mPushType, this.mAppKey, this.mAlias).execute();
      return Null.INSTANCE;
   }

   private Null updatePushLocal() throws YSNetSDKException {
      this.pushUpdate();
      return Null.INSTANCE;
   }

   /**
    * Goes through the base class remote() rather than pushUpdate(), so any handling the base
    * applies around rawRemote runs first.
    */
   public final Null remoteResult() throws YSNetSDKException {
      return (Null) super.remote();
   }

   @Override
   public final void asyncRemote(AsyncListener listener) {
      mExecutor.execute(new Runnable() {
         @Override
         public void run() {
            try {
               EvbezaRepository$1.this.remoteResult();
               if (listener != null) {
                  EvbezaRepository$1.this.runOnUiThread(new Runnable() {
                     @Override
                     public void run() {
                        listener.onResult(Null.INSTANCE, From.REMOTE);
                     }
                  });
               }
            } catch (YSNetSDKException e) {
               if (listener != null) {
                  EvbezaRepository$1.this.runOnUiThread(new Runnable() {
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
               EvbezaRepository$1.this.pushUpdate();
               if (listener != null) {
                  EvbezaRepository$1.this.runOnUiThread(new Runnable() {
                     @Override
                     public void run() {
                        listener.onResult(Null.INSTANCE, From.REMOTE);
                     }
                  });
               }
            } catch (YSNetSDKException e) {
               if (listener != null) {
                  EvbezaRepository$1.this.runOnUiThread(new Runnable() {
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
               EvbezaRepository$1.this.pushUpdate();
               if (listener != null) {
                  EvbezaRepository$1.this.runOnUiThread(new Runnable() {
                     @Override
                     public void run() {
                        listener.onRemote(Null.INSTANCE);
                     }
                  });
               }
            } catch (YSNetSDKException e) {
               if (listener != null) {
                  EvbezaRepository$1.this.runOnUiThread(new Runnable() {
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
      return this.updatePushLocal();
   }

   @Override
   public final Object remoteLocal() throws Throwable {
      this.pushUpdate();
      return Null.INSTANCE;
   }
}
