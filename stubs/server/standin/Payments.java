/*
 * Stand-in for the bill server's payment endpoints (part of StandInServer): it issues payment keys,
 * saves a store receipt once for an issued key of the same user and product (the key is then paid
 * and delivered by that answer), gives one-time codes for paying outside the store, and hands over
 * a user's paid keys that were never delivered. It takes no payment itself: nothing here is paid
 * unless a receipt from the store comes in. It also keeps each user's monthly payment limit, chosen
 * from the limits offered in the user's currency, and refuses a payment key (-435) whose price
 * would take what the user paid this month over it.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.YearMonth;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

final class Payments {
    private static final Map<String, Payment> PAYMENTS = new ConcurrentHashMap<>();
    private static final AtomicInteger NEXT_PAYMENT = new AtomicInteger(1);
    private static final Map<String, JSONObject> LIMITS = new ConcurrentHashMap<>();

    /** A payment key the bill server issued: its buyer and product, and whether it is paid and delivered. */
    private static final class Payment {
        final String key;
        final String user;
        final String product;
        final double price;
        boolean paid;
        boolean delivered;
        /** The month it was paid in. */
        YearMonth month;

        Payment(String key, String user, String product, double price) {
            this.key = key;
            this.user = user;
            this.product = product;
            this.price = price;
        }

        JSONObject json() throws Exception {
            return new JSONObject().put("payment_key", key).put("product_id", product).put("paid", paid);
        }
    }

    private Payments() {
    }

    /** What the user paid this month. */
    private static double spent(String user) {
        return PAYMENTS.values().stream().filter(p -> p.user.equals(user) && YearMonth.now().equals(p.month)).mapToDouble(p -> p.price).sum();
    }

    /** POST {bill}/v2/payment/token: a new payment key for the user's purchase of the product, within the user's monthly limit. */
    static JSONObject paymentToken(StandInServer.Request r) throws Exception {
        String user = r.require("user_key");
        double price = r.params.optDouble("product_price", 0);
        JSONObject limit = LIMITS.get(user);
        if (limit != null && spent(user) + price > limit.getDouble("price")) {
            throw new StandInServer.Refusal(-435, "MONTHLY_PAYMENT_LIMIT_EXCEEDED");
        }
        Payment payment = new Payment("P" + NEXT_PAYMENT.getAndIncrement(), user, r.require("product_id"), price);
        PAYMENTS.put(payment.key, payment);
        return new JSONObject().put("payment_key", payment.key);
    }

    /** The payment a request names, which must be the requesting user's. */
    private static Payment payment(StandInServer.Request r) throws StandInServer.Refusal {
        Payment payment = PAYMENTS.get(r.require("payment_key"));
        if (payment == null) {
            throw new StandInServer.Refusal(-110, "INVALID_PAYMENT_KEY");
        }
        if (!payment.user.equals(r.require("user_key"))) {
            throw new StandInServer.Refusal(-115, "PAYMENT_USER_MISMATCH");
        }
        return payment;
    }

    /**
     * POST {bill}/v2/payment/receipt: a store receipt for an issued payment key of the same user and
     * product is saved once; the key is then paid, and delivered by this answer.
     */
    static JSONObject saveReceipt(StandInServer.Request r) throws Exception {
        Payment payment = payment(r);
        r.require("token");
        if (!payment.product.equals(r.require("product_id"))) {
            throw new StandInServer.Refusal(-419, "PAYMENT_PRODUCT_MISMATCH");
        }
        synchronized (payment) {
            if (payment.paid) {
                throw new StandInServer.Refusal(-104, "ALREADY_SAVED_RECEIPT");
            }
            payment.paid = true;
            payment.delivered = true;
            payment.month = YearMonth.now();
        }
        return new JSONObject().put("payment_key", payment.key);
    }

    /** POST {bill}/v2/payment/external/one-time-code: a code and the page that takes the payment. */
    static JSONObject oneTimeCode(StandInServer.Request r) throws Exception {
        String code = "C" + NEXT_PAYMENT.getAndIncrement() + "-" + r.require("user_key").hashCode();
        return new JSONObject().put("one_time_code", code).put("payment_url",
                "http://" + r.header("Host") + "/pay?product_id=" + r.require("product_id") + "&code=" + code);
    }

    /** GET {bill}/v2/payment/restore: the user's paid keys not yet delivered, handed over once. */
    static JSONObject restore(StandInServer.Request r) throws Exception {
        String user = r.require("user_key");
        JSONArray keys = new JSONArray();
        for (Payment payment : PAYMENTS.values()) {
            synchronized (payment) {
                if (payment.user.equals(user) && payment.paid && !payment.delivered) {
                    payment.delivered = true;
                    keys.put(payment.key);
                }
            }
        }
        return new JSONObject().put("payment_key", keys);
    }

    /** GET {bill}/v2/payment/info: the record of one of the user's payment keys. */
    static JSONObject info(StandInServer.Request r) throws Exception {
        return payment(r).json();
    }

    /** The monthly limits offered in a currency. */
    private static double[] limits(String currency) {
        return "KRW".equals(currency) ? new double[]{100000, 300000, 500000} : new double[]{100, 300, 500};
    }

    /** GET {bill}/v2/payment/limit: the user's currency and the limits offered, the user's own selected. */
    static JSONObject limit(StandInServer.Request r) throws Exception {
        JSONObject own = LIMITS.getOrDefault(r.require("user_key"), new JSONObject().put("currency", "KRW"));
        JSONArray limits = new JSONArray();
        for (double price : limits(own.getString("currency"))) {
            limits.put(new JSONObject().put("label", String.format(java.util.Locale.US, "%,.0f %s", price, own.getString("currency")))
                    .put("price", price).put("selected", price == own.optDouble("price")));
        }
        return new JSONObject().put("currency", own.getString("currency")).put("limits", limits);
    }

    /** POST {bill}/v2/payment/limit/update: the user's monthly limit, one of those offered in the currency. */
    static JSONObject updateLimit(StandInServer.Request r) throws Exception {
        String currency = r.require("currency");
        double price = Double.parseDouble(r.require("price"));
        if (java.util.Arrays.stream(limits(currency)).noneMatch(p -> p == price)) {
            throw new StandInServer.Refusal(-101, "INVALID_PAYMENT_LIMIT");
        }
        JSONObject own = new JSONObject().put("currency", currency).put("price", price);
        LIMITS.put(r.require("user_key"), own);
        return own;
    }
}
