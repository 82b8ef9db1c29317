// Replacement for the school server, for local runs and tests: endpoints for study material and syllabus.
package schoolserver;

/** Endpoints for study material and syllabus. */
public final class StudyApi implements Api {

    @Override
    public void register(Router r) {
    }
}
