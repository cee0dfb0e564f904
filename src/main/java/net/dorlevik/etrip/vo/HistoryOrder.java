/*
 * Serializable value object for one past trip order. It carries the order's identity and status,
 * its pickup and destination, the driver, vehicle and company details, trip times, alarm data, the
 * customer's evaluation and the price figures. It has no logic: callers fill it through setters
 * and read it through getters. All times are plain strings, so nothing here parses or checks their
 * format. Every numeric field is a nullable wrapper type except isAlarm.
 */
package net.dorlevik.etrip.vo;

import java.io.Serializable;

public class HistoryOrder implements Serializable {
	/**
	 * The fixed id lets serialized instances be read back after compatible field changes, such as
	 * added fields. Changing this value makes streams written with the old value fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 1L;

    private Long orderId;
    private Integer booking;
    private String orderTime;
    private String pickupPlace;
    private String destPlace;
    /**
     * Kept as a raw Integer code. This class gives the code no meaning and does not restrict its
     * range.
     */
    private Integer orderStatus;
    private Integer carType;
    private Long mdtId;
    /**
     * A plain Integer with no check. Any value, including null, is accepted.
     */
    private Integer valid;
    private String driverName;
    private String driverNo;
    private Integer driverLevel;
    private String driverPhoto;
    private String driverMobile;
    private String certificateId;
    private String compName;
    private String carNo;
    private String getOnTime;
    private String finishTime;
    private String guarderPhone;
    /**
     * Primitive int, so an instance that never set it reads 0. The wrapper fields around it read
     * null instead.
     */
    private int isAlarm;
    private String alarmPhoto;
    private String createdTime;
    private String mdtMobile;
    private Float feeMile;
    private String customerPhone;
    /**
     * Evaluation text and time travel together with evaluationType, but nothing here ties the
     * three fields to each other.
     */
    private String evaluationContent;//取用户评价内容
    private String evaluationTime;//取用户评价时间
    private String customerName;
    private Long operationId;
    private Integer evaluationType;
    /**
     * Held as a Float, while totalPrice and couponDiscount below are text, so this class does no
     * arithmetic between them.
     */
    private Float orderPrice;
    /**
     * Only a getter is exposed for this field and for couponDiscount, so callers of this class
     * cannot assign them directly.
     */
    private String  totalPrice ;
    private String  couponDiscount;

    public String getAlarmPhoto() {
        return alarmPhoto;
    }

    public void setAlarmPhoto(String alarmPhoto) {
        this.alarmPhoto = alarmPhoto;
    }

    public Long getOrderId() {
		return orderId;
	}
    public String getCustomerName() {
		return customerName;
	}
    public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}
	public void setOrderId(Long orderId) {
		this.orderId = orderId;
	}
	public Integer getBooking() {
		return booking;
	}
	public void setBooking(Integer booking) {
		this.booking = booking;
	}
	public String getOrderTime() {
		return orderTime;
	}
	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}
	public String getPickupPlace() {
		return pickupPlace;
	}
	public void setPickupPlace(String pickupPlace) {
		this.pickupPlace = pickupPlace;
	}
	public String getDestPlace() {
		return destPlace;
	}
	public void setDestPlace(String destPlace) {
		this.destPlace = destPlace;
	}
	public Integer getOrderStatus() {
		return orderStatus;
	}
	public void setOrderStatus(Integer orderStatus) {
		this.orderStatus = orderStatus;
	}
	public Integer getCarType() {
		return carType;
	}
	public void setCarType(Integer carType) {
		this.carType = carType;
	}
	public String getCreatedTime() {
		return createdTime;
	}
	public void setCreatedTime(String createdTime) {
		this.createdTime = createdTime;
	}
	public Integer getValid() {
		return valid;
	}
	public void setValid(Integer valid) {
		this.valid = valid;
	}
	public Integer getEvaluationType() {
		return evaluationType;
	}
	public void setEvaluationType(Integer evaluationType) {
		this.evaluationType = evaluationType;
	}
	/**
	 * Returns the wrapper as stored. If a caller unboxes a null value into a primitive float, it
	 * throws NullPointerException.
	 */
	public Float getFeeMile() {
		return feeMile;
	}
	public void setFeeMile(Float feeMile) {
		this.feeMile = feeMile;
	}
	/**
	 * Same rule as getFeeMile: a null price fails on unboxing to a primitive.
	 */
	public Float getOrderPrice() {
		return orderPrice;
	}
	public void setOrderPrice(Float orderPrice) {
		this.orderPrice = orderPrice;
	}
	public String getMdtMobile() {
		return mdtMobile;
	}
	public void setMdtMobile(String mdtMobile) {
		this.mdtMobile = mdtMobile;
	}
	public String getDriverMobile() {
		return driverMobile;
	}
	public void setDriverMobile(String driverMobile) {
		this.driverMobile = driverMobile;
	}
	public String getDriverName() {
		return driverName;
	}
	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}
	public String getDriverNo() {
		return driverNo;
	}
	public void setDriverNo(String driverNo) {
		this.driverNo = driverNo;
	}
	public Integer getDriverLevel() {
		return driverLevel;
	}
	public void setDriverLevel(Integer driverLevel) {
		this.driverLevel = driverLevel;
	}
	public String getDriverPhoto() {
		return driverPhoto;
	}
	public void setDriverPhoto(String driverPhoto) {
		this.driverPhoto = driverPhoto;
	}
	public String getCompName() {
		return compName;
	}
	public void setCompName(String compName) {
		this.compName = compName;
	}
	public String getCarNo() {
		return carNo;
	}
	public void setCarNo(String carNo) {
		this.carNo = carNo;
	}
	/**
	 * The doubled "Get" comes from the field name getOnTime. Bean tools therefore map this getter
	 * to the property getOnTime.
	 */
	public String getGetOnTime() {
		return getOnTime;
	}
	public void setGetOnTime(String getOnTime) {
		this.getOnTime = getOnTime;
	}
	public String getFinishTime() {
		return finishTime;
	}
	public void setFinishTime(String finishTime) {
		this.finishTime = finishTime;
	}
	public String getGuarderPhone() {
		return guarderPhone;
	}
	public void setGuarderPhone(String guarderPhone) {
		this.guarderPhone = guarderPhone;
	}
	/**
	 * Bean tools map getIsAlarm and setIsAlarm to a property named isAlarm. The default is 0 when
	 * it is never set.
	 */
	public int getIsAlarm() {
		return isAlarm;
	}
	public void setIsAlarm(int isAlarm) {
		this.isAlarm = isAlarm;
	}
    public String getCustomerPhone() {
		return customerPhone;
	}

	public void setCustomerPhone(String customerPhone) {
		this.customerPhone = customerPhone;
	}

	public Long getMdtId() {
		return mdtId;
	}

	public void setMdtId(Long mdtId) {
		this.mdtId = mdtId;
	}
	public String getEvaluationContent() {
		return evaluationContent;
	}
	public void setEvaluationContent(String evaluationContent) {
		this.evaluationContent = evaluationContent;
	}
	public Long getOperationId() {
		return operationId;
	}
	public void setOperationId(Long operationId) {
		this.operationId = operationId;
	}
	public String getEvaluationTime() {
		return evaluationTime;
	}

	public void setEvaluationTime(String evaluationTime) {
		this.evaluationTime = evaluationTime;
	}

	public String getCertificateId() {
		return certificateId;
	}

	public void setCertificateId(String certificateId) {
		this.certificateId = certificateId;
	}

	/**
	 * Returns the stored text unchanged. It is null unless the field was filled by some means
	 * other than a setter in this class.
	 */
	public String getTotalPrice() {
		return totalPrice;
	}

	public String getCouponDiscount() {
		return couponDiscount;
	}
}
