/*
 * Sends a note, an optional voice note and either a rush flag or a deadline for an existing order
 * code, and parses the reply into a PaymentOption.
 */
package com.jalveria.android.agentapp.service.request;

import android.content.Context;

import com.jalveria.android.agentapp.entity.PaymentOption;
import com.jalveria.android.agentapp.service.parser.PaymentOptionParser;
import com.jalveria.android.agentapp.utils.StringUtils;

import org.json.JSONObject;

public class RequestPostDownOrder extends
		AbsApiRequest<PaymentOption, PaymentOptionParser> {

	private final String orderCode;
	private final String note;
	private final long deadline;
	private final String voiceNote;
	private final boolean isRushOrder;

	public RequestPostDownOrder(Context context, String orderCode,
			String note, String voiceNote, long deadline, boolean isRushOrder) {
		super(context, "://api.example/usd/app/agentApi/order/down", (short) 0);
		this.orderCode = orderCode;
		this.note = note;
		this.deadline = deadline;
		this.voiceNote = voiceNote;
		this.isRushOrder = isRushOrder;
	}

	@Override
	protected JSONObject buildJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("code", orderCode);

			json.put("note", note);
			
			// Rush and deadline are mutually exclusive: a rush order sends no deadline, and a
			// normal order always sends one, even 0.
			if(isRushOrder){
				json.put("rushOrder", true);
			}else{
				json.put("deadline", deadline);
			}

			// A blank voice note leaves the key out.
			if(!StringUtils.isBlank(voiceNote)){
				json.put("voiceNote", voiceNote);
			}

		} catch (Throwable e) {
			e.printStackTrace();
		}
		return json;
	}

	@Override
	protected PaymentOptionParser initParser(String response) {
		return new PaymentOptionParser(response);
	}

}
