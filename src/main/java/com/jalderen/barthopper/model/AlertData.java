package com.jalderen.barthopper.model;

/**
 * One BART service advisory (a bsa element).
 */
public class AlertData {
    private String description;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
