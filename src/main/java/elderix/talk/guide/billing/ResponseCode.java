package elderix.talk.guide.billing;

/**
 * The market's response codes, in the order of their int values.
 */
public enum ResponseCode {
    /**
     * Order is the protocol's int value: reordering or inserting changes what fromOrdinal returns;
     * RESULT_ERROR is 6.
     */
    RESULT_OK,
    RESULT_USER_CANCELED,
    RESULT_SERVICE_UNAVAILABLE,
    RESULT_BILLING_UNAVAILABLE,
    RESULT_ITEM_UNAVAILABLE,
    RESULT_DEVELOPER_ERROR,
    RESULT_ERROR;

    // Converts from an ordinal value to the ResponseCode; an unknown one is RESULT_ERROR
    public static ResponseCode fromOrdinal(int ordinal) {
        ResponseCode[] values = ResponseCode.values();
        return (ordinal >= 0 && ordinal < values.length) ? values[ordinal] : RESULT_ERROR;
    }
}
