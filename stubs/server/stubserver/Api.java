// The stand-in school backend's endpoints (api_default.php/<module>/<action>) working on the Seed state (see SchoolServer).
package stubserver;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Api {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String[] WEEKDAYS = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};
    private static final int PAGE = 10;

    private final Seed s;
    private final Map<String, String> params;

    private Api(Seed s, Map<String, String> params) {
        this.s = s;
        this.params = params;
    }

    /** The reply {status, info, data} of one call, or null when there is no such endpoint. */
    static Map<String, Object> handle(Seed s, String module, String action, Map<String, String> params) {
        return new Api(s, params).dispatch(module.toLowerCase(Locale.ROOT) + "/" + action.toLowerCase(Locale.ROOT));
    }

    private Map<String, Object> dispatch(String endpoint) {
        switch (endpoint) {
            case "setting/getset": return getset();
            case "setting/usersuggest": return usersuggest();
            case "user/login": return login();
            case "user/idcode": return idcode();
            case "user/register": return register();
            case "user/backpass": return backpass();
            case "user/changepass": return changepass();
            case "user/userinfo": return userinfo();
            case "user/getarea": return getarea();
            case "user/areagetschool": return areagetschool();
            case "user/schoolgetgrade": return schoolgetgrade();
            case "user/gradegetclass": return gradegetclass();
            case "user/userbindstudents": return userbindstudents();
            case "user/defaultstudent": return defaultstudent();
            case "user/usergetstudents": return usergetstudents();
            case "user/userremovestudents": return userremovestudents();
            case "comm/commlist": return commlist();
            case "comm/classcomm": return classcomm();
            case "comm/addcomm": return addcomm();
            case "comm/controlcomm": return controlcomm();
            case "comm/deletecomm": return deletecomm();
            case "comm/searchcomm": return searchcomm();
            case "comm/comminfo": return comminfo();
            case "comm/commnickname": return commnickname();
            case "comm/classgroup": return classgroup();
            case "notice/noticeuserbase": return noticeuserbase();
            case "notice/noticeuserinfo": return noticeuserinfo();
            case "notice/noticecheck": return noticecheck();
            case "homework/homeworkbase": return homeworkbase();
            case "homework/homeworkinfo": return homeworkinfo();
            case "attendance/checkstudents": return checkstudents();
            case "attendance/checkview": return checkview();
            case "schedule/schedulelist": return schedulelist();
            case "evaluate/evaluatelist": return evaluatelist();
            case "achievement/achievementlist": return achievementlist();
            case "recharge/rechargelist": return rechargelist();
            case "msg/msglist": return msglist();
            case "likeimg/likeimglist": return likeimglist();
            case "likeimg/deletelikeimg": return deletelikeimg();
            default: return null;
        }
    }

    // ---- setting ----

    private Map<String, Object> getset() {
        if (s.version.isEmpty()) return fail("暂无系统设置"); // none stored (a test sets the version "")
        return ok("获取成功", map("version", s.version, "newinfo", s.newinfo, "version_path", s.versionPath));
    }

    private Map<String, Object> usersuggest() {
        Seed.Parent u = parent();
        if (u == null) return noUser();
        if (p("content").isEmpty()) return fail("请输入您的意见");
        s.suggestions.add(u.id + ":" + p("content"));
        return ok("提交成功，感谢您的反馈", null);
    }

    // ---- account ----

    private Map<String, Object> login() {
        Seed.Parent u = byPhone(p("login_name"));
        if (u == null || !u.pass.equals(p("login_pass"))) return fail("账号或密码错误");
        return ok("登录成功", user(u));
    }

    private Map<String, Object> idcode() {
        String phone = p("phone");
        if (!phone.matches("1\\d{10}")) return fail("请输入正确的手机号码");
        String code = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1000000));
        s.outbox.put(phone, code);
        return ok("验证码已发送，请注意查收", null);
    }

    private Map<String, Object> register() {
        String phone = p("login_name");
        if (!phone.matches("1\\d{10}")) return fail("请输入正确的手机号码");
        if (p("login_pass").isEmpty()) return fail("请输入密码");
        if (!codeMatches(phone)) return fail("验证码错误");
        if (byPhone(phone) != null) return fail("该手机号已注册");
        s.outbox.remove(phone);
        Seed.Parent u = s.parent(String.valueOf(s.nextParent++), phone, 0);
        u.pass = p("login_pass");
        u.img = s.img("/Uploads/head/default.png");
        u.time = String.valueOf(System.currentTimeMillis() / 1000);
        return ok("注册成功", null);
    }

    private Map<String, Object> backpass() {
        String phone = p("login_name");
        Seed.Parent u = byPhone(phone);
        if (u == null) return fail("该手机号未注册");
        if (p("new_pass").isEmpty()) return fail("请输入新密码");
        if (!codeMatches(phone)) return fail("验证码错误");
        s.outbox.remove(phone);
        u.pass = p("new_pass");
        return ok("密码重置成功，请重新登录", null);
    }

    private Map<String, Object> changepass() {
        Seed.Parent u = parent();
        if (u == null) return noUser();
        if (!u.pass.equals(p("login_pass"))) return fail("原密码错误");
        if (p("new_pass").isEmpty()) return fail("请输入新密码");
        u.pass = p("new_pass");
        return ok("密码修改成功", null);
    }

    private Map<String, Object> userinfo() {
        Seed.Parent u = parent();
        if (u == null) return noUser();
        return ok("获取成功", personal(u));
    }

    // ---- area / school / grade / class ----

    private Map<String, Object> getarea() {
        if (parent() == null) return noUser();
        List<Object> list = new ArrayList<>();
        for (Seed.Area a : s.areas.values()) list.add(map("id", a.id, "name", a.name));
        return list(list);
    }

    private Map<String, Object> areagetschool() {
        if (parent() == null) return noUser();
        if (!s.areas.containsKey(p("area"))) return fail("区域不存在");
        List<Object> list = new ArrayList<>();
        for (Seed.School x : s.schools.values()) if (x.area.equals(p("area"))) list.add(map("id", x.id, "name", x.name));
        return list(list);
    }

    private Map<String, Object> schoolgetgrade() {
        if (parent() == null) return noUser();
        if (!s.schools.containsKey(p("school"))) return fail("学校不存在");
        List<Object> list = new ArrayList<>();
        for (Seed.Grade g : s.grades.values()) if (g.school.equals(p("school"))) list.add(map("id", g.id, "name", g.name));
        return list(list);
    }

    private Map<String, Object> gradegetclass() {
        if (parent() == null) return noUser();
        if (!s.grades.containsKey(p("grade"))) return fail("年级不存在");
        List<Object> list = new ArrayList<>();
        for (Seed.Clazz c : s.classes.values()) if (c.grade.equals(p("grade"))) list.add(map("id", c.id, "name", c.name));
        return list(list);
    }

    // ---- children ----

    private Map<String, Object> userbindstudents() {
        Seed.Parent u = parent();
        if (u == null) return noUser();
        Seed.Clazz c = s.classes.get(p("class"));
        Seed.Grade g = c == null ? null : s.grades.get(c.grade);
        if (c == null || !g.id.equals(p("grade")) || !g.school.equals(p("school"))) return fail("请选择正确的学校、年级和班级");
        if (p("student").isEmpty()) return fail("请填写孩子姓名");
        if (p("role").isEmpty()) return fail("请填写与孩子的关系");
        Seed.Child child = null;
        for (Seed.Child x : s.children.values()) if (x.cid.equals(c.id) && x.name.equals(p("student"))) child = x;
        if (child != null && binding(u, child.id) != null) return fail("您已绑定该学生");
        if (child == null) {
            child = s.child(String.valueOf(s.nextChild++), p("student"), c.id);
            if (!p("phone").isEmpty()) child.phone = p("phone");
        }
        Seed.Binding b = new Seed.Binding();
        b.child = child.id;
        b.role = p("role");
        b.status = "2";
        u.bindings.add(b);
        return ok("绑定成功，请等待学校审核", child.id);
    }

    private Map<String, Object> defaultstudent() {
        Seed.Parent u = parent();
        if (u == null) return noUser();
        if (binding(u, p("sid")) == null) return fail("您未绑定该学生");
        u.defaultChild = p("sid");
        return ok("设置成功", null);
    }

    private Map<String, Object> usergetstudents() {
        Seed.Parent u = parent();
        if (u == null) return noUser();
        List<Object> list = new ArrayList<>();
        for (Seed.Binding b : u.bindings) list.add(student(b));
        return list(list);
    }

    private Map<String, Object> userremovestudents() {
        Seed.Parent u = parent();
        if (u == null) return noUser();
        Seed.Binding b = binding(u, p("student"));
        if (b == null) return fail("您未绑定该学生");
        u.bindings.remove(b);
        if (b.child.equals(u.defaultChild)) u.defaultChild = u.bindings.isEmpty() ? null : u.bindings.get(0).child;
        return ok("删除成功", personal(u));
    }

    // ---- address book and friends ----

    private Map<String, Object> commlist() {
        Seed.Parent u = parent();
        if (u == null) return noUser();
        Seed.Child child = child(u);
        List<Object> teachers = new ArrayList<>();
        if (child != null) {
            for (Seed.Teacher t : s.teachers.values()) {
                if (t.cid.equals(child.cid)) teachers.add(map("id", t.id, "teacher", t.name, "role", t.role, "img", t.img, "huanxin_id", t.chatId));
            }
        }
        List<Object> friends = new ArrayList<>();
        for (Seed.Parent o : s.parents.values()) {
            if (s.friends.contains(u.id + ":" + o.id)) friends.add(map("id", o.id, "username", name(o), "img", o.img, "huanxin_id", o.chatId));
        }
        return ok("获取成功", map("cid", child == null ? null : child.cid, "teacher", teachers, "user", friends));
    }

    private Map<String, Object> classcomm() {
        Seed.Parent u = parent();
        if (u == null) return noUser();
        Seed.Child child = child(u);
        if (child == null) return fail("请先绑定孩子");
        List<Object> group = new ArrayList<>();
        for (Seed.Parent o : classParents(child.cid)) {
            if (o == u) continue;
            group.add(map("id", o.id, "cid", child.cid, "username", nameIn(o, child.cid), "tel", o.phone, "img", o.img,
                    "friend", s.friendState(u.id, o.id)));
        }
        List<Object> data = new ArrayList<>();
        data.add(group);
        return ok("获取成功", data);
    }

    private Map<String, Object> addcomm() {
        Seed.Parent u = parent();
        if (u == null) return noUser();
        if (s.teachers.containsKey(p("fid"))) return fail("教师无需添加好友，可直接发起聊天");
        Seed.Parent o = s.parents.get(p("fid"));
        if (o == null || o == u) return fail("该用户不存在");
        switch (s.friendState(u.id, o.id)) {
            case 1: return fail("你们已经是好友了");
            case 3: return fail("已发送好友请求，请等待对方验证");
            case 2:
                befriend(o, u);
                return ok("已添加为好友", null);
            default:
                s.requests.add(u.id + ":" + o.id);
                return ok("好友请求已发送，请等待对方验证", null);
        }
    }

    private Map<String, Object> controlcomm() {
        Seed.Parent asker = s.parents.get(p("uid"));
        Seed.Parent me = s.parents.get(p("fid"));
        if (asker == null || me == null) return noUser();
        if (!s.requests.contains(asker.id + ":" + me.id)) return fail("好友请求不存在");
        if (p("pic").equals("1")) {
            befriend(asker, me);
            return ok("已同意好友请求", null);
        }
        if (p("pic").equals("-1")) {
            s.requests.remove(asker.id + ":" + me.id);
            return ok("已拒绝好友请求", null);
        }
        return fail("参数错误");
    }

    private Map<String, Object> deletecomm() {
        Seed.Parent u = parent();
        if (u == null) return noUser();
        if (!s.friends.remove(u.id + ":" + p("fid"))) return fail("对方不是您的好友");
        s.friends.remove(p("fid") + ":" + u.id);
        return ok("删除成功", null);
    }

    private Map<String, Object> searchcomm() {
        Seed.Parent u = parent();
        if (u == null) return noUser();
        String key = p("key");
        if (key.isEmpty()) return fail("请输入搜索关键字");
        List<Object> list = new ArrayList<>();
        for (Seed.Teacher t : s.teachers.values()) {
            if (t.name.contains(key)) list.add(map("id", t.id, "username", t.name, "img", t.img));
        }
        for (Seed.Parent o : s.parents.values()) {
            if (o != u && name(o).contains(key)) list.add(map("id", o.id, "username", name(o), "img", o.img));
        }
        return list(list);
    }

    private Map<String, Object> comminfo() {
        Seed.Parent u = parent();
        if (u == null) return noUser();
        String remark = s.remarks.get(u.id + ":" + p("fid"));
        Seed.Teacher t = s.teachers.get(p("fid"));
        if (t != null) {
            return ok("获取成功", map("huanxin_id", t.chatId, "username", t.name, "img", t.img,
                    "classes", classText(t.cid) + " " + t.role, "nickname", remark == null ? "" : remark, "is_friend", 0));
        }
        Seed.Parent o = s.parents.get(p("fid"));
        if (o == null) return fail("该用户不存在");
        Seed.Child c = child(o);
        boolean noAdd = o == u || s.friendState(u.id, o.id) == 1;
        return ok("获取成功", map("huanxin_id", o.chatId, "username", name(o), "img", o.img,
                "classes", c == null ? "" : classText(c.cid), "nickname", remark == null ? "" : remark, "is_friend", noAdd ? 0 : 1));
    }

    private Map<String, Object> commnickname() {
        Seed.Parent u = parent();
        if (u == null) return noUser();
        if (!s.teachers.containsKey(p("fid")) && !s.parents.containsKey(p("fid"))) return fail("该用户不存在");
        if (p("name").isEmpty()) return fail("请输入备注");
        s.remarks.put(u.id + ":" + p("fid"), p("name"));
        return ok("备注修改成功", null);
    }

    private Map<String, Object> classgroup() {
        Seed.Clazz c = s.classes.get(p("cid"));
        if (c == null) return fail("班级不存在");
        return ok("获取成功", map("group_id", c.groupId, "name", c.groupName));
    }

    // ---- notices ----

    private Map<String, Object> noticeuserbase() {
        Seed.Parent u = parent();
        if (u == null) return noUser();
        Seed.Child child = child(u);
        if (child == null) return fail("请先绑定孩子");
        int page = page();
        if (page < 1) return fail("参数错误");
        List<Object> list = new ArrayList<>();
        for (Seed.Notice n : page(visibleNotices(child), page)) list.add(notice(u, n));
        return list(list);
    }

    private Map<String, Object> noticeuserinfo() {
        Seed.Parent u = parent();
        if (u == null) return noUser();
        Seed.Child child = child(u);
        Seed.Notice n = child == null ? null : visibleNotice(child, p("nid"));
        if (n == null) return fail("通知不存在");
        s.noticeRead.add(u.id + ":" + n.id);
        List<List<String>> names = readers(n, child);
        return ok("获取成功", map("title", n.title, "content", n.content, "time", String.valueOf(n.time), "type", n.type,
                "is_receipt", n.receipt, "checked", String.valueOf(names.get(0).size()),
                "uncheck", String.valueOf(names.get(1).size()), "img", noticeImgs(n)));
    }

    private Map<String, Object> noticecheck() {
        Seed.Parent u = parent();
        if (u == null) return noUser();
        Seed.Child child = child(u);
        Seed.Notice n = child == null ? null : visibleNotice(child, p("nid"));
        if (n == null) return fail("通知不存在");
        List<List<String>> names = readers(n, child);
        return ok("获取成功", map("checked", names.get(0), "uncheck", names.get(1)));
    }

    // ---- homework ----

    private Map<String, Object> homeworkbase() {
        Seed.Parent u = parent();
        if (u == null) return noUser();
        Seed.Child child = child(u);
        if (child == null) return fail("请先绑定孩子");
        int page = page();
        if (page < 1) return fail("参数错误");
        List<Object> list = new ArrayList<>();
        for (Seed.Homework h : page(classHomework(child.cid), page)) list.add(homework(u, h));
        return list(list);
    }

    private Map<String, Object> homeworkinfo() {
        Seed.Parent u = parent();
        if (u == null) return noUser();
        Seed.Child child = child(u);
        if (child == null) return fail("请先绑定孩子");
        for (Seed.Homework h : classHomework(child.cid)) {
            if (h.id.equals(p("nid"))) {
                s.homeworkRead.add(u.id + ":" + h.id);
                return ok("获取成功", map("title", h.title, "content", h.content, "time", String.valueOf(h.time), "img", homeworkImgs(h)));
            }
        }
        return fail("作业不存在");
    }

    // ---- attendance ----

    private Map<String, Object> checkstudents() {
        Seed.Parent u = parent();
        if (u == null) return noUser();
        Seed.Child child = child(u);
        if (child == null) return fail("请先绑定孩子");
        Long times = seconds();
        if (times == null) return fail("参数错误");
        YearMonth month = YearMonth.from(s.local(times));
        List<Seed.Swipe> swipes = new ArrayList<>();
        for (Seed.Swipe w : s.swipes) if (w.child.equals(child.id) && YearMonth.from(s.local(w.time)).equals(month)) swipes.add(w);
        List<Object> days = new ArrayList<>();
        int late = 0, early = 0;
        if (!swipes.isEmpty()) {
            for (LocalDate d = month.atDay(1); !d.isAfter(month.atEndOfMonth()); d = d.plusDays(1)) {
                Seed.Swipe in = null, out = null;
                for (Seed.Swipe w : swipes) {
                    if (!s.local(w.time).toLocalDate().equals(d)) continue;
                    if (w.inOut.equals("1") && (in == null || w.time < in.time)) in = w;
                    if (w.inOut.equals("2") && (out == null || w.time > out.time)) out = w;
                }
                if (in != null && s.local(in.time).toLocalTime().isAfter(LocalTime.of(8, 0))) late++;
                if (out != null && s.local(out.time).toLocalTime().isBefore(LocalTime.of(16, 30))) early++;
                List<Object> check = new ArrayList<>();
                check.add(map("in_out", "1", "c_time", in == null ? "未打卡" : String.valueOf(in.time)));
                check.add(map("in_out", "2", "c_time", out == null ? "未打卡" : String.valueOf(out.time)));
                days.add(map("days", d.toString(), "check", check));
            }
        }
        return ok(swipes.isEmpty() ? "该月暂无考勤信息" : "获取成功",
                map("is_data", swipes.isEmpty() ? 0 : 1, "late", String.valueOf(late), "pre", String.valueOf(early), "day", days));
    }

    private Map<String, Object> checkview() {
        Seed.Parent u = parent();
        if (u == null) return noUser();
        Seed.Child child = child(u);
        if (child == null) return fail("请先绑定孩子");
        Long times = seconds();
        if (times == null) return fail("参数错误");
        LocalDate day = s.local(times).toLocalDate();
        List<Seed.Swipe> swipes = new ArrayList<>();
        for (Seed.Swipe w : s.swipes) if (w.child.equals(child.id) && s.local(w.time).toLocalDate().equals(day)) swipes.add(w);
        swipes.sort(Comparator.comparingLong(w -> w.time));
        List<Object> list = new ArrayList<>();
        for (Seed.Swipe w : swipes) {
            LocalDateTime t = s.local(w.time);
            list.add(map("title", day.toString(), "day", WEEKDAYS[day.getDayOfWeek().getValue() - 1],
                    "time", String.format(Locale.ROOT, "%02d:%02d:%02d", t.getHour(), t.getMinute(), t.getSecond()),
                    "name", child.name, "number", child.card, "classes", s.classes.get(child.cid).name, "img", s.swipePath(w)));
        }
        return list.isEmpty() ? fail("暂无数据") : list(list);
    }

    // ---- timetable, evaluations, results, fees, latest ----

    private Map<String, Object> schedulelist() {
        Seed.Parent u = parent();
        if (u == null) return noUser();
        Seed.Child child = child(u);
        if (child == null) return fail("请先绑定孩子");
        String[][] table = s.timetables.get(child.cid);
        if (table == null) return fail("暂无课表");
        List<Object> list = new ArrayList<>();
        for (String[] row : table) {
            for (int day = 0; day < row.length; day++) list.add(map("title", row[day], "day", String.valueOf(day + 1)));
        }
        return ok("获取成功", map("sum", String.valueOf(table.length), "list", list));
    }

    private Map<String, Object> evaluatelist() {
        Seed.Parent u = parent();
        if (u == null) return noUser();
        Seed.Child child = child(u);
        if (child == null) return fail("请先绑定孩子");
        List<Seed.Evaluation> all = new ArrayList<>();
        for (Seed.Evaluation e : s.evaluations) if (e.child.equals(child.id)) all.add(e);
        all.sort(Comparator.comparingLong((Seed.Evaluation e) -> e.time).reversed());
        List<Object> list = new ArrayList<>();
        for (Seed.Evaluation e : all) list.add(map("teacher", e.teacher, "content", e.content, "time", String.valueOf(e.time)));
        return list(list);
    }

    private Map<String, Object> achievementlist() {
        Seed.Parent u = parent();
        if (u == null) return noUser();
        Seed.Child child = child(u);
        if (child == null) return fail("请先绑定孩子");
        List<Object> list = new ArrayList<>();
        for (Seed.Exam e : exams(child)) list.add(exam(e));
        return list(list);
    }

    private Map<String, Object> rechargelist() {
        Seed.Parent u = parent();
        if (u == null) return noUser();
        Seed.Child child = child(u);
        if (child == null) return fail("请先绑定孩子");
        int page = page();
        if (page < 1) return fail("参数错误");
        List<Seed.Fee> fees = new ArrayList<>();
        for (Seed.Fee f : s.fees) {
            if (f.child.equals(child.id)) fees.add(f);
        }
        List<Object> list = new ArrayList<>();
        for (Seed.Fee f : page(fees, page)) list.add(map("title", f.title, "money", f.money, "is_recharge", f.paid));
        return list(list);
    }

    private Map<String, Object> msglist() {
        Seed.Parent u = parent();
        if (u == null) return noUser();
        Seed.Child child = child(u);
        Object notice = null, work = null, result = null;
        if (child != null) {
            List<Seed.Notice> notices = visibleNotices(child);
            List<Seed.Homework> homework = classHomework(child.cid);
            List<Seed.Exam> exams = exams(child);
            if (!notices.isEmpty()) notice = notice(u, notices.get(0));
            if (!homework.isEmpty()) work = homework(u, homework.get(0));
            if (!exams.isEmpty()) result = exam(exams.get(0));
        }
        return ok("获取成功", map("notice", notice, "homework", work, "achievement", result));
    }

    // ---- liked images ----

    private Map<String, Object> likeimglist() {
        Seed.Parent u = parent();
        if (u == null) return noUser();
        int page = page();
        if (page < 1) return fail("参数错误");
        List<Seed.Liked> mine = new ArrayList<>();
        for (Seed.Liked l : s.liked) if (l.parent.equals(u.id)) mine.add(l);
        mine.sort(Comparator.comparingLong((Seed.Liked l) -> l.time).reversed());
        List<Object> days = new ArrayList<>();
        List<Object> day = null;
        LocalDate last = null;
        for (Seed.Liked l : mine) {
            LocalDate d = s.local(l.time).toLocalDate();
            if (!d.equals(last)) {
                day = new ArrayList<>();
                days.add(day);
                last = d;
            }
            day.add(map("id", l.id, "path", l.path, "time", String.valueOf(l.time), "check", false));
        }
        return list(days.subList(Math.min(days.size(), (page - 1) * 20), Math.min(days.size(), page * 20))); // 20 days a page
    }

    private Map<String, Object> deletelikeimg() {
        List<String> ids = new ArrayList<>();
        for (String id : p("image").split(",")) if (!id.trim().isEmpty()) ids.add(id.trim());
        if (ids.isEmpty()) return fail("请选择要删除的图片");
        boolean removed = false;
        for (Iterator<Seed.Liked> it = s.liked.iterator(); it.hasNext(); ) {
            if (ids.contains(it.next().id)) {
                it.remove();
                removed = true;
            }
        }
        return removed ? ok("删除成功", null) : fail("图片不存在");
    }

    // ---- helpers: state ----

    private Seed.Parent parent() {
        return s.parents.get(p("uid"));
    }

    private Seed.Parent byPhone(String phone) {
        for (Seed.Parent u : s.parents.values()) if (u.phone.equals(phone)) return u;
        return null;
    }

    private boolean codeMatches(String phone) {
        String last = s.outbox.get(phone);
        return last != null && last.equals(p("id_code"));
    }

    private Seed.Child child(Seed.Parent u) {
        return u.defaultChild == null ? null : s.children.get(u.defaultChild);
    }

    private static Seed.Binding binding(Seed.Parent u, String child) {
        for (Seed.Binding b : u.bindings) if (b.child.equals(child)) return b;
        return null;
    }

    private static Seed.Binding defaultBinding(Seed.Parent u) {
        return binding(u, u.defaultChild == null ? "" : u.defaultChild);
    }

    /** How a parent is shown: "<child>的<role>" after the default child, the phone number without one. */
    private String name(Seed.Parent o) {
        Seed.Binding b = defaultBinding(o);
        return b == null ? o.phone : s.children.get(b.child).name + "的" + b.role;
    }

    /** How a parent is shown within a class: after their child in that class. */
    private String nameIn(Seed.Parent o, String cid) {
        for (Seed.Binding b : o.bindings) {
            Seed.Child c = s.children.get(b.child);
            if (c.cid.equals(cid)) return c.name + "的" + b.role;
        }
        return name(o);
    }

    private List<Seed.Parent> classParents(String cid) {
        List<Seed.Parent> list = new ArrayList<>();
        for (Seed.Parent o : s.parents.values()) {
            for (Seed.Binding b : o.bindings) {
                if (s.children.get(b.child).cid.equals(cid)) {
                    list.add(o);
                    break;
                }
            }
        }
        return list;
    }

    /** Answers asker's request to asked: they are friends both ways. */
    private void befriend(Seed.Parent asker, Seed.Parent asked) {
        s.requests.remove(asker.id + ":" + asked.id);
        s.friends.add(asker.id + ":" + asked.id);
        s.friends.add(asked.id + ":" + asker.id);
    }

    private String classText(String cid) {
        Seed.Clazz c = s.classes.get(cid);
        return s.schools.get(s.grades.get(c.grade).school).name + " " + c.name;
    }

    private boolean visible(Seed.Notice n, Seed.Child child) {
        Seed.Clazz c = s.classes.get(child.cid);
        Seed.Grade g = s.grades.get(c.grade);
        return n.type.equals("school") && n.target.equals(g.school) || n.type.equals("grade") && n.target.equals(g.id)
                || n.type.equals("class") && n.target.equals(c.id);
    }

    private List<Seed.Notice> visibleNotices(Seed.Child child) {
        List<Seed.Notice> list = new ArrayList<>();
        for (Seed.Notice n : s.notices) if (visible(n, child)) list.add(n);
        list.sort(Comparator.comparingLong((Seed.Notice n) -> n.time).reversed());
        return list;
    }

    private Seed.Notice visibleNotice(Seed.Child child, String nid) {
        for (Seed.Notice n : s.notices) if (n.id.equals(nid) && visible(n, child)) return n;
        return null;
    }

    /** Names of the class's parents who have read the notice, and of those who have not. */
    private List<List<String>> readers(Seed.Notice n, Seed.Child child) {
        String cid = n.type.equals("class") ? n.target : child.cid;
        List<String> read = new ArrayList<>(), unread = new ArrayList<>();
        for (Seed.Parent o : classParents(cid)) {
            (s.noticeRead.contains(o.id + ":" + n.id) ? read : unread).add(nameIn(o, cid));
        }
        List<List<String>> both = new ArrayList<>();
        both.add(read);
        both.add(unread);
        return both;
    }

    private List<Seed.Homework> classHomework(String cid) {
        List<Seed.Homework> list = new ArrayList<>();
        for (Seed.Homework h : s.homework) if (h.cid.equals(cid)) list.add(h);
        list.sort(Comparator.comparingLong((Seed.Homework h) -> h.time).reversed());
        return list;
    }

    private List<Seed.Exam> exams(Seed.Child child) {
        List<Seed.Exam> list = new ArrayList<>();
        for (Seed.Exam e : s.exams) if (e.child.equals(child.id)) list.add(e);
        list.sort(Comparator.comparingLong((Seed.Exam e) -> e.time).reversed());
        return list;
    }

    // ---- helpers: reply shapes ----

    private Map<String, Object> user(Seed.Parent u) {
        Seed.Binding b = defaultBinding(u);
        return map("id", u.id, "huanxin_id", u.chatId, "login_name", u.phone, "role", b == null ? "" : b.role, "time", u.time,
                "huanxin_pass", u.chatPass, "img", u.img, "students", b == null ? null : student(b));
    }

    private Map<String, Object> personal(Seed.Parent u) {
        Seed.Binding b = defaultBinding(u);
        return map("login_name", u.phone, "role", b == null ? "" : b.role, "img", u.img, "students", b == null ? null : student(b));
    }

    private Map<String, Object> student(Seed.Binding b) {
        Seed.Child c = s.children.get(b.child);
        Seed.Clazz cl = s.classes.get(c.cid);
        Seed.Grade g = s.grades.get(cl.grade);
        Seed.School sc = s.schools.get(g.school);
        return map("id", c.id, "name", c.name, "sid", sc.id, "school", sc.name, "gid", g.id, "grade", g.name,
                "cid", cl.id, "classes", cl.name, "status", b.status);
    }

    private Map<String, Object> notice(Seed.Parent u, Seed.Notice n) {
        return map("id", n.id, "title", n.title, "content", n.content, "time", String.valueOf(n.time), "type", n.type,
                "status", s.noticeRead.contains(u.id + ":" + n.id) ? "1" : "0", "img", noticeImgs(n));
    }

    private static List<Object> noticeImgs(Seed.Notice n) {
        List<Object> list = new ArrayList<>();
        for (String path : n.imgs) list.add(map("path", path));
        return list;
    }

    private Map<String, Object> homework(Seed.Parent u, Seed.Homework h) {
        return map("id", h.id, "title", h.title, "content", h.content, "name", h.teacher, "time", String.valueOf(h.time),
                "status", s.homeworkRead.contains(u.id + ":" + h.id) ? 1 : 0, "img", homeworkImgs(h));
    }

    private static List<Object> homeworkImgs(Seed.Homework h) {
        List<Object> list = new ArrayList<>();
        for (String path : h.imgs) list.add(map("img_path", path));
        return list;
    }

    private static Map<String, Object> exam(Seed.Exam e) {
        List<Object> obj = new ArrayList<>();
        for (String[] x : e.scores) obj.add(map("subject", x[0], "score", x[1], "sort", x[2]));
        return map("title", e.title, "time", String.valueOf(e.time), "obj", obj);
    }

    // ---- helpers: params and replies ----

    private String p(String name) {
        String v = params.get(name);
        return v == null ? "" : v.trim();
    }

    private int page() {
        if (p("page").isEmpty()) return 1;
        try {
            return Integer.parseInt(p("page"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static <T> List<T> page(List<T> all, int page) {
        int from = (page - 1) * PAGE;
        if (from >= all.size()) return Collections.emptyList();
        return all.subList(from, Math.min(all.size(), from + PAGE));
    }

    private Long seconds() {
        try {
            return Long.parseLong(p("times"));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) m.put((String) keyValues[i], keyValues[i + 1]);
        return m;
    }

    static Map<String, Object> ok(String info, Object data) {
        return map("status", 1, "info", info, "data", data);
    }

    static Map<String, Object> fail(String info) {
        return map("status", 0, "info", info, "data", null);
    }

    private static Map<String, Object> noUser() {
        return fail("用户不存在，请重新登录");
    }

    private static Map<String, Object> list(List<Object> list) {
        return ok(list.isEmpty() ? "暂无数据" : "获取成功", list);
    }
}
