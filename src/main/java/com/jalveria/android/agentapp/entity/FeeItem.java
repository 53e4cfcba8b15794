/*
 * Plain holder of four fee amounts (down, up, repair, delivery), each starting at 0.0 and stored
 * exactly as set, with no validation or rounding.
 */
package com.jalveria.android.agentapp.entity;

public class FeeItem{
    /**
     * Amounts are binary doubles, so sums can show rounding residue, for example 0.1 + 0.2 giving
     * 0.30000000000000004.
     */
    private double downFee;
    private double upFee;
    private double repairFee;
    private double deliveryFee;
    
    public double getDownFee() {
        return downFee;
    }
    public void setDownFee(double downFee) {
        this.downFee = downFee;
    }
    public double getUpFee() {
        return upFee;
    }
    public void setUpFee(double upFee) {
        this.upFee = upFee;
    }
    public double getRepairFee() {
        return repairFee;
    }
    public void setRepairFee(double repairFee) {
        this.repairFee = repairFee;
    }
    public double getDeliveryFee() {
        return deliveryFee;
    }
    public void setDeliveryFee(double deliveryFee) {
        this.deliveryFee = deliveryFee;
    }
}
