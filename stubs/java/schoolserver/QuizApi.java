// Replacement for the school server, for local runs and tests: endpoints for quizzes.
package schoolserver;

import static schoolserver.Reply.*;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Endpoints for quizzes. The app names no quiz endpoint, so the save call is defined here:
 * POST Quiz_api/addQuiz (a name of this replacement).
 */
public final class QuizApi implements Api {

    private static final String[] FIELDS = {"emp_id", "branch_id", "ac_id", "quiz_type", "class_id",
            "subject_id", "section_id", "title", "total_marks", "passing_marks", "no_of_questions", "quiz_date",
            "duration", "start_time", "end_time", "negative_marking", "publish_type"};

    @Override
    public void register(Router r) {
        // Form fields FIELDS (quiz_type "1" objective / "2" subjective / "3" both; section_id ids
        // joined by commas; quiz_date, duration, start_time, end_time empty when not fixed;
        // negative_marking "1"/"0"; publish_type "1" instant / "2" later, empty unless objective)
        // plus "questions", a JSON array of
        // {question_type "1" objective / "2" subjective, question, marks, answer (objective: the
        // correct option's number 1-4; subjective: the answer text), options [4 texts] and
        // negative_marks for objective ones}. Keeps the quiz in table "quiz" and each question in
        // "quiz_question" (quiz_id, question_no, the question's fields).
        r.add("Quiz_api/addQuiz", req -> {
            Store s = req.store();
            JSONObject quiz = new JSONObject();
            for (String f : FIELDS) {
                quiz.put(f, req.param(f) == null ? "" : req.param(f));
            }
            if (s.first("staff", "id", quiz.getString("emp_id")) == null
                    || s.first("class", "id", quiz.getString("class_id")) == null
                    || s.first("subject", "id", quiz.getString("subject_id")) == null
                    || quiz.getString("section_id").isEmpty() || quiz.getString("title").isEmpty()) {
                return fail("Missing quiz details");
            }
            JSONArray questions = new JSONArray(req.param("questions") == null ? "[]" : req.param("questions"));
            if (!String.valueOf(questions.length()).equals(quiz.getString("no_of_questions"))) {
                return fail("Number of questions does not match");
            }
            s.insert("quiz", quiz);
            for (int i = 0; i < questions.length(); i++) {
                JSONObject q = questions.getJSONObject(i);
                q.put("quiz_id", quiz.getString("id"));
                q.put("question_no", String.valueOf(i + 1));
                s.insert("quiz_question", q);
            }
            return ok();
        });
    }
}
