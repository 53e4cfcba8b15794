/*
 * Serializable bundle that carries sign-editing state between screens: the provider, the order id,
 * the selected accessories, the templates waiting to be edited and the result of the last edit.
 * Templates are kept newest first, so getEditingTemplate returns whichever template was handed to
 * setSignTemplate most recently.
 */
package com.jalveria.android.agentapp.view.sign;

import com.jalveria.android.agentapp.entity.SignAccessory;
import com.jalveria.android.agentapp.entity.SignProvider;

import java.io.Serializable;
import java.util.ArrayList;

public class SignEditPackage implements Serializable {

    /**
     * 供应商
     */
    private SignProvider provider;

    /**
     * 订单号
     */
    private String orderId;


    /**
     * 待编辑的牌匾
     */
    private ArrayList<SignTemplate> editedSignTemplate;


    /**
     * 选中的配件
     */
    private ArrayList<SignAccessory> selectedAcccessories;

    /**
     *  上一次牌匾编辑的结果
     */
    private SignTemplateData lastSignTemplateData;


    public ArrayList<SignAccessory> getSelectedAcccessories() {
        return selectedAcccessories;
    }

    public void setSelectedAcccessories(ArrayList<SignAccessory> selectedAcccessories) {
        this.selectedAcccessories = selectedAcccessories;
    }


    public ArrayList<SignTemplate> getEditedSignTemplate() {
        return editedSignTemplate;
    }

    public SignProvider getProvider() {
        return provider;
    }

    public void setProvider(SignProvider provider) {
        this.provider = provider;
    }

    /**
     * Null is ignored. The list is created on first use and each template is inserted at index 0,
     * so setting A and then B gives [B, A]; earlier templates stay behind the newest one.
     */
    public void setSignTemplate(SignTemplate template) {
        if (template == null) return;
        if (editedSignTemplate == null) {
            editedSignTemplate = new ArrayList<>();
        }
        editedSignTemplate.add(0, template);
    }

    /**
     * Returns null until a template has been set; otherwise returns the newest one, the head of
     * the list.
     */
    public SignTemplate getEditingTemplate() {
        if (editedSignTemplate == null || editedSignTemplate.isEmpty()) {
            return null;
        }
        return editedSignTemplate.get(0);
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public SignTemplateData getLastSignTemplateData() {
        return lastSignTemplateData;
    }

    public void setLastSignTemplateData(SignTemplateData lastSignTemplateData) {
        this.lastSignTemplateData = lastSignTemplateData;
    }
}
