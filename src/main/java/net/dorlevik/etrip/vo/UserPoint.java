/*
 * Records one change of the passenger's points: its kind, creation date and amount.
 */
package net.dorlevik.etrip.vo;

/**
 * A change of the passenger's points; type 1 a finished order.
 */
public class UserPoint {

    private int type;
    /**
     * The date is an unparsed string.
     */
    private String createDate;
    /**
     * change is a signed int, so it can hold negative as well as positive amounts.
     */
    private int change;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public int getChange() {
        return change;
    }

    public void setChange(int change) {
        this.change = change;
    }
}
