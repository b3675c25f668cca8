/*
 * Runnable that passes list, wrapped by the parent's repository, to the parent's listener as a
 * From.LOCAL result.
 */
package com.hikvision.hikconnect.sdk.data.cloud;

import com.ys.ezdatasource.From;

import java.util.List;

class CloudRepository$13$2$1 implements Runnable {

	List list;
	CloudRepository$13$2 parent;

	@Override
	public void run() {
		parent.listener.onResult(parent.repository.wrap(list), From.LOCAL);
	}
}
