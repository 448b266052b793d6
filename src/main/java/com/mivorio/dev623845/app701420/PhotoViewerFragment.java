/*
 * One page of the photo pager. newInstance packs the path, title, caption and caption visibility
 * into the arguments bundle and hands over the shared loader directly. onCreateView reads them
 * back, shows the caption state without animation and starts the photo load. It tags the ImageView
 * with its path, so ImageLoadRequest can tell whether a late result still applies.
 * setCaptionVisible writes the new state to the arguments before touching any view, so the state
 * holds for pages whose view isn't built yet and survives recreation.
 */
package com.mivorio.dev623845.app701420;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo screen: the photo with its title and caption. A long-press on the photo
 * opens the activity's context menu. Everything but the loader is kept in the arguments, so the
 * page is rebuilt as it was when the activity is recreated.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String PATH = "path";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    private static final String CAPTION_SHOWN = "captionShown";

    private ImageLoader imageLoader;
    private View captionPanel;

    public static PhotoViewerFragment newInstance(String path, String title, String caption,
                                                  boolean captionShown, ImageLoader imageLoader) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(PATH, path);
        args.putString(TITLE, title);
        args.putString(CAPTION, caption);
        args.putBoolean(CAPTION_SHOWN, captionShown);
        fragment.setArguments(args);
        // The loader can't go in a Bundle, so it lives only in this field, which a recreated
        // fragment lacks.
        fragment.imageLoader = imageLoader;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_viewer_fragment, container, false);
        ((TextView) view.findViewById(R.id.title)).setText(args.getString(TITLE));
        ((TextView) view.findViewById(R.id.caption)).setText(args.getString(CAPTION));
        captionPanel = view.findViewById(R.id.caption_panel);
        // Re-applies the saved state without a fade, so a rebuilt page appears as it was left.
        setCaptionVisible(args.getBoolean(CAPTION_SHOWN), false);

        ImageView photo = view.findViewById(R.id.photo);
        registerForContextMenu(photo);
        // A page that the system recreates was handed no loader.
        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance(getActivity());
        }
        String path = args.getString(PATH);
        // Set before the load starts, so a result delivered through ImageLoadRequest finds the tag
        // in place.
        photo.setTag(path);
        BitmapDrawable drawable = imageLoader.loadDrawable(path, new ImageLoadRequest(photo, path));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            // Same end state as a delivered result: drawable set, tag cleared.
            photo.setTag(null);
        }
        return view;
    }

    /** Shows or hides the caption, fading it when animated. */
    public void setCaptionVisible(boolean visible, boolean animated) {
        // Written first, even when no view exists, so the next onCreateView or a recreation shows
        // the latest choice.
        getArguments().putBoolean(CAPTION_SHOWN, visible);
        // Null before onCreateView; only the argument changes then.
        if (captionPanel == null) {
            return;
        }
        captionPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (animated) {
            // A 300 ms alpha fade, 0 to 1 when showing and 1 to 0 when hiding. The visibility has
            // already switched.
            AlphaAnimation fade = visible ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
            fade.setDuration(300);
            captionPanel.startAnimation(fade);
        }
    }
}
