/*
 * Stand-in for the payment gateways' own servers (Paytm, Cashfree, PayU), which can't be had here. The
 * checkout stand-ins record an order as paid only when a test asked them to pay; the backend stand-in
 * asks here, as a real backend asks its gateway, whether an order was paid.
 */
package server;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class PaymentGateway {

    private static final Set<String> PAID = ConcurrentHashMap.newKeySet();

    private PaymentGateway() {
    }

    public static void pay(String orderId) {
        PAID.add(orderId);
    }

    public static boolean isPaid(String orderId) {
        return PAID.contains(orderId);
    }
}
