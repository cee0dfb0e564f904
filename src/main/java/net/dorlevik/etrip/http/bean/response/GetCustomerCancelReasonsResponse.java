/*
 * Wraps the CancelReason list in the common code-and-msg answer; until it is set the list is null,
 * so callers that loop over it must check first.
 */
package net.dorlevik.etrip.http.bean.response;

import java.util.List;
import net.dorlevik.etrip.vo.CancelReason;

/**
 * The reasons offered for cancelling.
 */
public class GetCustomerCancelReasonsResponse extends HttpResponse {

    private List<CancelReason> reasons;

    public List<CancelReason> getReasons() {
        return reasons;
    }

    public void setReasons(List<CancelReason> reasons) {
        this.reasons = reasons;
    }
}
