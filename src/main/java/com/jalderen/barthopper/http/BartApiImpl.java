/*
 * Implements Api against the BART web API: each call builds a query URL, fetches it synchronously
 * with OkHttp and hands the response body to an XML parser for that endpoint. getDepartures() with
 * no origin and getDepartures(null) both request estimates for every station. Streams are opened
 * by getUrl and closed in each caller's finally block, so they are released even when parsing
 * throws.
 */
package com.jalderen.barthopper.http;

import android.util.Log;

import com.danh32.barthopper.R;
import com.jalderen.barthopper.App;
import com.jalderen.barthopper.model.AlertData;
import com.jalderen.barthopper.model.StationData;
import com.jalderen.barthopper.model.StationEstimates;
import com.jalderen.barthopper.xml.AlertXmlParser;
import com.jalderen.barthopper.xml.DepartureXmlParser;
import com.jalderen.barthopper.xml.StationXmlParser;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParserException;

public class BartApiImpl implements Api {
    public static final String TAG = "BartApiImpl";

    /**
     * Resolved once per instance from app resources, so App must already be initialised when this
     * class is constructed.
     */
    private final String BASE_API_URL = App.getInstance().getString(R.string.BART_API_URL);
    private final String API_KEY = App.getInstance().getString(R.string.BART_API_KEY);
    /**
     * One client per instance is shared by all requests made through it.
     */
    private final OkHttpClient client = new OkHttpClient();

    public BartApiImpl() {
        App.getInstance().getAppBus().register(this);
    }

    @Override
    public List<StationData> getStations() throws IOException, XmlPullParserException {
        Log.d(TAG, "loading stations from network");

        String url = buildUrl("stn.aspx",
                new BasicNameValuePair("cmd", "stns")
        );
        // Fetched outside the try, so if the request throws there is no stream to close.
        InputStream inputStream = getUrl(url);

        try {
            StationXmlParser parser = new StationXmlParser();
            return parser.parse(inputStream);
        } finally {
            // Close failures are swallowed so they cannot replace the parsed result or the
            // parser's own exception.
            try {
                inputStream.close();
            } catch (Throwable ignore) {}
        }
    }

    @Override
    public List<StationEstimates> getDepartures() throws IOException, XmlPullParserException {
        // Null origin is the "all stations" case handled below.
        return getDepartures(null);
    }

    @Override
    public List<StationEstimates> getDepartures(StationData originStation) throws IOException, XmlPullParserException {
        String origAbbr;
        if (originStation == null) {
            // With orig=all, one request returns estimates for every station, one StationEstimates
            // per station.
            origAbbr = "all";
        } else {
            origAbbr = originStation.getAbbreviation();
        }

        String url = buildUrl("etd.aspx",
                new BasicNameValuePair("cmd", "etd"),
                new BasicNameValuePair("orig", origAbbr)
        );

        // Null until getUrl succeeds, which is why the finally block checks it before closing.
        InputStream inputStream = null;

        try {
            inputStream = getUrl(url);
            DepartureXmlParser parser = new DepartureXmlParser();
            return parser.parse(inputStream);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Throwable ignore) {}
            }
        }

    }

    @Override
    public List<AlertData> getAlerts() throws IOException, XmlPullParserException {
        String url = buildUrl("bsa.aspx",
                new BasicNameValuePair("cmd", "bsa")
        );

        InputStream inputStream = null;

        try {
            inputStream = getUrl(url);
            AlertXmlParser parser = new AlertXmlParser();
            return parser.parse(inputStream);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Throwable ignore) {}
            }
        }
    }

    /**
     * execute() blocks until the response arrives, so callers must not run on Android's main
     * thread.
     */
    private InputStream getUrl(String url) throws IOException, XmlPullParserException {
        Request request = new Request.Builder()
                .url(url)
                .build();
        Call call = client.newCall(request);
        Response response = call.execute();
        // The caller owns the returned stream, and closing it releases the response body.
        return response.body().byteStream();
    }

    /**
     * For example, with base URL B and key K, endpoint "etd.aspx" with cmd=etd and orig=all yields
     * "Betd.aspx?key=K&cmd=etd&orig=all&"; the trailing '&' is left in place.
     */
    private String buildUrl(final String endPoint, final NameValuePair... keyValues) {

        StringBuilder sb = new StringBuilder(BASE_API_URL);

        sb.append(endPoint)
                .append('?')
                .append("key=").append(API_KEY).append('&');

        // Parameters are appended in the order given, and names and values are written as they
        // are.
        for (NameValuePair nvp : keyValues) {
            sb.append(nvp.getName())
                    .append('=')
                    .append(nvp.getValue())
                    .append('&');
        }

        return sb.toString();
    }

}
