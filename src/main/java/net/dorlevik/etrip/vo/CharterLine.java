/*
 * Ties one price to a charter line and a car type, nesting the line's own details in a LineInfo.
 */
package net.dorlevik.etrip.vo;

/**
 * A price of a charter line for one car type.
 */
public class CharterLine {

    /**
     * This id belongs to the price entry and is separate from the id inside lineInfo.
     */
    private int id;
    private LineInfo lineInfo;
    private int amount;
    /**
     * The car type is text here, unlike the int carType of CarInfo.
     */
    private String carType;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public LineInfo getLineInfo() {
        return lineInfo;
    }

    public void setLineInfo(LineInfo lineInfo) {
        this.lineInfo = lineInfo;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getCarType() {
        return carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }
}
