/*
 * Queries the filter rule for a device channel on the server with serialNo, channelNo and pageNo,
 * and returns the rule object taken from the response through getFilterRule(). Every entry point
 * makes that single remote call, and there is no local cache. The synchronous methods return the
 * rule through wrap. The asynchronous overloads run the call inside mExecutor and post the result,
 * tagged From.REMOTE, or the caught exception through runOnUiThread.
 */
package com.hikvision.hikconnect.sdk.data.cloud;

import com.hikvision.hikconnect.sdk.data.cloud.impl.CloudRemoteDataSource;
import com.hikvision.hikconnect.sdk.pre.http.bean.cloud.CloudRuleInfo;
import com.hikvision.hikconnect.sdk.restful.model.cloudmgr.CloudFilterRuleResp;
import com.ys.ezdatasource.AsyncFlowListener;
import com.ys.ezdatasource.AsyncListener;
import com.ys.ezdatasource.BaseDataRequest;
import com.ys.ezdatasource.From;

/**
 * 筛选规则信息查询
 */
final class CloudRepository$17 extends BaseDataRequest<CloudRuleInfo, Exception, Exception> {

    /**
     * Query parameters that the creator must set; nothing in this class assigns them.
     */
    String serialNo;
    int channelNo;
	int pageNo;

    @Override
    public final CloudRuleInfo localRemote() throws Exception {
        return loadFilterRule();
    }

    @Override
    public final CloudRuleInfo rawRemote(CloudRuleInfo response) throws Throwable {
        return fetchFilterRule();
    }

    /**
     * A response whose getFilterRule() returns null gives a null rule, which callers wrap and
     * report as a normal result rather than as an error.
     */
    protected final CloudRuleInfo fetchFilterRule() throws Exception {
        CloudRemoteDataSource remoteDataSource = new CloudRemoteDataSource(CloudRepository.getInstance());
		CloudFilterRuleResp cloudFilterRuleResp = remoteDataSource.cloudApi.getFilterRule(serialNo, channelNo, pageNo).execute();
		CloudRuleInfo cloudRuleInfo = cloudFilterRuleResp.getFilterRule();
		return cloudRuleInfo;
    }

    /**
     * Null and non-null rules go through the same wrap call.
     */
    private CloudRuleInfo loadFilterRule() throws Exception {
    	CloudRuleInfo cloudRuleInfo = fetchFilterRule();
		if (cloudRuleInfo != null) {
			return wrap(cloudRuleInfo);
		} else {
			return wrap(cloudRuleInfo);
		}
	}

    /**
     * Base class remote(), used by asyncRemote, whose listener gets the value unwrapped.
     */
    public final CloudRuleInfo getRemoteFilterRule() throws Exception {
        return super.remote();
    }

    @Override
    public final void asyncRemote(final AsyncListener<CloudRuleInfo, Exception> listener) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final CloudRuleInfo filterRule = getRemoteFilterRule();
                    if (listener != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onResult(filterRule, From.REMOTE);
                            }
                        });
                    }
                } catch (final Exception e) {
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
    public final void asyncGet(final AsyncListener<CloudRuleInfo, Exception> listener) {
        // Both branches post wrap(filterRule) with From.REMOTE, so a missing rule reaches
        // onResult, not onError.
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final CloudRuleInfo filterRule = fetchFilterRule();
					if (filterRule != null) {
						if (listener != null) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									listener.onResult(wrap(filterRule), From.REMOTE);
								}
							});
						}
					} else {
						if (listener != null) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									listener.onResult(wrap(filterRule), From.REMOTE);
								}
							});
						}
					}
				} catch (final Exception e) {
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
    public final void asyncGet(final AsyncFlowListener<CloudRuleInfo, Exception> listener) {
        // Flow variant: one onRemote callback, or onError if the server call throws.
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
					final CloudRuleInfo filterRule = fetchFilterRule();
                    if (listener != null) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								listener.onRemote(wrap(filterRule));
							}
						});
					}
				} catch (final Exception e) {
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
    public final CloudRuleInfo remote() throws Exception {
        return super.remote();
    }

	@Override
	public final CloudRuleInfo get() throws Exception {
		return loadFilterRule();
	}

	@Override
	public final CloudRuleInfo remoteLocal() throws Exception {
		// remoteLocal makes the same single fetch as get(), wrapped, with no local fallback.
		CloudRuleInfo cloudRuleInfo = fetchFilterRule();
		return wrap(cloudRuleInfo);
	}
}
