/*
 * Plain holder of a street order's id, car number, degree and start time, with one getter and one
 * setter per field.
 */
package net.dorlevik.etrip.vo;

/**
 * An order taken from the street, linked to the passenger by QR code.
 */
public class ByHandOrder {

    /**
     * The id is boxed, so an order whose id was never set reads as null rather than 0.
     */
    private Long id;
    private String carNo;
    /**
     * Degree is boxed too; getDegree returns null until set, and unboxing that null into an int
     * throws a NullPointerException.
     */
    private Integer degree;
    private String startTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCarNo() {
        return carNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public Integer getDegree() {
        return degree;
    }

    public void setDegree(Integer degree) {
        this.degree = degree;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
}
