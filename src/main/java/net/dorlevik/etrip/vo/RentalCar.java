/*
 * Serializable entry describing a rental car. It holds the model, gearbox, seat count, engine
 * displacement and rent, all as strings, plus an int image reference. It is built either empty and
 * filled through setters, or all at once through the six-argument constructor.
 */
package net.dorlevik.etrip.vo;

import java.io.Serializable;

/**
 * 租车实体类
 */
public class RentalCar implements Serializable {

    /**
     * A fixed version id keeps previously serialized cars readable across compatible field
     * changes.
     */
    private static final long serialVersionUID = 1L;
    //车型
    private String model;
    //变速箱
    private String shift;
    //座位
    private String seat;
    //排量
    private String displacement;
    //租金
    private String rent;
    //图片
    private int drawableId;

    /**
     * Leaves every String field null and drawableId at 0.
     */
    public RentalCar() {}

    /**
     * Five of the six parameters are Strings, so swapping two of them, for example seat and
     * displacement, still compiles and silently stores the wrong values.
     */
    public RentalCar(String model, String shift, String seat, String displacement, String rent, int drawableId) {
        this.model = model;
        this.shift = shift;
        this.seat = seat;
        this.displacement = displacement;
        this.rent = rent;
        this.drawableId = drawableId;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getShift() {
        return shift;
    }

    public void setShift(String shift) {
        this.shift = shift;
    }

    public String getSeat() {
        return seat;
    }

    public void setSeat(String seat) {
        this.seat = seat;
    }

    public String getDisplacement() {
        return displacement;
    }

    public void setDisplacement(String displacement) {
        this.displacement = displacement;
    }

    public String getRent() {
        return rent;
    }

    public void setRent(String rent) {
        this.rent = rent;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }
}
