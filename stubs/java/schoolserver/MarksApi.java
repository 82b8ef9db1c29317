// Replacement for the school server, for local runs and tests: endpoints for exams, marks and student profiles.
package schoolserver;

/** Endpoints for exams, marks and student profiles. */
public final class MarksApi implements Api {

    @Override
    public void register(Router r) {
    }
}
