/*
 * Pull-parses the station list in one pass. Each station tag starts a new StationData appended to
 * the result, and the name, abbr and city tags after it fill the newest one. The ids and favorite
 * flags stay at their defaults.
 */
package com.jalderen.barthopper.xml;

import android.util.Xml;

import com.jalderen.barthopper.model.StationData;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads BART's stn.aspx?cmd=stns answer: root/stations/station with name, abbr and city.
 */
public class StationXmlParser {

    public List<StationData> parse(InputStream in) throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, null);

        List<StationData> stations = new ArrayList<>();
        StationData station = null;
        // Tags seen before the first station are skipped by the null checks; a repeated tag within
        // one station overwrites the earlier value.
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            String tag = parser.getName();
            if ("station".equals(tag)) {
                station = new StationData();
                stations.add(station);
            } else if (station != null && "name".equals(tag)) {
                // Unlike alert descriptions, the text is stored untrimmed.
                station.setName(parser.nextText());
            } else if (station != null && "abbr".equals(tag)) {
                station.setAbbreviation(parser.nextText());
            } else if (station != null && "city".equals(tag)) {
                station.setCity(parser.nextText());
            }
        }
        return stations;
    }
}
