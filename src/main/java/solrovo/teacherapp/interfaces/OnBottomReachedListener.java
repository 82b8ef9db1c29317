package solrovo.teacherapp.interfaces;

/**
 * Told when a list has bound its last row, so the next page can be fetched.
 */
public interface OnBottomReachedListener {
    void onBottomReached(int position);
}
