/*
 * Stand-in for ShareSDK's platform, which can't be had here: it only carries ShareParams, what
 * one share holds.
 */
package cn.sharesdk.framework;

/**
 * Unlike ShareSDK's Platform, which shares through a service by its share method, this stub has no
 * share method, so nothing is posted through it.
 */
public class Platform {

	public static class ShareParams {
		private String title;
		private String titleUrl;
		private String text;
		private String url;
		private String imageUrl;
		private String site;
		private String siteUrl;

		public String getTitle() { return title; }
		public void setTitle(String title) { this.title = title; }
		public void setTitleUrl(String titleUrl) { this.titleUrl = titleUrl; }
		public String getText() { return text; }
		public void setText(String text) { this.text = text; }
		public String getUrl() { return url; }
		public void setUrl(String url) { this.url = url; }
		public String getImageUrl() { return imageUrl; }
		public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
		public String getSite() { return site; }
		public void setSite(String site) { this.site = site; }
		public void setSiteUrl(String siteUrl) { this.siteUrl = siteUrl; }
	}
}
