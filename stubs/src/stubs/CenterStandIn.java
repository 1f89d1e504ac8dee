// Stand-in of the app's Center server (the maker's server, which cannot be had), for tests and the start run.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A small working Center: login, vehicle, forest, fuel records, stations and G-Memory over
 * HTTP on 127.0.0.1, with its state in memory, loaded fresh from stubsDir/data at every start.
 * POSTs are told apart by their body and headers, never by path (center-protocol.md §1.2),
 * except for the DevSettings result-code variants and DebugNotFound.
 */
public class CenterStandIn {

    static final DateTimeFormatter UTC_DATE =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'").withZone(ZoneOffset.UTC);
    static final DateTimeFormatter HTTP_DATE =
            DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.ENGLISH).withZone(ZoneOffset.UTC);

    /** Last path segment "<Base>_<code>.php": six digits, optionally "_n", or "EI_xxxx_xxxx". */
    static final Pattern VARIANT = Pattern.compile(".+?_(\\d{6}(?:_\\d+)?|EI_[0-9A-Za-z]{4}_[0-9A-Za-z]{4})\\.php");

    /** Elements of one STATION, in the order of the columns of data/stations.txt. */
    static final String[] STATION_FIELDS = {
        "STATION_ID", "LONGITUDE", "LATITUDE", "STATION_NAME", "STATION_NAME_KANA", "STATION_NAME_ENG",
        "POSTAL_CODE", "ADDRESS", "ADDRESS_KANA", "TEL", "FILLABLE_PRESSURE", "TYPE", "STATUS",
        "OPENING_DATE", "OPENING_HOURS", "PAYMENT", "URL", "NOTE", "SUPPLY", "FEE", "UPDATE_DATE"
    };

    static class Account {
        String id, password, token, vin;
        Car car;
        Instant baseDate;
        final List<FuelRecord> records = new ArrayList<>();
        final Map<Long, ForestItem> forest = new LinkedHashMap<>();
    }

    static class Car {
        double longitude, latitude, rangeKm, storedKwh, reserveKwh;
        int fuel;
        Instant accOffTime;
    }

    static class FuelRecord {
        long seqNo;
        int year, month, day, hour, min;
        double amount;
        int payment, odo;
        String note;

        String dateKey() {
            return String.format("%04d%02d%02d%02d%02d", year, month, day, hour, min);
        }
    }

    static class ForestItem {
        long id;
        int displayLevel, iconId;
        double longitude, latitude;
        Instant added, changed, deleted;
    }

    private final HttpServer server;
    private final List<String> calls = new ArrayList<>();
    private final Map<String, Account> accountsById = new LinkedHashMap<>();
    private final Map<String, Account> accountsByToken = new LinkedHashMap<>();
    private final List<String[]> stations = new ArrayList<>();
    private final byte[] mapPage;
    private final byte[] helpPage;
    private long nextSeqNo = 1;

    private CenterStandIn(HttpServer server, Path stubsDir) throws IOException {
        this.server = server;
        load(stubsDir.resolve("data"));
        mapPage = Files.readAllBytes(stubsDir.resolve("web/map.html"));
        helpPage = Files.readAllBytes(stubsDir.resolve("web/IdAndPassword.html"));
    }

    /** Binds 127.0.0.1:port (0 = any free port) and serves from stubsDir/data and stubsDir/web. */
    public static CenterStandIn start(int port, Path stubsDir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        CenterStandIn center = new CenterStandIn(server, stubsDir);
        server.createContext("/", center::handle);
        server.start();
        return center;
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Every operation received so far, in order. */
    public List<String> calls() {
        synchronized (calls) {
            return new ArrayList<>(calls);
        }
    }

    private void record(String call) {
        synchronized (calls) {
            calls.add(call);
        }
    }

    // ---- data files ----

    private void load(Path data) throws IOException {
        Instant startTime = Instant.now().truncatedTo(ChronoUnit.SECONDS);
        for (String[] r : rows(data.resolve("accounts.txt"))) {
            Account a = new Account();
            a.id = r[0];
            a.password = r[1];
            a.token = r[2];
            a.vin = r.length > 3 && !r[3].isEmpty() ? r[3] : null;
            accountsById.put(a.id, a);
            accountsByToken.put(a.token, a);
        }
        for (String[] r : rows(data.resolve("cars.txt"))) {
            Car c = new Car();
            c.longitude = Double.parseDouble(r[1]);
            c.latitude = Double.parseDouble(r[2]);
            c.fuel = Integer.parseInt(r[3]);
            c.rangeKm = Double.parseDouble(r[4]);
            c.storedKwh = Double.parseDouble(r[5]);
            c.reserveKwh = Double.parseDouble(r[6]);
            c.accOffTime = Instant.parse(r[7]);
            accountsById.get(r[0]).car = c;
        }
        for (String[] r : rows(data.resolve("forest-resets.txt"))) {
            accountsById.get(r[0]).baseDate = Instant.parse(r[1]);
        }
        for (String[] r : rows(data.resolve("forest.txt"))) {
            ForestItem f = new ForestItem();
            f.id = Long.parseLong(r[1]);
            f.displayLevel = Integer.parseInt(r[2]);
            f.iconId = Integer.parseInt(r[3]);
            f.longitude = Double.parseDouble(r[4]);
            f.latitude = Double.parseDouble(r[5]);
            f.added = r.length > 6 && !r[6].isEmpty() ? Instant.parse(r[6]) : startTime;
            f.changed = r.length > 7 && !r[7].isEmpty() ? Instant.parse(r[7]) : f.added;
            accountsById.get(r[0]).forest.put(f.id, f);
        }
        for (String[] r : rows(data.resolve("fuel-records.txt"))) {
            FuelRecord f = new FuelRecord();
            f.seqNo = Long.parseLong(r[1]);
            f.year = Integer.parseInt(r[2]);
            f.month = Integer.parseInt(r[3]);
            f.day = Integer.parseInt(r[4]);
            f.hour = Integer.parseInt(r[5]);
            f.min = Integer.parseInt(r[6]);
            f.amount = Double.parseDouble(r[7]);
            f.payment = Integer.parseInt(r[8]);
            f.odo = Integer.parseInt(r[9]);
            f.note = r.length > 10 ? r[10] : "";
            accountsById.get(r[0]).records.add(f);
            nextSeqNo = Math.max(nextSeqNo, f.seqNo + 1);
        }
        for (Account a : accountsById.values()) {
            if (a.baseDate == null) {
                a.baseDate = startTime;
            }
        }
        for (String[] r : rows(data.resolve("stations.txt"))) {
            stations.add(r);
        }
    }

    /** Tab-separated lines; blank lines and lines starting with '#' are skipped. */
    private static List<String[]> rows(Path file) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] fields = line.split("\t", -1);
            for (int i = 0; i < fields.length; i++) {
                fields[i] = fields[i].trim();
            }
            rows.add(fields);
        }
        return rows;
    }

    // ---- HTTP ----

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String last = path.substring(path.lastIndexOf('/') + 1);
            byte[] body = ex.getRequestBody().readAllBytes();
            if (last.endsWith("DebugNotFound.php")) {
                record("not-found");
                send(ex, 404, "text/plain; charset=utf-8", "not found");
            } else if (ex.getRequestMethod().equals("GET")) {
                handleGet(ex, path);
            } else if (ex.getRequestMethod().equals("POST")) {
                Matcher m = VARIANT.matcher(last);
                String variant = m.matches() ? m.group(1).replace('_', '-') : null;
                if (variant != null && !variant.startsWith("EI-")) {
                    variant = variant.substring(0, 6);
                }
                handlePost(ex, body, variant);
            } else {
                send(ex, 405, "text/plain; charset=utf-8", "method not allowed");
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", "stand-in error: " + e);
        } finally {
            ex.close();
        }
    }

    private void handleGet(HttpExchange ex, String path) throws IOException {
        if (path.equals("/Map/map.html")) {
            record("map");
            send(ex, 200, "text/html; charset=utf-8", mapPage);
        } else if (path.equals("/IdAndPassword.html")) {
            record("help");
            send(ex, 200, "text/html; charset=utf-8", helpPage);
        } else {
            // The server-date check (GET_DATE_URL): only the Date header is read.
            record("date");
            String now = HTTP_DATE.format(Instant.now());
            ex.getResponseHeaders().set("Date", now);
            send(ex, 200, "text/plain; charset=utf-8", now);
        }
    }

    private void handlePost(HttpExchange ex, byte[] body, String variant) throws IOException {
        String auth = ex.getRequestHeaders().getFirst("X-Authentication");
        if (auth != null) {
            record("login");
            String code = variant != null && !variant.equals("000000") ? variant : null;
            sendXml(ex, code != null ? "<AuthResult><ResultCode>" + code + "</ResultCode></AuthResult>" : login(auth));
            return;
        }
        Document doc;
        try {
            doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(body));
        } catch (Exception e) {
            record("unknown");
            send(ex, 400, "text/plain; charset=utf-8", "unreadable request body");
            return;
        }
        String op = operation(doc);
        record(op.equals("gmemory") ? "gmemory " + destination(doc) : op);
        if (op.equals("unknown")) {
            send(ex, 400, "text/plain; charset=utf-8", "unknown request");
            return;
        }
        if (variant != null && !variant.equals("000000")) {
            sendXml(ex, spml(variant, ""));
            return;
        }
        Account account = accountsByToken.get(text(doc, "SAML_ASSERSION"));
        boolean anyAccount = op.equals("stations") || op.equals("gmemory");
        if (account == null || (!anyAccount && account.car == null)) {
            sendXml(ex, spml("200007", ""));
            return;
        }
        String reply;
        switch (op) {
            case "vehicle":      reply = vehicle(account, text(doc, "POWER_CONSUMPTION")); break;
            case "forest":       reply = forest(account, text(doc, "LAST_UPDATE_DATE")); break;
            case "forest-reset": reply = resetForest(account); break;
            case "fuel":         reply = fuelRecords(account); break;
            case "fuel-add":     reply = addFuelRecord(account, doc); break;
            case "fuel-delete":  reply = deleteFuelRecord(account, text(doc, "SEQ_NO")); break;
            case "stations":     reply = stations(); break;
            default:             reply = gMemory(doc); break;
        }
        if (reply == null) {
            send(ex, 400, "text/plain; charset=utf-8", "unreadable " + op + " request");
        } else {
            sendXml(ex, reply);
        }
    }

    /** Tells the call from the body (center-protocol.md §1.2 "Dispatching"). */
    private static String operation(Document doc) {
        if (doc.getElementsByTagName("REG_GMEM").getLength() > 0) {
            return "gmemory";
        }
        if (doc.getElementsByTagName("COLLECT_COUNT").getLength() > 0) {
            return "stations";
        }
        if (doc.getElementsByTagName("POWER_CONSUMPTION").getLength() > 0) {
            return "vehicle";
        }
        NodeList forest = doc.getElementsByTagName("GET_FOREST_INFO");
        if (forest.getLength() > 0) {
            String operation = childText((Element) forest.item(0), "OPERATION");
            return "1".equals(operation) ? "forest-reset" : "2".equals(operation) ? "forest" : "unknown";
        }
        String operation = childText(doc.getDocumentElement(), "OPERATION");
        if ("2".equals(operation)) {
            return "fuel";
        } else if ("0".equals(operation) && doc.getElementsByTagName("REGIST_DATA").getLength() > 0) {
            return "fuel-add";
        } else if ("1".equals(operation) && doc.getElementsByTagName("SEQ_NO").getLength() > 0) {
            return "fuel-delete";
        }
        return "unknown";
    }

    // ---- operations ----

    private String login(String header) {
        int pass = header.lastIndexOf(";PASS=");
        if (header.startsWith("ID=") && pass >= 3) {
            Account a = accountsById.get(header.substring(3, pass));
            String password = header.substring(pass + ";PASS=".length());
            if (a != null && !a.password.equals("-") && a.password.equals(password)) {
                return "<AuthResult><ResultCode>000000</ResultCode><Assersion>" + esc(a.token) + "</Assersion>"
                        + (a.vin != null ? "<VIN>" + esc(a.vin) + "</VIN>" : "") + "</AuthResult>";
            }
        }
        return "<AuthResult><ResultCode>100001</ResultCode></AuthResult>";
    }

    private String vehicle(Account a, String powerConsumption) {
        Car c = a.car;
        StringBuilder sb = new StringBuilder();
        sb.append(el("ACC_OFF_TIME", UTC_DATE.format(c.accOffTime)));
        sb.append("<LOCATION>").append(el("LONGITUDE", num(c.longitude))).append(el("LATITUDE", num(c.latitude))).append("</LOCATION>");
        sb.append(el("FUEL", Integer.toString(c.fuel)));
        sb.append(el("DRIVABLE_AREA", String.format(Locale.ROOT, "%.1f", c.rangeKm)));
        double kw = number(powerConsumption);
        if (kw >= 0) {
            // Hours the stored energy lasts at the average draw sent; "0" kW gives a capped value.
            sb.append(el("POWER_SUPPLIABLE_MAX_TIME", hours(c.storedKwh / kw)));
            sb.append(el("POWER_SUPPLIABLE_TIME", hours(Math.max(0, c.storedKwh - c.reserveKwh) / kw)));
        }
        sb.append(el("TORTAL_POWER", Long.toString(Math.round(c.storedKwh))));
        return spml("000000", sb.toString());
    }

    private String forest(Account a, String lastUpdateDate) {
        Instant since = parseUtc(lastUpdateDate);
        if (since == null) {
            since = Instant.EPOCH;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(el("DATA_DATE", UTC_DATE.format(Instant.now())));
        sb.append(el("BASE_DATE", UTC_DATE.format(a.baseDate)));
        for (ForestItem f : a.forest.values()) {
            // Change times are compared with ">=": LAST_UPDATE_DATE has whole seconds only, so a
            // change in the same second as the last DATA_DATE is sent again rather than lost.
            int kind;
            if (f.deleted != null) {
                if (f.deleted.isBefore(since)) continue;
                kind = 2;
            } else if (!f.added.isBefore(since)) {
                kind = 0;
            } else if (!f.changed.isBefore(since)) {
                kind = 1;
            } else {
                continue;
            }
            sb.append("<FOREST_INFO>").append(el("KIND", Integer.toString(kind)))
              .append(el("FOREST_ID", Long.toString(f.id)))
              .append(el("DISPLAY_LEVEL", Integer.toString(f.displayLevel)))
              .append(el("ICON_ID", Integer.toString(f.iconId)))
              .append(el("LONGITUDE", num(f.longitude)))
              .append(el("LATITUDE", num(f.latitude)))
              .append("</FOREST_INFO>");
        }
        return spml("000000", sb.toString());
    }

    private String resetForest(Account a) {
        Instant now = Instant.now();
        for (ForestItem f : a.forest.values()) {
            if (f.deleted == null) {
                f.deleted = now;
            }
        }
        a.baseDate = now.truncatedTo(ChronoUnit.SECONDS);
        return spml("000000", el("DATA_DATE", UTC_DATE.format(now)) + el("BASE_DATE", UTC_DATE.format(a.baseDate)));
    }

    private String fuelRecords(Account a) {
        StringBuilder sb = new StringBuilder();
        sb.append(el("DATA_DATE", UTC_DATE.format(Instant.now())));
        List<FuelRecord> sorted = new ArrayList<>(a.records);
        sorted.sort(Comparator.comparing(FuelRecord::dateKey).thenComparingLong(r -> r.seqNo));
        for (FuelRecord r : sorted) {
            sb.append("<FUEL_INFO>").append(el("SEQ_NO", Long.toString(r.seqNo)))
              .append("<DATE>").append(el("YEAR", Integer.toString(r.year)))
              .append(el("MONTH", Integer.toString(r.month)))
              .append(el("DAY", Integer.toString(r.day)))
              .append(el("HOUR", Integer.toString(r.hour)))
              .append(el("MIN", Integer.toString(r.min))).append("</DATE>")
              .append(el("AMOUNT", String.format(Locale.ROOT, "%.2f", r.amount)))
              .append(el("PAYMENT", Integer.toString(r.payment)))
              .append(el("ODO", Integer.toString(r.odo)))
              .append(el("NOTE", r.note))
              .append("</FUEL_INFO>");
        }
        return spml("000000", sb.toString());
    }

    private String addFuelRecord(Account a, Document doc) {
        FuelRecord r = new FuelRecord();
        try {
            r.year = Integer.parseInt(text(doc, "YEAR"));
            r.month = Integer.parseInt(text(doc, "MONTH"));
            r.day = Integer.parseInt(text(doc, "DAY"));
            r.hour = Integer.parseInt(text(doc, "HOUR"));
            r.min = Integer.parseInt(text(doc, "MIN"));
            r.payment = Integer.parseInt(text(doc, "PAYMENT"));
            r.odo = Integer.parseInt(text(doc, "ODO"));
        } catch (NumberFormatException e) {
            return null;
        }
        r.amount = number(text(doc, "AMOUNT"));
        if (Double.isNaN(r.amount)) {
            return null;
        }
        String note = text(doc, "NOTE");
        r.note = note != null ? note : "";
        for (FuelRecord old : a.records) {
            if (r.odo < old.odo) {
                return spml("200005", "");
            }
        }
        r.seqNo = nextSeqNo++;
        a.records.add(r);
        return spml("000000", "");
    }

    private String deleteFuelRecord(Account a, String seqNo) {
        // An unknown SEQ_NO is already gone, so it also answers 000000.
        a.records.removeIf(r -> Long.toString(r.seqNo).equals(seqNo));
        return spml("000000", "");
    }

    private String stations() {
        StringBuilder sb = new StringBuilder();
        sb.append(el("DATA_DATE", UTC_DATE.format(Instant.now())));
        for (String[] s : stations) {
            sb.append("<STATION>");
            for (int i = 0; i < STATION_FIELDS.length; i++) {
                sb.append(el(STATION_FIELDS[i], i < s.length ? s[i] : ""));
            }
            sb.append("</STATION>");
        }
        return spml("000000", sb.toString());
    }

    /** The car that G-Memory sends to cannot be had: this stand-in only prints the destination. */
    private String gMemory(Document doc) {
        System.out.println("G-Memory destination: " + destination(doc));
        return spml("000000", "");
    }

    /** "TITLE longitude latitude", the coordinates with 7 decimals and a decimal point. */
    private static String destination(Document doc) {
        String title = text(doc, "TITLE");
        return (title != null ? title : "")
                + " " + String.format(Locale.ROOT, "%.7f", number(text(doc, "LONGITUDE")))
                + " " + String.format(Locale.ROOT, "%.7f", number(text(doc, "LATITUDE")));
    }

    // ---- helpers ----

    private static String text(Document doc, String tag) {
        NodeList list = doc.getElementsByTagName(tag);
        return list.getLength() > 0 ? list.item(0).getTextContent() : null;
    }

    private static String childText(Element parent, String tag) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE && n.getNodeName().equals(tag)) {
                return n.getTextContent();
            }
        }
        return null;
    }

    /** A decimal with a decimal point, as the protocol writes it. NaN when unreadable. */
    private static double number(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }

    private static String hours(double h) {
        return String.format(Locale.ROOT, "%.2f", Math.floor(Math.min(h, 9999.99) * 100) / 100);
    }

    private static String num(double d) {
        return String.format(Locale.ROOT, "%.6f", d);
    }

    private static Instant parseUtc(String s) {
        try {
            return Instant.from(UTC_DATE.parse(s));
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String el(String name, String value) {
        return "<" + name + ">" + esc(value) + "</" + name + ">";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String spml(String code, String content) {
        return "<SPML><COMMON><CODE>" + esc(code) + "</CODE></COMMON>" + content + "</SPML>";
    }

    private static void sendXml(HttpExchange ex, String xml) throws IOException {
        send(ex, 200, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + xml);
    }

    private static void send(HttpExchange ex, int status, String contentType, String body) throws IOException {
        send(ex, status, contentType, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, body.length > 0 ? body.length : -1);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
