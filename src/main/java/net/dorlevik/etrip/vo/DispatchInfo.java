package net.dorlevik.etrip.vo;

/**
 * How the search for a car goes: cars found and the search radius in metres.
 */
public class DispatchInfo {

    private int carsFound;
    /**
     * Metres: 3000 means a search radius of 3 km.
     */
    private int searchRadius;

    public int getCarsFound() {
        return carsFound;
    }

    public void setCarsFound(int carsFound) {
        this.carsFound = carsFound;
    }

    public int getSearchRadius() {
        return searchRadius;
    }

    public void setSearchRadius(int searchRadius) {
        this.searchRadius = searchRadius;
    }
}
