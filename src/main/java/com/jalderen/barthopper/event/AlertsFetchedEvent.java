/*
 * Carries a list of AlertData as one event object through a single public field.
 */
package com.jalderen.barthopper.event;

import com.jalderen.barthopper.model.AlertData;

import java.util.List;

public class AlertsFetchedEvent {
    public List<AlertData> alerts;

    public AlertsFetchedEvent(List<AlertData> alerts) {
        this.alerts = alerts;
    }
}
