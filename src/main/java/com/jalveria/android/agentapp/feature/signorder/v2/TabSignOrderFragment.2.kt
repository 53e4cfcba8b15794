package com.jalveria.android.agentapp.feature.signorder.v2

private const val REQUEST_EDIT_SIGN = 100
private const val REQUEST_VIEW_SIGN_ORDER = 101
/**
 * Page size for sign order requests.
 */
private const val SIGN_ORDER_ITEM_PER_PAGE = 20
