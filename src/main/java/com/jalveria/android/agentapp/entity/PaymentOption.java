/*
 * Describes the payment choices for one order. It covers the base, agent and office values,
 * whether office or agent payment is required along with the card lists for each, and
 * sponsor-invitation and bidding state. The accessors are mostly plain. The exception is
 * getAgentValue: while the status equals OrderStatusMessageFactory.WAITING_FOR_SPONSOR and a
 * remaining sponsor value is set, it returns that remainder. Because of this, the status and
 * mrkSponsorRemainValue together decide which agent amount callers see.
 */
package com.jalveria.android.agentapp.entity;

import java.io.Serializable;
import java.util.List;
import com.jalveria.android.agentapp.utils.OrderStatusMessageFactory;

public class PaymentOption implements Serializable {

    /**
     * For serialization purposes.
     */
    private static final long serialVersionUID = 6598291026097924514L;
    private String id;
    private String code;
    private double value;
    private double agentValue;
    private double officeValue;
    private double sponsorInvitationValue;
    private String bidderName;
    private double biddingValue;
    /**
     * Flag for deferring payment, stored and returned unchanged.
     */
    private boolean paymentLater;
    private String orderType;
    private boolean officePaymentRequired;
    /**
     * Cards offered when officePaymentRequired is set. agentCardList plays the same role for the
     * agent side.
     */
    private List<CreditCard> officeCardList;
    private boolean agentPaymentRequired;
    private List<CreditCard> agentCardList;

    private String sponsorInvitationLink;
    private String sponsorInvitationAddress;
    /**
     * Bidding state: whether it has started, its duration, the current bidder name and the bid
     * value. None of these are cross-checked here.
     */
    private boolean biddingStarted;
    /**
     * The field and its getter share the name isSponsorInvite, so the setter is named
     * setIsSponsorInvite.
     */
    private boolean isSponsorInvite;
    private int status;
    private int biddingDuration;
    /**
     * Has a setter but no getter; it is read only inside getAgentValue.
     */
    private double mrkSponsorRemainValue;

    public String getSponsorInvitationAddress() {
        return sponsorInvitationAddress;
    }

    public void setSponsorInvitationAddress(String sponsorInvitationAddress) {
        this.sponsorInvitationAddress = sponsorInvitationAddress;
    }

    public double getSponsorInvitationValue() {
        return sponsorInvitationValue;
    }

    public void setSponsorInvitationValue(double sponsorInvitationValue) {
        this.sponsorInvitationValue = sponsorInvitationValue;
    }

    public String getBidderName() {
        return bidderName;
    }

    public void setBidderName(String bidderName) {
        this.bidderName = bidderName;
    }

    public double getBiddingValue() {
        return biddingValue;
    }

    public void setBiddingValue(double biddingValue) {
        this.biddingValue = biddingValue;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Get status
     */
    public int getStatus() {
        return status;
    }

    /**
     * @return the id
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * @return the code
     */
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * @return the value
     */
    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    /**
     * Returns the remaining sponsor value when it is set and the status is 9, otherwise the agent value.
     */
    public double getAgentValue() {
        // Both conditions must hold. A remainder of exactly 0 falls back to agentValue even while
        // waiting for a sponsor. For example, with status WAITING_FOR_SPONSOR, remainder 25.0 and
        // agentValue 40.0, it returns 25.0. Under any other status it returns 40.0.
        if(mrkSponsorRemainValue!=0 && status==OrderStatusMessageFactory.WAITING_FOR_SPONSOR) {
            return mrkSponsorRemainValue;
        }
        return agentValue;
    }

    public void setAgentValue(double value) {
        this.agentValue = value;
    }

    public double getOfficeValue() {
        return officeValue;
    }

    public void setOfficeValue(double value) {
        this.officeValue = value;
    }

    public boolean isPaymentLater() {
        return paymentLater;
    }

    public void setPaymentLater(boolean paymentLater) {
        this.paymentLater = paymentLater;
    }

    public boolean isOfficePaymentRequired() {
        return officePaymentRequired;
    }

    public void setOfficePaymentRequired(boolean officePaymentRequired) {
        this.officePaymentRequired = officePaymentRequired;
    }

    public List<CreditCard> getOfficeCardList() {
        return officeCardList;
    }

    public void setOfficeCardList(List<CreditCard> officeCardList) {
        this.officeCardList = officeCardList;
    }

    public boolean isAgentPaymentRequired() {
        return agentPaymentRequired;
    }

    public void setAgentPaymentRequired(boolean agentPaymentRequired) {
        this.agentPaymentRequired = agentPaymentRequired;
    }

    public List<CreditCard> getAgentCardList() {
        return agentCardList;
    }

    public void setAgentCardList(List<CreditCard> agentCardList) {
        this.agentCardList = agentCardList;
    }

    public String getSponsorInvitationLink() {
        return sponsorInvitationLink;
    }

    public void setSponsorInvitationLink(String sponsorInvitationLink) {
        this.sponsorInvitationLink = sponsorInvitationLink;
    }

    public boolean isBiddingStarted() {
        return biddingStarted;
    }

    public void setBiddingStarted(boolean biddingStarted) {
        this.biddingStarted = biddingStarted;
    }

    public boolean isSponsorInvite() {
        return isSponsorInvite;
    }

    public void setIsSponsorInvite(boolean isSponsorInvite) {
        this.isSponsorInvite = isSponsorInvite;
    }

    public int getBiddingDuration() {
        return this.biddingDuration;
    }

    public void setBiddingDuration(int biddingDuration) {
        this.biddingDuration = biddingDuration;
    }

    public void setMrkSponsorRemainValue(double value) {
        this.mrkSponsorRemainValue = value;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }
}
