// Replacement for the school server, for local runs and tests: endpoints for shared lookups used by several modules (class~section lists, subjects, teachers, students).
package schoolserver;

/** Endpoints for shared lookups used by several modules (class~section lists, subjects, teachers, students). */
public final class SchoolApi implements Api {

    @Override
    public void register(Router r) {
    }
}
