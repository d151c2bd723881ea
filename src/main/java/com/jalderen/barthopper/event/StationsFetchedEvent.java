/*
 * Carries a list of StationData as one event object, held in a final field set by the constructor.
 */
package com.jalderen.barthopper.event;

import com.jalderen.barthopper.model.StationData;

import java.util.List;

public class StationsFetchedEvent {
    public final List<StationData> stations;

    public StationsFetchedEvent(List<StationData> stations) {
        this.stations = stations;
    }
}
