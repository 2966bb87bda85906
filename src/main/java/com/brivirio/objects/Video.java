/*
 * Plain record for one video of an article: its id, title, owning article id, video file and
 * thumbnail link, filled by GetVideosWSControl.parseVideos.
 */
package com.brivirio.objects;

public class Video {

	private long ID;
	private String title;
	private long articleID;
	private String video;
	private String thumbnail;

	public Video() {
	}

	public long getID() { return ID; }
	public void setID(long ID) { this.ID = ID; }

	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }

	public long getArticleID() { return articleID; }
	public void setArticleID(long articleID) { this.articleID = articleID; }

	public String getVideo() { return video; }
	public void setVideo(String video) { this.video = video; }

	public String getThumbnail() { return thumbnail; }
	public void setThumbnail(String thumbnail) { this.thumbnail = thumbnail; }
}
