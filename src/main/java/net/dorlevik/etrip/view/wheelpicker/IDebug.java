/*
 * Declares one switch that turns an implementer's debug mode on or off.
 */
package net.dorlevik.etrip.view.wheelpicker;

public interface IDebug {
    void setDebug(boolean debug);
}
