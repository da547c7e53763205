/*
 * Answers two questions about a phone number from the device's contacts: the contact's display
 * name, and the contact's photo decoded as a bitmap. Both go through lookup, which queries the
 * phone-lookup filter URI for one column and reads the first matching row. The photo path then
 * opens the URI that lookup returned as a stream.
 */
package com.dorrivio.tracker.common;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract.PhoneLookup;

import java.io.InputStream;

/**
 * Finds a phone number in the device's contacts.
 */
public class ContactLookup {

    /**
     * Returns the display name of the contact with this number, or null when there is none.
     */
    public static String getContactName(Context context, String number) {
        return lookup(context, number, PhoneLookup.DISPLAY_NAME);
    }

    /**
     * Returns the photo of the contact with this number, or null when there is none.
     */
    public static Bitmap getContactPhoto(Context context, String number) {
        String photoUri = lookup(context, number, PhoneLookup.PHOTO_URI);
        if (photoUri == null) {
            return null;
        }
        // A photo URI that cannot be opened or decoded yields null, the same as having no contact.
        // Try-with-resources closes the stream on both paths.
        try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(photoUri))) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }

    private static String lookup(Context context, String number, String column) {
        // The number is URL-encoded so that characters such as '+' or spaces stay inside one path
        // segment.
        Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null)) {
            // Only the first match counts when several contacts share the number. A null cursor or
            // a cursor with no rows falls through to null.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (SecurityException e) {
            // Without the contacts permission the number counts as unknown.
        }
        return null;
    }
}
