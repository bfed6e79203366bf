package com.galvivo.iapv4;

import kotlin.Metadata;

@Metadata(d1 = {"\0\u0014\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0003\b\u00c0\u0002\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0005\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0006\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0\u00a8\u0006\u0007"}, d2 = {"Lcom/galvivo/iapv4/IAPV4Keys;", "", "()V", "PURCHASE_LOG_PROPERTY", "", "PURCHASE_TRANSACTION_INFO_PROPERTY", "SELECTED_MARKET_PROPERTY", "hive-iapv4_release"}, mv = {1, 1, 16})
public final class IAPV4Keys {
    public static final String PURCHASE_LOG_PROPERTY = "iapv4.purchase_log_data";
    public static final String PURCHASE_TRANSACTION_INFO_PROPERTY = "iapv4.purchase_transaction_info";
    public static final String SELECTED_MARKET_PROPERTY = "iapv4.selected_market";
    public static final IAPV4Keys INSTANCE = new IAPV4Keys();
    private IAPV4Keys() {
    }
}
