/*
 * Wraps a list of StationEstimates as one event object, in a final field set by the constructor.
 */
package com.jalderen.barthopper.event;

import com.jalderen.barthopper.model.StationEstimates;

import java.util.List;

public class EtdsFetchedEvent {
    public final List<StationEstimates> stationEstimates;

    public EtdsFetchedEvent(List<StationEstimates> stationEstimates) {
        this.stationEstimates = stationEstimates;
    }
}
