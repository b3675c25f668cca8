package com.hikvision.hikconnect.sdk.data.device;

import com.hikvision.hikconnect.sdk.data.device.impl.EvbezaRemoteDataSource;
import com.hikvision.hikconnect.sdk.evbeza.bean.MessageResponse;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.hikvision.hikconnect.sdk.util.JsonUtils;
import com.hikvision.hikconnect.sdk.util.LogUtil;
import com.ys.ezdatasource.AsyncFlowListener;
import com.ys.ezdatasource.AsyncListener;
import com.ys.ezdatasource.BaseDataRequest;
import com.ys.ezdatasource.From;

/**
 * Request that asks requestPush for a MessageResponse for the given id, account and token, with
 * the push type fixed at 10.
 */
final class EvbezaRepository$2 extends BaseDataRequest {
   final long mId;
   final String mAccount;
   final String mToken;
   final int mPushType;

   EvbezaRepository$2(long id, String account, String token) {
      this.mId = id;
      this.mAccount = account;
      this.mToken = token;
      this.mPushType = 10;
   }

   @Override
   public final Object localRemote() throws Throwable {
      return this.requestWrapped();
   }

   @Override
   public final Object rawRemote(Object o) throws Throwable {
      return this.requestPush();
   }

   /**
    * Logs the response as JSON before returning it, so a null response is logged as well and is
    * passed on to callers.
    */
   protected final MessageResponse requestPush() throws YSNetSDKException {
      EvbezaRemoteDataSource source = new EvbezaRemoteDataSource(EvbezaRepository.getInstance());
      MessageResponse response = (MessageResponse) source.api.requestPush(this.mId, this.mAccount, this.mToken, this.mPushType).execute();
      LogUtil.printDebug(EvbezaRemoteDataSource.TAG, "request push response = " + JsonUtils.toJson3(response));
      return response;
   }

   /**
    * Both branches do the same thing, so a null response is wrapped exactly like a non-null one.
    */
   private MessageResponse requestWrapped() throws YSNetSDKException {
      MessageResponse response = this.requestPush();
      return response != null ? (MessageResponse)this.wrap(response) : (MessageResponse)this.wrap(response);
   }

   public final MessageResponse remoteResult() throws YSNetSDKException {
      return (MessageResponse) super.remote();
   }

   @Override
   public final void asyncRemote(AsyncListener listener) {
      mExecutor.execute(new Runnable() {
         @Override
         public void run() {
            try {
               MessageResponse response = EvbezaRepository$2.this.remoteResult();
               if (listener != null) {
                  EvbezaRepository$2.this.runOnUiThread(new Runnable() {
                     @Override
                     public void run() {
                        listener.onResult(response, From.REMOTE);
                     }
                  });
               }
            } catch (YSNetSDKException e) {
               if (listener != null) {
                  EvbezaRepository$2.this.runOnUiThread(new Runnable() {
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
               MessageResponse response = EvbezaRepository$2.this.requestPush();
               if (response != null) {
                  if (listener != null) {
                     EvbezaRepository$2.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                           // wrap runs on the UI thread inside the posted Runnable, not on the
                           // executor thread.
                           listener.onResult(EvbezaRepository$2.this.wrap(response), From.REMOTE);
                        }
                     });
                  }
                  return;
               }
               if (listener != null) {
                  EvbezaRepository$2.this.runOnUiThread(new Runnable() {
                     @Override
                     public void run() {
                        listener.onResult(EvbezaRepository$2.this.wrap(response), From.REMOTE);
                     }
                  });
               }
            } catch (YSNetSDKException e) {
               if (listener != null) {
                  EvbezaRepository$2.this.runOnUiThread(new Runnable() {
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
               MessageResponse response = EvbezaRepository$2.this.requestPush();
               if (listener != null) {
                  EvbezaRepository$2.this.runOnUiThread(new Runnable() {
                     @Override
                     public void run() {
                        listener.onRemote(EvbezaRepository$2.this.wrap(response));
                     }
                  });
               }
            } catch (YSNetSDKException e) {
               if (listener != null) {
                  EvbezaRepository$2.this.runOnUiThread(new Runnable() {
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
      return (MessageResponse) super.remote();
   }

   @Override
   public final Object get() throws Throwable {
      return this.requestWrapped();
   }

   @Override
   public final Object remoteLocal() throws Throwable {
      return (MessageResponse) this.wrap(this.requestPush());
   }
}
