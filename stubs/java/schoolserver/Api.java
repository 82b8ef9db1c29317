// Replacement for the school server, for local runs and tests: one module's endpoints.
package schoolserver;

/** A module of the replacement server: registers its routes ("Controller_api/method") with the router. */
public interface Api {
    void register(Router r);
}
