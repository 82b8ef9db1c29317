/*
 * Keeps the app's local SQLite file "admin.db" through Android's SQLiteOpenHelper. onCreate builds
 * one CREATE TABLE IF NOT EXISTS string per table and runs them one by one. onUpgrade empties the
 * schema through dropAllTables and then calls onCreate again to rebuild it. Every table uses the
 * same _id INTEGER PRIMARY KEY AUTOINCREMENT key, and apart from a few INTEGER columns all data
 * columns are TEXT. The tables start empty and are filled and read by callers that open the
 * database through this helper. An upgrade keeps only user, gcmMsg and SQLite's own
 * sqlite_sequence, so the rows of every other table are lost whenever the version goes up.
 */
package solrovo.teacherapp.DB;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * As a SQLiteOpenHelper subclass, the file is opened, and onCreate or onUpgrade run, only when a
 * caller first asks for a readable or writable database, not when this object is built.
 * SQLiteOpenHelper runs onCreate and onUpgrade inside one transaction. If any statement in them
 * throws, the whole batch rolls back and the stored version stays unchanged, so the next open
 * tries again.
 */
public class DatabaseAdapter extends SQLiteOpenHelper {

    /**
     * Every instance, whatever Context it is given, names the same file and the same schema
     * version, so all instances read and write one database.
     */
    public DatabaseAdapter(Context context) {
        // The 5 is the schema version recorded in the file. A new file triggers onCreate, a file
        // at a lower version triggers onUpgrade, and a file at a higher version reaches
        // SQLiteOpenHelper's default onDowngrade, which throws because this class does not
        // override it. Raising the number, say from 5 to 6, is the only way a table newly added to
        // onCreate reaches installs that already hold a version-5 file. On those installs it also
        // empties every table except user and gcmMsg. A null factory means the default cursor
        // type.
        super(context, "admin.db", null, 5);
    }

    /**
     * Each statement uses IF NOT EXISTS because onUpgrade calls this method again after keeping
     * user and gcmMsg. Without the guard, those two statements would fail with "table already
     * exists" and roll back the whole upgrade. The guard also means a changed column list for a
     * kept table never reaches existing files: their old user or gcmMsg table stays exactly as it
     * was.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

				// AUTOINCREMENT makes _id an alias for the rowid and stops values from deleted
				// rows being handed out again. The highest value is tracked in sqlite_sequence.
				// Every table here uses this same key, which is why dropAllTables has to leave
				// sqlite_sequence alone.
				String Create_my_info = "CREATE TABLE IF NOT EXISTS user(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "Teacher_Id TEXT,Teacher_Name TEXT,Teacher_Type_Id TEXT,Is_Class_Teacher TEXT,school_id TEXT,branch_id TEXT,division_id TEXT,Class_Id TEXT)";

        // With user, this is one of the two tables that onUpgrade keeps, so its rows outlast
        // version changes, and so does its column layout.
        String create_gcm = "CREATE TABLE IF NOT EXISTS gcmMsg(_id INTEGER PRIMARY KEY AUTOINCREMENT,not_id TEXT," +
                "msg TEXT)";
				
				String create_forgot = "CREATE TABLE IF NOT EXISTS ForgotPassword(_id INTEGER PRIMARY KEY AUTOINCREMENT,Email TEXT," +
                "Status TEXT)";
        String create_Album = "CREATE TABLE IF NOT EXISTS Album(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "Album_Id TEXT,Album_Title TEXT,Album_Descript TEXT,Album_Count TEXT,Album_AddedOn TEXT)";

        // sections stores the section name in a column called name. ClassSection below calls the
        // same value section_name and adds teacher and class-name columns, so code reading one
        // table cannot reuse the other's column names.
        String Create_class = "CREATE TABLE IF NOT EXISTS Classes(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "Class_Id TEXT,Class_Name TEXT)";
       String Create_section = "CREATE TABLE IF NOT EXISTS sections(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "section_id TEXT,name TEXT,class_id TEXT)";

      String Create_ClassSection = "CREATE TABLE IF NOT EXISTS ClassSection(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "section_id TEXT,section_name TEXT,class_id TEXT,teacher_id TEXT,class_name TEXT,teacher_name TEXT)";
        String create_plan = "CREATE TABLE IF NOT EXISTS teachPlan(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "plan_id TEXT,from_date TEXT,to_date TEXT,plan_date TEXT)";

        // Here, and in several tables below such as chatTimings, ExitReEntry, pendingleave and
        // moduleList, a separate id column sits beside the _id key. It is a plain TEXT column with
        // no uniqueness rule, so the same id can be stored in more than one row.
        String Create_auth = "CREATE TABLE IF NOT EXISTS qrAuth(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "id TEXT,qr_auth_code TEXT)";

      String create_toatt  = "CREATE TABLE IF NOT EXISTS TodayAttendance(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "att_date TEXT,Month TEXT,in_status TEXT,out_status TEXT,in_time TEXT,out_time TEXT)";

        // AttendanceHistory has exactly the same columns, in the same order, as
        // TeacherAttendnanceReport further down, so a row-mapping routine written for one fits the
        // other.
        String create_attHis = "CREATE TABLE IF NOT EXISTS AttendanceHistory(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "att_id TEXT,att_date TEXT,att_month TEXT,emp_id TEXT,emp_name TEXT,status TEXT,in_status TEXT,out_status TEXT,in_time TEXT,out_time TEXT)";

        String create_semester = "CREATE TABLE IF NOT EXISTS semester(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "semester_id TEXT,academic_year_id TEXT,semester TEXT,start_date TEXT,end_date TEXT)";
          // Dates in this and the other tables are TEXT, so SQL comparisons and ORDER BY on them
          // are string comparisons. Ranges only come out in order when every value uses one
          // fixed-width, year-first format.
          String create_yearDetails= "CREATE TABLE IF NOT EXISTS yearDetails(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "ac_id TEXT,academic_year TEXT,start_date TEXT,end_date TEXT)";

         String create_exams = "CREATE TABLE IF NOT EXISTS exams(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "exam_id TEXT,semester_id TEXT,title TEXT,from_date TEXT,to_date TEXT)";
      String create_teachplanchapter = "CREATE TABLE IF NOT EXISTS teachplanchapter(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "chap_id TEXT,plan_id TEXT,plan_date TEXT,chapter TEXT,title TEXT,status TEXT,comment TEXT,book_name TEXT)";

         // teachplanreport has the same eleven columns, in the same order, as TeachingProgress.
         // TopicLIst holds just their first five, so a change to one of these layouts usually
         // needs matching thought for the others.
         String create_teachplanreport = "CREATE TABLE IF NOT EXISTS teachplanreport(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "chap_id TEXT,plan_date TEXT,chapter TEXT,title TEXT,book_name TEXT,status TEXT,learning_objective TEXT," +
                "instructional_procedure TEXT,assessment TEXT,evaluation TEXT,comment TEXT)";

         // Phone numbers, pincode and attendance_percentage are all TEXT. They are stored exactly
         // as given, leading zeros included, but any numeric comparison in SQL on
         // attendance_percentage needs a CAST.
         String create_stuDetails = "CREATE TABLE IF NOT EXISTS StudentDetails(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "student_id TEXT,name TEXT,blood_group TEXT,Student_Iqama_ID TEXT,class_name TEXT,section_name TEXT," +
                "roll_number TEXT,door_number TEXT,Street_Name TEXT,Area TEXT,Landmark TEXT,pincode TEXT,Document_Status TEXT," +
                "Admission_Status TEXT,photo TEXT,Father_Primary_Mobile TEXT,Father_Secondary_Mobile TEXT," +
                "Mother_Primary_Mobile TEXT,Mother_Secondary_Mobile TEXT,father_name TEXT,mother_name TEXT,child_count TEXT," +
                "attendance_percentage TEXT,fees_status TEXT)";

        // examsresults has the same columns as MarksReport below, plus mark_status before
        // exam_name. Because of that extra column, positional column indexes differ between the
        // two tables from exam_name onward.
        String create_ExResultHis = "CREATE TABLE IF NOT EXISTS examsresults(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "mark_id TEXT,student_id TEXT,subject_id TEXT,class_id TEXT,section_id TEXT,exam_id TEXT," +
                "mark_obtained TEXT,mark_total TEXT,comment TEXT,subject_name TEXT,student_name TEXT,mark_status TEXT,exam_name TEXT)";

        String create_SubjectMarks = "CREATE TABLE IF NOT EXISTS SubjectMarks(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "mark_id TEXT,student_id TEXT,mark_obtained TEXT,mark_total TEXT,subject_id TEXT," +
                "student_name TEXT,status TEXT)";

       String create_MarkReport    = "CREATE TABLE IF NOT EXISTS MarksReport(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "mark_id TEXT,student_id TEXT,subject_id TEXT,class_id TEXT,section_id TEXT,exam_id TEXT," +
                "mark_obtained TEXT,mark_total TEXT,comment TEXT,subject_name TEXT,student_name TEXT,exam_name TEXT)";
        // MonthlyStudents below repeats these columns minus section_id, so class_name at index 5
        // here is at index 5 there too, but everything after section_id shifts down by one.
        String create_students = "CREATE TABLE IF NOT EXISTS Students(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "Stu_Id TEXT,Stu_Name TEXT,student_code TEXT,class_id TEXT,class_name TEXT,section_id TEXT," +
                "section_name TEXT,image TEXT,Parent_Id TEXT)";

        String create_MonthStudents = "CREATE TABLE IF NOT EXISTS MonthlyStudents(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "Stu_Id TEXT,Stu_Name TEXT,student_code TEXT,class_id TEXT,class_name TEXT,section_name TEXT,image TEXT,Parent_Id TEXT)";
        // mark_from and mark_upto are INTEGER, so SQL compares them as numbers. A mark of 75 falls
        // between 70 and 80, and 100 sorts after 70, whereas TEXT columns would put "100" before
        // "70".
        String Create_grade = "CREATE TABLE IF NOT EXISTS Grade(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "grade_id TEXT,grade_point TEXT,mark_from INTEGER,mark_upto INTEGER)";
        String create_Ques = "CREATE TABLE IF NOT EXISTS ratingQuestions(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "topic_id TEXT,topic_name TEXT)";
        String Create_marks = "CREATE TABLE IF NOT EXISTS Marks(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "Stu_Id TEXT,Stu_Name TEXT,student_code TEXT,Sub_id TEXT,Marks TEXT)";

        String create_Rating = "CREATE TABLE IF NOT EXISTS markedRating(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "topic_id TEXT,topic_name TEXT,rate TEXT,student_id TEXT)";
        String create_hc = "CREATE TABLE IF NOT EXISTS HealthCheck(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "request_by TEXT,user_type TEXT,reason TEXT,added_on TEXT,approved_date TEXT,reject_reason TEXT,status TEXT,year TEXT)";

        String create_Ere = "CREATE TABLE IF NOT EXISTS ExitReEntry(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "emp_id TEXT,id TEXT,no_of_months TEXT,from_date TEXT,to_date TEXT,document TEXT," +
                "status TEXT,executed_doc TEXT,reject_reason_hr TEXT,reject_reason_ministry TEXT,added_on TEXT)";
       // OutAttendance below shares most of these columns but drops percentage and adds photo, and
       // roll_number sits at a different position. Cursor indexes therefore cannot be shared
       // between the two tables.
       String Create_attendance = "CREATE TABLE IF NOT EXISTS Attendance(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "Att_Date TEXT,Att_Month TEXT,Class_Id TEXT,Section_Id TEXT,Teacher_Id TEXT,Teacher_Name TEXT," +
                "Stu_Id TEXT,Stu_Name TEXT,In_Status TEXT,Out_Status TEXT,roll_number TEXT,percentage TEXT,BusIn_Status TEXT,BusOut_Status TEXT)";

      String create_out_att = "CREATE TABLE IF NOT EXISTS OutAttendance(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "Att_Date TEXT,Att_Month TEXT,Class_Id TEXT,Section_Id TEXT,Teacher_Id TEXT,Teacher_Name TEXT," +
                "Stu_Id TEXT,Stu_Name TEXT,In_Status TEXT,Out_Status TEXT,BusIn_Status TEXT,photo TEXT,roll_number TEXT,BusOut_Status TEXT)";

      // Chat_Id is INTEGER here and in ChatList and unreadChat, so sorting or comparing on it is
      // numeric: chat 9 comes before chat 10. Every other column in these chat tables is TEXT.
      String Cratecontact= "CREATE TABLE IF NOT EXISTS contactList(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "Chat_Id INTEGER,PostBy_Id TEXT,timestamp TEXT,message_thread_code TEXT,PostBy_Name TEXT)";

        String create_Vacation = "CREATE TABLE IF NOT EXISTS vacations(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "vacation_id TEXT,title TEXT,from_date TEXT,to_date TEXT,status TEXT)";

        // A column may share its table's name in SQLite, so "weekends.weekends" is valid and
        // refers to the TEXT column.
        String Cratewee = "CREATE TABLE IF NOT EXISTS weekends(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "weekends TEXT)";

      String create_exam_date = "CREATE TABLE IF NOT EXISTS exam_dates(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "exam_id TEXT,title TEXT,from_date TEXT,to_date TEXT,status TEXT)";

        // attendance_percentage is TEXT here, as in StudentDetails. Comparing the two in SQL
        // without a CAST compares strings, where "9" is greater than "75".
        String create_cutOff = "CREATE TABLE IF NOT EXISTS AttendanceCutOff(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "attendance_percentage TEXT)";
      // The double space before the table name is ignored by SQLite; the table is created as
      // chatTimings.
      String create_ct = "CREATE TABLE IF NOT EXISTS  chatTimings(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "id TEXT,My_day_id TEXT,day TEXT,start_time TEXT,end_time TEXT,active_status TEXT,status TEXT)";

        String Create_chatlist = "CREATE TABLE IF NOT EXISTS ChatList(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "Chat_Id INTEGER,PostBy_Id TEXT,PostBy_Name TEXT,Message TEXT,PostTo_Id TEXT,PostTo_Name TEXT," +
                "Post_Type TEXT,Post_Url TEXT,read_status TEXT,Post_On TEXT)";

        // AllContacts, AllContactsSup and AdminContacts each hold an id and a name, under
        // different column names: Parent_Id, teacher_id and Admin_Id.
        String create_allcontacts = "CREATE TABLE IF NOT EXISTS AllContacts(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "Parent_Id TEXT,Parent_Name TEXT)";
        String create_allcontactsSup = "CREATE TABLE IF NOT EXISTS AllContactsSup(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "teacher_id TEXT,teacher_name TEXT)";

      String create_admincontacts = "CREATE TABLE IF NOT EXISTS AdminContacts(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "Admin_Id TEXT,Admin_Name TEXT)";


       String create_unReadChat = "CREATE TABLE IF NOT EXISTS unreadChat(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "Chat_Id INTEGER)";
       String Create_gallery = "CREATE TABLE IF NOT EXISTS Gallery(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "Gal_Id TEXT,Gal_Desc TEXT,Gal_Img_Url TEXT,Like_Count TEXT,Album_Id TEXT,Album_Title TEXT,Post_Time TEXT)";

       String create_mo = "CREATE TABLE IF NOT EXISTS MarksObtained(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "mark_id TEXT,subject_id TEXT,exam_id TEXT,mark_obtained TEXT," +
                "mark_total TEXT,subject_name TEXT)";

        String Create_Post = "CREATE TABLE IF NOT EXISTS Posts(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "Post_Id TEXT,Post_Title TEXT,Post_Descript TEXT,Post_Details TEXT,Post_Type TEXT,Post_ById TEXT," +
                "Post_ByName TEXT,Comment_Count TEXT,Like_Count TEXT,Post_Time TEXT)";

       String Create_Comment = "CREATE TABLE IF NOT EXISTS Comments(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "Comment_Id TEXT,Comment_Content TEXT,Comment_ById TEXT,Comment_ByName TEXT,Post_Id TEXT,Comment_On TEXT)";

        String Create_Likes = "CREATE TABLE IF NOT EXISTS Likes(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "Like_Id TEXT,Like_Status TEXT,Like_ById TEXT,Like_ByName TEXT,Post_Id TEXT,Liked_On TEXT)";

      String Create_events = "CREATE TABLE IF NOT EXISTS Events(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "Event_Id TEXT,Event_Title TEXT,Event_Info TEXT,Event_Date TEXT,Event_AddedOn TEXT,Last_UpdateOn TEXT)";

				// Notices and DummyNotices below have the same column set in a different order.
				// With _id at index 0, Notice_Date is index 6 here but index 4 in DummyNotices,
				// and Status swaps the other way, so cursor index constants must be per table.
				String Create_Notice = "CREATE TABLE IF NOT EXISTS Notices(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "Notice_Id TEXT,Notice_Title TEXT,Notice_Info TEXT,Status TEXT,Notice_Img TEXT,Notice_Date TEXT)";

				String Create_DNotice = "CREATE TABLE IF NOT EXISTS DummyNotices(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "Notice_Id TEXT,Notice_Title TEXT,Notice_Info TEXT,Notice_Date TEXT,Notice_Img TEXT,Status TEXT)";


        String Create_Cur = "CREATE TABLE IF NOT EXISTS Curriculum(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "Cur_Id TEXT,Cur_Title TEXT,Cur_Desc TEXT,Sub_Type TEXT,Prg_Type TEXT,Added_On TEXT)";

        // Subject_Id is INTEGER here, while the subject id columns in classRoutine and homework
        // are TEXT. The same id is therefore stored with a different type depending on the table.
        String create_subject = "CREATE TABLE IF NOT EXISTS subjects(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "Subject_Id INTEGER,Subject_Name TEXT)";

       String create_NoticeTeacher = "CREATE TABLE IF NOT EXISTS NoticeTeacher(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "notice_id TEXT,notice_number TEXT,notice TEXT,added_on TEXT)";

        // NoticeTeacherHistory is NoticeTeacher plus receiver_id, seen_status and remarks.
        // noticeView and ParentNoticeView below repeat those receiver columns without notice_id
        // and add their own name and contact columns.
        String create_NoticeTeacherHis = "CREATE TABLE IF NOT EXISTS NoticeTeacherHistory(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "notice_id TEXT,notice_number TEXT,notice TEXT,added_on TEXT,receiver_id TEXT,seen_status TEXT,remarks TEXT)";

        // Class_Routine_Id is INTEGER here, but the class_routine_id columns in AllotedTeacher and
        // the tp_ tables are TEXT.
        String create_class_routine = "CREATE TABLE IF NOT EXISTS classRoutine(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "Class_Routine_Id INTEGER,Class_Id TEXT,Subject_Id TEXT,Start_Time TEXT,End_Time TEXT,Teacher_Id TEXT," +
                "Day TEXT,class_name TEXT,section_name TEXT,Year TEXT)";

        // Homework_Id is INTEGER. Date, Due_Date and added_on are TEXT, so deadline ordering in
        // SQL follows string order.
        String create_homework = "CREATE TABLE IF NOT EXISTS homework(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "Homework_Id INTEGER,Subject_Id TEXT,Title TEXT,Description TEXT,Date TEXT,class_name TEXT,section_name TEXT," +
                "assignment_doc_url TEXT,status TEXT,remarks TEXT,subject_name TEXT,assignment_id TEXT,added_on TEXT,Due_Date TEXT)";

       String create_updates = "CREATE TABLE IF NOT EXISTS updates(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "Update_Id INTEGER,Todays_Update TEXT,Date TEXT,Class_Id TEXT)";

        String create_Noticeboard = "CREATE TABLE IF NOT EXISTS Noticeboard(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "notice_id TEXT,notice_title TEXT,notice TEXT,reciever TEXT,create_timestamp TEXT)";

        String create_unReadCount = "CREATE TABLE IF NOT EXISTS unReadCount(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "message_thread_code TEXT,read_status TEXT)";

        String create_Transport = "CREATE TABLE IF NOT EXISTS transport(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "name TEXT,mobile TEXT,photo TEXT,route_name TEXT,chassis_number TEXT,plate_number TEXT,bus_from TEXT,bus_to TEXT)";

        // pendingleave carries an id column and no status. leaveaccepted below has no id but adds
        // status and reject_reason, so moving a row from one to the other cannot copy columns one
        // for one.
        String pendingLeave = "CREATE TABLE IF NOT EXISTS pendingleave(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "student_id TEXT,id TEXT,student_name TEXT,from_date TEXT,to_date TEXT,no_of_days TEXT,reason TEXT,applied_on TEXT)";

       String pendingAcceptes = "CREATE TABLE IF NOT EXISTS leaveaccepted(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "student_id TEXT,student_name TEXT,from_date TEXT,to_date TEXT,no_of_days TEXT,reason TEXT,status TEXT,reject_reason TEXT,applied_on TEXT)";

        // Substitution and SubstitutionHistory have identical columns in identical order.
        String create_sub = "CREATE TABLE IF NOT EXISTS Substitution(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "class_id TEXT,section_id TEXT,Start_Time TEXT,End_Time TEXT,date TEXT,day TEXT,assigned_teacher_id TEXT,assigned_teacher TEXT,class_name TEXT,section_name TEXT)";

        String create_subHis = "CREATE TABLE IF NOT EXISTS SubstitutionHistory(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "class_id TEXT,section_id TEXT,Start_Time TEXT,End_Time TEXT,date TEXT,day TEXT,assigned_teacher_id TEXT,assigned_teacher TEXT,class_name TEXT,section_name TEXT)";

        // teacherleavestatus and TeacherLeave overlap but differ. This one has teacher_name and
        // reject_reason, while TeacherLeave has id and name, and comment and reason appear in
        // opposite order.
        String createteacherleavestatus = "CREATE TABLE IF NOT EXISTS teacherleavestatus(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "teacher_id TEXT,teacher_name TEXT,from_date TEXT,to_date TEXT,no_of_days TEXT,comment TEXT,reason TEXT,status TEXT,reject_reason TEXT,applied_on TEXT)";


       // sno is INTEGER, so ordering rows by sno is numeric. All other columns in this table are
       // TEXT.
       String create_teacher_academic = "CREATE TABLE IF NOT EXISTS teacher_academic(_id INTEGER PRIMARY KEY AUTOINCREMENT,sno INTEGER,academic_id TEXT," +
                "day TEXT,from_page TEXT,to_page TEXT,complete_by TEXT,completed_on TEXT,complete_status TEXT,book_name TEXT)";

      // notebook_check, local_notebook and Notebook each pair a student_id with a status. Only
      // notebook_check gives its id column INTEGER type.
      String create_noteCheck = "CREATE TABLE IF NOT EXISTS notebook_check(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "id INTEGER,date TEXT,student_id TEXT,student_name TEXT,class_name TEXT,section_name TEXT,subject_name TEXT," +
                "status TEXT)";

        String create_modulelist = "CREATE TABLE IF NOT EXISTS moduleList(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "id TEXT,name TEXT,order_number TEXT,module_for TEXT)";

         String create_language = "CREATE TABLE IF NOT EXISTS language(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "selected_language TEXT,val TEXT)";

       String create_local_notebook = "CREATE TABLE IF NOT EXISTS local_notebook(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "student_id TEXT,status TEXT)";

        String create_parent = "CREATE TABLE IF NOT EXISTS parent(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "student_id TEXT,student_name TEXT,selected_parent TEXT,parent_id TEXT,parent_name TEXT)";

        String create_teacherlist = "CREATE TABLE IF NOT EXISTS teacherlist(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "emp_id TEXT,name TEXT,selected_teacher TEXT,emp_type TEXT)";

        String create_noticeview = "CREATE TABLE IF NOT EXISTS noticeView(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "notice_number TEXT,notice TEXT,added_on TEXT,receiver_id TEXT,seen_status TEXT,remarks TEXT,receiver_name TEXT)";

       String  create_tcview = "CREATE TABLE IF NOT EXISTS tcView(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "tc_id TEXT,student_id TEXT,reason TEXT,parent_id TEXT,student_name TEXT,class_name TEXT,section_name TEXT,photo TEXT,parent_name TEXT,contact1 TEXT,contact2 TEXT)";

      String  create_pnoticeview = "CREATE TABLE IF NOT EXISTS ParentNoticeView(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "notice_number TEXT,notice TEXT,added_on TEXT,receiver_id TEXT,seen_status TEXT,remarks TEXT,parent_name TEXT,contact1 TEXT,contact2 TEXT,receiver_name TEXT)";

       // AbsenteesHistory below is this table with att_date inserted after student_id, which
       // shifts every later column index by one.
       String cre_absentees = "CREATE TABLE IF NOT EXISTS Absentees(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "student_id TEXT,student_name TEXT,class_id TEXT,section_id TEXT,class_name TEXT,photo TEXT," +
                "section_name TEXT,parent_id TEXT,alert_raised TEXT,comment_by_parent TEXT,status TEXT,In_Status TEXT," +
                "teacher_name TEXT,parent_name TEXT,contact_number TEXT)";
      String cre_absentees_his = "CREATE TABLE IF NOT EXISTS AbsenteesHistory(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "student_id TEXT,att_date TEXT,student_name TEXT,class_id TEXT,section_id TEXT,class_name TEXT,photo TEXT," +
                "section_name TEXT,parent_id TEXT,alert_raised TEXT,comment_by_parent TEXT,status TEXT,In_Status TEXT," +
                "teacher_name TEXT,parent_name TEXT,contact_number TEXT)";

      // The three Evaluation tables and their three Co counterparts below are pairwise identical
      // in columns and order, so each pair can share one mapping routine.
      String cre_evaluation_student = "CREATE TABLE IF NOT EXISTS EvaluationStudent(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "id TEXT,student_id TEXT,class_id TEXT,section_id TEXT,subject_id TEXT,comment TEXT,approve_status TEXT,approved_by TEXT," +
                "year TEXT,added_on TEXT,added_by TEXT,updated_on TEXT,student_name TEXT,class_name TEXT,section_name TEXT,photo TEXT,month TEXT)";

    String cre_EvaluationStdValue = "CREATE TABLE IF NOT EXISTS EvaluationStdValue(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "id TEXT,student_id TEXT,topic_id TEXT,topic TEXT,section_id TEXT,student_name TEXT,class_id TEXT," +
                "rating TEXT)";

      String cre_EvaluationCombination = "CREATE TABLE IF NOT EXISTS EvaluationCombination(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "student_id TEXT,topic_id TEXT,rating TEXT)";

      String cre_evaluation_student_co = "CREATE TABLE IF NOT EXISTS CoEvaluationStudent(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "id TEXT,student_id TEXT,class_id TEXT,section_id TEXT,subject_id TEXT,comment TEXT,approve_status TEXT,approved_by TEXT," +
                "year TEXT,added_on TEXT,added_by TEXT,updated_on TEXT,student_name TEXT,class_name TEXT,section_name TEXT,photo TEXT,month TEXT)";

      String cre_EvaluationStdValue_co = "CREATE TABLE IF NOT EXISTS CoEvaluationStdValue(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "id TEXT,student_id TEXT,topic_id TEXT,topic TEXT,section_id TEXT,student_name TEXT,class_id TEXT," +
                "rating TEXT)";

       String cre_EvaluationCombination_co = "CREATE TABLE IF NOT EXISTS CoEvaluationCombination(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "student_id TEXT,topic_id TEXT,rating TEXT)";

      // MonthlyStudentEval uses approved_status, while EvaluationStudent uses approve_status, so
      // column names cannot be copied between them blindly.
      String cre_mo_evaluation_student = "CREATE TABLE IF NOT EXISTS MonthlyStudentEval(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "id TEXT,student_id TEXT,class_id TEXT,section_id TEXT,subject_id TEXT,month TEXT,evaluation TEXT,comment TEXT," +
                "added_by TEXT,added_on TEXT,approved_by TEXT,approved_on TEXT,approved_status TEXT,parent_seen_status TEXT," +
                "parent_remained TEXT,year TEXT,student_name TEXT,class_name TEXT,alertSend TEXT,section_name TEXT,photo TEXT)";

        String cre_teacher_leave = "CREATE TABLE IF NOT EXISTS TeacherLeave(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "id TEXT,teacher_id TEXT,from_date TEXT,to_date TEXT,no_of_days TEXT,reason TEXT,comment TEXT," +
                "status TEXT,applied_on TEXT,name TEXT)";
        String cre_alloted_teacher = "CREATE TABLE IF NOT EXISTS AllotedTeacher(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "sub_id TEXT,teacher_id TEXT,date TEXT,day TEXT,class_routine_id TEXT,assigned_teacher_id TEXT," +
                "assigned_by TEXT,updated_on TEXT,Start_Time TEXT,End_Time TEXT,teacher_name TEXT,assigned_teacher_name TEXT,status TEXT)";

      // FreeTeacher and TeacherAttendnance have identical columns in identical order.
      String cre_free_teacher = "CREATE TABLE IF NOT EXISTS FreeTeacher(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "emp_id TEXT,name TEXT,emp_number TEXT,email TEXT,mobile TEXT,photo TEXT,in_status TEXT,out_status TEXT,in_time TEXT,out_time TEXT)";

     String cre_emp_attendance = "CREATE TABLE IF NOT EXISTS TeacherAttendnance(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "emp_id TEXT,name TEXT,emp_number TEXT,email TEXT,mobile TEXT,photo TEXT,in_status TEXT,out_status TEXT,in_time TEXT,out_time TEXT)";

      String create_TeacherAttendnanceReport = "CREATE TABLE IF NOT EXISTS TeacherAttendnanceReport(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "att_id TEXT,att_date TEXT,att_month TEXT,emp_id TEXT,emp_name TEXT,status TEXT,in_status TEXT,out_status TEXT,in_time TEXT,out_time TEXT)";

      // SQLite table names are case-insensitive, so queries naming TopicList or topiclist reach
      // this TopicLIst table.
      String create_TopicList = "CREATE TABLE IF NOT EXISTS TopicLIst(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "chap_id TEXT,plan_date TEXT,chapter TEXT,title TEXT,book_name TEXT)";

      // The Java variables create_teachingSubjects and create_TeachingSubjects differ only in case
      // but build two different tables, TeacherSubject and TeachingSubjects, and both are executed
      // below.
      String create_teachingSubjects = "CREATE TABLE IF NOT EXISTS TeacherSubject(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "emp_id TEXT,name TEXT,subject_id TEXT,subject_name TEXT,subject_code TEXT,class_name TEXT,plan_id TEXT,status TEXT)";

        String create_TeachingSubjects = "CREATE TABLE IF NOT EXISTS TeachingSubjects(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "subject_id TEXT,subject_name TEXT,subject_code TEXT)";

       String create_TeachingProgress = "CREATE TABLE IF NOT EXISTS TeachingProgress(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "chap_id TEXT,plan_date TEXT,chapter TEXT,title TEXT,book_name TEXT,status TEXT,learning_objective TEXT," +
                "instructional_procedure TEXT,assessment TEXT,evaluation TEXT,comment TEXT)";

        String create_notebook = "CREATE TABLE IF NOT EXISTS Notebook(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "date TEXT,student_id TEXT,status TEXT,student_name TEXT)";

        String create_month = "CREATE TABLE IF NOT EXISTS month(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "month TEXT)";
        String create_authcode = "CREATE TABLE IF NOT EXISTS AuthCode(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "authcode TEXT)";
        String create_video = "CREATE TABLE IF NOT EXISTS videos(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "help_id TEXT,title TEXT,video_link TEXT,language TEXT)";

      // tp_next_day_plans below has the same columns as this table minus the trailing show_status.
      // tp_progress and tp_plan carry the same plan fields with teacher and supervisor columns
      // added or reordered.
      String  create_tp_pending_plans = "CREATE TABLE IF NOT EXISTS tp_pending_plans(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "progress_id TEXT,subject_id TEXT,plan_id TEXT,plan_data TEXT,date TEXT,status TEXT,remarks TEXT," +
                "page_no TEXT,class_routine_id TEXT,class_id TEXT,section_id TEXT," +
                "start_time TEXT,end_time TEXT,teacher_name TEXT," +
                "subject_name TEXT,class_name TEXT,section_name TEXT,show_status TEXT)";

      String create_tp_next_day_plans = "CREATE TABLE IF NOT EXISTS tp_next_day_plans(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
              "progress_id TEXT,subject_id TEXT,plan_id TEXT,plan_data TEXT,date TEXT,status TEXT,remarks TEXT,page_no TEXT," +
              "class_routine_id TEXT,class_id TEXT,section_id TEXT," +
              "start_time TEXT,end_time TEXT,teacher_name TEXT," +
              "subject_name TEXT,class_name TEXT,section_name TEXT)";

      // tp_extra_class_list repeats this table's text fields and adds subject, class, section,
      // progress, teacher and plan ids, but drops approved_details.
      String create_tp_extra_class="CREATE TABLE IF NOT EXISTS tp_extra_class(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
              "ex_id TEXT,class_needed TEXT,status TEXT,added_on TEXT,subject_name TEXT,page_no TEXT,plan_data TEXT,approved_details TEXT,class_name TEXT," +
              "section_name TEXT)";

        String create_tp_json_keys = "CREATE TABLE IF NOT EXISTS  tp_json_keys(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "key_name TEXT)";

       String create_tp_progress = "CREATE TABLE IF NOT EXISTS tp_progress(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "progress_id TEXT,subject_id TEXT,plan_id TEXT,plan_data TEXT,date TEXT,status TEXT,remarks TEXT,page_no TEXT," +
                "class_routine_id TEXT,class_id TEXT,section_id TEXT," +
                "start_time TEXT,end_time TEXT,teacher_name TEXT,supervisor_name TEXT,supervisor_id TEXT,teacher_id TEXT," +
                "subject_name TEXT,class_name TEXT,section_name TEXT)";

        String create_tp_extra_class_list="CREATE TABLE IF NOT EXISTS tp_extra_class_list(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "ex_id TEXT,subject_id TEXT,class_id TEXT,section_id TEXT," +
                "progress_id TEXT,class_needed TEXT,status TEXT,added_on TEXT,teacher_id TEXT,subject_name TEXT,plan_id TEXT,page_no TEXT," +
                "plan_data TEXT,teacher_name TEXT,class_name TEXT,section_name TEXT)";

        // tp_class_details_list and tp_teacher_details_list below have identical columns in
        // identical order.
        String create_tp_class_details_list = "CREATE TABLE IF NOT EXISTS tp_class_details_list(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "class_routine_id TEXT,subject_id TEXT,class_id TEXT,section_id TEXT," +
                "teacher_id TEXT,class_name TEXT,section_name TEXT,start_time TEXT," +
                "end_time TEXT,subject_name TEXT,teacher_name TEXT,status_date TEXT)";

        String create_tp_teacher_details_list = "CREATE TABLE IF NOT EXISTS tp_teacher_details_list(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "class_routine_id TEXT,subject_id TEXT,class_id TEXT,section_id TEXT," +
                "teacher_id TEXT,class_name TEXT,section_name TEXT,start_time TEXT," +
                "end_time TEXT,subject_name TEXT,teacher_name TEXT,status_date TEXT)";

        // all_dates holds only a date. tp_dates adds a status per date.
        String create_all_dates = "CREATE TABLE IF NOT EXISTS  all_dates(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
              "date TEXT)";

      String create_tp_dates = "CREATE TABLE IF NOT EXISTS tp_dates(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
              "date TEXT,status TEXT)";

      String create_tp_plan="CREATE TABLE IF NOT EXISTS tp_plan(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
              "progress_id TEXT,subject_id TEXT,teacher_id TEXT,plan_id TEXT,plan_data TEXT,page_no TEXT,date TEXT," +
              "status TEXT,remarks TEXT,subject_name TEXT,class_routine_id TEXT,class_id TEXT,section_id TEXT," +
              "start_time TEXT,end_time TEXT,teacher_name TEXT,class_name TEXT,section_name TEXT)";
        // execSQL runs a single statement, so each CREATE needs its own call. No table has
        // REFERENCES clauses, so the order of these calls does not matter. A string declared above
        // creates nothing unless it is also passed here, and each one currently is, exactly once.
        db.execSQL(Create_my_info);
        db.execSQL(create_gcm);
				db.execSQL(create_forgot);
        db.execSQL(create_Album);
        db.execSQL(Create_class);
        db.execSQL(Create_section);
        db.execSQL(Create_ClassSection);
        db.execSQL(create_plan);
        db.execSQL(Create_auth);
        db.execSQL(create_toatt);
        db.execSQL(create_attHis);
        db.execSQL(create_semester);
        db.execSQL(create_yearDetails);
        db.execSQL(create_exams);
        db.execSQL(create_teachplanchapter);
        db.execSQL(create_teachplanreport);
        db.execSQL(create_stuDetails);
        db.execSQL(create_ExResultHis);
        db.execSQL(create_SubjectMarks);
        db.execSQL(create_MarkReport);
        db.execSQL(create_students);
        db.execSQL(create_MonthStudents);
        db.execSQL(Create_grade);
        db.execSQL(create_Ques);
        db.execSQL(Create_marks);
        db.execSQL(create_Rating);
        db.execSQL(create_hc);
        db.execSQL(create_Ere);
        db.execSQL(Create_attendance);
        db.execSQL(create_out_att);
				db.execSQL(Cratecontact);
        db.execSQL(create_Vacation);
        db.execSQL(Cratewee);
        db.execSQL(create_exam_date);
        db.execSQL(create_cutOff);
        db.execSQL(create_ct);
        db.execSQL(Create_chatlist);
        db.execSQL(create_allcontacts);
        db.execSQL(create_allcontactsSup);
        db.execSQL(create_admincontacts);
        db.execSQL(create_unReadChat);
        db.execSQL(Create_gallery);
        db.execSQL(create_mo);
        db.execSQL(Create_Post);
        db.execSQL(Create_Comment);
        db.execSQL(Create_Likes);
        db.execSQL(Create_Notice);
				db.execSQL(Create_DNotice);
        db.execSQL(Create_events);
        db.execSQL(Create_Cur);
        db.execSQL(create_subject);
        db.execSQL(create_NoticeTeacher);
        db.execSQL(create_NoticeTeacherHis);
        db.execSQL(create_class_routine);
        db.execSQL(create_homework);
        db.execSQL(create_updates);
        db.execSQL(create_Noticeboard);
        db.execSQL(create_unReadCount);
        db.execSQL(create_Transport);
        db.execSQL(pendingLeave);
        db.execSQL(pendingAcceptes);
        db.execSQL(create_sub);
        db.execSQL(create_subHis);
        db.execSQL(createteacherleavestatus);

        db.execSQL(create_teacher_academic);
        db.execSQL(create_noteCheck);
        db.execSQL(create_modulelist);
        db.execSQL(create_language);
        db.execSQL(create_local_notebook);
        db.execSQL(create_parent);
        db.execSQL(create_teacherlist);
        db.execSQL(create_noticeview);
        db.execSQL(create_tcview);
        db.execSQL(create_pnoticeview);
        db.execSQL(cre_absentees);
        db.execSQL(cre_absentees_his);
        db.execSQL(cre_evaluation_student);
        db.execSQL(cre_EvaluationStdValue);
        db.execSQL(cre_EvaluationCombination);
        db.execSQL(cre_evaluation_student_co);
        db.execSQL(cre_EvaluationStdValue_co);
        db.execSQL(cre_EvaluationCombination_co);
        db.execSQL(cre_mo_evaluation_student);
        db.execSQL(cre_teacher_leave);
        db.execSQL(cre_alloted_teacher);
        db.execSQL(cre_free_teacher);
        db.execSQL(cre_emp_attendance);
        db.execSQL(create_TeacherAttendnanceReport);
        db.execSQL(create_TopicList);
        db.execSQL(create_teachingSubjects);
        db.execSQL(create_TeachingSubjects);
        db.execSQL(create_TeachingProgress);
        db.execSQL(create_notebook);
        db.execSQL(create_month);
        db.execSQL(create_authcode);
        db.execSQL(create_video);

        db.execSQL(create_tp_pending_plans);
        db.execSQL(create_tp_next_day_plans);
        db.execSQL(create_tp_extra_class);
        db.execSQL(create_tp_json_keys);
        db.execSQL(create_tp_progress);
        db.execSQL(create_tp_extra_class_list);
        db.execSQL(create_tp_class_details_list);
        db.execSQL(create_tp_teacher_details_list);
        db.execSQL(create_all_dates);
        db.execSQL(create_tp_dates);
        db.execSQL(create_tp_plan);
    }

    /**
     * oldVersion and newVersion are not consulted, so every upgrade does the same thing: a jump
     * from 2 to 5 gives the same result as one from 4 to 5.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs before onCreate so the CREATE IF NOT EXISTS statements rebuild every dropped table
        // with its current column list.
        dropAllTables(db);
        // For the kept user and gcmMsg tables, the matching CREATE statements are skipped because
        // those tables already exist.
        onCreate(db);
    }

    /**
     * Drops every table in the file except sqlite_sequence, gcmMsg and user, including any table
     * that onCreate does not define.
     */
    private void dropAllTables(SQLiteDatabase db) {
        // sqlite_master lists every table in the file, SQLite's own sqlite_sequence included, so
        // the name filter below decides what survives.
        Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
        // The names are all read into this list first, so the DROP loop works from a fixed list
        // rather than stepping the cursor while the schema changes.
        List<String> tables = new ArrayList<>();
        while (c.moveToNext()) {
            tables.add(c.getString(0));
        }

        // The user and gcmMsg tables survive an upgrade; everything else is rebuilt.
        for (String tableName : tables) {
            // sqlite_sequence is skipped because SQLite refuses to drop it, and the error would
            // roll back the whole upgrade. Keeping it also keeps the AUTOINCREMENT counters of
            // user and gcmMsg, so their new _id values keep rising past old ones. equals is
            // case-sensitive while SQLite names are not, so a table created as "User" would be
            // stored under that spelling, fail the check and be dropped.
            if (!tableName.equals("sqlite_sequence")&& !tableName.equals("gcmMsg")&& !tableName.equals("user")) {
                // A dropped table also loses its rows and any indexes or triggers on it.
                db.execSQL("DROP TABLE IF EXISTS " + tableName);
            }
        }
        // The cursor was read to its end before the loop, so closing it only after the drops does
        // not change which tables were found.
        c.close();
    }

}
