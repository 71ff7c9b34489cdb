/*
 * Asks the billing service whether billing is supported and reports a yes or no answer to
 * BillingNotifier.
 */
package elderix.talk.guide.billing;

import android.os.Bundle;
import android.os.RemoteException;

/**
 * Checks whether in-app billing is supported by sending a
 * CHECK_BILLING_SUPPORTED request.
 */
final class CheckBillingSupported extends BillingRequest {
    final BillingService service;
    public CheckBillingSupported(BillingService service) {
        super(service, -1);
        this.service=service;
    }

    @Override
    protected final long run() throws RemoteException {
        Bundle response = sendRequest("CHECK_BILLING_SUPPORTED");
        // The answer is true only when the RESPONSE_CODE in the helper's bundle equals the ordinal
        // of ResponseCode.RESULT_OK.
        boolean bool = BillingService.responseHelper.sendBillingRequest(response).getInt("RESPONSE_CODE") == ResponseCode.RESULT_OK.ordinal();
        BillingNotifier.notifyBillingSupported(bool);
        // Returns the invalid-request-id constant rather than an id that could be matched to a
        // later response.
        return Consts.BILLING_RESPONSE_INVALID_REQUEST_ID;
    }
}
