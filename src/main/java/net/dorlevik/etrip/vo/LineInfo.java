/*
 * Describes a charter line by its id and its origin and terminal addresses.
 */
package net.dorlevik.etrip.vo;

/**
 * A charter line.
 */
public class LineInfo {

    /**
     * This is the id that CharterLine reaches through its lineInfo, not CharterLine's own id.
     */
    private int id;
    /**
     * Both ends are plain text without coordinates.
     */
    private String originAddress;
    private String terminalAddress;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOriginAddress() {
        return originAddress;
    }

    public void setOriginAddress(String originAddress) {
        this.originAddress = originAddress;
    }

    public String getTerminalAddress() {
        return terminalAddress;
    }

    public void setTerminalAddress(String terminalAddress) {
        this.terminalAddress = terminalAddress;
    }
}
