package solrovo.teacherapp;

/**
 * Screen of the "communication" tile. The first commit names only this class, so it shows the
 * module's title with the back arrow and holds nothing else.
 */
public class ContactListActivity extends ModuleScreen {

    @Override
    protected int titleRes() {
        return R.string.request_corner;
    }
}
