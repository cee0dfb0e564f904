/*
 * Wraps a list of HistoryOrder in the common code-and-msg answer, unlike the street-order list
 * answer, whose items are ByHandOrder.
 */
package net.dorlevik.etrip.http.bean.response;

import java.util.List;
import net.dorlevik.etrip.vo.HistoryOrder;

/**
 * A page of past orders.
 */
public class GetHistoryOrdersResponse extends HttpResponse {

    private List<HistoryOrder> orders;

    public List<HistoryOrder> getOrders() {
        return orders;
    }

    public void setOrders(List<HistoryOrder> orders) {
        this.orders = orders;
    }
}
