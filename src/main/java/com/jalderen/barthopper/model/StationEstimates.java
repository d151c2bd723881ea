package com.jalderen.barthopper.model;

import java.util.List;

// This maps to the result from a BART etd call. I.e it contains all of the departure data corresponding to a
// single station. Since we are requesting etds for all stations the result is a List<StationEstimates> (i.e. each
// StationEstimate in the list corresponds to a station).
public class StationEstimates {
    private StationData originStation;
    /**
     * Departure sets from originStation, one EtdData per destination. The field is null until
     * setEtds is called.
     */
    private List<EtdData> etds;

    public StationData getOriginStation() {
        return originStation;
    }

    public void setOriginStation(StationData originStation) {
        this.originStation = originStation;
    }

    public List<EtdData> getEtds() {
        return etds;
    }

    public void setEtds(List<EtdData> etds) {
        this.etds = etds;
    }
}
