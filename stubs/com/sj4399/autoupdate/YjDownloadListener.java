/*
 * Stand-in for the update SDK's download listener, which can't be had here.
 */
package com.sj4399.autoupdate;

public interface YjDownloadListener {

	void onDownloadStart();

	void onDownloadProgress(int status);

	void onDownloadFinished(String file);

	void onDownloadError(int status);
}
