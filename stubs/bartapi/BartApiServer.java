/*
 * Stand-in for BART's legacy XML API server (api.bart.gov/api/), which can't be reached here.
 * It answers stn.aspx?cmd=stns, etd.aspx?cmd=etd&orig=ABBR|all and bsa.aspx?cmd=bsa in BART's
 * XML, built on every request from the plain data files of a folder:
 *   stations.tsv    name, abbr, city
 *   departures.tsv  orig, destination, abbreviation, minutes, platform, direction, length, color,
 *                   hexcolor, bikeflag (one line a train)
 *   advisories.txt  one advisory description a line
 * Columns are tab-separated; blank lines and lines starting with '#' are skipped.
 *
 * Run: java -cp target/classes bartapi.BartApiServer DATA_DIR [PORT]
 */
package bartapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BartApiServer {

    private final File mDataDir;
    private final HttpServer mServer;

    public BartApiServer(File dataDir, int port) throws IOException {
        mDataDir = dataDir;
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    public static void main(String[] args) throws IOException {
        BartApiServer server = new BartApiServer(new File(args[0]),
                args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("BART API stand-in on 127.0.0.1:" + server.getPort());
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        System.out.println("BART API stand-in: GET " + uri);
        // No key parameter is checked here, whereas BART's API rejects requests that carry no key.
        Map<String, String> query = parseQuery(uri.getRawQuery());
        String endPoint = uri.getPath().substring(uri.getPath().lastIndexOf('/') + 1);
        String body;
        int status = 200;
        if ("stn.aspx".equals(endPoint) && "stns".equals(query.get("cmd"))) {
            body = stations();
        } else if ("etd.aspx".equals(endPoint) && "etd".equals(query.get("cmd"))
                && query.containsKey("orig")) {
            body = departures(query.get("orig"));
        } else if ("bsa.aspx".equals(endPoint) && "bsa".equals(query.get("cmd"))) {
            body = advisories();
        } else {
            status = 400;
            body = "<root><message><error><text>Invalid cmd</text></error></message></root>";
        }
        byte[] bytes = ("<?xml version=\"1.0\" encoding=\"utf-8\"?>" + body)
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String stations() throws IOException {
        StringBuilder xml = new StringBuilder("<root><stations>");
        // Each station gets only name, abbr and city, whereas BART's stns reply also gives
        // address, county, state, zip code and coordinates.
        for (String[] station : rows("stations.tsv")) {
            xml.append("<station>");
            element(xml, "name", station[0]);
            element(xml, "abbr", station[1]);
            element(xml, "city", station[2]);
            xml.append("</station>");
        }
        return xml.append("</stations></root>").toString();
    }

    /**
     * One station element per origin: the one asked for (with no etd when it has no trains), or
     * every origin in departures.tsv for "all". Each destination's trains form one etd.
     */
    private String departures(String orig) throws IOException {
        Map<String, String> names = new LinkedHashMap<>();
        for (String[] station : rows("stations.tsv")) {
            names.put(station[1].toUpperCase(), station[0]);
        }
        Map<String, Map<String, List<String[]>>> byOrigin = new LinkedHashMap<>();
        boolean all = "all".equalsIgnoreCase(orig);
        if (!all) {
            byOrigin.put(orig.toUpperCase(), new LinkedHashMap<String, List<String[]>>());
        }
        for (String[] train : rows("departures.tsv")) {
            String origin = train[0].toUpperCase();
            if (all || origin.equals(orig.toUpperCase())) {
                byOrigin.computeIfAbsent(origin, k -> new LinkedHashMap<>())
                        .computeIfAbsent(train[2], k -> new ArrayList<>()).add(train);
            }
        }

        // The reply holds only station elements under root, whereas BART's etd reply also carries
        // uri, date and time there.
        StringBuilder xml = new StringBuilder("<root>");
        for (Map.Entry<String, Map<String, List<String[]>>> origin : byOrigin.entrySet()) {
            xml.append("<station>");
            element(xml, "name", names.getOrDefault(origin.getKey(), origin.getKey()));
            element(xml, "abbr", origin.getKey());
            for (List<String[]> trains : origin.getValue().values()) {
                xml.append("<etd>");
                element(xml, "destination", trains.get(0)[1]);
                element(xml, "abbreviation", trains.get(0)[2]);
                for (String[] train : trains) {
                    xml.append("<estimate>");
                    element(xml, "minutes", train[3]);
                    element(xml, "platform", train[4]);
                    element(xml, "direction", train[5]);
                    element(xml, "length", train[6]);
                    element(xml, "color", train[7]);
                    element(xml, "hexcolor", train[8]);
                    element(xml, "bikeflag", train[9]);
                    xml.append("</estimate>");
                }
                xml.append("</etd>");
            }
            xml.append("</station>");
        }
        return xml.append("</root>").toString();
    }

    /**
     * With no advisories BART sends one bsa saying "No delays reported.".
     */
    private String advisories() throws IOException {
        List<String[]> advisories = rows("advisories.txt");
        if (advisories.isEmpty()) {
            advisories.add(new String[] { "No delays reported." });
        }
        StringBuilder xml = new StringBuilder("<root>");
        for (String[] advisory : advisories) {
            xml.append("<bsa>");
            element(xml, "station", "BART");
            element(xml, "type", "DELAY");
            element(xml, "description", advisory[0]);
            xml.append("</bsa>");
        }
        return xml.append("</root>").toString();
    }

    private List<String[]> rows(String fileName) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(new File(mDataDir, fileName).toPath(), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                rows.add(line.split("\t"));
            }
        }
        return rows;
    }

    private static void element(StringBuilder xml, String tag, String text) {
        xml.append('<').append(tag).append('>')
                .append(text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
                .append("</").append(tag).append('>');
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new LinkedHashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
        return query;
    }
}
