package solrovo.teacherapp.supervisor;

import solrovo.teacherapp.ModuleScreen;
import solrovo.teacherapp.R;

/**
 * Screen of the "upload videos -Sup" tile. The first commit names only this class, so it shows the
 * module's title with the back arrow and holds nothing else.
 */
public class UploadVideoSupActivity extends ModuleScreen {

    @Override
    protected int titleRes() {
        return R.string.upload_videos_sup;
    }
}
