/*
 * Pairs a numeric reason code with the text that describes it.
 */
package net.dorlevik.etrip.vo;

/**
 * A reason for cancelling an order.
 */
public class CancelReason {

    private int reason;
    private String description;

    /**
     * The no-argument constructor leaves reason at 0 and description null, for code that fills the
     * object through the setters.
     */
    public CancelReason() {
    }

    /**
     * Sets both fields at once.
     */
    public CancelReason(int reason, String description) {
        this.reason = reason;
        this.description = description;
    }

    public int getReason() {
        return reason;
    }

    public void setReason(int reason) {
        this.reason = reason;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
