/*
 * Gives one process-wide access point, backed by a DBAdapter, for cached office data and cache
 * clearing. Offices are written row by row into the office table and read back into Office
 * objects. clearCache also resets the two cache timestamps kept by SharedPrefUtil. clearUserInfo
 * touches only the stored session token and user.
 */
package com.jalveria.android.agentapp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.jalveria.android.agentapp.entity.Office;

import java.util.ArrayList;
import java.util.List;

public class DBController {
	/**
	 * Created lazily by getInstance and kept for the life of the process; only the context from
	 * the first call is used to open the database.
	 */
	private static DBController instance = null;
	private final DBAdapter db;
	private DBController(Context context){
		db = new DBAdapter(context);
	}
	
	/**
	 * Clear all cached data saved in SharePreference and DB.
	 */
	public static void clearCache(Context context)
	{
		// Both timestamps are set to 0 before the tables are emptied.
		SharedPrefUtil.saveLong(context, SharedPrefUtil.KEY_TIME_CACHED_OFFICE, 0);
		SharedPrefUtil.saveLong(context, SharedPrefUtil.KEY_TIME_CACHED_ORDER_LIST, 0);
		DBController.getInstance(context).clearOfficeList();
		DBController.getInstance(context).clearOrderList();
		
	}
	
	/**
	 * Overwrites the session token with an empty string and removes the stored UserInfo, while the
	 * cached tables stay in place.
	 */
	public static void clearUserInfo(Context context)
	{
		SharedPrefUtil.saveApiSession(context,  "");
		SharedPrefUtil.saveUserInfo(context, null);
	}
	/**
	 * To obtain the single instance.
	 * @param context used to create the instance on first call
	 * @return the single instance of DBController
	 */
	public static DBController getInstance(Context context)
	{
		if(instance == null){
			instance = new DBController(context);
		}
		return  instance;
	}

	/**
	 * True only when at least one row was deleted, so clearing an already empty table returns
	 * false.
	 */
	public boolean clearOrderList(){
		return db.delete(DBAdapter.ORDER_TABLE_NAME, null, null) > 0;
	}


	public boolean clearOfficeList(){
		return db.delete(DBAdapter.OFFICE_TABLE_NAME, null, null) > 0;
	}

    /**
     * Inserts one row per office with no transaction, storing activated as 1 or 0. A null list is
     * ignored. An office whose id already exists fails insert, which returns -1, and the old row
     * stays unchanged.
     */
    public void saveOffice(List<Office> officeList) {
        if(officeList == null) return;

        for (Office office:officeList) {
            ContentValues newValues = new ContentValues();
            newValues.put(DBAdapter.COL_OFFICE_ID, office.getId());
            newValues.put(DBAdapter.COL_OFFICE_FIRST_NAME, office.getFirstName());
            newValues.put(DBAdapter.COL_OFFICE_LAST_NAME, office.getLastName());
            newValues.put(DBAdapter.COL_OFFICE_EMAIL, office.getEmail());
            newValues.put(DBAdapter.COL_OFFICE_PHONE, office.getPhoneNumber());
            newValues.put(DBAdapter.COL_OFFICE_ADDRESS, office.getAddress());
            newValues.put(DBAdapter.COL_OFFICE_THUMBNAIL, office.getThumbnail());
            newValues.put(DBAdapter.COL_OFFICE_ACTIVATED, office.isActivated() ? 1 : 0);
            newValues.put(DBAdapter.COL_OFFICE_REGISTRATION_DATE, office.getRegistrationDate());
            newValues.put(DBAdapter.COL_OFFICE_CITY, office.getCity());

            db.insert(DBAdapter.OFFICE_TABLE_NAME, newValues);

        }

    }
    
    /**
     * Maps each row back to an Office, with activated true only for a stored 1. Returns null
     * rather than an empty list when the table has no rows.
     */
    public ArrayList<Office> getOffice() {
        Cursor c = db.query(DBAdapter.OFFICE_TABLE_NAME, null, null, null);

        if (c != null && c.moveToFirst()) {

            ArrayList<Office> officeList = new ArrayList<Office>();

            do {
                Office office = new Office();

                office.setId(c.getString(c.getColumnIndex(DBAdapter.COL_OFFICE_ID)));
                office.setFirstName(c.getString(c.getColumnIndex(DBAdapter.COL_OFFICE_FIRST_NAME)));
                office.setLastName(c.getString(c.getColumnIndex(DBAdapter.COL_OFFICE_LAST_NAME)));
                office.setEmail(c.getString(c.getColumnIndex(DBAdapter.COL_OFFICE_EMAIL)));
                office.setPhoneNumber(c.getString(c.getColumnIndex(DBAdapter.COL_OFFICE_PHONE)));
                office.setAddress(c.getString(c.getColumnIndex(DBAdapter.COL_OFFICE_ADDRESS)));
                office.setThumbnail(c.getString(c.getColumnIndex(DBAdapter.COL_OFFICE_THUMBNAIL)));
                office.setActivated(c.getInt(c.getColumnIndex(DBAdapter.COL_OFFICE_ACTIVATED)) == 1);
                office.setRegistrationDate(c.getString(c.getColumnIndex(DBAdapter.COL_OFFICE_REGISTRATION_DATE)));
                office.setCity(c.getString(c.getColumnIndex(DBAdapter.COL_OFFICE_CITY)));

                // add to the list
                officeList.add(office);

            } while (c.moveToNext());

            return officeList;
        }else {
            return null;
        }
    }
 
}
