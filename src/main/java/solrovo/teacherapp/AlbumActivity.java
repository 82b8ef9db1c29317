package solrovo.teacherapp;

/**
 * Screen of the "gallery" tile. The first commit names only this class, so it shows the
 * module's title with the back arrow and holds nothing else.
 */
public class AlbumActivity extends ModuleScreen {

    @Override
    protected int titleRes() {
        return R.string.gallery_name;
    }
}
