/*
 * Loads one page of messages through the hikConvergenceApi message-list call, using the page
 * number in pageNo. fetchMessagePage makes the call and builds the PageList. get, localRemote and
 * remoteLocal return that page through wrap, while rawRemote returns it unwrapped. The async
 * methods run the same fetch on mExecutor and post either the page or a YSNetSDKException to the
 * listener through runOnUiThread, tagging results From.REMOTE. pageNo must be set before any entry
 * point runs, since every fetch reads it at call time.
 */
package com.hikvision.hikconnect.sdk.data.hikconvergence;

import com.hikvision.hikconnect.sdk.data.PageList;
import com.hikvision.hikconnect.sdk.data.hikconvergence.impl.HikConvergenceRemoteDataSource;
import com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.MessageListResp;
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.MessageInfo;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.ys.ezdatasource.AsyncFlowListener;
import com.ys.ezdatasource.AsyncListener;
import com.ys.ezdatasource.BaseDataRequest;
import com.ys.ezdatasource.From;

import java.util.Iterator;

final class HikConvergenceRepository$1 extends BaseDataRequest {


    /**
     * Page number sent with each request; each fetch reads it anew, so changing it between calls
     * selects a different page.
     */
    int pageNo;



    protected final PageList<MessageInfo> fetchMessagePage() throws YSNetSDKException {
        HikConvergenceRemoteDataSource dataSource = new HikConvergenceRemoteDataSource(
                HikConvergenceRepository.getInstance());

        // The field is read once here and this local value is the one passed to the request.
        int page = pageNo;
        PageList list = new PageList();
        // The request completes within this call, which is why the async methods invoke it on
        // mExecutor. Page size is fixed at 15; for pageNo 2 the call is getMessageList(0, 2, 15).
        MessageListResp resp = (MessageListResp) dataSource.hikConvergenceApi.getMessageList(0, page, 15).execute();
        // applyPage takes the paging details from resp; the items are attached separately below,
        // after filtering.
        list.applyPage(resp);
        if (resp.resultList != null) {
            // drop null entries returned by the server
            for (Iterator iterator = resp.resultList.iterator(); iterator.hasNext();) {
                // Removal goes through the iterator so the list can shrink during traversal
                // without a ConcurrentModificationException; for example [a, null, b] becomes [a,
                // b].
                if (iterator.next() == null) {
                    iterator.remove();
                }
            }
        }
        // items is the filtered server list itself, or null when the response had no resultList.
        list.items = resp.resultList;
        return list;
    }


	private PageList<MessageInfo> fetchLocalMessagePage() throws YSNetSDKException {
		// Wrapped form of fetchMessagePage, shared by get and localRemote.
		return (PageList<MessageInfo>) wrap(fetchMessagePage());
	}


	public final PageList<MessageInfo> fetchRemoteMessagePage() throws YSNetSDKException {
		return (PageList<MessageInfo>) super.remote();
	}


	@Override
	public final void asyncRemote(final AsyncListener listener) {
		mExecutor.execute(new Runnable() {

		@Override
		public void run() {
			try {
				// Goes through super.remote() and hands the result to the listener without wrap,
				// unlike asyncGet.
				final PageList fecthRemoteMessagePage = fetchRemoteMessagePage();
				// With a null listener the fetch still runs and its result is dropped.
				if (listener != null) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							listener.onResult(fecthRemoteMessagePage, From.REMOTE);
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
				final PageList fetchMessagePage = fetchMessagePage();
				if (listener != null) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// Unlike asyncRemote, the page is passed through wrap before delivery,
							// though it is still labelled From.REMOTE.
							listener.onResult(wrap(fetchMessagePage), From.REMOTE);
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
				final PageList fetchMessagePage = fetchMessagePage();
				if (listener != null) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// Flow listeners get the wrapped page through onRemote only.
							listener.onRemote(wrap(fetchMessagePage));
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
		return fetchLocalMessagePage();
	}



    @Override
    public final Object remote()
            throws Throwable {
        return (PageList<MessageInfo>) super.remote();
    }

    @Override
    public final Object get()
            throws Throwable {
        return fetchLocalMessagePage();
    }

	@Override
	public final Object remoteLocal()
	throws Throwable {
		// Same wrapped page as get and localRemote, built inline rather than through
		// fetchLocalMessagePage.
		return (PageList<MessageInfo>) wrap(fetchMessagePage());
	}

    @Override
    public final Object rawRemote(Object obj)
            throws Throwable {
        // Returns the page without wrap; the argument is ignored.
        return fetchMessagePage();
    }

}
