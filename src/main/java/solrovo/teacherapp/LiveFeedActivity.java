package solrovo.teacherapp;

/**
 * Screen of the "classwall" tile. The first commit names only this class, so it shows the
 * module's title with the back arrow and holds nothing else.
 */
public class LiveFeedActivity extends ModuleScreen {

    @Override
    protected int titleRes() {
        return R.string.livefeed;
    }
}
