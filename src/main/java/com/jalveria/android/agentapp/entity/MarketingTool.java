/*
 * Serializable catalogue entry for a marketing tool in an order: identity, price, thumbnails, demo
 * details, sponsor coupons, an invitation, display labels, sponsor-ad dimensions and virtual
 * open-house categories. Implementing IBaseOrderDetailItemObject lets order-detail code handle it
 * through that shared interface. getSponsorAppliedPrice adds the applied coupon's value to the
 * invitation's value, and addCoupon keeps the coupon list unique by coupon code.
 */
package com.jalveria.android.agentapp.entity;

import com.jalveria.android.agentapp.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class MarketingTool implements Serializable, IBaseOrderDetailItemObject {
	 private static final long serialVersionUID = -1377588703360799713L;
	    private String id;
	    private String code;
	    private String name;
	    private double price;
	    private String thumbnail;
	    private String thumbnailx2;
	    /**
	     * The isSelected and setSelected accessors read and write this flag, satisfying the
	     * interface's selection methods.
	     */
	    private boolean isSelected;
	    private boolean isNew;
	    private String demoLink;
	    private String demoType;
	    /**
	     * Null until setCoupons or the first addCoupon call; addCoupon creates it lazily.
	     */
	    private ArrayList<SponsorCoupon> coupons;
	    /**
	     * Held apart from the coupons list, and nothing here checks that it belongs to that list.
	     */
	    private SponsorCoupon sponsorApplied;
	    private boolean sponsorEditable;
	    private String priceOption;
	    private String couponMessage;
	    private String couponIgnoreMessage;
	    
	    private String selectSponorHeader;
	    private ToolInvitationItem invitationData;
	    private String toolAddedLabel;
	    private String marketingAddLabel;
	    
	    /**
	     * Ad width, height and photo are stored as given, with no scaling or validation.
	     */
	    private int toolSponsorAdsWidth;
		private int toolSponsorAdsHeight;
		private String toolSponsorAdsPhoto;
	    
		/**
		 * The field name is spelled "Catagories" while its accessors say "Categories", so any
		 * mapping keyed on field names sees the field's spelling.
		 */
		private ArrayList<VirtualOpenHouseCategory> virtualOpenHouseCatagories;
		
	    
	    public int getToolSponsorAdsWidth() {
			return toolSponsorAdsWidth;
		}
		public void setToolSponsorAdsWidth(int toolSponsorAdsWidth) {
			this.toolSponsorAdsWidth = toolSponsorAdsWidth;
		}
		public int getToolSponsorAdsHeight() {
			return toolSponsorAdsHeight;
		}
		public void setToolSponsorAdsHeight(int toolSponsorAdsHeight) {
			this.toolSponsorAdsHeight = toolSponsorAdsHeight;
		}
		public String getToolSponsorAdsPhoto() {
			return toolSponsorAdsPhoto;
		}
		public void setToolSponsorAdsPhoto(String toolSponsorAdsPhoto) {
			this.toolSponsorAdsPhoto = toolSponsorAdsPhoto;
		}
		public String getToolAddedLabel() {
			return toolAddedLabel;
		}
		public void setToolAddedLabel(String toolAddedLabel) {
			this.toolAddedLabel = toolAddedLabel;
		}
	    
	    
        public String getCode() {
            return code;
        }
        public void setCode(String code) {
            this.code = code;
        }
        public String getName() {
            return name;
        }
        public void setName(String name) {
            this.name = name;
        }
        public String getThumbnail() {
            return thumbnail;
        }
        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }
        public boolean isSelected() {
            return isSelected;
        }
        public void setSelected(boolean isSelected) {
            this.isSelected = isSelected;
        }
        /**
         * Starts at 0.0, takes the applied coupon's value if there is one, then adds the
         * invitation's value; a coupon of 5.0 and an invitation of 2.5 give 7.5, and neither gives
         * 0.0. The tool's own price is not included.
         */
        public double getSponsorAppliedPrice(){
        	double p = 0.0;
        	if(sponsorApplied!=null){
        		p = sponsorApplied.getValue();
        	}
        	if(invitationData!=null){
        		p += invitationData.getValue();
        	}
            return p;
        }
        /**
         * The raw price, not reduced by any sponsor or invitation amount.
         */
        public double getPrice() {
            return price;
        }
        public void setPrice(double price) {
            this.price = price;
        }
        public String getId() {
            return id;
        }
       
		public boolean isNew() {
			return isNew;
		}
		public void setIsNew(boolean isNew) {
			this.isNew = isNew;
		}
		public String getDemoLink() {
			return demoLink;
		}
		public void setDemoLink(String demoLink) {
			this.demoLink = demoLink;
		}
		public String getDemoType() {
			return demoType;
		}
		public void setDemoType(String demoType) {
			this.demoType = demoType;
		}
		public String getThumbnailx2() {
			return thumbnailx2;
		}
		public void setThumbnailx2(String thumbnailx2) {
			this.thumbnailx2 = thumbnailx2;
		}
		public ArrayList<SponsorCoupon> getCoupons() {
			return coupons;
		}
		public void setCoupons(ArrayList<SponsorCoupon> coupons) {
			this.coupons = coupons;
		}
	    /**
	     * False for both a null list and an empty list.
	     */
	    public boolean haveCouponList(){
	    	return (coupons!=null && !coupons.isEmpty());
	    }
	    /**
	     * Creates the list on first use and skips a coupon whose code matches an existing one
	     * under StringUtils.equals. A null coupon is added when the list is empty but fails at
	     * getCouponCode once the list has entries.
	     */
	    public void addCoupon(SponsorCoupon coupon){
	    	if(coupons==null){
	    		coupons = new ArrayList<SponsorCoupon>();
	    	}
	    	for(SponsorCoupon c : coupons) {
	    		if(StringUtils.equals(c.getCouponCode(), coupon.getCouponCode())){
	    			return;
	    		}
	    	}
	    	coupons.add(coupon);
	    }
		/**
		 * Stores the id and always returns null, so the result cannot be used for chaining.
		 */
		public SponsorCoupon setId(String id) {
			this.id = id;
			return null;
		}
		public SponsorCoupon getSponsorApplied() {
			return sponsorApplied;
		}
		public void setSponsorApplied(SponsorCoupon sponsorApplied) {
			this.sponsorApplied = sponsorApplied;
		}
		public boolean isSponsorEditable() {
			return sponsorEditable;
		}
		public void setSponsorEditable(boolean sponsorEditable) {
			this.sponsorEditable = sponsorEditable;
		}
		public String getPriceOption() {
			return priceOption;
		}
		public void setPriceOption(String priceOption) {
			this.priceOption = priceOption;
		}
		public String getCouponMessage() {
			return couponMessage;
		}
		public void setCouponMessage(String couponMessage) {
			this.couponMessage = couponMessage;
		}
		public String getMarketingAddLabel() {
			return marketingAddLabel;
		}
		public void setMarketingAddLabel(String marketingAddLabel) {
			this.marketingAddLabel = marketingAddLabel;
		}
		public String getCouponIgnoreMessage() {
			return couponIgnoreMessage;
		}
		public void setCouponIgnoreMessage(String couponIgnoreMessage) {
			this.couponIgnoreMessage = couponIgnoreMessage;
		}
		public String getSelectSponorHeader() {
			return selectSponorHeader;
		}
		public void setSelectSponorHeader(String selectSponorHeader) {
			this.selectSponorHeader = selectSponorHeader;
		}
		public ToolInvitationItem getInvitationData() {
			return invitationData;
		}
		public void setInvitationData(ToolInvitationItem invitationData) {
			this.invitationData = invitationData;
		}
		/**
		 * The list is stored by reference, so later changes the caller makes to it show through
		 * the getter.
		 */
		public void setVirtualOpenHouseCategories(ArrayList<VirtualOpenHouseCategory> categories) {
			this.virtualOpenHouseCatagories = categories;
		}
		public ArrayList<VirtualOpenHouseCategory> getVirtualOpenHouseCategories() {
			return this.virtualOpenHouseCatagories;
		}
	
	
}
