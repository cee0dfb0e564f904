/*
 * Lists order lifecycle states and converts a numeric index into the constant at that ordinal
 * position.
 */
package net.dorlevik.etrip.enums;

public enum OrderStatus {
    CREATED/*已创建*/, READY/*待指派*/, WAITINGCARS, BROADCASTING, BIDDING/*订单广播竞价中*/, BIDDED/*已竞价*/, SPECIFYING/*指定中*/, SPECIFY_REJECTED, DISPATCHED/*已调度*/, COMPLATED/*已完成*/, CANCELLING/*招车取消中*/, CANCEL_CONFIRMED/*已取消*/, NOCAR_FOUND/*无司机接单*/, TRANSFERED, TRANSFER_CONFIRMED, FREEED, OVERLOAD, INVALID_POS, OVERTIME/*招车超时*/, SPECIFY_MDT_CONFIRM, CUSTOMER_GOTON, CUSTOM_BREAK, DRIVER_BREAK, PAY_COMPLETE/*支付完成*/, PAYING/*等待支付*/;

    /**
     * The index follows declaration order, so inserting or reordering constants changes what each
     * number decodes to; negative or too-large values return null.
     */
    public static final OrderStatus valueOf(int index) {
        if (index < 0)
            return null;
        OrderStatus[] values = values();
        if (index >= values.length)
            return null;
        return values[index];
    }
}
