/*
 * Turns an invoice detail response into an InvoiceDetail. parseItem copies the scalar fields of
 * the result object, then hands each nested array to a private helper that builds a typed list.
 * Orders get a second level: each order's items and additional deductions are parsed into lists of
 * IBaseOrderDetailItemObject, plain items as InternalOrderItem and deductions as
 * AdditionalDeduction. Every list helper returns null for a missing or empty array and skips
 * elements that fail with the exception it catches, so a list can be shorter than its JSON array.
 */
package com.jalveria.android.agentapp.service.parser;

import com.jalveria.android.agentapp.entity.AdditionalDeduction;
import com.jalveria.android.agentapp.entity.IBaseOrderDetailItemObject;
import com.jalveria.android.agentapp.entity.InvoiceDetail;
import com.jalveria.android.agentapp.entity.InvoiceOrder;
import com.jalveria.android.agentapp.entity.InvoicePaymentItem;
import com.jalveria.android.agentapp.entity.InvoiceRenewal;
import com.jalveria.android.agentapp.entity.SponsorCoupon;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvoiceDetailParser extends BaseParser<InvoiceDetail, JSONObject> {
    public InvoiceDetailParser(String response) {
        super(response);
    }

    /**
     * Picks the "result" member of the top-level response as the object that parseItem reads
     * through the inherited result field.
     */
    @Override
    protected JSONObject getResponseResult(JSONObject json) {
        return getJSONObject(json, "result");
    }

    @Override
    public InvoiceDetail parseItem() {
        // A response without a result object yields null, not an empty InvoiceDetail.
        if (result == null)
            return null;
        JSONObject invObj = result;
        InvoiceDetail invoice = new InvoiceDetail();
        invoice.setCode(getString(invObj, "code"));
        invoice.setId(getString(invObj, "id"));
        invoice.setCreatedTime(getString(invObj, "createdTime"));
        invoice.setPayerNames(getString(invObj, "payerName"));
        invoice.setAgentValue(getDouble(invObj, "agentValue"));
        invoice.setOriginalValue(getDouble(invObj, "originalValue"));
        invoice.setTotalValue(getDouble(invObj, "totalValue"));
        invoice.setBalanceDue(getDouble(invObj, "balanceDue"));
        invoice.setPaidValue(getDouble(invObj, "paidValue"));
        invoice.setDateRange(getString(invObj, "dateRange"));
        invoice.setDueDate(getString(invObj, "dueDate"));
        invoice.setPaidTime(getString(invObj, "paidTime"));
        invoice.setNote(getString(invObj, "note"));
        invoice.setStatus(getString(invObj, "status"));
        invoice.setRenewal(parseRenewal(getJSONArray(invObj, "renewals")));
        // The three payment-info arrays share one element shape (paid_time, note, value), so
        // parsePaymentInfo serves deductionsInfo, additionalsInfo and receivedPayments alike.
        invoice.setDeductionsInfo(parsePaymentInfo(getJSONArray(invObj, "deductionsInfo")));
        invoice.setAdditionalsInfo(parsePaymentInfo(getJSONArray(invObj, "additionalsInfo")));
        invoice.setReceivedPayments(parsePaymentInfo(getJSONArray(invObj, "receivedPayments")));
        // The insurance-company object is mapped by InscomItemParser's static parser rather than
        // here.
        invoice.setInscomInfo(InscomItemParser.parseInscom(getJSONObject(invObj, "inscomInfo")));
        invoice.setOrders(parseInscomOrder(getJSONArray(invObj, "orders")));
        return invoice;
    }

    private List<InvoiceRenewal> parseRenewal(JSONArray renewalArray) {
        // Callers get null rather than an empty list when there are no renewals, so they must
        // null-check.
        if (renewalArray == null || renewalArray.length() == 0)
            return null;
        List<InvoiceRenewal> result = new ArrayList<>();
        int length = renewalArray.length();
        for (int i = 0; i < length; i++) {
            try {
                JSONObject item = renewalArray.getJSONObject(i);
                InvoiceRenewal renewal = new InvoiceRenewal();
                renewal.setCode(getString(item, "code"));
                renewal.setAddress(getString(item, "locationAddress"));
                renewal.setAgent(getString(item, "agent"));
                renewal.setCreateTime(getString(item, "createdTime"));
                renewal.setCompleteTime(getString(item, "completedTime"));
                renewal.setLastChargeOn(getString(item, "lastChargeOn"));
                renewal.setNexChargeOn(getString(item, "nextChargeOn"));
                renewal.setTotal(getDouble(item, "total"));
                result.add(renewal);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    private List<InvoiceOrder> parseInscomOrder(JSONArray jsonArray) {
        if (jsonArray == null || jsonArray.length() <= 0)
            return null;
        List<InvoiceOrder> result = new ArrayList<>();
        int length = jsonArray.length();
        for (int i = 0; i < length; i++) {
            try {
                JSONObject item = jsonArray.getJSONObject(i);
                InvoiceOrder order = new InvoiceOrder();
                order.setCode(getString(item, "code"));
                order.setPaidStatus(getString(item, "orderPaidStatus"));
                order.setAddress(getString(item, "locationAddress"));
                // The office and agent values and their paid statuses live in the nested itemValue
                // object, while totalValue is read from the order object itself.
                JSONObject itemValue = getJSONObject(item, "itemValue");
                order.setOfficeValue(getDouble(itemValue, "officeValue"));
                order.setOfficeValueStatus(getString(itemValue, "officeValuePaidStatus"));
                order.setAgentValue(getDouble(itemValue, "agentValue"));
                order.setAgentValueStatus(getString(itemValue, "agentValuePaidStatus"));
                order.setTotalValue(getDouble(item, "totalValue"));
                order.setUpdateDate(getString(item, "updatedTime"));
                order.setType(getString(item, "type"));
                order.setOfficeName(getString(item, "officeName"));
                order.setAgentName(getString(item, "agentName"));
                order.setInscomName(getString(item, "inscomName"));
                order.setItems(parseOrderItems(getJSONArray(item, "items")));
                // Deductions go to addItems after setItems has stored the plain items, so the
                // order receives both kinds of IBaseOrderDetailItemObject; either helper may pass
                // null when its array is absent or empty.
                order.addItems(parseDeductionItems(getJSONArray(item, "additionalDeduction")));
                result.add(order);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Only JSONException is caught per element, so any other exception escapes to
     * parseInscomOrder, whose Throwable catch then drops the whole order.
     */
    private List<IBaseOrderDetailItemObject> parseOrderItems(JSONArray jsonArray) {
        if (jsonArray == null || jsonArray.length() == 0)
            return null;
        List<IBaseOrderDetailItemObject> result = new ArrayList<>();
        int length = jsonArray.length();
        for (int i = 0; i < length; i++) {
            try {
                JSONObject item = jsonArray.getJSONObject(i);
                InternalOrderItem orderItem = new InternalOrderItem();
                orderItem.setName(getString(item, "name"));
                orderItem.setPrice(getDouble(item, "price"));
                result.add(orderItem);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    private List<IBaseOrderDetailItemObject> parseDeductionItems(JSONArray items) {
        if (items == null || items.length() == 0)
            return null;
        List<IBaseOrderDetailItemObject> result = new ArrayList<>();
        int length = items.length();
        for (int i = 0; i < length; i++) {
            try {
                JSONObject item = items.getJSONObject(i);
                AdditionalDeduction deduction = new AdditionalDeduction();
                // The deduction's own description fills the name slot of
                // IBaseOrderDetailItemObject; the description inside info goes to setDesc instead.
                deduction.setName(getString(item, "description"));
                deduction.setType(getString(item, "type"));
                // The price is negated, so a JSON price of 5.0 is stored as -5.0 and a price of
                // -3.0 as 3.0, giving deductions the opposite sign to plain items.
                deduction.setPrice(-getDouble(item, "price"));
                JSONObject info = getJSONObject(item, "info");
                // The info object is optional; without it the sponsor name, logo, description and
                // website stay unset.
                if (info != null) {
                    deduction.setSponsorName(getString(info, "sponsorName"));
                    deduction.setLogo(getString(info, "logo"));
                    deduction.setDesc(getString(info, "description"));
                    deduction.setWebsite(getString(info, "website"));
                }
                result.add(deduction);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Reads the snake_case key paid_time, unlike the camelCase time keys used elsewhere in this
     * parser.
     */
    private List<InvoicePaymentItem> parsePaymentInfo(JSONArray jsonArray) {
        if (jsonArray == null || jsonArray.length() == 0)
            return null;
        List<InvoicePaymentItem> result = new ArrayList<>();
        int length = jsonArray.length();
        for (int i = 0; i < length; i++) {
            try {
                JSONObject item = jsonArray.getJSONObject(i);
                InvoicePaymentItem paymentItem = new InvoicePaymentItem();
                paymentItem.setDate(getString(item, "paid_time"));
                paymentItem.setNote(getString(item, "note"));
                paymentItem.setValue(getDouble(item, "value"));
                result.add(paymentItem);
            } catch (Throwable e) {
            }
        }
        return result;
    }

    /**
     * class parse internal Order item
     */
    private class InternalOrderItem implements IBaseOrderDetailItemObject {
        private String name;
        private double price;

        @Override
        public String getName() {
            return this.name;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public double getPrice() {
            return this.price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        /**
         * Identity, thumbnail and selection aren't stored: getId and getThumbnail return null,
         * isSelected is always false, setId returns null and setSelected ignores its argument.
         */
        @Override
        public String getId() {
            return null;
        }

        @Override
        public String getThumbnail() {
            return null;
        }

        @Override
        public boolean isSelected() {
            return false;
        }

        @Override
        public SponsorCoupon setId(String id) {
            return null;
        }

        @Override
        public void setSelected(boolean picked) {

        }
    }
}
