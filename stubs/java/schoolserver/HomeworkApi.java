// Replacement for the school server, for local runs and tests: endpoints for homework and its submissions.
package schoolserver;

/** Endpoints for homework and its submissions. */
public final class HomeworkApi implements Api {

    @Override
    public void register(Router r) {
    }
}
