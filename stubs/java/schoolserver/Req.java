// Replacement for the school server, for local runs and tests: one parsed request.
package schoolserver;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A request as a handler sees it: route, key/value path segments, form/query fields, uploaded files. */
public final class Req {

    /** One file part of a multipart/form-data body. */
    public static final class Upload {
        public final String field;
        public final String fileName;
        public final String contentType;
        public final byte[] bytes;

        Upload(String field, String fileName, String contentType, byte[] bytes) {
            this.field = field;
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    private final String method;
    private final String route;
    private final Map<String, String> path;
    private final Map<String, String> fields;
    private final List<Upload> files;
    private final Store store;
    private final String baseUrl;

    Req(String method, String route, Map<String, String> path, Map<String, String> fields,
            List<Upload> files, Store store, String baseUrl) {
        this.method = method;
        this.route = route;
        this.path = path;
        this.fields = fields;
        this.files = files;
        this.store = store;
        this.baseUrl = baseUrl;
    }

    /** "GET" or "POST". */
    public String method() {
        return method;
    }

    /** "Controller_api/method". */
    public String route() {
        return route;
    }

    /** The value from the path's key/value segments, else from the form/query fields; null if absent. */
    public String param(String key) {
        String v = path.get(key);
        return v != null ? v : fields.get(key);
    }

    /** Every parameter (path values win over form/query fields). */
    public Map<String, String> params() {
        Map<String, String> all = new LinkedHashMap<>(fields);
        all.putAll(path);
        return Collections.unmodifiableMap(all);
    }

    /** The first uploaded file of the multipart field, or null. */
    public Upload file(String field) {
        for (Upload u : files) {
            if (u.field.equals(field)) {
                return u;
            }
        }
        return null;
    }

    /** Every uploaded file, in body order. */
    public List<Upload> files() {
        return files;
    }

    public Store store() {
        return store;
    }

    /** "http://127.0.0.1:<port>/"; uploaded files are served under baseUrl() + "uploads/". */
    public String baseUrl() {
        return baseUrl;
    }
}
