package net.dorlevik.etrip.http.bean.response;

import java.util.List;
import net.dorlevik.etrip.vo.ByHandOrder;

/**
 * A page of orders taken from the street.
 */
public class GetByHandOrdersResponse extends HttpResponse {

    /**
     * One page only; null rather than empty when the answer omits the list.
     */
    private List<ByHandOrder> orders;

    public List<ByHandOrder> getOrders() {
        return orders;
    }

    public void setOrders(List<ByHandOrder> orders) {
        this.orders = orders;
    }
}
