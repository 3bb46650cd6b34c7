/*
 * Stand-in for ShareSDK's one-key share board, which can't be had here: show hands what was set
 * to the callback, then shows it on a plain dialog.
 */
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;

import cn.sharesdk.framework.Platform;

public class OnekeyShare {

	private final Platform.ShareParams params = new Platform.ShareParams();
	private ShareContentCustomizeCallback callback;

	public OnekeyShare(Context context) {
	}

	public void setCallback(ShareContentCustomizeCallback callback) {
		this.callback = callback;
	}

	public void setImageUrl(String imageUrl) { params.setImageUrl(imageUrl); }
	public void setTitle(String title) { params.setTitle(title); }
	public void setTitleUrl(String titleUrl) { params.setTitleUrl(titleUrl); }
	public void setText(String text) { params.setText(text); }
	public void setUrl(String url) { params.setUrl(url); }
	public void setSite(String site) { params.setSite(site); }
	public void setSiteUrl(String siteUrl) { params.setSiteUrl(siteUrl); }

	public void show(Context context) {
		// ShareSDK calls this once a platform is picked, passing it; this stub passes null.
		if (callback != null) {
			// No platform is chosen before the board shows
			callback.onShare(null, params);
		}
		StringBuilder message = new StringBuilder(params.getText()).append('\n').append(params.getUrl());
		if (params.getImageUrl() != null) {
			message.append('\n').append(params.getImageUrl());
		}
		message.append('\n').append(params.getSite());
		new AlertDialog.Builder(context).setTitle(params.getTitle()).setMessage(message)
				.setNegativeButton("取消", null).show();
	}
}
