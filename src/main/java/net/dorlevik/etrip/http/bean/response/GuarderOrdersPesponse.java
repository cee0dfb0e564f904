/*
 * Wraps a GuarderOrders list in the common code-and-msg answer; the list stays null rather than
 * empty until it is set.
 */
package net.dorlevik.etrip.http.bean.response;

import java.util.List;
import net.dorlevik.etrip.vo.GuarderOrders;

/**
 * A page of guarded orders.
 */
public class GuarderOrdersPesponse extends HttpResponse {

    private List<GuarderOrders> orders;

    public List<GuarderOrders> getOrders() {
        return orders;
    }

    public void setOrders(List<GuarderOrders> orders) {
        this.orders = orders;
    }
}
