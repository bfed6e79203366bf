package com.galvivo.iapv4;

import android.os.Handler;

import com.prilerex.hiveprotocol.iapv4.Product;
import com.galvivo.IAPV4;
import com.galvivo.ResultAPI;
import com.galvivo.analytics.logger.LoggerImpl;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Metadata;
import kotlin.Unit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

@Metadata(d1 = {"\u0000(\n\u0000\n\u0002\u0010\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0000\u0010\u0000\u001a\u00020\u0001\"\b\b\u0000\u0010\u0002*\u00020\u00032\u0006\u0010\u0004\u001a\u00020\u00052\u0006\u0010\u0006\u001a\u00020\u00072\u001a\u0010\b\u001a\u0016\u0012\u0004\u0012\u00020\n\u0018\u00010\tj\n\u0012\u0004\u0012\u00020\n\u0018\u0001`\u000bH\n\u00a2\u0006\u0002\b\f"}, d2 = {"<anonymous>", "", "T", "Lcom/galvivo/iapv4/MarketProduct;", "resultApi", "Lcom/galvivo/ResultAPI;", "product", "Lcom/prilerex/hiveprotocol/iapv4/Product;", "productList", "Ljava/util/ArrayList;", "Lcom/galvivo/IAPV4$IAPV4Product;", "Lkotlin/collections/ArrayList;", "invoke"}, mv = {1, 1, 16})
final class InternalProductInfoHandler extends Lambda implements Function3 {
    final String subLogTag;
    final IAPV4.IAPV4ProductInfoListener listener;
    final Handler handler;
    final BaseMarketAPI marketApi;

    InternalProductInfoHandler(BaseMarketAPI marketApi, String subLogTag, Handler handler, IAPV4.IAPV4ProductInfoListener listener) {
        super(3);
        this.marketApi = marketApi;
        this.subLogTag = subLogTag;
        this.handler = handler;
        this.listener = listener;
    }

    @Override
    public Object invoke(Object p1, Object p2, Object p3) {
        this.invoke((ResultAPI) p1, (Product) p2, (ArrayList) p3);
        return Unit.INSTANCE;
    }

    public final void invoke(final ResultAPI resultApi, Product product, final ArrayList<IAPV4.IAPV4Product> productList) {
        Intrinsics.checkParameterIsNotNull(resultApi, "resultApi");
        Intrinsics.checkParameterIsNotNull(product, "product");
        LoggerImpl.INSTANCE.i("[HiveIAP] onRequestNetworkTaskListener REQUEST_PRODUCT");
        if (product.getResponse().isSuccess() && productList != null) {
            LoggerImpl.INSTANCE.d("[HiveIAP] " + this.subLogTag + " ProductInfo REQUEST_PRODUCT was successful.");
            BaseMarketAPI api = this.marketApi;
            HashMap<String, IAPV4.IAPV4Product> map = new HashMap<>();
            Iterator<IAPV4.IAPV4Product> iterator = productList.iterator();

            while(iterator.hasNext()) {
                IAPV4.IAPV4Product iapv4Product = iterator.next();
                String marketPid = iapv4Product.getMarketPid();
                Intrinsics.checkExpressionValueIsNotNull(iapv4Product, "iapv4Product");
                map.put(marketPid, iapv4Product);
            }

            api.setConsumableProductList(map);
            IAPV4Impl.INSTANCE.getBalanceInfo(new InternalProductInfoBalanceListener(this, resultApi, productList));
        } else {
            LoggerImpl.INSTANCE.w("[HiveIAP] " + this.subLogTag + " REQUEST_PRODUCT error: " + resultApi);
            this.handler.post(new Runnable() {
                public final void run() {
                    listener.onIAPV4ProductInfo(resultApi, null, 0);
                }
            });
        }

    }
}
