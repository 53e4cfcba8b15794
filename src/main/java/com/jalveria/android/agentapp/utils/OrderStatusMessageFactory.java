/*
 * Turns numeric order statuses and sign-order types into display text and a highlight color.
 * getStatusMessage picks a localized base string by status. For pending and scheduled orders it
 * then appends a suffix built from the order type and whether a key box is involved. getTypeCorlor
 * marks the waiting states in red.
 */
package com.jalveria.android.agentapp.utils;

import android.content.Context;
import android.graphics.Color;

import com.jalveria.android.agentapp.R;

import java.util.Arrays;

public class OrderStatusMessageFactory {

    /**
     * Status codes matched by getStatusMessage and getTypeCorlor. Values without a constant, such
     * as 3 or 7, produce an empty message.
     */
    public static final int PENDING_STATUS = 0;
    public static final int SCHEDULE_STATUS = 1;
    public static final int COMPLETE_STATUS = 2;
    public static final int WAITING_FOR_PAYMENT = 6;
    public static final int CONFIRM_STATUS = 8;
    public static final int WAITING_FOR_SPONSOR = 9;
    public static final int WAITING_FOR_SPONSOR_AND_AGENT = 10;

    /**
     * Order type strings, compared against the stype argument ignoring case.
     */
    public static final String TYPE_INSTALL = "install";
    public static final String TYPE_DELIVERY = "delivery";
    public static final String TYPE_REPAIR = "repair";
    public static final String TYPE_DOWN = "down";
    public static final String TYPE_UP = "up";
    public static final String TYPE_REMOVAL = "removal";


    /**
     * Returns an empty string for an unmatched status. Example: status 1, stype "repair" and
     * isKeyContains false give the Scheduled string, a space, then
     * StringUtils.capitalize("repair").
     */
    public static String getStatusMessage(Context context,int status, String stype, int signStatus, boolean isKeyContains){
        StringBuilder sb = new StringBuilder();
        switch (status) {
            // For pending orders, only signStatus 0 or 3 lets the pending label through. Any other
            // value replaces the whole message with the waiting-for-manufacturing text, with no
            // type suffix.
            case PENDING_STATUS:
                // Check for manufacture status
                if(signStatus == 0 || signStatus == 3){
                    sb.append(context.getString(R.string.string_Pending));
                    // With a key box, install and up add " Key Box Up", down and removal add " Key
                    // Box Down", and any other type adds nothing.
                    if(isKeyContains){
                        if(StringUtils.equalsIgnoreCase(stype, TYPE_INSTALL) || StringUtils.equalsIgnoreCase(stype,TYPE_UP)){
                            sb.append(" Key Box Up");
                        } else if(StringUtils.equalsIgnoreCase(stype, TYPE_DOWN) || StringUtils.equalsIgnoreCase(stype,TYPE_REMOVAL)){
                            sb.append(" Key Box Down");
                        }
                    } else if(!StringUtils.equalsIgnoreCase(stype, TYPE_INSTALL)){
                        // Without a key box, every type except install gets a suffix. "down" shows
                        // the Removal string rather than its own name.
                        sb.append(" ");
                        if(StringUtils.equalsIgnoreCase(stype, TYPE_DOWN)) {
                            sb.append(context.getString(R.string.string_Removal));
                        } else {
                            sb.append(StringUtils.capitalize(stype));
                        }
                    }
                } else{
                    sb.append(context.getString(R.string.string_Waiting_for_sign_manufacturing));
                }
                break;
            // Follows the same suffix rules as pending, but without the signStatus check.
            case SCHEDULE_STATUS:
                sb.append(context.getString(R.string.string_Scheduled));
                if(isKeyContains){
                    if(StringUtils.equalsIgnoreCase(stype, TYPE_INSTALL) || StringUtils.equalsIgnoreCase(stype,TYPE_UP)){
                        sb.append(" Key Box Up");
                    } else if(StringUtils.equalsIgnoreCase(stype, TYPE_DOWN) || StringUtils.equalsIgnoreCase(stype,TYPE_REMOVAL)){
                        sb.append(" Key Box Down");
                    }
                } else if(!StringUtils.equalsIgnoreCase(stype, TYPE_INSTALL)){
                    sb.append(" ");
                    if(StringUtils.equalsIgnoreCase(stype, TYPE_DOWN)) {
                        sb.append(context.getString(R.string.string_Removal));
                    } else {
                        sb.append(StringUtils.capitalize(stype));
                    }
                }
                break;
            case COMPLETE_STATUS:
                sb.append(context.getString(R.string.string_In_Field));
                break;
            case WAITING_FOR_PAYMENT:
                sb.append(context.getString(R.string.string_Waiting_for_payment));
                break;
            case WAITING_FOR_SPONSOR:
                sb.append(context.getString(R.string.string_Waiting_for_Co_marketer));
                break;
            // Shows the same waiting-for-payment text as WAITING_FOR_PAYMENT.
            case WAITING_FOR_SPONSOR_AND_AGENT:
                sb.append(context.getString(R.string.string_Waiting_for_payment));
                break;
            case CONFIRM_STATUS:
                sb.append(context.getString(R.string.string_Confirm_payment));
                break;
            default:
                break;
        }
        return sb.toString();
    }

    /**
     * Only the three waiting states get red. Every other status, including unknown ones, gets the
     * color parsed from the hex literal.
     */
    public static int getTypeCorlor(int status, String stype){
        if(status == WAITING_FOR_PAYMENT || status == WAITING_FOR_SPONSOR || status == WAITING_FOR_SPONSOR_AND_AGENT){
            return Color.RED;
        }else{
            return Color.parseColor("#77C226");
        }
    }

    private Integer getMin(int[] inputArray) {
        if(inputArray.length == 1) {
            return inputArray[0];
        }
        else if(inputArray.length == 2) {
            return (inputArray[0] < inputArray[1]) ? inputArray[0] : inputArray[1];
        }
        else if(inputArray.length > 2) {
            Integer minValue = null;
            minValue = (inputArray[0] < inputArray[1]) ? inputArray[0] : inputArray[1];
            int newArr[] = Arrays.copyOfRange(inputArray, 1, inputArray.length);
            newArr[0] = minValue;
            return getMin(newArr);
        }
        return null;
    }
}
