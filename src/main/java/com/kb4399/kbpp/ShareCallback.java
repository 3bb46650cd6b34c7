package com.kb4399.kbpp;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

/**
 * ShareSDK hook called before sharing; it leaves the parameters unchanged.
 */
class ShareCallback implements ShareContentCustomizeCallback {

	/**
	 * This leaves paramsToShare untouched, so ShareSDK shares exactly what was passed.
	 */
	@Override
	public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
		// No per-platform customization of the shared content
	}
}
