/*
 * Holds the passenger's id, personal details, work details, home and company places with
 * coordinates, level, guarder phones and photo, each with a getter and a setter. An address field
 * holds both parts in one string, so readers split it themselves.
 */
package net.dorlevik.etrip.vo;

/**
 * The passenger's profile; addresses are stored as "address:name", guarder phones comma separated.
 */
public class CustomerInfo {

    /**
     * userId is boxed and reads as null until set.
     */
    private Long userId;
    private String nickName;
    /**
     * Gender is a primitive int that reads as 0 until set, while age is kept as a String.
     */
    private int gender;
    private String age;
    private String email;
    private String trade;
    private String compName;
    private String occupation;
    /**
     * With "Main Street 5:Home", the part before the colon is the address and the part after it is
     * the name; compAddrName follows the same format.
     */
    private String homeAddrName;
    /**
     * The home and company coordinates are primitives, so a place that was never set reports 0.0,
     * 0.0 rather than null.
     */
    private double homeLat;
    private double homeLon;
    private String compAddrName;
    private double compLat;
    private double compLon;
    /**
     * level is boxed, so an unset level reads as null and unboxing it into an int throws.
     */
    private Integer level;
    /**
     * With "111,222", splitting on the comma gives two guarder numbers, "111" and "222"; a single
     * number has no comma.
     */
    private String guarderPhone;
    private String photo;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTrade() {
        return trade;
    }

    public void setTrade(String trade) {
        this.trade = trade;
    }

    public String getCompName() {
        return compName;
    }

    public void setCompName(String compName) {
        this.compName = compName;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public String getHomeAddrName() {
        return homeAddrName;
    }

    public void setHomeAddrName(String homeAddrName) {
        this.homeAddrName = homeAddrName;
    }

    public double getHomeLat() {
        return homeLat;
    }

    public void setHomeLat(double homeLat) {
        this.homeLat = homeLat;
    }

    public double getHomeLon() {
        return homeLon;
    }

    public void setHomeLon(double homeLon) {
        this.homeLon = homeLon;
    }

    public String getCompAddrName() {
        return compAddrName;
    }

    public void setCompAddrName(String compAddrName) {
        this.compAddrName = compAddrName;
    }

    public double getCompLat() {
        return compLat;
    }

    public void setCompLat(double compLat) {
        this.compLat = compLat;
    }

    public double getCompLon() {
        return compLon;
    }

    public void setCompLon(double compLon) {
        this.compLon = compLon;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public String getGuarderPhone() {
        return guarderPhone;
    }

    public void setGuarderPhone(String guarderPhone) {
        this.guarderPhone = guarderPhone;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }
}
