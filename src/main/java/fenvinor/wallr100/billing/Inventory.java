package fenvinor.wallr100.billing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Represents an inventory of SKU details and purchase objects and their corresponding details.
 */
public final class Inventory {
    /**
     * Keyed by product ID. Filled only from within the billing package, since the constructor and
     * maps are package-private.
     */
    Map<String, SkuDetails> skuDetails = new HashMap<String, SkuDetails>();
    Map<String, Purchase> purchases = new HashMap<String, Purchase>();

    Inventory() {
    }

    /** Returns purchase information for a given product, or null if there is no purchase. */
    public final Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    /**
     * Checks only for a key; an absent purchase makes getPurchase return null.
     */
    public final boolean hasPurchase(String sku) {
        return purchases.containsKey(sku);
    }

    /**
     * Returns the product IDs of the purchases that carry the given developer payload.
     * @param developerPayload The developer payload to search for.
     * @return A list of the matching product IDs (an empty list if there aren't any).
     */
    final List<String> findPurchases(String developerPayload) {
        List<String> found = new ArrayList<String>();
        // Result order follows HashMap iteration, so callers must not rely on it.
        for (Purchase purchase : purchases.values()) {
            if (purchase.developerPayload.equals(developerPayload)) found.add(purchase.sku);
        }
        return found;
    }
}
