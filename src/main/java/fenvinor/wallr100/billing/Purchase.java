package fenvinor.wallr100.billing;

/** One purchase of the inventory: the product id (sku) and the developer payload it was bought with. */
public final class Purchase {
    String sku;
    String developerPayload;
}
