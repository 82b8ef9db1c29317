// Replacement for the school server, for local runs and tests: the in-memory data.
package schoolserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tables of JSONObject rows and uploaded files, kept in memory and seeded from a JSON-lines file.
 * Rows handed out are the stored objects: a handler changes a row by putting into it (handlers
 * run one at a time, under this store's lock).
 */
public final class Store {

    private final Map<String, List<JSONObject>> tables = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();

    /**
     * Reads a seed file: one JSON object per line, {"table":"name", ...fields}; blank lines and
     * lines starting with # are skipped. Table "file" holds uploaded files: {"path":..., "text":...}
     * or {"path":..., "base64":...}.
     */
    synchronized void load(Path seed) throws IOException {
        List<String> lines = Files.readAllLines(seed, StandardCharsets.UTF_8);
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i).trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            try {
                JSONObject row = new JSONObject(line);
                String table = (String) row.remove("table");
                if (table == null) {
                    throw new JSONException("no \"table\" field");
                }
                if (table.equals("file")) {
                    byte[] bytes = row.has("base64")
                            ? Base64.getMimeDecoder().decode(row.getString("base64"))
                            : row.optString("text").getBytes(StandardCharsets.UTF_8);
                    putFile(row.getString("path"), bytes);
                } else {
                    insert(table, row);
                }
            } catch (JSONException | IllegalArgumentException e) {
                throw new IOException(seed + ":" + (i + 1) + ": " + e.getMessage(), e);
            }
        }
    }

    /** All rows of the table (a copy of the list; the rows are the stored objects). */
    public synchronized List<JSONObject> rows(String table) {
        return new ArrayList<>(table(table));
    }

    /** Rows whose fields equal the given values: where("staff", "email", e, "branch_id", b). */
    public synchronized List<JSONObject> where(String table, String... fieldValuePairs) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject row : table(table)) {
            if (matches(row, fieldValuePairs)) {
                found.add(row);
            }
        }
        return found;
    }

    /** The first row that where() would give, or null. */
    public synchronized JSONObject first(String table, String... fieldValuePairs) {
        for (JSONObject row : table(table)) {
            if (matches(row, fieldValuePairs)) {
                return row;
            }
        }
        return null;
    }

    /** Adds the row; gives it "id" (max numeric id + 1, as a String) when it has none. */
    public synchronized JSONObject insert(String table, JSONObject row) {
        List<JSONObject> rows = table(table);
        try {
            if (!row.has("id")) {
                long max = 0;
                for (JSONObject r : rows) {
                    try {
                        max = Math.max(max, Long.parseLong(r.optString("id")));
                    } catch (NumberFormatException ignored) {
                        // non-numeric ids take no part in numbering
                    }
                }
                row.put("id", String.valueOf(max + 1));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        rows.add(row);
        return row;
    }

    /** Removes every row whose fields equal the given values; true if any was removed. */
    public synchronized boolean delete(String table, String... fieldValuePairs) {
        return table(table).removeIf(row -> matches(row, fieldValuePairs));
    }

    /** Stores an uploaded file's bytes under its path below the uploads base, e.g. "notice/rules.pdf". */
    public synchronized void putFile(String path, byte[] bytes) {
        files.put(path, bytes);
    }

    /** The file's bytes, or null. */
    public synchronized byte[] getFile(String path) {
        return files.get(path);
    }

    private List<JSONObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    private static boolean matches(JSONObject row, String[] fieldValuePairs) {
        if (fieldValuePairs.length % 2 != 0) {
            throw new IllegalArgumentException("field/value pairs expected");
        }
        for (int i = 0; i < fieldValuePairs.length; i += 2) {
            Object v = row.opt(fieldValuePairs[i]);
            if (v == null || v == JSONObject.NULL || !String.valueOf(v).equals(fieldValuePairs[i + 1])) {
                return false;
            }
        }
        return true;
    }
}
