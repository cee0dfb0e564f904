/*
 * Holds one message's type, time, title and content, each with a getter and a setter.
 */
package net.dorlevik.etrip.vo;

/**
 * A message to the passenger; type 1 points, 2 coupons.
 */
public class MessageInfo {

    /**
     * type is a plain int, so an unset message reads as type 0, which matches neither named kind.
     */
    private int type;
    /**
     * The time is an unparsed string, so ordering messages by it needs parsing first.
     */
    private String time;
    private String title;
    private String content;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
