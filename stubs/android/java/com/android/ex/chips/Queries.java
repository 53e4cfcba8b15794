// Stand-in for the chips library (com.android.ex.chips): the contacts queries for phones and emails.
package com.android.ex.chips;

import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;

/**
 * Each query has just four columns, read by the fixed indices below. The library's projections
 * also carry the type, label and data id, so its indices differ.
 */
public class Queries {

    public static class Query {
        public static final int NAME = 0;
        public static final int DESTINATION = 1;
        public static final int CONTACT_ID = 2;
        public static final int PHOTO_THUMBNAIL_URI = 3;

        private final String[] projection;
        private final Uri contentUri;

        Query(String[] projection, Uri contentUri) {
            this.projection = projection;
            this.contentUri = contentUri;
        }

        public String[] getProjection() {
            return projection;
        }

        public Uri getContentUri() {
            return contentUri;
        }
    }

    public static final Query PHONE = new Query(new String[]{Contacts.DISPLAY_NAME, Phone.NUMBER,
            Phone.CONTACT_ID, Contacts.PHOTO_THUMBNAIL_URI}, Phone.CONTENT_URI);

    public static final Query EMAIL = new Query(new String[]{Contacts.DISPLAY_NAME, Email.DATA,
            Email.CONTACT_ID, Contacts.PHOTO_THUMBNAIL_URI}, Email.CONTENT_URI);
}
