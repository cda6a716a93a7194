/*
 * Wraps one SKU details JSON string: the constructor parses it once, keeps the raw text for
 * toString and stores only the product ID.
 */
package fenvinor.wallr100.billing;

import org.json.JSONException;
import org.json.JSONObject;

public final class SkuDetails {
    private String originalJson;
    String productId;

    public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
        this.originalJson = jsonSkuDetails;
        // Malformed JSON throws JSONException here, so no half-built object is returned.
        JSONObject o = new JSONObject(this.originalJson);
        this.productId = o.optString("productId");
        o.optString("type");
        o.optString("price");
        o.optString("title");
        o.optString("description");
    }

    @Override
    public final String toString() {
        return "SkuDetails:" + this.originalJson;
    }
}
