/*
 * Stand-in for the office server, written from the app's calls: the URLs of Employe, what
 * Consommeur parses, Sender's status check, the listToUrl builders of Home_activity and
 * Home_pointage, and the notes of Message_activity and Cahier_liaison_activity. It is not the
 * real server; it serves the three scripts the app calls under /WS/WebService/:
 *
 *   customers_search_new.php  GET; wrong login/soc/mdp/imei gives a 200 body holding
 *                             "ERROR authentification web service", otherwise the JSON below.
 *   pointage_insert_new.php   records every '*'-joined clock-in of the request.
 *   note_insert_new.php       records a note (a, de, objet, message, abscence,
 *                             interv_plus_proche); with id_gd, marks that message read instead.
 *
 * The two write scripts answer 403 with the same error text on wrong credentials, so the app's
 * Sender sees a failure and keeps its clock-ins pending.
 *
 * Everything answered comes from a JSON data file read at start plus what the app sent:
 * employes (login, soc, mdp, imei, id), settings (gps_nfc and the string settings Consommeur
 * reads), clients, agenda, messages, interventions, intervenants, telegestion (past visits),
 * usagerASupprimer (client ids), planningASupprimer (agenda entries) and noteASupprimer
 * (messages). See stubs/server/office-data.json.
 */
package com.beldalia.stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;

public final class OfficeServer {

    public static final String AUTH_ERROR = "ERROR authentification web service";
    private static final String SCRIPTS = "/WS/WebService/";
    /** One entry per clock-in, in the order of type. */
    private static final String[] POINTAGE_FIELDS = {"hr", "type", "date", "usg", "nfc_gps", "no_appelant", "no_appele",
            "intervention", "note", "nb_km", "mode_transport", "environ_dist_duration"};
    private static final String[] NOTE_FIELDS = {"a", "de", "objet", "message", "abscence", "interv_plus_proche"};
    private static final String[] MESSAGE_KEYS = {"de", "a", "datem", "objet", "message", "abscence", "interv_plus_proche"};
    private static final String[] AGENDA_KEYS = {"Id_Aux", "Id_Usg", "date", "time_deb", "time_fin", "prestation", "status"};

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final JsonObject data;
    private final HttpServer http;
    private final List<Map<String, String>> pointages = new ArrayList<>();
    private final List<Map<String, String>> notes = new ArrayList<>();
    private final Set<Integer> readReports = new LinkedHashSet<>();

    private OfficeServer(JsonObject data, HttpServer http) {
        this.data = data;
        this.http = http;
    }

    /** Serves on 127.0.0.1; port 0 takes any free port. */
    public static OfficeServer start(int port, File dataFile) throws IOException {
        JsonObject data;
        try (Reader reader = Files.newBufferedReader(dataFile.toPath(), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        OfficeServer server = new OfficeServer(data, http);
        http.createContext("/", server::handle);
        http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The app's "machine" setting for this server: host:port. */
    public String machine() {
        return "127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    /** Clock-ins received, one map per clock-in: login and the pointage_insert_new.php parameters. */
    public synchronized List<Map<String, String>> pointages() {
        return copy(pointages);
    }

    /** Notes received: login, the note_insert_new.php parameters, and datem (server time). */
    public synchronized List<Map<String, String>> notes() {
        return copy(notes);
    }

    /** Whether the app reported message idGd read (note_insert_new.php with id_gd). */
    public synchronized boolean messageRead(int idGd) {
        return readReports.contains(idGd);
    }

    /** Port and data file from args or -Doffice.port / -Doffice.data. */
    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("office.port", "8080"));
        String file = args.length > 1 ? args[1] : System.getProperty("office.data", "stubs/server/office-data.json");
        OfficeServer server = start(port, new File(file));
        System.out.println("Office server stand-in on http://" + server.machine() + SCRIPTS + " with " + file);
    }

    private record Reply(int status, String body) {
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Reply reply;
            try {
                reply = reply(path, params(exchange));
            } catch (RuntimeException e) {
                reply = new Reply(500, "stand-in failed (check the data file): " + e);
            }
            byte[] body = reply.body().getBytes(StandardCharsets.ISO_8859_1);
            exchange.getResponseHeaders().set("Content-Type",
                    (reply.body().startsWith("{") ? "application/json" : "text/plain") + "; charset=ISO-8859-1");
            exchange.sendResponseHeaders(reply.status(), body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } finally {
            exchange.close();
        }
    }

    private synchronized Reply reply(String path, Map<String, String> params) {
        String script = path.startsWith(SCRIPTS) ? path.substring(SCRIPTS.length()) : path;
        JsonObject employe = employe(params);
        switch (script) {
            case "customers_search_new.php":
                return new Reply(200, employe == null ? AUTH_ERROR : latin1Safe(gson.toJson(answer(employe))));
            case "pointage_insert_new.php":
                return employe == null ? new Reply(403, AUTH_ERROR) : new Reply(200, "OK " + recordPointages(employe, params));
            case "note_insert_new.php":
                return employe == null ? new Reply(403, AUTH_ERROR) : new Reply(200, recordNote(employe, params));
            default:
                return new Reply(404, "no such script: " + path);
        }
    }

    /** The query, plus a urlencoded POST body (post_data sends key=value). */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.contains("x-www-form-urlencoded")) {
            parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        }
        return params;
    }

    private static void parse(String raw, Map<String, String> params) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            params.putIfAbsent(name, eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private JsonObject employe(Map<String, String> params) {
        for (JsonElement e : array("employes")) {
            JsonObject employe = e.getAsJsonObject();
            boolean ok = true;
            for (String key : new String[] {"login", "soc", "mdp", "imei"}) {
                ok &= string(employe, key).equals(params.get(key));
            }
            if (ok) {
                return employe;
            }
        }
        return null;
    }

    /**
     * What Consommeur reads: three arrays it asks for by name, then top-level keys it walks one by
     * one. A JSON object is an agenda entry if it has Id_Aux, else a client if it has nom, else a
     * message if it has message, else the telegestion type if it has gps_nfc. A top-level string
     * is a setting (cast to String, so every setting is sent as a string). Deletions are a JSON
     * object of client ids (usagerASupprimer; an array would be ignored) and arrays of '##'-joined
     * records (an object of notes would have only its first entry read).
     */
    private JsonObject answer(JsonObject employe) {
        JsonObject out = new JsonObject();
        out.add("interventions", array("interventions").deepCopy());
        out.add("intervenants", array("intervenants").deepCopy());
        out.add("telegestion", telegestion(employe));
        JsonObject settings = data.has("settings") ? data.getAsJsonObject("settings") : new JsonObject();
        for (Map.Entry<String, JsonElement> setting : settings.entrySet()) {
            if (!setting.getKey().equals("gps_nfc")) {
                out.addProperty(setting.getKey(), setting.getValue().getAsString());
            }
        }
        if (settings.has("gps_nfc")) {
            JsonObject type = new JsonObject();
            type.addProperty("gps_nfc", settings.get("gps_nfc").getAsString());
            out.add("parametres", type);
        }
        int n = 0;
        for (JsonElement client : array("clients")) {
            out.add("client_" + ++n, client.deepCopy());
        }
        n = 0;
        for (JsonObject agenda : mine(employe, "agenda", "Id_Aux")) {
            out.add("agenda_" + ++n, agenda.deepCopy());
        }
        n = 0;
        for (JsonObject message : mine(employe, "messages", "a")) {
            out.add("message_" + ++n, message.deepCopy());
        }
        JsonObject clientsGone = new JsonObject();
        n = 0;
        for (JsonElement id : array("usagerASupprimer")) {
            clientsGone.addProperty(String.valueOf(n++), id.getAsString());
        }
        out.add("usagerASupprimer", clientsGone);
        out.add("planningASupprimer", joined(mine(employe, "planningASupprimer", "Id_Aux"), AGENDA_KEYS));
        out.add("noteASupprimer", joined(array("noteASupprimer"), MESSAGE_KEYS));
        return out;
    }

    /** Visits for Telegestion2: those of the data file, then one per arrival/departure pair received. */
    private JsonArray telegestion(JsonObject employe) {
        JsonArray out = new JsonArray();
        mine(employe, "telegestion", "id_employe").forEach(visit -> out.add(visit.deepCopy()));
        Map<String, JsonObject> open = new LinkedHashMap<>();
        for (Map<String, String> p : pointages) {
            if (!p.get("login").equals(string(employe, "login"))) {
                continue;
            }
            String key = p.get("usg") + " " + p.get("date");
            String field = "1".equals(p.get("type")) ? "heure_arrivee" : "heure_depart";
            JsonObject visit = open.get(key);
            if (visit == null || !string(visit, field).isEmpty()) {
                visit = visit(employe, p.get("usg"), p.get("date"));
                open.put(key, visit);
                out.add(visit);
            }
            visit.addProperty(field, p.get("hr"));
        }
        return out;
    }

    private JsonObject visit(JsonObject employe, String usg, String date) {
        JsonObject visit = new JsonObject();
        JsonObject client = find(array("clients"), "id", usg);
        visit.addProperty("id_cli", usg);
        visit.addProperty("nom_cli", client == null ? "" : string(client, "nom"));
        visit.addProperty("prenom_cli", client == null ? "" : string(client, "prenom"));
        visit.addProperty("date_pointage", date);
        visit.addProperty("heure_arrivee", "");
        visit.addProperty("heure_depart", "");
        visit.addProperty("id_employe", string(employe, "id"));
        String agendaId = "";
        for (JsonObject agenda : mine(employe, "agenda", "Id_Aux")) {
            if (string(agenda, "Id_Usg").equals(usg) && string(agenda, "date").equals(date)) {
                agendaId = string(agenda, "Id_Web");
                break;
            }
        }
        visit.addProperty("id_agenda", agendaId);
        return visit;
    }

    /**
     * listToUrl sends parallel '*'-joined lists: entry i of each list (type: 1 arrival, 2
     * departure) is clock-in i.
     */
    private int recordPointages(JsonObject employe, Map<String, String> params) {
        String[] types = split(params.get("type"));
        for (int i = 0; i < types.length; i++) {
            Map<String, String> pointage = new LinkedHashMap<>();
            pointage.put("login", string(employe, "login"));
            for (String field : POINTAGE_FIELDS) {
                pointage.put(field, entry(params.get(field), i));
            }
            pointages.add(pointage);
        }
        return types.length;
    }

    private String recordNote(JsonObject employe, Map<String, String> params) {
        String idGd = params.get("id_gd");
        if (idGd != null) {
            int id;
            try {
                id = Integer.parseInt(idGd.trim());
            } catch (NumberFormatException e) {
                return "bad id_gd";
            }
            readReports.add(id);
            JsonObject message = find(array("messages"), "Id", String.valueOf(id));
            if (message == null) {
                return "no message " + id;
            }
            message.addProperty("lu", 1);
            return "OK read " + id;
        }
        Map<String, String> note = new LinkedHashMap<>();
        note.put("login", string(employe, "login"));
        for (String field : NOTE_FIELDS) {
            note.put(field, params.getOrDefault(field, ""));
        }
        note.put("datem", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        notes.add(note);
        return "OK note";
    }

    /** Entries of a data array meant for this employee: field equals the employee's id, if it has one. */
    private List<JsonObject> mine(JsonObject employe, String name, String field) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : array(name)) {
            JsonObject o = e.getAsJsonObject();
            if (!employe.has("id") || string(o, field).equals(string(employe, "id"))) {
                out.add(o);
            }
        }
        return out;
    }

    /** Deletions as Consommeur splits them: the keys' values joined with "##". */
    private static JsonArray joined(Iterable<? extends JsonElement> records, String[] keys) {
        JsonArray out = new JsonArray();
        for (JsonElement record : records) {
            StringJoiner line = new StringJoiner("##");
            for (String key : keys) {
                line.add(string(record.getAsJsonObject(), key));
            }
            out.add(line.toString());
        }
        return out;
    }

    private JsonArray array(String name) {
        return data.has(name) ? data.getAsJsonArray(name) : new JsonArray();
    }

    private static JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement e : array) {
            if (string(e.getAsJsonObject(), key).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A member as text, as written in the data file; "" when absent or null. */
    private static String string(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String[] split(String list) {
        return list == null || list.isEmpty() ? new String[0] : list.split("\\*", -1);
    }

    private static String entry(String list, int i) {
        String[] entries = split(list);
        return i < entries.length ? entries[i] : "";
    }

    /** Consommeur reads the body as ISO-8859-1: characters beyond it go as JSON \\u escapes. */
    private static String latin1Safe(String json) {
        StringBuilder out = new StringBuilder(json.length());
        for (char c : json.toCharArray()) {
            if (c > 0xFF) {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    private static List<Map<String, String>> copy(List<Map<String, String>> list) {
        List<Map<String, String>> out = new ArrayList<>();
        list.forEach(m -> out.add(new LinkedHashMap<>(m)));
        return out;
    }
}
