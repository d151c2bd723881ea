/*
 * Declares the fetch operations for stations, departure estimates and service alerts; each returns
 * a parsed list or fails with an I/O or XML parse error.
 */
package com.jalderen.barthopper.http;

import com.jalderen.barthopper.model.AlertData;
import com.jalderen.barthopper.model.StationData;
import com.jalderen.barthopper.model.StationEstimates;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public interface Api {

    List<StationData> getStations() throws IOException, XmlPullParserException;

    List<StationEstimates> getDepartures() throws IOException, XmlPullParserException;

    List<StationEstimates> getDepartures(StationData originStation) throws IOException, XmlPullParserException;

    List<AlertData> getAlerts() throws IOException, XmlPullParserException;

}
