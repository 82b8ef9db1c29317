// Replacement for the school server, for local runs and tests: endpoints for virtual classes and their timetable.
package schoolserver;

/** Endpoints for virtual classes and their timetable. */
public final class VirtualApi implements Api {

    @Override
    public void register(Router r) {
    }
}
