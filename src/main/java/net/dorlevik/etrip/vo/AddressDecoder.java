/*
 * Carries a command name and its string parameters from whoever builds the command to whoever
 * reads it; both fields stay null until their setters run.
 */
package net.dorlevik.etrip.vo;

import java.util.Map;

/**
 * A page command: its name (doPre) and parameters.
 */
public class AddressDecoder {

    private String doPre;
    private Map<String, String> params;

    public String getDoPre() {
        return doPre;
    }

    public void setDoPre(String doPre) {
        this.doPre = doPre;
    }

    public Map<String, String> getParams() {
        return params;
    }

    /**
     * The map is kept by reference, so later changes to it show up through getParams.
     */
    public void setParams(Map<String, String> params) {
        this.params = params;
    }
}
