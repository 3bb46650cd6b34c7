/*
 * Stand-in for the update SDK's check listener, which can't be had here: told the check's status.
 */
package com.sj4399.autoupdate;

public interface YjUpdateCheckListener {

	void onComplete(int status);
}
