/*
 * Fetches the SaaS message count for a given SaaSMessageListRequest and, as a side effect, writes
 * it into SystemMessageManager and has MessageCtrl update. fetchSaasMessageCount calls
 * getSaasMessageCount with type 0 and the stored request, records the count and returns it. The
 * sync entry points return that count wrapped, or bare in rawRemote. The async methods run the
 * fetch on mExecutor and post the count or a YSNetSDKException to the listener through
 * runOnUiThread. Each fetch that gets a response rewrites the manager's total, so any entry point
 * refreshes that shared state.
 */
package com.hikvision.hikconnect.sdk.data.hikconvergence;

import com.hikvision.hikconnect.sdk.alarm.SystemMessageManager;
import com.hikvision.hikconnect.sdk.data.hikconvergence.impl.HikConvergenceRemoteDataSource;
import com.hikvision.hikconnect.sdk.message.MessageCtrl;
import com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.saas.SaaSMessageListRequest;
import com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.saas.SaasMessageCountResp;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.ys.ezdatasource.AsyncFlowListener;
import com.ys.ezdatasource.AsyncListener;
import com.ys.ezdatasource.BaseDataRequest;
import com.ys.ezdatasource.From;

final class HikConvergenceRepository$16 extends BaseDataRequest {

    /**
     * Set to 0 by the only constructor and passed as the first argument to getSaasMessageCount.
     */
    final int type ;

    /**
     * Request body forwarded unchanged with every count call; stored as given, with no null check.
     */
    final SaaSMessageListRequest request;

    HikConvergenceRepository$16(SaaSMessageListRequest request) {
        this.type = 0;
        this.request = request;
    }

	protected final Integer fetchSaasMessageCount() throws YSNetSDKException {
		HikConvergenceRemoteDataSource dataSource = new HikConvergenceRemoteDataSource(HikConvergenceRepository.getInstance());
		// Default result, kept when the response carries no data.
		int fetchSaasMessageCount = 0;

		// The second argument is fixed at 0; a thrown exception skips both updates below.
		SaasMessageCountResp.Count data = ((SaasMessageCountResp) dataSource.hikConvergenceApi.getSaasMessageCount(type, 0, request).execute()).data;
		// Both branches set the total before asking MessageCtrl to update, so the shared state is
		// refreshed either way. With data.count 7, the total becomes 7 and 7 is returned; with no
		// data, the total becomes 0 and 0 is returned.
		if (data != null) {
			SystemMessageManager.INSTANCE.setTotalCount(data.count);
			MessageCtrl.getInstance().updateServerMessageCount();
			fetchSaasMessageCount = data.count;
		}
		else {
			SystemMessageManager.INSTANCE.setTotalCount(0);
			MessageCtrl.getInstance().updateServerMessageCount();
		}
		return fetchSaasMessageCount;
	}



	private Integer fetchLocalSaasMessageCount() throws YSNetSDKException {
		return (Integer) wrap(fetchSaasMessageCount().intValue());
	}



	/**
	 * YSNetSDKException, RuntimeException and Error pass through unchanged; any other Throwable
	 * from super.remote() is wrapped in a RuntimeException.
	 */
	public final Integer fetchRemoteSaasMessageCount() throws YSNetSDKException {
		try {
			return (Integer) super.remote();
		}
		catch (YSNetSDKException exception) {
			throw exception;
		}
		catch (RuntimeException | Error exception) {
			throw exception;
		}
		catch (Throwable throwable) {
			throw new RuntimeException(throwable);
		}
	}



	@Override
	public final void asyncRemote(final AsyncListener listener) {
		mExecutor.execute(new Runnable() {

		@Override
		public void run() {
			try {
				// The remote-path count is delivered without wrap, whereas asyncGet wraps it.
				final int fecthRemoteSaasMessageCount = fetchRemoteSaasMessageCount().intValue();
				if (listener != null) {
					runOnUiThread(new Runnable() {

					@Override
					public void run() {
						listener.onResult(fecthRemoteSaasMessageCount, From.REMOTE);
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
				final int fetchSaasMessageCount = fetchSaasMessageCount().intValue();
				if (listener != null) {
					runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Wrapped count, still tagged From.REMOTE.
						listener.onResult(wrap(fetchSaasMessageCount), From.REMOTE);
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
				final int fetchSaasMessageCount = fetchSaasMessageCount().intValue();
				if (listener != null) {
					runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Flow listeners get only onRemote, with the wrapped count.
						listener.onRemote(wrap(fetchSaasMessageCount));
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
		return fetchLocalSaasMessageCount();
	}



	@Override
	public final Object remote()
	throws Throwable {
		return (Integer) super.remote();
	}



	@Override
	public final Object get()
	throws Throwable {
		return fetchLocalSaasMessageCount();
	}



	@Override
	public final Object remoteLocal()
	throws Throwable {
		// Inline equivalent of fetchLocalSaasMessageCount.
		return (Integer) wrap(fetchSaasMessageCount().intValue());
	}

    @Override
    public final Object rawRemote(Object obj)
            throws Throwable {
        // Unwrapped Integer; obj is ignored and the stored request is used instead.
        return fetchSaasMessageCount();
    }

}
