/*
 * Feeds an Android list with comment rows. setComments replaces the backing list, addProfileImage
 * caches poster bitmaps by user id, and getView binds each Comment to a new or recycled row
 * through a ViewHolder kept in the view's tag. Every data change notifies observers, so rows
 * already on screen are bound again and show images that arrive after the comments.
 * getProfileImageUserIds exposes which ids are cached, so callers can skip fetching those again.
 * The click listener must be set before rows are first inflated, because it is attached only at
 * inflation.
 */
package com.sonyericsson.facebook.postview.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sonyericsson.facebook.postview.R;
import com.sonyericsson.facebook.postview.data.Comment;
import com.sonyericsson.facebook.postview.data.FacebookImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The CommentsListAdapter handles data for the Comment list
 */
public class CommentsListAdapter extends BaseAdapter {
    /**
     * Owned by the adapter: setComments copies into it instead of keeping the caller's list, so
     * later edits to that list do not change the rows.
     */
    private List<Comment> mComments = new ArrayList<Comment>();
    /**
     * Profile bitmaps keyed by user id. A second image for the same id replaces the first, and one
     * entry serves every row whose comment has that user id.
     */
    private Map<String, Bitmap> mProfileImages = new HashMap<String, Bitmap>();
    private View.OnClickListener mClickListener;
    private LayoutInflater mInflater;
    /**
     * Compared with each comment's user id in getItemViewType to split the rows into two view
     * types.
     */
    private String mOwnId;

    /**
     * Comment list item View holder
     */
    private static class ViewHolder {
        TextView title;
        TextView message;
        TextView timeStamp;
        ImageView icon;
        View overlay;
        Comment comment;
        /**
         * True while icon shows the placeholder drawable, so getView can skip resetting a drawable
         * that is already the placeholder.
         */
        boolean placeholderIcon;
    }

    /**
     * Create the CommentsListAdapter
     *
     * @param context Context to use
     * @param ownId Logged in users id. Used when displaying if the comment is from the logged in
     *            user or not
     */
    public CommentsListAdapter(Context context, String ownId) {
        mInflater = LayoutInflater.from(context);
        mOwnId = ownId;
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
     * Set the comments to render. Clears any comments added previously
     *
     * @param comments Comments to render
     */
    public void setComments(List<Comment> comments) {
        mComments.clear();
        // comments must not be null: addAll would throw NullPointerException after the list has
        // already been cleared.
        mComments.addAll(comments);
        notifyDataSetChanged();
    }

    /**
     * Remove all data from the adapter. Both comments and profile images are removed
     */
    public void clear() {
        mComments.clear();
        mProfileImages.clear();
        // Unlike the other mutators, this sends an invalidated notice, so observers treat the
        // previous data as no longer valid rather than merely changed.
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
        // Returns the map's live key view, not a copy. It grows with later addProfileImage calls
        // and empties on clear, and removing an id from it also drops that cached bitmap.
        return mProfileImages.keySet();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getCount() {
        return mComments.size();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object getItem(int position) {
        return mComments.get(position);
    }

    /**
     * Return the comment object connected to the provided view
     *
     * @param view The comment list item view
     * @return the comment connected to the provided view
     */
    public Comment getItem(View view) {
        /* the object is stored on the tag */
        ViewHolder holder = (ViewHolder)view.getTag();
        // Only views built by getView carry a ViewHolder tag, either the row root or its overlay;
        // any other view is rejected here.
        if (holder == null) {
            throw new IllegalArgumentException(
                    "View sent to getItem does not have an associated ViewHolder");
        }
        return holder.comment;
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
        Comment comment = mComments.get(position);
        if (vi == null) {
            vi = mInflater.inflate(R.layout.comment, null);
            holderView = new ViewHolder();
            holderView.placeholderIcon = true; // default lets set it to be dummy one
            holderView.icon = (ImageView)vi.findViewById(R.id.commentThumbnail);
            holderView.title = (TextView)vi.findViewById(R.id.commentTitle);
            holderView.message = (TextView)vi.findViewById(R.id.commentMessage);
            holderView.timeStamp = (TextView)vi.findViewById(R.id.timestamp);
            holderView.overlay = vi.findViewById(R.id.overlay);
            vi.setTag(holderView);
            // The overlay gets the same holder as its tag, so a click listener that receives the
            // overlay can pass it straight to getItem(View).
            holderView.overlay.setTag(holderView);
            // Read once here, so a listener set later reaches only rows inflated after that call.
            holderView.overlay.setOnClickListener(mClickListener);
        } else {
            // Recycled view: the holder is stored on the tag. The icon may still show a previous
            // poster's image and is corrected below
            holderView = (ViewHolder)vi.getTag();
        }
        // Set on every bind, because a recycled row still holds the comment it showed last.
        holderView.comment = comment;
        holderView.title.setText(comment.getUsername());
        holderView.message.setText(comment.getComment());
        holderView.timeStamp.setText(comment.getTime());

        Bitmap bitmap = mProfileImages.get(comment.getUserId());
        if (bitmap != null) {
            holderView.icon.setImageBitmap(bitmap);
            holderView.placeholderIcon = false;
        } else if (!holderView.placeholderIcon) {
            holderView.icon.setImageResource(R.drawable.fbi_dummy_small);
            holderView.placeholderIcon = true;
        }

        return vi;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getItemViewType(int position) {
        // Own comments are type 0 and all others type 1, so the list hands recycled views only
        // between rows of the same type. Each comment's user id must be non-null, because equals
        // is called on it.
        return mComments.get(position).getUserId().equals(mOwnId) ? 0 : 1;
    }
}
