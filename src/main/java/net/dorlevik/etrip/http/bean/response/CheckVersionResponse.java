/*
 * Adds two values of a version check to the common code and msg of HttpResponse, each read and
 * written through a plain getter and setter pair.
 */
package net.dorlevik.etrip.http.bean.response;

/**
 * The latest version code and where to get it.
 */
public class CheckVersionResponse extends HttpResponse {

    private Integer curVersion;
    private String url;

    public Integer getCurVersion() {
        return curVersion;
    }

    public void setCurVersion(Integer curVersion) {
        this.curVersion = curVersion;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
