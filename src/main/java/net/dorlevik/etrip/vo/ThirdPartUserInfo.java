/*
 * Holds a platform user's platform code, id, name, gender and avatar, each with a getter and a
 * setter.
 */
package net.dorlevik.etrip.vo;

/**
 * A user of a sign-in platform (1 QQ, 2 WeChat); gender 1 male.
 */
public class ThirdPartUserInfo {

    private int platform;
    /**
     * uid is a String issued by the platform, unlike the Long userId of CustomerInfo.
     */
    private String uid;
    private String name;
    /**
     * Gender is an int that reads as 0 until set; 0 is not the male code.
     */
    private int gender;
    /**
     * The avatar is kept as a plain string.
     */
    private String avatar;

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
