/*
 * Stand-in for the update SDK's dialog button listener, which can't be had here.
 */
package com.sj4399.autoupdate;

public interface YjDialogButtonListener {

	void onClick(int status);
}
