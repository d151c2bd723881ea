/*
 * Holds one train's estimate as the departures parser fills it, through plain getters and setters.
 * compareTo orders departures by minutes ascending, so a leaving train (0) sorts first.
 */
package com.jalderen.barthopper.model;

/**
 * One train of an etd estimate. Departures sort by minutes; 0 means the train is leaving.
 */
public class DepartureData implements Comparable<DepartureData> {
    private int minutes;
    private int numCars;
    private String platform;
    private String hexColor;
    private boolean allowsBikes;

    public int getMinutes() {
        return minutes;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    public int getNumCars() {
        return numCars;
    }

    public void setNumCars(int numCars) {
        this.numCars = numCars;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getHexColor() {
        return hexColor;
    }

    public void setHexColor(String hexColor) {
        this.hexColor = hexColor;
    }

    public boolean allowsBikes() {
        return allowsBikes;
    }

    public void setAllowsBikes(boolean allowsBikes) {
        this.allowsBikes = allowsBikes;
    }

    /**
     * Integer.compare cannot overflow the way a subtraction could. Equal minutes compare as 0, so
     * ties keep their parsed order only under a stable sort such as Collections.sort.
     */
    @Override
    public int compareTo(DepartureData another) {
        return Integer.compare(minutes, another.minutes);
    }
}
