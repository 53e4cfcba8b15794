// Stand-in for the chips library (com.android.ex.chips): the served build lacks members the app
// calls. A contact's name and one destination (phone number or email), as read from the contacts.
package com.android.ex.chips;

import android.net.Uri;

public class RecipientEntry {
    private final String displayName;
    private final String destination;
    private final long contactId;
    private final Uri photoThumbnailUri;
    private boolean selected;

    public RecipientEntry(String displayName, String destination, long contactId, Uri photoThumbnailUri) {
        this.displayName = displayName;
        this.destination = destination;
        this.contactId = contactId;
        this.photoThumbnailUri = photoThumbnailUri;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getDestination() {
        return destination;
    }

    public long getContactId() {
        return contactId;
    }

    public Uri getPhotoThumbnailUri() {
        return photoThumbnailUri;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setIsSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public String toString() {
        return displayName + " <" + destination + ">";
    }
}
