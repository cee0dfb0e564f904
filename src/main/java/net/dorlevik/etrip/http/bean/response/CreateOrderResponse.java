package net.dorlevik.etrip.http.bean.response;

/**
 * The id of a new order.
 */
public class CreateOrderResponse extends HttpResponse {

    /**
     * Boxed: null when the answer carries no orderId, not 0.
     */
    private Long orderId;

    public Long getOrderId() {
        return orderId;
    }

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }
}
