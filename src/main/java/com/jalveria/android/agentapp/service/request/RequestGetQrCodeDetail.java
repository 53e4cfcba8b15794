/*
 * Looks up a QR code detail by any combination of order id, temporary code and QR id, parsed by
 * QrCodeDetailParser into a QrCodeDetail. buildUrl adds only the non-blank identifiers; onSuccess
 * then copies the order id and code into the result from the request's own values when the server
 * left them null.
 */
package com.jalveria.android.agentapp.service.request;

import android.content.Context;

import com.jalveria.android.agentapp.entity.QrCodeDetail;
import com.jalveria.android.agentapp.service.parser.QrCodeDetailParser;
import com.jalveria.android.agentapp.utils.StringUtils;

public class RequestGetQrCodeDetail extends
		AbsApiRequest<QrCodeDetail, QrCodeDetailParser> {

	private final String orderId;
	private final String tempQrCode;
	private final String qrId;

	public RequestGetQrCodeDetail(Context context, String orderId,
			String tempQrCode, String qrId) {
		super(context, "://jalveria.com/usd/app/agentApi/qrcode", (short) 1);
		this.orderId = orderId;
		this.tempQrCode = tempQrCode;
		this.qrId = qrId;
	}

	@Override
	protected void onSuccess(QrCodeDetail result) {
		super.onSuccess(result);
		// The fill-in happens after super.onSuccess has already run with the result as received.
		if (result != null) {
			if (result.getOrderId() == null
					&& !StringUtils.isBlankOrNull(orderId)) {
				result.setOrderId(orderId);
			}

			if (result.getCode() == null
					&& !StringUtils.isBlankOrNull(tempQrCode)) {
				result.setCode(tempQrCode);
			}
		}
	}

	@Override
	protected String buildUrl() {
		String url = super.buildUrl();
		StringBuilder sbUrl = new StringBuilder();
		// Each present value opens with "?" if nothing came before, else "&", e.g. only tempQrCode
		// and qrId give ?tempCode=X&qrcodeId=Y; with all three blank the bare URL is returned.
		if (!StringUtils.isBlankOrNull(orderId)) {
			if (sbUrl.length() == 0) {
				sbUrl.append("?");
			}else{
				sbUrl.append("&");
			}
			sbUrl.append("orderId=").append(orderId);
		}
		
		if (!StringUtils.isBlankOrNull(tempQrCode)) {
			if (sbUrl.length() == 0) {
				sbUrl.append("?");
			}else{
				sbUrl.append("&");
			}
			sbUrl.append("tempCode=").append(tempQrCode);
		}
		
		if (!StringUtils.isBlankOrNull(qrId)) {
			if (sbUrl.length() == 0) {
				sbUrl.append("?");
			}else{
				sbUrl.append("&");
			}			
			sbUrl.append("qrcodeId=").append(qrId);
		}
		
		url += sbUrl.toString();
		return url;
	}

	@Override
	protected QrCodeDetailParser initParser(String baseResponse) {
		return new QrCodeDetailParser(baseResponse);
	}
}
