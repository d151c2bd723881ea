/*
 * Pull-parses an estimates document while holding three cursors, origin, etd and departure, each
 * pointing at the newest object of its level. Child tags write into whichever object is current. A
 * station tag starts a new StationEstimates, an etd is appended to the last one, and an estimate
 * is appended to the current etd. The result keeps document order; nothing is sorted here.
 */
package com.jalderen.barthopper.xml;

import android.util.Xml;

import com.jalderen.barthopper.model.DepartureData;
import com.jalderen.barthopper.model.EtdData;
import com.jalderen.barthopper.model.StationData;
import com.jalderen.barthopper.model.StationEstimates;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads BART's etd.aspx?cmd=etd answer: one StationEstimates per root/station, one EtdData per
 * etd (destination and abbreviation make its destination station) and one DepartureData per
 * estimate. "Leaving" is 0 minutes.
 */
public class DepartureXmlParser {

    public List<StationEstimates> parse(InputStream in) throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, null);

        List<StationEstimates> estimates = new ArrayList<>();
        StationData origin = null;
        EtdData etd = null;
        DepartureData departure = null;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            // Matching is by tag name alone: name and abbr set the origin station, while
            // destination and abbreviation set the etd's destination. A child tag that arrives
            // before its parent, such as minutes before any estimate, throws NullPointerException.
            switch (parser.getName()) {
                case "station":
                    origin = new StationData();
                    StationEstimates stationEstimates = new StationEstimates();
                    stationEstimates.setOriginStation(origin);
                    stationEstimates.setEtds(new ArrayList<EtdData>());
                    estimates.add(stationEstimates);
                    break;
                case "name":
                    origin.setName(parser.nextText());
                    break;
                case "abbr":
                    origin.setAbbreviation(parser.nextText());
                    break;
                case "etd":
                    etd = new EtdData();
                    // Each etd shares the one origin object, so its origin reflects name and abbr
                    // values set on that station.
                    etd.setOriginStation(origin);
                    etd.setDestinationStation(new StationData());
                    etd.setDepartures(new ArrayList<DepartureData>());
                    // Appends to the last station, so an etd before any station throws
                    // IndexOutOfBoundsException.
                    estimates.get(estimates.size() - 1).getEtds().add(etd);
                    break;
                case "destination":
                    etd.getDestinationStation().setName(parser.nextText());
                    break;
                case "abbreviation":
                    etd.getDestinationStation().setAbbreviation(parser.nextText());
                    break;
                case "estimate":
                    departure = new DepartureData();
                    etd.getDepartures().add(departure);
                    break;
                case "minutes":
                    String minutes = parser.nextText().trim();
                    // "Leaving" in any case becomes 0, and " 7 " becomes 7 after trimming; any
                    // other text throws NumberFormatException and aborts the whole parse.
                    departure.setMinutes("Leaving".equalsIgnoreCase(minutes) ? 0 : Integer.parseInt(minutes));
                    break;
                case "platform":
                    departure.setPlatform(parser.nextText());
                    break;
                case "length":
                    // Trimmed before parsing, so whitespace around the number does not throw.
                    departure.setNumCars(Integer.parseInt(parser.nextText().trim()));
                    break;
                case "hexcolor":
                    departure.setHexColor(parser.nextText().trim());
                    break;
                case "bikeflag":
                    // Only the exact text 1, after trimming, allows bikes; 0, empty or anything
                    // else means no.
                    departure.setAllowsBikes("1".equals(parser.nextText().trim()));
                    break;
                default:
                    break;
            }
        }
        return estimates;
    }
}
