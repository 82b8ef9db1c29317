/*
 * Loads lookup lists for teachers and supervisors (class-section pairs, grades, subjects,
 * sections) and notebook-correction lists from a remote API, turning each JSON reply into a list
 * of model objects. It also sends notebook create, edit and delete requests and per-student
 * correction updates, returning the server's responsecode string. Lookup methods build a path URL
 * on Config.ip and call Jsonfunctions.makeServiceCall. Notebook methods pass a relative path and a
 * form body to CommonClass.sendPostData. Both routes use the shared parseJsonData helper, and
 * every network method catches all exceptions, logs them and returns whatever it has built so far.
 * The class also keeps one lazily created progress dialog and copies content URIs into the app
 * cache.
 */
package solrovo.teacherapp.repository;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import solrovo.teacherapp.R;
import solrovo.teacherapp.commonclass.CommonClass;
import solrovo.teacherapp.commonclass.Config;
import solrovo.teacherapp.libs.Jsonfunctions;
import solrovo.teacherapp.model.ClassSectionModel;
import solrovo.teacherapp.model.GradeModel;
import solrovo.teacherapp.model.NotebookCorrection.NotebookListDataModel;
import solrovo.teacherapp.model.NotebookCorrection.StudentCorrectionListDataModel;
import solrovo.teacherapp.model.SectionModel;
import solrovo.teacherapp.model.SubjectModel;
import solrovo.teacherapp.model.SubjectSupModel;

public class Repository {

    /**
     * Class.toString() prefixes "class ", so log lines carry the tag "class
     * solrovo.teacherapp.repository.Repository".
     */
    private static final String TAG = Repository.class.toString();
    /**
     * Supplies the string resources for placeholder rows, the content resolver for URI queries and
     * the cache directory used when copying files.
     */
    private final Context context;
    /**
     * Stays null until the first showProgressDialog call, then is reused for the life of this
     * repository.
     */
    private ProgressDialog progressDialog;

    //Constructor
    public Repository(Context context) {
        this.context = context;
    }

    //Class Section Data Parser
    public List<ClassSectionModel> getClassSectionList(String teacherId_) {
        List<ClassSectionModel> classSectionModelList = new ArrayList<>();
        try {
            // Index 0 is a placeholder whose ids and names are the localized prompt texts, so a
            // spinner shows the prompt first. With two server rows the list has three entries, and
            // with a null reply it holds only this one.
            ClassSectionModel classSectionModel = new ClassSectionModel(context.getResources().getString(R.string.select_class), context.getResources().getString(R.string.select_class), context.getResources().getString(R.string.select_section), context.getResources().getString(R.string.select_section));
            classSectionModelList.add(classSectionModel);

            Jsonfunctions obj_jsonfunctions = new Jsonfunctions();
            // The teacher id is appended as a raw path segment with no encoding.
            String jObject = obj_jsonfunctions.makeServiceCall(Config.ip + "Classes_api/classSectionByTeacher/teacher_id/" + teacherId_, 1);

            // A null reply skips parsing entirely, so the caller still gets the placeholder-only
            // list.
            if (jObject != null) {
                JSONObject resultData = new JSONObject(jObject);
                // The reply must hold a top-level "result_arr" array; a missing key throws
                // JSONException, which the catch below absorbs.
                List<JSONObject> jsonObjects = parseJsonData(resultData, "result_arr");
                for (JSONObject object : jsonObjects) {
                    // getString throws if any of the four keys is missing, which stops the loop
                    // but keeps the rows already added.
                    classSectionModel = new ClassSectionModel(object.getString("class_id"), object.getString("class_name"), object.getString("section_id"), object.getString("section_name"));
                    classSectionModelList.add(classSectionModel);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        // On any failure this is the partial list: at least the placeholder, plus any rows added
        // before the exception.
        return classSectionModelList;
    }

    //Supervisor Class Section Data Parser
    public List<ClassSectionModel> getClassSectionListSupervisor(String supervisorId_) {
        List<ClassSectionModel> classSectionModelList = new ArrayList<>();
        try {
            // The placeholder row matches the teacher variant, so the same spinner code can take
            // either list.
            ClassSectionModel classSectionModel = new ClassSectionModel(context.getResources().getString(R.string.select_class), context.getResources().getString(R.string.select_class), context.getResources().getString(R.string.select_section), context.getResources().getString(R.string.select_section));
            classSectionModelList.add(classSectionModel);

            Jsonfunctions obj_jsonfunctions = new Jsonfunctions();
            // Same parsing as getClassSectionList; only the endpoint differs, keyed by supervisor
            // id instead of teacher id.
            String jObject = obj_jsonfunctions.makeServiceCall(Config.ip + "Classes_api/classSectionForSupervisor/supervisor_id/" + supervisorId_, 1);

            if (jObject != null) {
                JSONObject resultData = new JSONObject(jObject);
                List<JSONObject> jsonObjects = parseJsonData(resultData, "result_arr");
                for (JSONObject object : jsonObjects) {
                    classSectionModel = new ClassSectionModel(object.getString("class_id"), object.getString("class_name"), object.getString("section_id"), object.getString("section_name"));
                    classSectionModelList.add(classSectionModel);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return classSectionModelList;
    }

    //Grade List Data Parser
    public List<GradeModel> getGradeList(String employeeId_) {
        List<GradeModel> gradeModelList = new ArrayList<>();
        try {

            // Grades reuse the select_class prompt for both id and name, because a grade here is a
            // class row.
            GradeModel gradeModel = new GradeModel(context.getResources().getString(R.string.select_class), context.getResources().getString(R.string.select_class));
            gradeModelList.add(gradeModel);
            Jsonfunctions obj_jsonfunctions = new Jsonfunctions();
            // The employee id goes into the path raw; the reply rows carry class_id and
            // class_name.
            String jObject = obj_jsonfunctions.makeServiceCall(Config.ip + "Syllabus_api/get_class_by_emp_id/emp_id/" + employeeId_, 1);
            if (jObject != null) {
                JSONObject resultData = new JSONObject(jObject);
                List<JSONObject> jsonObjects = parseJsonData(resultData, "result_arr");
                for (JSONObject object : jsonObjects) {
                    gradeModel = new GradeModel(object.getString("class_id"), object.getString("class_name"));
                    gradeModelList.add(gradeModel);
                }
            }
        } catch (Exception e) {
            // Unlike the other parsers, this one logs failures at debug level, so they appear only
            // when debug logs are shown.
            Log.d(TAG, "getGradeList: " + e.getMessage());
        }
        return gradeModelList;
    }

    //Subject List Data Parser
    public List<SubjectModel> getSubjectList(String classId_, String employeeId_) {
        List<SubjectModel> subjectModelList = new ArrayList<>();
        try {

            // The placeholder is built before the request, so it stays at index 0 even when the
            // call fails.
            SubjectModel subjectModel = new SubjectModel(context.getResources().getString(R.string.select_subject), context.getResources().getString(R.string.select_subject));
            subjectModelList.add(subjectModel);
            Jsonfunctions obj_jsonfunctions = new Jsonfunctions();
            // The path places the employee id before the class id, the reverse of the parameter
            // order.
            String jObject = obj_jsonfunctions.makeServiceCall(Config.ip + "Syllabus_api/get_subject_by_class_id/emp_id/" + employeeId_ + "/class_id/" + classId_, 1);
            if (jObject != null) {
                JSONObject resultData = new JSONObject(jObject);
                List<JSONObject> jsonObjects = parseJsonData(resultData, "result_arr");
                for (JSONObject object : jsonObjects) {
                    subjectModel = new SubjectModel(object.getString("subject_id"), object.getString("subject_name"));
                    subjectModelList.add(subjectModel);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return subjectModelList;
    }

    //Teacher Subject Data Parser
    public List<SubjectModel> getSubjectList(String classId_, String secId_, String teacherId_) {
        List<SubjectModel> list_clas = new ArrayList<>();
        try {

            SubjectModel obj_modelSubject = new SubjectModel(context.getResources().getString(R.string.select_subject), context.getResources().getString(R.string.select_subject));
            list_clas.add(obj_modelSubject);

            Jsonfunctions obj_jsonfunctions = new Jsonfunctions();
            // All three ids are appended as raw path segments in class, section, teacher order.
            String jObject = obj_jsonfunctions.makeServiceCall(Config.ip + "SubjectsList_api/subjectListByTeacherClassSection/class_id/" + classId_ + "/section_id/" + secId_ + "/teacher_id/" + teacherId_, 1);

            if (jObject != null) {
                JSONObject resultData = new JSONObject(jObject);
                List<JSONObject> jsonObjects = parseJsonData(resultData, "result_arr");
                for (JSONObject obj : jsonObjects) {
                    obj_modelSubject = new SubjectModel(obj.getString("subject_id"), obj.getString("name"));
                    list_clas.add(obj_modelSubject);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return list_clas;
    }

    //Subject List Data with Section Parser
    public List<SubjectSupModel> getSubjectListWithSection(String classId_, String secId_) {
        List<SubjectSupModel> subjectSupModels = new ArrayList<>();
        try {

            // All four placeholder fields hold the select_subject prompt, including the branch and
            // academic ids.
            SubjectSupModel subjectSupModel = new SubjectSupModel(context.getResources().getString(R.string.select_subject), context.getResources().getString(R.string.select_subject), context.getResources().getString(R.string.select_subject), context.getResources().getString(R.string.select_subject));
            subjectSupModels.add(subjectSupModel);

            Jsonfunctions obj_jsonfunctions = new Jsonfunctions();
            String jObject = obj_jsonfunctions.makeServiceCall(Config.ip + "SubjectsList_api/subjectListWithSection/Class_Id/" + classId_ + "/Section_Id/" + secId_, 1);

            if (jObject != null) {
                JSONObject resultData = new JSONObject(jObject);
                List<JSONObject> jsonObjects = parseJsonData(resultData, "result_arr");
                for (JSONObject object : jsonObjects) {
                    // Each subject also carries branch_id and ac_id from the reply, so callers can
                    // take them from the chosen subject.
                    subjectSupModel = new SubjectSupModel(object.getString("subject_id"), object.getString("name"), object.getString("branch_id"), object.getString("ac_id"));
                    subjectSupModels.add(subjectSupModel);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return subjectSupModels;
    }

    //Section List Data Parser
    public List<SectionModel> getSectionList(String gradeId_, String employeeId_, String subjectId_) {
        // No placeholder row is added here, so a null reply or a parse failure yields an empty
        // list.
        List<SectionModel> sectionModels = new ArrayList<>();
        try {
            Jsonfunctions obj_jsonfunctions = new Jsonfunctions();
            // subjectId_ is placed in the path unchanged, so whatever string the caller passes
            // reaches the server as it is.
            String jObject = obj_jsonfunctions.makeServiceCall(Config.ip + "Syllabus_api/get_section_by_multi_subject/emp_id/" + employeeId_ + "/class_id/" + gradeId_ + "/subject_id/" + subjectId_, 1);
            if (jObject != null) {
                JSONObject resultData = new JSONObject(jObject);
                List<JSONObject> jsonObjects = parseJsonData(resultData, "result_arr");
                for (JSONObject object : jsonObjects) {
                    SectionModel sectionModel = new SectionModel(object.getString("section_id"), object.getString("section_name"));
                    sectionModels.add(sectionModel);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return sectionModels;
    }

    //NoteBook Correction List Data Parser
    public List<NotebookListDataModel> postNotebookCorrectionList(CommonClass cc, String gradeId, String sectionId, String subjectId, String employeeId, String acId, String branchId, String limit, String offset) {
        List<NotebookListDataModel> notebookListDataModels = new ArrayList<>();
        try {
            String url = "NoteBook_api/notebookList/";
            // The body is plain key=value pairs joined by &, and none of these values is
            // URL-encoded. An id containing & or = would split into extra fields. limit and offset
            // go straight into the body.
            String php_data = "branchId=" + branchId + "&acId=" + acId + "&teacherId=" + employeeId + "&gradeId=" + gradeId + "&sectionId=" + sectionId + "&subjectId=" + subjectId + "&limit=" + limit + "&offset=" + offset;
            String response = cc.sendPostData(url, php_data);
            if (response != null) {
                JSONObject jObj = new JSONObject(response);
                String serialNo, sectionId_, subjectId_, gradeId_, buttonStatus, ncId, classname, subjectName, sectionName, notebookTitle, dueDate, correctionTotal, studentTotal;
                List<JSONObject> jsonObjects = new ArrayList<>();
                // Here "listData" sits inside a "result_arr" object, unlike
                // postStudentCorrectionList, where it sits at the top level.
                JSONObject jsonObject = jObj.getJSONObject("result_arr");
                jsonObjects = parseJsonData(jsonObject, "listData");
                for (JSONObject obj : jsonObjects) {
                    serialNo = obj.getString("serialNo");
                    sectionId_ = obj.getString("section_id");
                    subjectId_ = obj.getString("subject_id");
                    gradeId_ = obj.getString("grade_id");
                    buttonStatus = obj.getString("buttonStatus");
                    ncId = obj.getString("ncId");
                    classname = obj.getString("class_name");
                    subjectName = obj.getString("subject_name");
                    sectionName = obj.getString("section_name");
                    notebookTitle = obj.getString("title");
                    dueDate = obj.getString("due_date");
                    correctionTotal = obj.getString("total_correction");
                    studentTotal = obj.getString("total_students");
                    // The constructor takes buttonStatus last, even though it is read fifth from
                    // the row.
                    NotebookListDataModel notebookListDataModel = new NotebookListDataModel(serialNo, sectionId_, subjectId_, gradeId_, ncId, classname, subjectName, sectionName, notebookTitle, dueDate, correctionTotal, studentTotal, buttonStatus);
                    notebookListDataModels.add(notebookListDataModel);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return notebookListDataModels;
    }

    //Supervisor NoteBook Correction List Data Parser
    public List<NotebookListDataModel> postNotebookCorrectionListSup(CommonClass cc, String gradeId, String sectionId, String subjectId, String acId, String branchId, String limit, String offset) {
        List<NotebookListDataModel> notebookListDataModels = new ArrayList<>();
        try {
            String url = "NoteBook_api/notebookListCommon/";
            // The supervisor body omits teacherId, and the path differs from the teacher list.
            String php_data = "branchId=" + branchId + "&acId=" + acId + "&gradeId=" + gradeId + "&sectionId=" + sectionId + "&subjectId=" + subjectId + "&limit=" + limit + "&offset=" + offset;
            String response = cc.sendPostData(url, php_data);
            if (response != null) {
                JSONObject jObj = new JSONObject(response);
                String serialNo, ncId, classname, subjectName, sectionName, notebookTitle, dueDate, correctionTotal, studentTotal;
                List<JSONObject> jsonObjects = new ArrayList<>();
                JSONObject jsonObject = jObj.getJSONObject("result_arr");
                jsonObjects = parseJsonData(jsonObject, "listData");
                for (JSONObject obj : jsonObjects) {
                    serialNo = obj.getString("serialNo");
                    ncId = obj.getString("ncId");
                    classname = obj.getString("class_name");
                    subjectName = obj.getString("subject_name");
                    sectionName = obj.getString("section_name");
                    notebookTitle = obj.getString("title");
                    dueDate = obj.getString("due_date");
                    correctionTotal = obj.getString("total_correction");
                    studentTotal = obj.getString("total_students");
                    // The supervisor reply is not read for grade, section or subject ids or
                    // buttonStatus, so those slots get empty strings.
                    NotebookListDataModel notebookListDataModel = new NotebookListDataModel(serialNo, "", "", "", ncId, classname, subjectName, sectionName, notebookTitle, dueDate, correctionTotal, studentTotal, "");
                    notebookListDataModels.add(notebookListDataModel);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return notebookListDataModels;
    }

    //Student List Data Parser
    public List<StudentCorrectionListDataModel> postStudentCorrectionList(CommonClass cc, String ncId, String filterId) {
        List<StudentCorrectionListDataModel> studentCorrectionListDataModels = new ArrayList<>();
        try {
            String url = "NoteBook_api/studentCorrectionList/";
            // filterId is passed through unchanged, so the caller controls which rows the server
            // returns.
            String php_data = "noteId=" + ncId + "&filterId=" + filterId;
            String response = cc.sendPostData(url, php_data);
            if (response != null) {
                JSONObject jObj = new JSONObject(response);
                String serialId, cId, nId, sId, name, studentCode, statusText, statusCode, comment, correctionAt;
                List<JSONObject> jsonObjects = new ArrayList<>();
                // "listData" is read from the top-level object, with no result_arr wrapper.
                jsonObjects = parseJsonData(jObj, "listData");
                for (JSONObject obj : jsonObjects) {
                    serialId = obj.getString("serialId");
                    cId = obj.getString("cId");
                    nId = obj.getString("nId");
                    sId = obj.getString("sId");
                    name = obj.getString("name");
                    studentCode = obj.getString("student_code");
                    statusText = obj.getString("status");
                    // "status" holds the display text and "rawStatus" the code; both are kept so
                    // the UI can show one and act on the other.
                    statusCode = obj.getString("rawStatus");
                    comment = obj.getString("comments");
                    correctionAt = obj.getString("correction_at");
                    StudentCorrectionListDataModel studentCorrectionListDataModel = new StudentCorrectionListDataModel(serialId, cId, nId, sId, name, studentCode, statusText, statusCode, comment, correctionAt);
                    studentCorrectionListDataModels.add(studentCorrectionListDataModel);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return studentCorrectionListDataModels;
    }

    //Post Notebook Details
    public String postNotebookDetails(CommonClass cc, String branchId, String acId, String employeeId, String gradeId, String subjectId, String sectionId, String notebookTitle, String notebookDueDate) {
        // The empty string is the result when no reply arrives or any step throws, so callers can
        // tell it apart from a server code.
        String responseCode = "";
        try {
            String url = "NoteBook_api/saveNotebookCorrection/";
            // Only the title is URL-encoded with UTF-8, since it is free text. The ids and the due
            // date are inserted as given.
            String php_data = "branchId=" + branchId + "&acId=" + acId + "&teacherId=" + employeeId + "&gradeId=" + gradeId + "&subjectId=" + subjectId + "&sectionId=" + sectionId + "&notebookTitle=" + URLEncoder.encode(notebookTitle, "UTF-8") + "&notebookDueDate=" + notebookDueDate;
            String response = cc.sendPostData(url, php_data);
            if (response != null) {
                JSONObject jObj = new JSONObject(response);
                responseCode = jObj.getString("responsecode");
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return responseCode;
    }

    //Update the Notebook List
    public String postNotebookUpdateDetails(CommonClass cc, String ncId, String branchId, String acId, String teacherId, String gradeId, String subjectId, String sectionId, String notebookTitle, String notebookDueDate) {
        String responseCode = "";
        try {
            String url = "NoteBook_api/editNotebookData/";
            // The notebook being edited is sent as editId; the other fields match
            // postNotebookDetails.
            String php_data = "branchId=" + branchId + "&acId=" + acId + "&editId=" + ncId + "&teacherId=" + teacherId + "&gradeId=" + gradeId + "&subjectId=" + subjectId + "&sectionId=" + sectionId + "&notebookTitle=" + URLEncoder.encode(notebookTitle, "UTF-8") + "&notebookDueDate=" + notebookDueDate;
            String response = cc.sendPostData(url, php_data);
            if (response != null) {
                JSONObject jObj = new JSONObject(response);
                responseCode = jObj.getString("responsecode");
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return responseCode;
    }

    //Delete Notebook Data
    public String postNotebookDeleteDetails(CommonClass cc, String ncId) {
        String responseCode = "";
        try {
            String url = "NoteBook_api/deleteNoteBookData/";
            // Only the notebook id is needed to delete.
            String php_data = "noteId=" + ncId;
            String response = cc.sendPostData(url, php_data);
            if (response != null) {
                JSONObject jObj = new JSONObject(response);
                responseCode = jObj.getString("responsecode");
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return responseCode;
    }

    //Student Detail Status Update
    public String postNotebookAction(CommonClass cc, String noteId, String sId, String comment, String status) {
        String responseCode = "";
        try {
            String url = "NoteBook_api/saveStudentCorrectionData/";
            // URLEncoder.encode throws NullPointerException on a null comment, which the catch
            // turns into an empty responseCode, so callers should pass "" for no comment.
            String php_data = "correctionStatus=" + status + "&correctionStudent=" + sId + "&correctionNoteId=" + noteId + "&comments=" + URLEncoder.encode(comment, "UTF-8");
            String response = cc.sendPostData(url, php_data);
            if (response != null) {
                JSONObject jObj = new JSONObject(response);
                // Like the other post methods, only "responsecode" is read from the reply; any
                // other fields are ignored.
                responseCode = jObj.getString("responsecode");
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return responseCode;
    }

    //JSON Parser
    private List<JSONObject> parseJsonData(JSONObject jsonData, String jsonArrResult) throws JSONException {
        List<JSONObject> jsonObjects = new ArrayList<>();
        JSONArray jsonArray = jsonData.getJSONArray(jsonArrResult);

        for (int i = 0; i < jsonArray.length(); i++) {
            jsonObjects.add(jsonArray.getJSONObject(i));
        }
        return jsonObjects;
    }

    //Common Function for Progress Dialog
    public void showProgressDialog(Activity activity) {
        // ProgressDialog.show both creates and displays an indeterminate, non-cancelable dialog
        // with an empty title. It is created once and bound to the first activity passed; later
        // activities reuse that same dialog.
        if (progressDialog == null)
            progressDialog = ProgressDialog.show(activity, "", activity.getResources().getString(R.string.pls_wait), true, false);
        // This shows the dialog again after an earlier dismiss; on the first call the dialog is
        // already visible from the show above.
        progressDialog.show();
    }

    //Common Function for Dismiss Progress Dialog
    public void dismissProgressDialog() {
        // Does nothing if the dialog was never created or is already hidden. The dialog object is
        // kept, so the next show reuses it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    //Common Function for File Name
    public String getFilePath(Uri uri) {
        // The result is the provider's display name, not a file-system path, and it serves as the
        // cache file name in createFileInCache.
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(uri, null, null, null, null);

        String displayName = null;

        if (cursor != null) {
            int nameIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME);
            // Only the first row is read; a content URI for one item gives a single row.
            cursor.moveToFirst();
            displayName = cursor.getString(nameIndex);
            cursor.close();
        }
        // Returns null when the resolver gives no cursor.
        return displayName;
    }

    //Common Function for Create new File in Cache
    public File createFileInCache(Uri uri, String filePath) {
        File pdfFile = null;
        try {
            File cacheDir = context.getCacheDir();
            // filePath is joined to the cache directory, so a name from getFilePath becomes a file
            // directly inside it.
            File targetFile = new File(cacheDir, filePath);
            // Canonical paths resolve ".." and links. For example, "../x.pdf" resolves to the
            // cache directory's parent and fails this prefix check, so the IOException is caught
            // below and null is returned. The added separator also rejects a sibling directory
            // whose name starts with the cache directory's name.
            if (!targetFile.getCanonicalPath().startsWith(cacheDir.getCanonicalPath() + File.separator)) {
                throw new IOException("File name resolves outside the cache directory: " + filePath);
            }
            ParcelFileDescriptor parcelFileDescriptor = null;
            // openFileDescriptor with a cancellation-signal argument exists only on KitKat and
            // later, so older releases leave the descriptor null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                parcelFileDescriptor = context.getContentResolver().openFileDescriptor(uri, "r", null);
            }
            FileInputStream inputStream = null;
            if (parcelFileDescriptor != null) {
                inputStream = new FileInputStream(parcelFileDescriptor.getFileDescriptor());
            }
            // The target is assigned before copying starts, so an exception while copying still
            // returns this File, possibly with only part of the content written.
            pdfFile = targetFile;
            FileOutputStream outputStream = null;
            try {
                outputStream = new FileOutputStream(pdfFile);
                int read = 0;
                // Copies one byte per call until read returns -1 at end of stream.
                while ((read = inputStream.read()) != -1) {
                    outputStream.write(read);
                }
            } finally {
                // Each resource is closed only if it was opened, so a failure while opening the
                // output stream still releases the input stream and descriptor.
                if (inputStream != null) inputStream.close();
                if (outputStream != null) outputStream.close();
                if (parcelFileDescriptor != null) parcelFileDescriptor.close();
            }
        } catch (Exception e) {
            // Failures are logged at debug level only. The method returns null if the exception
            // came before the target was assigned.
            Log.d(TAG, "createFileInCache: " + e.getMessage());
        }
        return pdfFile;
    }
}
