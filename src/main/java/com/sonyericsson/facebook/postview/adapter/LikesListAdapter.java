/*
 * Feeds an Android grid with one profile picture per like. setLikes replaces the backing list,
 * addProfileImage caches bitmaps by user id, and getView binds each Like to its cell through a
 * ViewHolder stored in the view's tag. Every change notifies observers, so cells already shown are
 * bound again when an image arrives later. getProfileImageUserIds lets callers see which ids are
 * already cached. Each cell has only an icon and a clickable overlay, and there is a single view
 * type.
 */
package com.sonyericsson.facebook.postview.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sonyericsson.facebook.postview.R;
import com.sonyericsson.facebook.postview.data.FacebookImage;
import com.sonyericsson.facebook.postview.data.Like;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The LikesListAdapter handles data for the like grid
 */
public class LikesListAdapter extends BaseAdapter {
    /**
     * A new image for an id replaces the old one and is shown by every cell whose like has that
     * user id.
     */
    private Map<String, Bitmap> mProfileImages;
    private List<Like> mLikes = new ArrayList<Like>();
    private LayoutInflater mInflater;
    private View.OnClickListener mClickListener;

    /**
     * Like Grid Item View holder
     */
    private static class ViewHolder {
        ImageView icon;
        View overlay;
        Like like;
        /**
         * True while icon holds the placeholder drawable, so getView resets the drawable only when
         * a real picture must be replaced.
         */
        boolean placeholderIcon;
    }

    /**
     * Create the LikesListAdapter
     *
     * @param context Context to use
     */
    public LikesListAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        mProfileImages = new HashMap<String, Bitmap>();
    }

    /**
     * Set this OnClickListener to the overlay views
     *
     * @param clickListener the OnClickListener to execute on the overlay views
     */
    public void setOnClickListener(View.OnClickListener clickListener) {
        mClickListener = clickListener;
    }

    /**
     * Set the likes to render. Clears any likes added previously
     *
     * @param likes Likes to render
     */
    public void setLikes(List<Like> likes) {
        mLikes.clear();
        // A null list is accepted and leaves the grid empty.
        if (likes != null) {
            mLikes.addAll(likes);
        }
        notifyDataSetChanged();
    }

    /**
     * Remove all data from the adapter. Both likes and profile images are removed
     */
    public void clear() {
        mProfileImages.clear();
        mLikes.clear();
        // This sends an invalidated notice, so observers treat the previous data as no longer
        // valid; the other mutators send a changed notice instead.
        notifyDataSetInvalidated();
    }

    /**
     * Add a profile image to the list
     *
     * @param image profile image to be added
     */
    public void addProfileImage(FacebookImage image) {
        mProfileImages.put(image.getId(), image.getImage());
        notifyDataSetChanged();
    }

    /**
     * Return the user ids for the participants we have already fetched profile images for. Used
     * when fetching missing profile images, in order to not fetch the same images multiple times
     *
     * @return the user ids for the participants we have already fetched profile images for
     */
    public Set<String> getProfileImageUserIds() {
        // Live key view of the map, not a copy. Later additions and clear show through it, and
        // removing an id from it also removes that cached bitmap.
        return mProfileImages.keySet();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getCount() {
        return mLikes.size();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object getItem(int position) {
        return mLikes.get(position);
    }

    /**
     * Return the like object connected to the provided view
     *
     * @param view The like grid item view
     * @return the like connected to the provided view
     */
    public Like getItem(View view) {
        /* the object is stored on the tag */
        ViewHolder holder = (ViewHolder)view.getTag();
        // Only cell roots and overlays made by getView carry a ViewHolder tag.
        if (holder == null) {
            throw new IllegalArgumentException(
                    "View sent to getItem does not have an associated ViewHolder");
        }
        return holder.like;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holderView;
        if (vi == null) {
            vi = mInflater.inflate(R.layout.like, null);
            holderView = new ViewHolder();
            holderView.placeholderIcon = true; // default lets set it to be dummy one
            holderView.icon = (ImageView)vi.findViewById(R.id.likeThumbnail);
            holderView.overlay = vi.findViewById(R.id.overlay);
            // The listener is attached only when a cell is inflated, so setOnClickListener must be
            // called before the grid first asks for views.
            holderView.overlay.setOnClickListener(mClickListener);
            vi.setTag(holderView);
            // Sharing the holder with the overlay lets a listener that receives the overlay view
            // look up its Like through getItem(View).
            holderView.overlay.setTag(holderView);
        } else {
            // Recycled view: the holder is stored on the tag. The icon may still show a previous
            // user's image and is corrected below
            holderView = (ViewHolder)vi.getTag();
        }
        Like like = mLikes.get(position);
        // Set on every bind, because a recycled cell still holds the like it showed before.
        holderView.like = like;

        Bitmap image = mProfileImages.get(like.getUserId());
        if (image != null) {
            holderView.icon.setImageBitmap(image);
            holderView.placeholderIcon = false;
        } else if (!holderView.placeholderIcon) {
            holderView.icon.setImageResource(R.drawable.fbi_dummy_large);
            holderView.placeholderIcon = true;
        }

        return vi;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getViewTypeCount() {
        // Must stay in line with getItemViewType, which returns 0 for every position.
        return 1;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }
}
