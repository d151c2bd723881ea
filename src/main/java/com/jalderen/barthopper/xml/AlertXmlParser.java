/*
 * Pull-parses an advisories document in one pass. Each bsa tag starts a new AlertData, and the
 * following description tag fills it.
 */
package com.jalderen.barthopper.xml;

import android.util.Xml;

import com.jalderen.barthopper.model.AlertData;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads BART's bsa.aspx?cmd=bsa answer: one AlertData per root/bsa, with its description.
 */
public class AlertXmlParser {

    public List<AlertData> parse(InputStream in) throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        // A null encoding lets the parser take it from the XML declaration.
        parser.setInput(in, null);

        List<AlertData> alerts = new ArrayList<>();
        AlertData alert = null;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            // Description tags seen before any bsa are skipped by the null check; a second
            // description inside one bsa overwrites the first.
            if ("bsa".equals(parser.getName())) {
                alert = new AlertData();
                alerts.add(alert);
            } else if (alert != null && "description".equals(parser.getName())) {
                // nextText consumes up to the end tag, so the loop's next() resumes after it.
                alert.setDescription(parser.nextText().trim());
            }
        }
        return alerts;
    }
}
