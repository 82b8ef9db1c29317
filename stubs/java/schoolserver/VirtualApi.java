// Replacement for the school server, for local runs and tests: endpoints for virtual classes and their timetable.
package schoolserver;

import static schoolserver.Reply.fail;
import static schoolserver.Reply.ok;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Endpoints for virtual classes and their timetable.
 * Tables: virtual_class {id, class_id, section_id, subject_id, teacher_id, topic, date, start_time, end_time (HH:mm),
 * status_type (1 uploaded video: url is a path under uploads; 2 live class: zoom_link; 3 YouTube and 4 external: link),
 * order, video_tumb, password, profile_id, zoom_id, zoom_link, zoom_chat_enable_status, zoom_sharescreen_enable_status,
 * virtual_class_type (2 recurring, 3 one-day meeting), added_on, ac_id, branch_id};
 * virtual_link {v_id, title (a homework, study_material or syllabus id for types 1-3, the typed text for 4),
 * external_url_type (1-4), external_url, status, branch_id, division_id, created_by, updated_by};
 * virtual_timetable {class_id, section_id, subject_id, teacher_id, day (lower-case English weekday), start_time,
 * end_time (HH:mm), ac_id, branch_id, vcv_id (the live class the slot opens)};
 * virtual_profile {teacher_id, profile_id, zoom_password} (a teacher's meeting profile).
 * Links read the homework (files in homework_file), study_material and syllabus (one file each) tables of their
 * modules.
 */
public final class VirtualApi implements Api {

    private static final DateTimeFormatter HOUR_12 = DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH);
    private static final DateTimeFormatter HOUR_24 = DateTimeFormatter.ofPattern("HH:mm", Locale.ENGLISH);
    private static final List<String> DAYS =
            Arrays.asList("monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday");
    /** external_url_type 1-3: the table the link's item lives in. */
    private static final String[] LINK_TABLES = {"homework", "study_material", "syllabus"};

    @Override
    public void register(Router r) {
        r.add("VirturalClass_api/scheduleClass", VirtualApi::scheduleClass);
        r.add("VirturalClass_api/getTeacherprofileId", VirtualApi::getTeacherprofileId);
        r.add("VirturalClass_api/virtualVideoListByTeacher", VirtualApi::virtualVideoListByTeacher);
        r.add("VirturalClass_api/virtualVideoList", VirtualApi::virtualVideoList);
        r.add("VirturalClass_api/virtual_timetale_show", VirtualApi::virtualTimetableShow);
        r.add("VirturalClass_api/ChatandSharescreen", VirtualApi::chatAndShareScreen);
        r.add("VirturalClass_api/virtualExternalLink", VirtualApi::virtualExternalLink);
        r.add("VirturalClass_api/editVirtualDashboard", VirtualApi::editVirtualDashboard);
        r.add("VirturalClass_api/deleteVirtualDashboard", VirtualApi::deleteVirtualDashboard);
        r.add("VirturalClass_api/addVirtualClassTimetable", r2 -> saveSlot(r2, null));
        r.add("VirturalClass_api/editVirtualClassTimetable", VirtualApi::editVirtualClassTimetable);
        r.add("VirturalClass_api/deleteVirtualClassTimetable", VirtualApi::deleteVirtualClassTimetable);
        r.add("ClassRoutine_api/virtualClassTeacherData", VirtualApi::virtualClassTeacherData);
        r.add("ClassRoutine_api/virtualClassList", VirtualApi::virtualClassList);
        r.add("Homework_api/homeworkForTeacherBySubject", r2 -> linkItems(r2, "homework", "assignment_id",
                "section_id"));
        r.add("Homework_api/studyMaterialForTeacher", r2 -> linkItems(r2, "study_material", "document_id"));
        r.add("Homework_api/acadamicSyllabusForTeacher", r2 -> linkItems(r2, "syllabus", "academic_syllabus_id",
                "section_id", "ac_id", "branch_id"));
    }

    /**
     * sectionId, class_id, subject_id, teacher_id, select_date (yyyy-MM-dd), start_time/end_time ("02:30 PM"),
     * topic, profile_id (also zoom_id), zoom_password, virtual_class_type (2/3), ac_id, branch_id: adds a live
     * class with its meeting link and keeps the teacher's profile; answers {result_arr: {Message}}.
     */
    static Object scheduleClass(Req r) throws JSONException {
        String profile = text(r, "profile_id");
        String password = text(r, "zoom_password");
        String type = text(r, "virtual_class_type");
        LocalTime start = time(text(r, "start_time"), HOUR_12);
        LocalTime end = time(text(r, "end_time"), HOUR_12);
        if (blank(r, "class_id", "sectionId", "subject_id", "teacher_id", "topic", "select_date")
                || profile.isEmpty() || password.isEmpty() || !(type.equals("2") || type.equals("3"))) {
            return fail("required fields missing");
        }
        if (start == null || end == null || end.isBefore(start) || date(text(r, "select_date")) == null) {
            return fail("invalid date or time");
        }
        JSONObject row = new JSONObject()
                .put("class_id", text(r, "class_id")).put("section_id", text(r, "sectionId"))
                .put("subject_id", text(r, "subject_id")).put("teacher_id", text(r, "teacher_id"))
                .put("topic", text(r, "topic")).put("date", text(r, "select_date"))
                .put("start_time", start.format(HOUR_24)).put("end_time", end.format(HOUR_24))
                .put("status_type", "2").put("url", "").put("link", "").put("order", "0").put("video_tumb", "")
                .put("password", password).put("profile_id", profile).put("zoom_id", text(r, "zoom_id"))
                .put("zoom_link", "https://zoom.us/j/" + profile + "?pwd=" + URLEncoder.encode(password, StandardCharsets.UTF_8))
                .put("zoom_chat_enable_status", "1").put("zoom_sharescreen_enable_status", "1")
                .put("virtual_class_type", type)
                .put("added_on", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")))
                .put("ac_id", text(r, "ac_id")).put("branch_id", text(r, "branch_id"));
        r.store().insert("virtual_class", row);
        JSONObject kept = r.store().first("virtual_profile", "teacher_id", text(r, "teacher_id"));
        if (kept == null) {
            kept = r.store().insert("virtual_profile", new JSONObject().put("teacher_id", text(r, "teacher_id")));
        }
        kept.put("profile_id", profile).put("zoom_password", password);
        return ok().put("result_arr", new JSONObject().put("Message", "Virtual class scheduled successfully"));
    }

    /** teacher_id: the teacher's stored meeting profile [{profile_id, zoom_password}]. */
    static Object getTeacherprofileId(Req r) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : r.store().where("virtual_profile", "teacher_id", text(r, "teacher_id"))) {
            out.add(new JSONObject().put("profile_id", p.optString("profile_id"))
                    .put("zoom_password", p.optString("zoom_password")));
        }
        return rows(out);
    }

    /** Class_Id, Section_Id, Teacher_Id, ac_id, branch_id (the last two when given): the teacher's entries, newest first. */
    static Object virtualVideoListByTeacher(Req r) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject v : entries(r)) {
            if (v.optString("teacher_id").equals(text(r, "Teacher_Id"))
                    && (text(r, "ac_id").isEmpty() || v.optString("ac_id").equals(text(r, "ac_id")))
                    && (text(r, "branch_id").isEmpty() || v.optString("branch_id").equals(text(r, "branch_id")))) {
                out.add(entry(r, v));
            }
        }
        return rows(out);
    }

    /** Class_Id, Section_Id: every teacher's entries of the class~section, newest first. */
    static Object virtualVideoList(Req r) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject v : entries(r)) {
            out.add(entry(r, v));
        }
        return rows(out);
    }

    /**
     * Class_Id, Section_Id, Subject_Id, V_id: the live class's times today [{start_time, end_time}]: its own when
     * it is dated today, and today's timetable slots that open it.
     */
    static Object virtualTimetableShow(Req r) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        JSONObject v = r.store().first("virtual_class", "id", text(r, "V_id"), "status_type", "2");
        if (v != null && v.optString("date").equals(LocalDate.now().toString())) {
            out.add(new JSONObject().put("start_time", v.optString("start_time")).put("end_time", v.optString("end_time")));
        }
        String today = DAYS.get(LocalDate.now().getDayOfWeek().getValue() - 1);
        for (JSONObject s : r.store().where("virtual_timetable", "class_id", text(r, "Class_Id"),
                "section_id", text(r, "Section_Id"), "subject_id", text(r, "Subject_Id"),
                "vcv_id", text(r, "V_id"), "day", today)) {
            out.add(new JSONObject().put("start_time", s.optString("start_time")).put("end_time", s.optString("end_time")));
        }
        return rows(out);
    }

    /** vid, status (1 chat, 2 screen sharing), enablestatus (1 on, 0 off): keeps the switch. */
    static Object chatAndShareScreen(Req r) throws JSONException {
        JSONObject v = r.store().first("virtual_class", "id", text(r, "vid"));
        String field = text(r, "status").equals("1") ? "zoom_chat_enable_status"
                : text(r, "status").equals("2") ? "zoom_sharescreen_enable_status" : null;
        String on = text(r, "enablestatus");
        if (v == null || field == null || !(on.equals("1") || on.equals("0"))) {
            return fail("invalid request");
        }
        v.put(field, on);
        return ok();
    }

    /**
     * v_id, title (the item's id for external_url_type 1 homework, 2 study material, 3 syllabus; the typed text for
     * 4), external_url (the typed text for 4), status, branch_id, division_id, created_by, updated_by: attaches it.
     */
    static Object virtualExternalLink(Req r) throws JSONException {
        String type = text(r, "external_url_type");
        int kind = Arrays.asList("1", "2", "3", "4").indexOf(type) + 1;
        if (r.store().first("virtual_class", "id", text(r, "v_id")) == null || kind == 0 || text(r, "title").trim().isEmpty()
                || (kind < 4 && r.store().first(LINK_TABLES[kind - 1], "id", text(r, "title")) == null)) {
            return fail("invalid link");
        }
        JSONObject link = new JSONObject();
        for (String f : new String[] {"v_id", "title", "external_url_type", "external_url", "status", "branch_id",
                "division_id", "created_by", "updated_by"}) {
            link.put(f, text(r, f));
        }
        r.store().insert("virtual_link", link);
        return ok();
    }

    /** v_id, topic, teacher_id, class_id, section_id, subject_id: changes the entry. */
    static Object editVirtualDashboard(Req r) throws JSONException {
        JSONObject v = r.store().first("virtual_class", "id", text(r, "v_id"));
        if (v == null || blank(r, "topic", "teacher_id", "class_id", "section_id", "subject_id")) {
            return fail("invalid request");
        }
        for (String f : new String[] {"topic", "teacher_id", "class_id", "section_id", "subject_id"}) {
            v.put(f, text(r, f));
        }
        return ok();
    }

    /** v_id, status_type: removes the entry and its links. */
    static Object deleteVirtualDashboard(Req r) {
        if (!r.store().delete("virtual_class", "id", text(r, "v_id"), "status_type", text(r, "status_type"))) {
            return fail("no such entry");
        }
        r.store().delete("virtual_link", "v_id", text(r, "v_id"));
        return ok();
    }

    /** routine_id and the fields of addVirtualClassTimetable: changes the slot. */
    static Object editVirtualClassTimetable(Req r) throws JSONException {
        JSONObject slot = r.store().first("virtual_timetable", "id", text(r, "routine_id"));
        return slot == null ? fail("no such slot") : saveSlot(r, slot);
    }

    /**
     * class_id, section_id, subject_id, teacher_id, day, start_time/end_time (HH:mm), ac_id, branch_id: adds the slot
     * (or changes the given one) for the teacher's live class of the class~section~subject: {result_arr: {Message, status}},
     * status "1" saved, "3" no live class to open (nothing saved).
     */
    static Object saveSlot(Req r, JSONObject slot) throws JSONException {
        LocalTime start = time(text(r, "start_time"), HOUR_24);
        LocalTime end = time(text(r, "end_time"), HOUR_24);
        if (blank(r, "class_id", "section_id", "subject_id", "teacher_id") || !DAYS.contains(text(r, "day"))
                || start == null || end == null || end.isBefore(start)) {
            return fail("invalid slot");
        }
        JSONObject live = null;
        for (JSONObject v : r.store().where("virtual_class", "class_id", text(r, "class_id"), "section_id",
                text(r, "section_id"), "subject_id", text(r, "subject_id"), "teacher_id", text(r, "teacher_id"),
                "status_type", "2")) {
            live = v;
        }
        if (live == null) {
            return ok().put("result_arr", new JSONObject().put("Message", "No virtual class created").put("status", "3"));
        }
        boolean added = slot == null;
        if (added) {
            slot = new JSONObject();
        }
        for (String f : new String[] {"class_id", "section_id", "subject_id", "teacher_id", "day", "ac_id", "branch_id"}) {
            slot.put(f, text(r, f));
        }
        slot.put("start_time", start.format(HOUR_24)).put("end_time", end.format(HOUR_24)).put("vcv_id", live.getString("id"));
        if (added) {
            r.store().insert("virtual_timetable", slot);
        }
        return ok().put("result_arr", new JSONObject()
                .put("Message", added ? "Timetable added successfully" : "Timetable updated successfully").put("status", "1"));
    }

    /** routine_id: removes the slot. */
    static Object deleteVirtualClassTimetable(Req r) {
        return r.store().delete("virtual_timetable", "id", text(r, "routine_id")) ? ok() : fail("no such slot");
    }

    /** teacher_id: the teacher's slots, by day and time. */
    static Object virtualClassTeacherData(Req r) throws JSONException {
        return slots(r, r.store().where("virtual_timetable", "teacher_id", text(r, "teacher_id")));
    }

    /** class_id, section_id: the class~section's slots, by day and time. */
    static Object virtualClassList(Req r) throws JSONException {
        return slots(r, r.store().where("virtual_timetable", "class_id", text(r, "class_id"), "section_id", text(r, "section_id")));
    }

    /**
     * Teacher_Id, class_id, subject_id and the caller's other filters: the teacher's items of the table that an
     * entry can link to [{idField, title}].
     */
    static Object linkItems(Req r, String table, String idField, String... filters) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject row : r.store().where(table, "staff_id", text(r, "Teacher_Id"), "class_id", text(r, "class_id"),
                "subject_id", text(r, "subject_id"))) {
            boolean match = true;
            for (String f : filters) {
                match &= row.optString(f).equals(text(r, f));
            }
            if (match) {
                out.add(new JSONObject().put(idField, row.getString("id")).put("title", row.optString("title")));
            }
        }
        return rows(out);
    }

    private static Object slots(Req r, List<JSONObject> found) throws JSONException {
        found.sort(Comparator.comparing((JSONObject s) -> DAYS.indexOf(s.optString("day")))
                .thenComparing(s -> s.optString("start_time")));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject s : found) {
            out.add(new JSONObject().put("class_routine_id", s.getString("id"))
                    .put("class_id", s.optString("class_id")).put("class_name", name(r, "class", s.optString("class_id")))
                    .put("section_id", s.optString("section_id")).put("section_name", name(r, "section", s.optString("section_id")))
                    .put("subject_id", s.optString("subject_id")).put("subject_name", name(r, "subject", s.optString("subject_id")))
                    .put("start_time", s.optString("start_time")).put("end_time", s.optString("end_time"))
                    .put("teacher_id", s.optString("teacher_id")).put("teacher_name", name(r, "staff", s.optString("teacher_id")))
                    .put("day", s.optString("day")).put("vcv_id", s.optString("vcv_id")));
        }
        return rows(out);
    }

    /** The entries of the Class_Id~Section_Id, newest first. */
    private static List<JSONObject> entries(Req r) {
        List<JSONObject> found = r.store().where("virtual_class", "class_id", text(r, "Class_Id"), "section_id", text(r, "Section_Id"));
        found.sort(Comparator.comparing((JSONObject v) -> Long.parseLong(v.optString("id"))).reversed());
        return found;
    }

    /** One entry as the lists read it, with its links and their files. */
    private static JSONObject entry(Req r, JSONObject v) throws JSONException {
        JSONObject e = new JSONObject().put("v_id", v.getString("id"));
        for (String f : new String[] {"subject_id", "topic", "date", "start_time", "end_time", "added_on", "zoom_link",
                "zoom_id", "status_type", "link", "order", "password", "profile_id", "teacher_id", "class_id", "section_id",
                "zoom_chat_enable_status", "zoom_sharescreen_enable_status", "virtual_class_type"}) {
            e.put(f, v.optString(f));
        }
        e.put("url", upload(r, v.optString("url"))).put("video_tumb", upload(r, v.optString("video_tumb")))
                .put("class_name", name(r, "class", v.optString("class_id")))
                .put("section_name", name(r, "section", v.optString("section_id")))
                .put("subject_name", name(r, "subject", v.optString("subject_id")))
                .put("teacher_name", name(r, "staff", v.optString("teacher_id")));
        JSONArray links = new JSONArray();
        for (JSONObject l : r.store().where("virtual_link", "v_id", v.getString("id"))) {
            String type = l.optString("external_url_type");
            JSONArray files = new JSONArray();
            JSONObject link = new JSONObject().put("link_v_id", v.getString("id")).put("link_title_id", l.getString("id"))
                    .put("external_url_type", type);
            if (type.equals("4")) {
                link.put("link_title", l.optString("title")).put("link_desp", "").put("external_url_name", l.optString("external_url"));
                files.put(new JSONObject().put("file", l.optString("external_url")));
            } else {
                JSONObject item = r.store().first(LINK_TABLES[Integer.parseInt(type) - 1], "id", l.optString("title"));
                if (item == null) {
                    continue; // the linked item is gone
                }
                link.put("link_title", item.optString("title")).put("link_desp", item.optString("description"))
                        .put("external_url_name", item.optString("title"));
                if (type.equals("1")) {
                    for (JSONObject f : r.store().where("homework_file", "homework_id", item.getString("id"))) {
                        files.put(new JSONObject().put("file", f.optString("file")));
                    }
                } else if (!item.optString("file").isEmpty()) {
                    files.put(new JSONObject().put("file", item.optString("file")));
                }
            }
            links.put(link.put("link_url", files));
        }
        return e.put("external_link", links);
    }

    /** A path under uploads as its address ("" stays ""). */
    private static String upload(Req r, String path) {
        return path.isEmpty() ? "" : r.baseUrl() + "uploads/" + path;
    }

    private static String name(Req r, String table, String id) {
        JSONObject row = r.store().first(table, "id", id);
        return row == null ? "" : row.optString("name");
    }

    private static String text(Req r, String key) {
        String v = r.param(key);
        return v == null ? "" : v;
    }

    private static boolean blank(Req r, String... keys) {
        for (String k : keys) {
            if (text(r, k).trim().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    private static LocalTime time(String s, DateTimeFormatter f) {
        try {
            return LocalTime.parse(s, f);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private static LocalDate date(String s) {
        try {
            return LocalDate.parse(s);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /** An empty list is "no records" (responsecode 0), as the callers expect when there is nothing to show. */
    private static Object rows(Collection<JSONObject> found) {
        return found.isEmpty() ? fail("no records found") : ok(found);
    }
}
