/*
 * Looks up a Facebook user's profile photo in the device contacts provider and decodes it to a
 * Bitmap. getProfileImage first turns the id into a raw contact URI by matching a non-deleted raw
 * contact of the Facebook account type whose source id equals the id. It then queries that raw
 * contact's data directory for a photo row and decodes the row's blob. Each step gives null when
 * nothing is found or decoding fails, and every cursor opened is closed after use.
 */
package com.sonyericsson.facebook.postview.task;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.util.Log;

import com.sonyericsson.facebook.postview.Constants;

/**
 * Helper class for ContactsContract.
 */
public class ContactsDbHelper {

    private static final String FILE_TAG = "ContactsDbHelper: ";

    private Context mContext;

    /**
     * Constructs and initializes a new object to fetch images from Facebook accounts
     *
     * @param context An application {@link Context} with which the images will be fetched from
     * the Android Contacts database.
     */
    public ContactsDbHelper(final Context context) {
        mContext = context;
    }

    /**
     * Retrieves a {@link Bitmap} object representing the Facebook profile image of a Facebook
     * account. The Facebook account must be added to the device. The bitmap is fetched from the
     * locally stored contacts database.
     *
     * @param facebookId The id of the Facebook account.
     * @return A {@link Bitmap} object representing the Facebook profile image of the account; null
     * if the account does not exist or doesn't have a profile image available for the device.
     */
    public Bitmap getProfileImage(final String facebookId) {
        ContentResolver cr = mContext.getContentResolver();
        Uri contactsReference = getContactsReference(cr, facebookId);
        Bitmap bitmap = null;
        // A null id, or no matching raw contact, skips the photo query and returns null.
        if (null != contactsReference) {
            bitmap = getContactBitmapForUri(cr, contactsReference);
        }
        return bitmap;
    }

    /**
     * Gets the reference uri for a Facebook account in the device
     *
     * @param cr The cr to resolve with
     * @param facebookId The facebook id to resolve
     * @return A reference uri for the facebook account of null if it was not found.
     */
    private static Uri getContactsReference(final ContentResolver cr, final String facebookId) {
        Uri referenceUri = null;
        if (null != facebookId) {
            String facebookAccountType = "com.facebook.auth.login";
            String[] projection = new String[] {
                RawContacts._ID
            };
            // Only the constant account type is written into the SQL text. The Facebook id is
            // bound to the '?' placeholder through the selection arguments.
            String whereClause = RawContacts.ACCOUNT_TYPE +
                    "=\"" + facebookAccountType + "\" AND "
                    + RawContacts.DELETED + "= 0 AND "
                    + RawContacts.SOURCE_ID + "=?";
            Cursor cursor = null;
            try {
                cursor = cr.query(RawContacts.CONTENT_URI, projection, whereClause,
                        new String[] {
                            facebookId
                        }, null);
                // Only the first matching raw contact is used, and any further rows are ignored. A
                // row with _ID 42 gives the raw contacts URI followed by /42.
                if (null != cursor && cursor.moveToNext()) {
                    long id = cursor.getLong(cursor.getColumnIndex(RawContacts._ID));
                    referenceUri = Uri.withAppendedPath(RawContacts.CONTENT_URI,
                            String.valueOf(id));
                }
            } finally {
                // The cursor is closed in finally, so it is released even if reading the row
                // throws.
                if (null != cursor) {
                    cursor.close();
                }
            }
        }
        return referenceUri;
    }

    /**
     * Gets the bitmap for a reference uri.
     *
     * @param cr The ContentResolver
     * @param referenceUri the reference uri
     * @return The contact photo, or null if none was found.
     */
    private static Bitmap getContactBitmapForUri(final ContentResolver cr,
            final Uri referenceUri) {
        Bitmap bm = null;
        // The bare Contacts.CONTENT_URI is refused because it names the whole table rather than
        // one contact. A null resolver or URI also yields null.
        if ((null != referenceUri)
                && (!Contacts.CONTENT_URI.equals(referenceUri)) && (null != cr)) {
            Cursor cursor = getContactBitmapCursor(cr, referenceUri);
            if (null != cursor) {
                try {
                    // Only the first photo row is decoded. An empty cursor gives null, and finally
                    // always closes the cursor.
                    if (cursor.moveToFirst()) {
                        bm = getContactBitmapFromCursor(cursor);
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        return bm;
    }

    /**
     * Decodes the photo blob on the cursor's current row, so the caller must already have moved
     * the cursor onto a row. Returns null when the blob is null or decoding runs out of memory.
     */
    private static Bitmap getContactBitmapFromCursor(final Cursor cursor) {
        Bitmap bm = null;
        if (null != cursor) {
            // Column 0 is Photo.PHOTO, the only column in the projection built by
            // getContactBitmapCursor.
            final byte[] imageData = cursor.getBlob(0);
            if (null != imageData) {
                try {
                    bm = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
                } catch (OutOfMemoryError e) {
                    Log.e(Constants.LOG_TAG, FILE_TAG + "Failed to decode bitmap", e);
                }
            } else {
                Log.e(Constants.LOG_TAG, FILE_TAG + "No data in bitmap cursor");
            }

        }
        return bm;
    }

    /**
     * Returns an open cursor that the caller must close, or null if the query throws
     * IllegalArgumentException.
     */
    private static Cursor getContactBitmapCursor(final ContentResolver cr,
            final Uri referenceUri) {
        Cursor cursor = null;
        try {
            // Appending RawContacts.Data.CONTENT_DIRECTORY addresses this raw contact's data rows,
            // and the selection keeps only rows of the photo MIME type.
            Uri uri = Uri.withAppendedPath(referenceUri,
                    RawContacts.Data.CONTENT_DIRECTORY);
            cursor = cr.query(uri, new String[] {
                Photo.PHOTO
            },
                    Data.MIMETYPE
                            + "=?",
                    new String[] {
                        Photo.CONTENT_ITEM_TYPE
                    }, null);
        } catch (IllegalArgumentException e) {
            // The rejected URI is logged and null is returned, which the caller treats as no
            // photo.
            Log.e(Constants.LOG_TAG, FILE_TAG + "Photo uri is corrupt: " + e.getMessage());
        }
        return cursor;
    }
}
