/*
 * Carries one video's title, description, thumbnail URL and id in package-visible fields, which
 * the adapter reads when it fills a row.
 */
package com.lanvidex.youtubeintegration;

/** One row of the video list. */
public class data_provider {
    String title, description, thumb_url, videoId;

    public data_provider(String title, String description, String thumb_url, String videoId) {
        this.title = title;
        this.description = description;
        this.thumb_url = thumb_url;
        this.videoId = videoId;
    }
}
