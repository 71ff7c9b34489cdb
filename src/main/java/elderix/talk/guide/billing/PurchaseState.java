package elderix.talk.guide.billing;

/**
 * Represents the state of a purchase.
 */
public enum PurchaseState {
    PURCHASED,
    CANCELED,
    REFUNDED;

    // Converts from an ordinal value to the PurchaseState
    public static PurchaseState fromOrdinal(int ordinal) {
        PurchaseState[] values = PurchaseState.values();
        // Any out-of-range ordinal, including a negative one, maps to CANCELED instead of
        // throwing.
        return (ordinal >= 0 && ordinal < values.length) ? values[ordinal] : CANCELED;
    }
}
