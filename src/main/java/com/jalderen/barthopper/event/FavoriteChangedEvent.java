/*
 * Carries one StationData as an event object, held in a final field set by the constructor.
 */
package com.jalderen.barthopper.event;

import com.jalderen.barthopper.model.StationData;

public class FavoriteChangedEvent {
    public final StationData stationData;

    public FavoriteChangedEvent(StationData stationData) {
        this.stationData = stationData;
    }
}
