// Stand-in for the app's data servers (club, video, statistics and image hosts), reached as an HTTP proxy; answers from the files in data/.
package com.nortatix.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {
    public static final String CLUB = "1. FC Magdeburg";
    static final String CLUB_HOST = "android.clubapp.example";
    static final String[] SETS = {"news", "videos", "spiele", "spielplan", "kader"};

    private final Path dir;
    // Rows of each data file; all but kader start with the change time (epoch seconds).
    private final Map<String, List<String[]>> sets = new HashMap<>();
    private long lastChange;
    private HttpServer server;

    public StubServer(Path dir) throws IOException {
        this.dir = dir;
        for (String set : SETS) {
            List<String[]> rows = new ArrayList<>();
            for (String line : Files.readAllLines(dir.resolve(set + ".tsv"))) {
                if (line.isEmpty() || line.startsWith("#")) continue;
                String[] row = line.replace("\\n", "\n").split("\t", -1);
                rows.add(row);
                if (!set.equals("kader")) lastChange = Math.max(lastChange, Long.parseLong(row[0]));
            }
            sets.put(set, rows);
        }
    }

    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r);
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return port();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    // Routes every HTTP and HTTPS request of this JVM through the server.
    public void proxyJvm() {
        for (String p : new String[]{"http", "https"}) {
            System.setProperty(p + ".proxyHost", "127.0.0.1");
            System.setProperty(p + ".proxyPort", String.valueOf(port()));
        }
    }

    // Adds a row to news, videos, spiele or spielplan (fields as in the file, without the change
    // time), replacing the row with the same _id; it counts as changed now.
    public synchronized void put(String set, Object... fields) {
        lastChange = Math.max(System.currentTimeMillis() / 1000, lastChange + 1);
        String[] row = new String[fields.length + 1];
        row[0] = String.valueOf(lastChange);
        for (int i = 0; i < fields.length; i++) row[i + 1] = String.valueOf(fields[i]);
        List<String[]> rows = sets.get(set);
        rows.removeIf(r -> r[1].equals(row[1]));
        rows.add(row);
    }

    private void handle(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        String host = uri.getHost();
        if (host == null) host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":.*", "");
        Object answer = null;
        int code = 403;
        // The licence server refuses everything.
        if (!host.equals("test.donations.example")) {
            try {
                answer = answer(host, uri.getPath() == null ? "" : uri.getPath(), query(uri.getQuery()));
            } catch (NumberFormatException ignored) {
            }
            code = answer == null ? 404 : 200;
        }
        byte[] body = answer == null ? ("HTTP " + code).getBytes() : answer instanceof byte[] ? (byte[]) answer
                : ((String) answer).getBytes(StandardCharsets.UTF_8);
        String type = answer == null ? "text/plain" : answer instanceof byte[] ? "image/png" : "application/json; charset=utf-8";
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private synchronized Object answer(String host, String path, Map<String, String> q) throws IOException {
        boolean club = host.equals(CLUB_HOST);
        if (path.endsWith(".png") || path.endsWith(".jpg")) {
            // Any image: one of the placeholders, always the same for the same path.
            File[] files = dir.resolve("img").toFile().listFiles();
            Arrays.sort(files);
            return Files.readAllBytes(files[Math.floorMod(path.hashCode(), files.length)].toPath());
        } else if (club && path.startsWith("/update/")) {
            return update(Long.parseLong(path.substring(8)), true);
        } else if (club && path.startsWith("/json/json_")) {
            return update(Long.parseLong(path.substring(11)), false);
        } else if (club && path.equals("/json/externalspielplan.php")) {
            return changed("spielplan", Long.parseLong(q.getOrDefault("time", "0"))) ? array(sets.get("spielplan"), 1) : "[]";
        } else if (path.endsWith("/externalnewsv2.php")) {
            return page("news", Integer.parseInt(q.getOrDefault("id", "-1")));
        } else if (path.endsWith("/externalvideo.php")) {
            return page("videos", Integer.parseInt(q.getOrDefault("id", "-1")));
        } else if (path.endsWith("/kader.php")) {
            return array(sets.get("kader"), 0);
        } else if (club && path.equals("/mdr_tabelle_live.php")) {
            return live();
        } else if (host.equals("stats.example") && path.matches("/json/[\\w-]+\\.\\w+")) {
            // A page "x.json" or "x.php" is the file stats/x.json.
            Path file = dir.resolve("stats").resolve(path.substring(6).replaceAll("\\.\\w+$", ".json"));
            return Files.exists(file) ? new String(Files.readAllBytes(file), StandardCharsets.UTF_8) : null;
        }
        return null;
    }

    // [news, videos, games, tables, (schedule,) time] with the news and videos changed after
    // since; games, tables and schedule are sent whole when any of their rows changed, else empty
    // (the app keeps its rows on an empty array).
    private String update(long since, boolean ex) {
        boolean plan = changed("spielplan", since);
        List<String> parts = new ArrayList<>();
        for (String set : new String[]{"news", "videos"}) {
            List<String[]> rows = new ArrayList<>(sets.get(set));
            rows.removeIf(r -> Long.parseLong(r[0]) <= since);
            parts.add(array(rows, 1));
        }
        parts.add(plan || changed("spiele", since) ? array(games(), 0) : "[]");
        parts.add(plan ? "[" + table(99, false, false) + "," + table(99, true, false) + "]" : "[]");
        if (ex) parts.add(plan ? array(sets.get("spielplan"), 1) : "[]");
        long time = Math.max(since, lastChange);
        parts.add(ex ? "\"" + time + "\"" : String.valueOf(time));
        return "[" + String.join(",", parts) + "]";
    }

    private boolean changed(String set, long since) {
        return sets.get(set).stream().anyMatch(r -> Long.parseLong(r[0]) > since);
    }

    // Rows with _id below id (any for -1), newest first, ten at most.
    private String page(String set, int id) {
        List<String[]> rows = new ArrayList<>(sets.get(set));
        rows.removeIf(r -> id != -1 && Integer.parseInt(r[1]) >= id);
        rows.sort(Comparator.comparing((String[] r) -> Integer.parseInt(r[1])).reversed());
        return array(rows.subList(0, Math.min(10, rows.size())), 1);
    }

    // The club's games: cup games and friendlies from spiele, league games from the schedule.
    private List<String[]> games() {
        List<String[]> games = new ArrayList<>();
        for (String[] r : sets.get("spiele")) games.add(Arrays.copyOfRange(r, 1, r.length));
        for (String[] r : sets.get("spielplan")) {
            if (!r[3].equals(CLUB) && !r[4].equals(CLUB)) continue;
            boolean home = r[3].equals(CLUB);
            games.add(new String[]{r[1], r[2], r[5].substring(0, 16).replace('-', '.'), home ? r[4] : r[3], home ? "H" : "A", r[6]});
        }
        return games;
    }

    // Standings after matchday maxDay: {club, {games, won, drawn, lost, goals, against, points}}.
    private List<Map.Entry<String, int[]>> standings(int maxDay, boolean homeOnly) {
        Map<String, int[]> t = new LinkedHashMap<>();
        for (String[] r : sets.get("spielplan")) {
            int[] home = t.computeIfAbsent(r[3], k -> new int[7]), away = t.computeIfAbsent(r[4], k -> new int[7]);
            if (r[6].equals("-:-") || Integer.parseInt(r[2]) > maxDay) continue;
            String[] g = r[6].split(":");
            int h = Integer.parseInt(g[0]), a = Integer.parseInt(g[1]);
            count(home, h, a);
            if (!homeOnly) count(away, a, h);
        }
        List<Map.Entry<String, int[]>> list = new ArrayList<>(t.entrySet());
        list.sort(Comparator.comparing((Map.Entry<String, int[]> e) -> -e.getValue()[6])
                .thenComparing(e -> e.getValue()[5] - e.getValue()[4])
                .thenComparing(e -> -e.getValue()[4])
                .thenComparing(Map.Entry::getKey));
        return list;
    }

    private static void count(int[] s, int goals, int against) {
        s[0]++;
        s[goals > against ? 1 : goals == against ? 2 : 3]++;
        s[4] += goals;
        s[5] += against;
        s[6] += goals > against ? 3 : goals == against ? 1 : 0;
    }

    // App table rows [farbe, verein, spiele, tore, differenz, punkte], or the live table's
    // [platz, vorher, verein, spiele, s, u, n, tore, differenz, punkte, status bits].
    private String table(int day, boolean homeOnly, boolean live) {
        List<Map.Entry<String, int[]>> now = standings(day, homeOnly);
        List<String> before = new ArrayList<>();
        for (Map.Entry<String, int[]> e : standings(day - 1, homeOnly)) before.add(e.getKey());
        List<String[]> rows = new ArrayList<>();
        for (int i = 0; i < now.size(); i++) {
            String club = now.get(i).getKey();
            int[] s = now.get(i).getValue();
            int place = i + 1, prev = before.indexOf(club) + 1;
            String goals = s[4] + ":" + s[5], diff = String.valueOf(s[4] - s[5]);
            if (live) {
                int bits = (place <= 2 ? 1 : 0) | (place > now.size() - 4 ? 2 : 0) | (club.equals(CLUB) ? 4 : 0)
                        | (place < prev ? 16 : place == prev ? 32 : 64);
                rows.add(new String[]{"" + place, "" + prev, club, "" + s[0], "" + s[1], "" + s[2], "" + s[3], goals, diff, "" + s[6], "" + bits});
            } else {
                String color = place <= 2 ? "#2E9E3E" : place == 3 ? "#9CCB9F" : place > now.size() - 4 ? "#D02020" : "#FFFFFF";
                rows.add(new String[]{color, club, "" + s[0], goals, diff, "" + s[6]});
            }
        }
        return array(rows, 0);
    }

    // [table, games] of the latest matchday with a result.
    private String live() {
        int day = 0;
        for (String[] r : sets.get("spielplan")) if (!r[6].equals("-:-")) day = Math.max(day, Integer.parseInt(r[2]));
        List<String[]> games = new ArrayList<>();
        for (String[] r : sets.get("spielplan")) {
            if (Integer.parseInt(r[2]) != day) continue;
            String d = r[5];
            games.add(new String[]{d.substring(8, 10) + "." + d.substring(5, 7) + "." + d.substring(0, 4), d.substring(11, 16), r[3], r[4],
                    r[6].equals("-:-") ? "" : "beendet", r[6], r[3].equals(CLUB) || r[4].equals(CLUB) ? "4" : "0"});
        }
        games.sort(Comparator.comparing((String[] g) -> g[0].substring(6) + g[0].substring(3, 5) + g[0].substring(0, 2) + g[1]));
        return "[" + table(day, false, true) + "," + array(games, 0) + "]";
    }

    // JSON array of arrays from rows[from..]; whole numbers become numbers, all else strings (ASCII only).
    private static String array(List<String[]> rows, int from) {
        StringBuilder b = new StringBuilder("[");
        for (String[] row : rows) {
            b.append(b.length() > 1 ? ",[" : "[");
            for (int i = from; i < row.length; i++) {
                if (i > from) b.append(',');
                if (row[i].matches("-?[1-9][0-9]{0,8}|0")) {
                    b.append(row[i]);
                    continue;
                }
                b.append('"');
                for (char c : row[i].toCharArray()) {
                    b.append(c == '"' || c == '\\' ? "\\" + c : c < 32 || c > 126 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
                }
                b.append('"');
            }
            b.append(']');
        }
        return b.append(']').toString();
    }

    private static Map<String, String> query(String query) {
        Map<String, String> q = new HashMap<>();
        if (query != null) {
            for (String p : query.split("&")) q.put(p.replaceAll("=.*", ""), p.replaceAll("^[^=]*=?", ""));
        }
        return q;
    }

    public static void main(String[] args) throws IOException {
        StubServer s = new StubServer(Paths.get(args.length > 1 ? args[1] : "stubs/server/data"));
        System.out.println("Data server on 127.0.0.1:" + s.start(args.length > 0 ? Integer.parseInt(args[0]) : 8089));
    }
}
