/*
 * Saves the pay-now choices for one order to a per-order file with Java object serialization, so
 * they can be restored later. The choices are the selected sponsor codes, the added coupons and
 * the invitation send time and timeout. save writes the file, load reads it back, and finish
 * deletes it. clearOldCache removes stale files from the cache folder. FileUtils supplies the file
 * for each order id and the folder. Every static method catches Throwable or Exception and only
 * prints the stack trace, so callers never see a failure.
 */
package com.jalveria.android.agentapp.entity;

import com.jalveria.android.agentapp.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PaynowSelection implements Serializable {
    private String orderId;

    private ArrayList<String> selectedSponsor;

    private ArrayList<ReferalInfo> addedCoupon;

    private long invitationSentTime;
    private long invitationTimeout;

    /**
     * Convenience overload: a null invitation stores 0 for both the send time and the timeout.
     * Otherwise it copies them from the invitation before delegating.
     */
    public static void save(final String orderId, final ArrayList<String> selectedSponsor,
                            final ArrayList<ReferalInfo> addedCoupon, final SponsorCoupon invitation) {

        long invitationSentTime = 0;
        long invitationTimeout = 0;
        if (invitation != null) {
            invitationSentTime = invitation.getInvitationTime();
            invitationTimeout = invitation.getInvitationTimeout();
        }
        save(orderId, selectedSponsor, addedCoupon, invitationSentTime, invitationTimeout);
    }

    public static void save(final String orderId, final ArrayList<String> selectedSponsor,
                            final ArrayList<ReferalInfo> addedCoupon, long invitationSentTime, long invitationTimeout) {

        try {
            File saveFile = FileUtils.getPaynowEntry(orderId);
            // A null file from FileUtils skips the write without any error.
            if (saveFile != null) {
                PaynowSelection selection = new PaynowSelection();
                selection.setOrderId(orderId);
                selection.setSelectedSponsor(selectedSponsor);
                selection.setAddedCoupon(addedCoupon);
                selection.setInvitationSentTime(invitationSentTime);
                selection.setInvitationTimeout(invitationTimeout);

                // Opening a FileOutputStream truncates any earlier selection for the same order,
                // so only the latest save survives.
                FileOutputStream output = new FileOutputStream(saveFile);
                ObjectOutputStream objectOutput = new ObjectOutputStream(output);
                objectOutput.writeObject(selection);
                objectOutput.close();
            }
        } catch (Throwable tr) {
            tr.printStackTrace();
        }

    }

    /**
     * Returns null when the file is missing, or when reading or casting fails. Callers must treat
     * null as "nothing saved".
     */
    public static PaynowSelection load(final String orderId) {
        try {
            File saveFile = FileUtils.getPaynowEntry(orderId);
            if (saveFile != null && saveFile.exists()) {
                ObjectInputStream input = new ObjectInputStream(new FileInputStream(saveFile));
                Object result = input.readObject();
                input.close();

                return (PaynowSelection) result;
            }
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
        return null;
    }

    /**
     * Deletes the order's file once the pay-now flow is done. The boolean result of delete is
     * ignored.
     */
    public static void finish(final String orderId) {
        try {
            File saveFile = FileUtils.getPaynowEntry(orderId);
            if (saveFile != null) {
                saveFile.delete();
            }
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }

    /**
     * Deletes cached paynow files last modified more than 3 days ago.
     */
    public static void clearOldCache() {
        try {
            File cacheFolder = FileUtils.generalPaynowCacheFolder();
            if (cacheFolder != null) {
                File[] cacheList = cacheFolder.listFiles();
                File f;
                for (int it = 0, l = cacheList.length; it < l; it++) {
                    f = cacheList[it];
                    // The limit is 1000 × 60 × 60 × 72 = 259,200,000 ms, which is 72 hours. Age is
                    // measured from each file's last-modified time.
                    if (System.currentTimeMillis() - f.lastModified() > (1000l * 60l * 60l * 72l)) {
                        try {
                            f.delete();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public List<String> getSelectedSponsor() {
        return selectedSponsor;
    }

    public void setSelectedSponsor(ArrayList<String> sponsorCodes) {
        this.selectedSponsor = sponsorCodes;
    }

    public ArrayList<ReferalInfo> getAddedCoupon() {
        return addedCoupon;
    }

    public void setAddedCoupon(ArrayList<ReferalInfo> referalInfo) {
        this.addedCoupon = referalInfo;
    }

    public long getInvitationSentTime() {
        return invitationSentTime;
    }

    public void setInvitationSentTime(long invitationSentTime) {
        this.invitationSentTime = invitationSentTime;
    }

    public long getInvitationTimeout() {
        return invitationTimeout;
    }

    public void setInvitationTimeout(long invitationTimeout) {
        this.invitationTimeout = invitationTimeout;
    }
}
