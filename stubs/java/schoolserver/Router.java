// Replacement for the school server, for local runs and tests: the route table.
package schoolserver;

import java.util.HashMap;
import java.util.Map;

/** Maps a route key "Controller_api/method", spelled exactly as the app spells it, to its handler. */
public final class Router {

    /** Answers one request: a JSONObject or JSONArray (sent as JSON) or a String (sent as text). */
    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    private final Map<String, Handler> routes = new HashMap<>();

    /** Registers a route for any HTTP method; registering the same route twice is an error. */
    public void add(String route, Handler h) {
        if (routes.putIfAbsent(route, h) != null) {
            throw new IllegalStateException("route registered twice: " + route);
        }
    }

    Handler find(String route) {
        return routes.get(route);
    }
}
