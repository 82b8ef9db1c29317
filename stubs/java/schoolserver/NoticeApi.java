// Replacement for the school server, for local runs and tests: endpoints for notices and the bulletin board.
package schoolserver;

/** Endpoints for notices and the bulletin board. */
public final class NoticeApi implements Api {

    @Override
    public void register(Router r) {
    }
}
