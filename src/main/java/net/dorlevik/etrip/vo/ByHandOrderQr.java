package net.dorlevik.etrip.vo;

/**
 * The content of an order's QR code: id and type "rideRecord".
 */
public class ByHandOrderQr {

    /**
     * Primitive, so an unset id reads as 0, not null, unlike the Long id of ByHandOrder.
     */
    private long id;
    private String type;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
