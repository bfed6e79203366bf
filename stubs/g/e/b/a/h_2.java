// Stand-in for ONE store IAP's PurchaseClient (obfuscated name g.e.b.a.h): the service is there and signed in, it
// knows every product id asked for, a purchase is cancelled unless a test sets paid, and what is bought stays owned
// until it is consumed. Answers come on the main thread.
package g.e.b.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public final class h_2 {
    public interface Errors {
        void onError(f_2 result);

        void onErrorRemoteException();

        void onErrorSecurityException();

        void onErrorNeedUpdateException();
    }

    /** ServiceConnectionListener. */
    public interface s {
        void onConnected();

        void onDisconnected();

        void onErrorNeedUpdateException();
    }

    /** BillingSupportedListener. */
    public interface i_2 extends Errors {
        void onSuccess();
    }

    /** QueryProductsListener. */
    public interface p extends Errors {
        void onSuccess(List<g_2> productDetails);
    }

    /** QueryPurchaseListener. */
    public interface q extends Errors {
        void onSuccess(List<g.e.b.a.i_2> purchaseDataList, String productType);
    }

    /** PurchaseFlowListener. */
    public interface o extends Errors {
        void onSuccess(g.e.b.a.i_2 purchaseData);
    }

    /** ConsumeListener. */
    public interface j_2 extends Errors {
        void onSuccess(g.e.b.a.i_2 purchaseData);
    }

    public interface LoginFlowListener extends Errors {
        void onSuccess();
    }

    /** Set by tests: the user pays for what is bought. */
    public static volatile boolean paid;
    private static final List<g.e.b.a.i_2> owned = new CopyOnWriteArrayList<>();
    private static final List<String> ownedTypes = new CopyOnWriteArrayList<>();

    public h_2(Context context, String licenseKey) {
    }

    private static void answer(Runnable call) {
        new Handler(Looper.getMainLooper()).post(call);
    }

    public void a(s listener) {
        answer(listener::onConnected);
    }

    public void b() {
    }

    public void a(int apiVersion, i_2 listener) {
        answer(listener::onSuccess);
    }

    public void a(int apiVersion, ArrayList<String> productIds, String productType, p listener) {
        List<g_2> details = new ArrayList<>();
        for (String id : productIds) details.add(new g_2(id, productType));
        answer(() -> listener.onSuccess(details));
    }

    public void a(int apiVersion, String productType, q listener) {
        List<g.e.b.a.i_2> purchases = new ArrayList<>();
        for (int i = 0; i < owned.size(); i++) {
            if (ownedTypes.get(i).equals(productType)) purchases.add(owned.get(i));
        }
        answer(() -> listener.onSuccess(purchases, productType));
    }

    public boolean a(int apiVersion, Activity activity, int requestCode, LoginFlowListener listener) {
        answer(listener::onSuccess);
        return true;
    }

    public void a(int apiVersion, Activity activity, int requestCode, String productId, String productName, String productType,
            String developerPayload, String gameUserId, boolean promotionApplicable, o listener) {
        if (!paid) {
            answer(() -> listener.onError(f_2.RESULT_USER_CANCELED));
            return;
        }
        g.e.b.a.i_2 purchase = new g.e.b.a.i_2(UUID.randomUUID().toString(), productId, developerPayload);
        owned.add(purchase);
        ownedTypes.add(productType);
        answer(() -> listener.onSuccess(purchase));
    }

    public void a(int apiVersion, g.e.b.a.i_2 purchaseData, j_2 listener) {
        int index = owned.indexOf(purchaseData);
        if (index >= 0) {
            owned.remove(index);
            ownedTypes.remove(index);
        }
        answer(() -> listener.onSuccess(purchaseData));
    }

    /** The answer of a login screen; this client opens none. */
    public boolean a(Intent data) {
        return false;
    }

    /** The answer of a purchase screen; this client opens none. */
    public boolean b(Intent data) {
        return false;
    }

    /** Opens the ONE store service's update or install page; the service here is current. */
    public static void a(Activity activity) {
    }
}
