package solrovo.teacherapp.commonclass;

import android.os.Environment;

import java.util.ArrayList;

/**
 * App-wide settings. Every field is static and assignable, so a test or a launcher can point the
 * app at another server before the first screen starts. The upload, photo and viewer bases are
 * built from ip once, when the class loads, so such a launcher assigns them along with ip.
 */
public class Config {

    /** Base URL of the school server's API; callers append "Controller_api/method/...". */
    public static String ip = "http://localhost:8080/";

    /** Base URL of uploaded files; callers append a folder such as "notice/" or "document/". */
    public static String Uploadsip = ip + "uploads/";

    /** Base URLs of student photos; the photo file name is appended. */
    public static String student_image_ip = Uploadsip + "student/";
    public static String studentimage = Uploadsip + "student/";

    /** Viewer pages that show the file whose absolute URL is appended. */
    public static String googleDocView = ip + "viewer?url=";
    public static String officeDocView = ip + "viewer?url=";

    /** Local download folder, ending in '/'. */
    public static String BookPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/TeacherApp/";

    /** True until the home screen has loaded its module list once in this process. */
    public static boolean isFirstTime = true;

    /** Home tile titles and icons, filled by MainActivity. */
    public static ArrayList<String> listDataHeader;
    public static ArrayList<Integer> userGroupImages;
}
