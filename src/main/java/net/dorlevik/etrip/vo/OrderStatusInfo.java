package net.dorlevik.etrip.vo;

/**
 * The order status of a tracking answer; the number is an OrderStatus ordinal.
 */
public class OrderStatusInfo {

    /**
     * An ordinal, so reordering the OrderStatus constants changes what each number means.
     */
    private int orderStatus;

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }
}
