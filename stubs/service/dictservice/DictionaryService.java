// Stand-in for the online dictionary service (www.woordenboek.eu, android.php and
// android-english.php) and for Wiktionary's mobile pages (en.wiktionary.org/w/index.php), which
// can't be had here. It listens on 127.0.0.1 as an HTTP proxy, so the app keeps its URLs and the
// JVM's http.proxyHost and http.proxyPort point them at this machine. Every answer is computed from
// dictionary.tsv beside this file: one row an English word, a column a language (';' between
// translations), and a last column of English definitions.
package dictservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DictionaryService {

    private final List<String> columns;
    private final List<String[]> rows = new ArrayList<>();

    public DictionaryService() throws IOException {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                DictionaryService.class.getResourceAsStream("dictionary.tsv"), StandardCharsets.UTF_8))) {
            columns = Arrays.asList(reader.readLine().split("\t"));
            for (String line; (line = reader.readLine()) != null; ) {
                if (!line.trim().isEmpty()) {
                    rows.add(line.split("\t"));
                }
            }
        }
    }

    /** Starts the proxy on 127.0.0.1 at port (0 picks a free one) and returns the server. */
    public static HttpServer start(int port) throws IOException {
        DictionaryService service = new DictionaryService();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", service::handle);
        server.start();
        return server;
    }

    /** Starts the proxy and points this JVM's HTTP connections at it. */
    public static HttpServer startAsProxy() throws IOException {
        HttpServer server = start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Dictionary stand-in: HTTP proxy on 127.0.0.1:" + server.getAddress().getPort());
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = uri.getHost() == null ? "" : uri.getHost();
        Map<String, String> query = parseQuery(uri.getRawQuery());
        String body = null;
        // Only these three host and path pairs get an answer here, and any other URL gets a 404,
        // where the real sites also serve their other pages.
        if (host.equals("www.woordenboek.eu") && uri.getPath().equals("/_pda/android.php")) {
            body = translate(query.get("l1"), query.get("l2"), query.get("w"));
        } else if (host.equals("www.woordenboek.eu") && uri.getPath().equals("/_pda/android-english.php")) {
            body = define(query.get("w"));
        } else if (host.equals("en.wiktionary.org") && uri.getPath().equals("/w/index.php")) {
            body = wikiPage(query.get("title"));
        }
        byte[] bytes = (body == null ? "Not Found" : body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** First line: the bold word, then its translations with ';' between them. */
    String translate(String from, String to, String word) {
        int fromColumn = languageColumn(from);
        int toColumn = languageColumn(to);
        String[] row = fromColumn < 0 || toColumn < 0 ? null : findRow(fromColumn, word, false);
        if (row == null) {
            return "No entry found for '" + escape(word) + "'.";
        }
        String found = matchingAlternative(row[fromColumn], word, false);
        return "<b>" + escape(found) + "</b> " + escape(row[toColumn]) + "<br>";
    }

    /** The English word's definitions as an ordered list. */
    String define(String word) {
        String[] row = findRow(0, word, false);
        if (row == null) {
            return "No entry found";
        }
        return "<ol>" + definitionItems(row) + "</ol>";
    }

    /** A mobile page for exactly this title, with a search form and a search box; null when unknown. */
    String wikiPage(String title) {
        // A request from the page's own search form carries search, not title, so it gets a 404
        // here, whereas MediaWiki's index.php runs the search and goes to a matching entry.
        if (title == null) {
            return null;
        }
        String word = title.replace('_', ' ');
        String[] row = findRow(0, word, true);
        if (row == null) {
            return null;
        }
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><title>")
                .append(escape(word)).append(" - Wiktionary</title></head><body>")
                .append("<form action='/w/index.php' class='search-box'><input type='search' name='search' /></form>")
                .append("<div id='searchbox'><input type='submit' value='Go' /></div>")
                .append("<h1 id='section_0'>").append(escape(word)).append("</h1><h2>English</h2><ol>")
                .append(definitionItems(row));
        html.append("</ol><h3>Translations</h3><ul>");
        for (int column = 1; column < columns.size() - 1; column++) {
            html.append("<li>").append(capitalize(columns.get(column))).append(": ")
                    .append(escape(row[column])).append("</li>");
        }
        return html.append("</ul></body></html>").toString();
    }

    /** The row's English definitions (';' between them) as list items. */
    private static String definitionItems(String[] row) {
        StringBuilder items = new StringBuilder();
        for (String definition : row[row.length - 1].split(";")) {
            items.append("<li>").append(escape(definition.trim())).append("</li>");
        }
        return items.toString();
    }

    private int languageColumn(String language) {
        int column = language == null ? -1 : columns.indexOf(language.toLowerCase());
        return column == columns.size() - 1 ? -1 : column;
    }

    private String[] findRow(int column, String word, boolean caseSensitive) {
        for (String[] row : rows) {
            if (matchingAlternative(row[column], word, caseSensitive) != null) {
                return row;
            }
        }
        return null;
    }

    private static String matchingAlternative(String cell, String word, boolean caseSensitive) {
        if (word == null) {
            return null;
        }
        for (String alternative : cell.split(";")) {
            alternative = alternative.trim();
            if (caseSensitive ? alternative.equals(word.trim()) : alternative.equalsIgnoreCase(word.trim())) {
                return alternative;
            }
        }
        return null;
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    query.put(pair.substring(0, equals),
                            URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    private static String capitalize(String language) {
        return Character.toUpperCase(language.charAt(0)) + language.substring(1).replace('_', ' ');
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
