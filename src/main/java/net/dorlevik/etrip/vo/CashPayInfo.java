package net.dorlevik.etrip.vo;

/**
 * A cash payment, amount in cents.
 */
public class CashPayInfo {

    /**
     * Whole cents: 1250 stands for 12.50.
     */
    private int amount;

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }
}
