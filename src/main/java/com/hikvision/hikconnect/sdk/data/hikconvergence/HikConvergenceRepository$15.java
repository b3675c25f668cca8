/*
 * Fetches the message count from hikConvergenceApi.getMessageCount(0, 0) and, once that call
 * succeeds, asks MessageCtrl to refresh its server message count. The static fetchMessageCount
 * does the work. get, localRemote and remoteLocal return its value through wrap, rawRemote returns
 * it bare, and the remote path goes through super.remote(). The async methods run these on
 * mExecutor and post either the count or a YSNetSDKException to the listener with runOnUiThread.
 */
package com.hikvision.hikconnect.sdk.data.hikconvergence;

import com.hikvision.hikconnect.sdk.data.hikconvergence.impl.HikConvergenceRemoteDataSource;
import com.hikvision.hikconnect.sdk.message.MessageCtrl;
import com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.MessageCountResp;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.ys.ezdatasource.AsyncFlowListener;
import com.ys.ezdatasource.AsyncListener;
import com.ys.ezdatasource.BaseDataRequest;
import com.ys.ezdatasource.From;

final class HikConvergenceRepository$15 extends BaseDataRequest {

    /**
     * Static and reads no fields, so every instance fetches the same count.
     */
    protected static Integer fetchMessageCount() throws YSNetSDKException {
        HikConvergenceRemoteDataSource dataSource = new HikConvergenceRemoteDataSource(
                HikConvergenceRepository.getInstance());

        int count = ((MessageCountResp) dataSource.hikConvergenceApi.getMessageCount(0, 0).execute()).count;
        // Reached only when execute() returned without throwing, so a failed request leaves
        // MessageCtrl untouched; the call's result is not used.
        MessageCtrl.getInstance().updateServerMessageCount();
        return count;
    }


    private Integer fetchLocalMessageCount() throws YSNetSDKException {
        // intValue() unboxes the count, and it is boxed again as the argument to wrap.
        return (Integer) wrap(fetchMessageCount().intValue());
    }


    /**
     * Narrows the Throwable from super.remote(): YSNetSDKException, RuntimeException and Error are
     * rethrown unchanged, and any other Throwable is wrapped in a RuntimeException, which the
     * async callers do not catch.
     */
    public final Integer fetchRemoteMessageCount() throws YSNetSDKException {
        try {
            return (Integer) super.remote();
        } catch (YSNetSDKException e) {
            throw e;
        } catch (RuntimeException | Error e) {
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
                // The count is delivered without wrap, unlike in asyncGet.
                final int fecthRemoteMessageCount = fetchRemoteMessageCount();
                if (listener != null) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            listener.onResult(fecthRemoteMessageCount, From.REMOTE);
                        }

                    });
                }
                return;
            }
            catch (YSNetSDKException exception) {
                if (listener != null) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            listener.onError(exception);
                        }

                    });
                }
                return;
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
                // Calls the static fetch directly, bypassing super.remote(), then wraps the count
                // before delivery.
                final int fetchMessageCount = HikConvergenceRepository$15.fetchMessageCount();
				if (listener != null) {
					runOnUiThread(new Runnable() {

					@Override
					public void run() {
						listener.onResult(wrap(fetchMessageCount), From.REMOTE);
					}

					});
				}
				return;
			}
            catch (YSNetSDKException exception) {
                if (listener != null) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            listener.onError(exception);
                        }

                    });
                }
                return;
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
				final int fetchMessageCount = HikConvergenceRepository$15.fetchMessageCount();
				if (listener != null) {
					runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Flow listeners get only onRemote with the wrapped count.
						listener.onRemote(wrap(fetchMessageCount));
					}

					});
				}
				return;
			}
			catch (YSNetSDKException exception) {
				if (listener != null) {
					runOnUiThread(new Runnable() {

					@Override
					public void run() {
						listener.onError(exception);
					}

					});
				}
				return;
			}

		}

	});
	}



	@Override
	public final Object localRemote()
	throws Throwable {
		return fetchLocalMessageCount();
	}



    @Override
    public final Object remote()
            throws Throwable {
        return (Integer) super.remote();
    }

    @Override
    public final Object get()
            throws Throwable {
        return fetchLocalMessageCount();
    }

	@Override
	public final Object remoteLocal()
	throws Throwable {
		// Same wrapped count as get, computed inline.
		return (Integer) wrap(fetchMessageCount().intValue());
	}

    @Override
    public final Object rawRemote(Object obj)
            throws Throwable {
        // Raw Integer; obj is ignored.
        return fetchMessageCount();
    }

}
