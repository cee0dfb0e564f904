/*
 * Wraps a single HistoryOrder in the common code-and-msg answer, the same order type that the
 * past-order detail answer uses.
 */
package net.dorlevik.etrip.http.bean.response;

import net.dorlevik.etrip.vo.HistoryOrder;

/**
 * One order taken from the street.
 */
public class GetByHandOrderDetailResponse extends HttpResponse {

    private HistoryOrder order;

    public HistoryOrder getOrder() {
        return order;
    }

    public void setOrder(HistoryOrder order) {
        this.order = order;
    }
}
