// Replacement for the school server, for local runs and tests: endpoints for notebook correction.
package schoolserver;

/** Endpoints for notebook correction. */
public final class NotebookApi implements Api {

    @Override
    public void register(Router r) {
    }
}
