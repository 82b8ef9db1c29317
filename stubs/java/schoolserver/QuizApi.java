// Replacement for the school server, for local runs and tests: endpoints for quizzes.
package schoolserver;

/** Endpoints for quizzes. */
public final class QuizApi implements Api {

    @Override
    public void register(Router r) {
    }
}
