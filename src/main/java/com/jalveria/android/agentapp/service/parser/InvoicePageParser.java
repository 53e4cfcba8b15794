/*
 * Parses one page of the invoice list. parseItem builds an InvoicePageItem whose invoice list
 * comes from the result's "data" array and whose totals (count, paid and unpaid balances, paid and
 * unpaid record counts) come from sibling fields. Each array element goes through
 * parseInvoiceItem, which flattens it into an Invoice.
 */
package com.jalveria.android.agentapp.service.parser;

import com.jalveria.android.agentapp.entity.Invoice;
import com.jalveria.android.agentapp.entity.InvoicePageItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InvoicePageParser extends BaseParser<InvoicePageItem, JSONObject> {
    public InvoicePageParser(String response) {
        super(response);
    }

    @Override
    protected JSONObject getResponseResult(JSONObject json) {
        return getJSONObject(json, "result");
    }

    @Override
    public InvoicePageItem parseItem() {
        InvoicePageItem invoice = new InvoicePageItem();
        invoice.setItems(parseInvoiceItems(getJSONArray(result, "data")));
        // totalCount is read on its own, not derived from the data array, so it can differ from
        // the number of invoices in the list.
        invoice.setTotalInvoiceNumber(getInt(result, "totalCount"));
        invoice.setBalancePaid(getDouble(result, "totalBalancePaid"));
        invoice.setBalanceUnpaid(getDouble(result, "totalBalanceUnpaid"));
        invoice.setRecordPaid(getInt(result, "totalRecordPaid"));
        invoice.setRecordUnpaid(getInt(result, "totalRecordUnpaid"));
        return invoice;
    }

    private List<Invoice> parseInvoiceItems(JSONArray jsonArray) {
        // A missing or empty data array gives null items rather than an empty list.
        if (jsonArray == null || jsonArray.length() <= 0)
            return null;
        List<Invoice> data = new ArrayList<>();
        int length = jsonArray.length();
        for (int i = 0; i < length; i++) {
            try {
                JSONObject item = jsonArray.getJSONObject(i);
                data.add(parseInvoiceItem(item));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    private Invoice parseInvoiceItem(JSONObject item) {
        Invoice invoice = new Invoice();
        invoice.setId(getString(item, "id"));
        invoice.setStatus(getString(item, "status"));
        invoice.setCode(getString(item, "code"));
        invoice.setAgentValue(getDouble(item, "agentValue"));
        invoice.setOriginalValue(getDouble(item, "originalValue"));
        invoice.setDeductionValue(getDouble(item, "deductionValue"));
        invoice.setAdditionalValue(getDouble(item, "additionalValue"));
        invoice.setCreatedTime(getString(item, "createdTime"));
        invoice.setTotalValue(getDouble(item, "totalValue"));
        invoice.setBalanceDue(getDouble(item, "balanceDue"));
        invoice.setPaidValue(getDouble(item, "paidValue"));
        invoice.setUpdateTime(getString(item, "updateTime"));
        // Only the name field of the nested inscomInfo object is kept on the Invoice.
        invoice.setInscomName(getString(getJSONObject(item, "inscomInfo"), "name"));
        invoice.setOrderAddress(getString(item, "orderAddress"));
        invoice.setPaidTime(getString(item, "paidTime"));
        invoice.setDueDate(getString(item, "dueDate"));
        return invoice;
    }
}
