/*
 * Serializable banner item holding an id, a title, a forward URL and a drawable resource id; the
 * one-argument constructor sets only the drawable.
 */
package net.dorlevik.etrip.vo;

import java.io.Serializable;

public class Banner implements Serializable {

    private static final long serialVersionUID = 1L;

    public String id;

    public int drawableId;

    public String title;

    public String forwardUrl;

    public Banner() {

    }

    public Banner(int drawableId) {

        this.drawableId = drawableId;
    }
}
