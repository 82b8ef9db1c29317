// Replacement for the school server, for local runs and tests: endpoints for supervisor substitution and transfer certificates (TC).
package schoolserver;

/** Endpoints for supervisor substitution and transfer certificates (TC). */
public final class SupervisorApi implements Api {

    @Override
    public void register(Router r) {
    }
}
