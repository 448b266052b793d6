/*
 * Callback that hands a loaded drawable to an ImageView only while the view still wants that path,
 * so a late result for a rebound view is dropped.
 */
package com.mivorio.dev623845.app701420;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * One view's wait for an image. The view's tag holds the path it last asked for: a result is set
 * only while the tag still holds this path, then the tag is cleared.
 */
public class ImageLoadRequest {
    private final ImageView view;
    private final String path;

    public ImageLoadRequest(ImageView view, String path) {
        this.view = view;
        this.path = path;
    }

    public void onLoaded(BitmapDrawable drawable) {
        // A null or different tag means the view was rebound or already filled, and the drawable
        // is ignored.
        if (path.equals(view.getTag())) {
            view.setImageDrawable(drawable);
            // Clearing the tag marks the view as done, so a second result for the same path is
            // ignored too.
            view.setTag(null);
        }
    }
}
