/*
 * Scans the device image store for photo albums and logs one entry per album. The query returns
 * bucket id, bucket name, date taken and file path for every external image, newest first. The
 * loop keeps a set of the bucket ids it has already met.
 */
package com.jalveria.android.agentapp.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class ProviderUtils {

    public static Cursor loadPhotoAlbum(Context context) {
        String[] projection = new String[] { 
               MediaStore.Images.ImageColumns.BUCKET_ID,
               MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
               MediaStore.Images.ImageColumns.DATE_TAKEN,
               MediaStore.Images.ImageColumns.DATA, 
        };
        // No selection; the images are grouped by bucket while reading the cursor
        String selection = null;
        // Newest first means the first row met for each bucket is that album's latest image.
        String orderBy = "datetaken DESC";
        
        Uri externalContent = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        
        Cursor cursor = context.getContentResolver().query(externalContent, projection, selection, null, orderBy);
        if(cursor.moveToFirst()){
            int columnBucket = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
            int columnDateTaken = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN);
            int columnData = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            int columnBucketId = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID);
            Set<String> seenBuckets = new HashSet<String>();
            do{
                // Set.add returns false for a bucket already logged, so each album is written to
                // the log once, with its newest photo.
                if (seenBuckets.add(cursor.getString(columnBucketId))) {
                    Log.i("ListingImages", " bucket=" + cursor.getString(columnBucket)
                            + "  date_taken=" + cursor.getString(columnDateTaken) + "  _data=" + cursor.getString(columnData));
                }
            }while(cursor.moveToNext());
            
            // The cursor is closed after the scan, and a failure to close is only printed.
            try{
                cursor.close();
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        
        return null;
    }
    
}
