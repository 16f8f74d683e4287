/*
 * Binds video items to row views. getView reuses a recycled row or inflates the layout given to
 * the constructor, copies the item's strings into its text views and hands the thumbnail URL to a
 * NetworkImageView. Images come through a Volley ImageLoader whose request queue is created once
 * per adapter.
 */
package com.lanvidex.youtubeintegration;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;

/** The list's adapter: each row shows a video's title, description and thumbnail, and holds its id. */
public class layout_conector extends ArrayAdapter<data_provider> {
    int resource;
    ImageLoader imageLoader;

    public layout_conector(Context context, int resource) {
        super(context, resource);
        this.resource = resource;
        // getBitmap always returns null and putBitmap keeps nothing, so ImageLoader never finds a
        // bitmap in memory and every setImageUrl call goes to the request queue.
        imageLoader = new ImageLoader(Volley.newRequestQueue(context), new ImageLoader.ImageCache() {
            @Override
            public Bitmap getBitmap(String url) {
                return null;
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
            }
        });
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        // A recycled row is reused as it is, which works because every view below is overwritten
        // for the new position.
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        data_provider data_provider = getItem(position);
        ((TextView) row.findViewById(R.id.video_title)).setText(data_provider.title);
        ((TextView) row.findViewById(R.id.video_description)).setText(data_provider.description);
        ((TextView) row.findViewById(R.id.video_descriptio)).setText(data_provider.videoId);
        ((NetworkImageView) row.findViewById(R.id.video_thumb)).setImageUrl(data_provider.thumb_url, imageLoader);
        return row;
    }
}
