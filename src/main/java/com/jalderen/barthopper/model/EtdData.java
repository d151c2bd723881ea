/*
 * Holds the departure estimates from one origin station to one destination and orders such groups
 * by their first departure. compareTo puts groups with no departures before groups with some, and
 * otherwise compares the first DepartureData of each list.
 */
package com.jalderen.barthopper.model;

import java.util.List;

// Data corresponding to a set of departures to a destination
public class EtdData implements Comparable<EtdData> {
    private StationData originStation;
    private StationData destinationStation;
    private List<DepartureData> departures;

    public StationData getOriginStation() {
        return originStation;
    }

    public void setOriginStation(StationData originStation) {
        this.originStation = originStation;
    }

    public StationData getDestinationStation() {
        return destinationStation;
    }

    public void setDestinationStation(StationData destinationStation) {
        this.destinationStation = destinationStation;
    }

    public List<DepartureData> getDepartures() {
        return departures;
    }

    public void setDepartures(List<DepartureData> departures) {
        this.departures = departures;
    }

    @Override
    public String toString() {
        return originStation.toString() + " to " + destinationStation.toString();
    }

    @Override
    public int compareTo(EtdData another) {
        // Stays 0 for an equal object or when both lists are empty.
        int result = 0;

        // equals is not overridden here, so this checks identity unless a superclass says
        // otherwise.
        if (!this.equals(another)) {
            boolean thisEmpty = departures == null || departures.size() == 0;
            boolean otherEmpty = another.departures == null || another.departures.size() == 0;
            if (!thisEmpty || !otherEmpty) {
                // For example, an empty or null list against a list of three departures gives -1,
                // so the empty group sorts first.
                if (thisEmpty && !otherEmpty) {
                    result = -1;
                } else if (!thisEmpty && otherEmpty) {
                    result = 1;
                } else {
                    // Only the first element of each list is compared, so that list is expected to
                    // be sorted with the soonest departure first.
                    DepartureData thisData = departures.get(0);
                    DepartureData otherData = another.departures.get(0);
                    result = thisData.compareTo(otherData);
                }
            }
        }

        return result;
    }
}
