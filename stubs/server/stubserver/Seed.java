// The stand-in school backend's in-memory state and the seed it is built from (see SchoolServer).
package stubserver;

/*
 * SEED (rebuilt by SchoolServer.reset(); dates are relative to today, times in the JVM's time zone;
 * every password below is 123456; a parent's chat id is "p<id>", a teacher's "t<id>", chat password 123456)
 *
 * Areas 1 东城区, 2 西城区. Schools 1 第一实验小学 (area 1), 2 育才小学 (area 1), 3 西城中心小学 (area 2).
 * Grades 1 一年级 and 2 二年级 (school 1), 3 一年级 (school 2), 4 三年级 (school 3).
 * Classes 1 一年级(1)班 and 2 一年级(2)班 (grade 1), 3 二年级(1)班 (grade 2), 4 一年级(1)班 (grade 3),
 * 5 三年级(2)班 (grade 4). Class chat groups: "20000<class id>", named "<class>家长群".
 * Teachers of class 1: 101 王丽 (班主任 语文), 102 李强 (数学), 103 陈静 (英语); of class 3: 104 赵敏 (班主任 数学).
 *
 * Parents (id, phone, shown as, children):
 *   1 13800000001 张小明的爸爸: 1001 张小明 (class 1, status "1", DEFAULT) and 1002 张小红 (class 3, status "2" awaiting review)
 *   2 13800000002 no child (login returns students null)
 *   3 13800000003 李华的妈妈, 1003 李华 (class 1)   - friends with parent 1           (parent 1 sees friend 1)
 *   4 13800000004 王芳的爸爸, 1004 王芳 (class 1)   - parent 1 asked to befriend them (parent 1 sees 3, they see 2)
 *   5 13800000005 赵磊的妈妈, 1005 赵磊 (class 1)   - asked to befriend parent 1      (parent 1 sees 2, they see 3)
 *   6 13800000006 刘洋的奶奶, 1006 刘洋 (class 1)   - no relation                     (0)
 *   7 13800000007 孙悦的妈妈, 1007 孙悦 (class 4, school 2)
 *   Parent 1 has remarked parent 3 as "李华妈妈".
 *
 * Notices (id type target title daysAgo; receipt; images; read by parents) - child 1001 sees 1..13 (13 = 2 pages of 10):
 *   1 school s1 新学期开学通知 40d                 read 1,3,4,5,6
 *   2 grade  g1 一年级家长会通知 33d               read 1,3,4
 *   3 class  c1 班级春游活动 28d receipt, 3 images read 1,3,4,5
 *   4 school s1 校园开放日 21d, 1 image            read 1,3
 *   5 class  c1 本周值日安排 17d receipt           read 3,4
 *   6 grade  g1 期中考试安排 14d                   read 1
 *   7 class  c1 班级照片分享 10d no receipt, 2 img read 3
 *   8 school s1 运动会通知 8d, 2 images
 *   9 class  c1 课本费收取说明 6d receipt          read 3,5
 *  10 grade  g1 课外阅读推荐 4d
 *  11 school s1 安全教育周 3d
 *  12 class  c1 家长开放课堂 1d receipt, 1 image  read 4
 *  13 school s1 天气变化提醒 today
 *  14 school s2, 15 class c2, 16 grade g2, 17 class c3 (receipt): not visible to 1001; 1002 (class 3) sees 1,4,8,11,13,16,17.
 *  So parent 1 has read notices 1,2,3,4,6; of class 1's five parents (1,3,4,5,6) four have read notice 3, one notice 12.
 * Homework of class 1: ids 1..12, newest (id 12, today) first, from 王丽/李强/陈静 in turn; image counts by id
 *   1:0 2:1 3:0 4:2 5:0 6:1 7:4 8:0 9:3 10:1 11:0 12:2; parent 1 has read 1..6. Class 3: homework 13 (赵敏, 1 image).
 * Attendance (card swipes) of 1001 and 1003, every weekday of last month and of this month up to today:
 *   in 07:40-07:54 (late after 08:00 on days 3,10,17,24,31), out 16:35-16:54 (early before 16:30 on days 4,13,22,31);
 *   no in swipe on days 5,16,27, no out swipe on days 6,19 and today, absent on days 8,25.
 * Timetable of class 1: 6 periods Monday..Friday (none for other classes). Evaluations: 4 for 1001, 1 for 1002.
 * Exam results of 1001: 单元测验 (7d), 期中考试 (30d), 第一次月考 (55d), each 语文/数学/英语 with class rank.
 * Liked images of parent 1: ids 1..8 on three days (today 3, 2 days ago 2, 5 days ago 3); parent 3: ids 9..33, one a day
 *   from 20 days ago back (likeimg/likeimglist pages 20 days).
 * Fees of 1001: 本学期教材费 280.00 paid, 校服费 360.00 paid, 本月午餐费 450.00 unpaid, 春游活动费 80.00 unpaid;
 *   of 1002: 本学期教材费 300.00 unpaid.
 * Config: version "2.0" (the app is "1.0"; SchoolServer.setVersion changes it), version_path /Uploads/apk/parent-2.0.apk.
 */

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Seed {

    static final class Area { String id, name; }
    static final class School { String id, name, area; }
    static final class Grade { String id, name, school; }
    static final class Clazz { String id, name, grade, groupId, groupName; }
    static final class Teacher { String id, name, role, cid, chatId, img; }
    static final class Parent {
        String id, phone, pass, chatId, chatPass, img, time, defaultChild;
        final List<Binding> bindings = new ArrayList<>();
    }
    static final class Binding { String child, role, status; }
    static final class Child { String id, name, cid, phone, card; }
    static final class Notice { String id, type, target, title, content, receipt; long time; List<String> imgs; }
    static final class Homework { String id, cid, teacher, title, content; long time; List<String> imgs; }
    static final class Swipe { String child, inOut; long time; }
    static final class Evaluation { String child, teacher, content; long time; }
    static final class Exam { String child, title; long time; List<String[]> scores; }
    static final class Liked { String id, parent, path; long time; }
    static final class Fee { String child, title, money; int paid; }

    final ZoneId zone = ZoneId.systemDefault();
    final Map<String, Area> areas = new LinkedHashMap<>();
    final Map<String, School> schools = new LinkedHashMap<>();
    final Map<String, Grade> grades = new LinkedHashMap<>();
    final Map<String, Clazz> classes = new LinkedHashMap<>();
    final Map<String, Teacher> teachers = new LinkedHashMap<>();
    final Map<String, Parent> parents = new LinkedHashMap<>();
    final Map<String, Child> children = new LinkedHashMap<>();
    final List<Notice> notices = new ArrayList<>();
    final List<Homework> homework = new ArrayList<>();
    final List<Swipe> swipes = new ArrayList<>();
    final Map<String, String[][]> timetables = new HashMap<>();
    final List<Evaluation> evaluations = new ArrayList<>();
    final List<Exam> exams = new ArrayList<>();
    final List<Liked> liked = new ArrayList<>();
    final List<Fee> fees = new ArrayList<>();
    final Set<String> noticeRead = new HashSet<>();   // "<parent>:<notice>"
    final Set<String> homeworkRead = new HashSet<>(); // "<parent>:<homework>"
    final Set<String> friends = new HashSet<>();      // "<a>:<b>", both directions
    final Set<String> requests = new HashSet<>();     // "<asker>:<asked>"
    final Map<String, String> remarks = new HashMap<>(); // "<parent>:<other>" -> remark
    final List<String> suggestions = new ArrayList<>();  // "<parent>:<content>"
    final Map<String, String> outbox = new HashMap<>();  // phone -> last SMS code
    final Set<String> images = new LinkedHashSet<>();    // paths served under /Public
    String version = "2.0";
    String newinfo = "1. 新增考勤月历与刷卡记录\n2. 优化通知列表加载速度\n3. 修复若干已知问题";
    String versionPath = "/Uploads/apk/parent-2.0.apk";
    int nextParent = 8, nextChild = 1008;

    long at(int daysAgo, int hour, int minute) {
        return LocalDate.now(zone).minusDays(daysAgo).atTime(hour, minute).atZone(zone).toEpochSecond();
    }

    LocalDateTime local(long seconds) {
        return LocalDateTime.ofInstant(Instant.ofEpochSecond(seconds), zone);
    }

    /** From a's side: 1 friends, 3 a asked b, 2 b asked a, 0 none. */
    int friendState(String a, String b) {
        if (friends.contains(a + ":" + b)) return 1;
        if (requests.contains(a + ":" + b)) return 3;
        if (requests.contains(b + ":" + a)) return 2;
        return 0;
    }

    String img(String path) {
        images.add(path);
        return path;
    }

    static Seed build() {
        Seed s = new Seed();
        s.area("1", "东城区");
        s.area("2", "西城区");
        s.school("1", "第一实验小学", "1");
        s.school("2", "育才小学", "1");
        s.school("3", "西城中心小学", "2");
        s.grade("1", "一年级", "1");
        s.grade("2", "二年级", "1");
        s.grade("3", "一年级", "2");
        s.grade("4", "三年级", "3");
        s.clazz("1", "一年级(1)班", "1");
        s.clazz("2", "一年级(2)班", "1");
        s.clazz("3", "二年级(1)班", "2");
        s.clazz("4", "一年级(1)班", "3");
        s.clazz("5", "三年级(2)班", "4");
        s.teacher("101", "王丽", "班主任 语文", "1");
        s.teacher("102", "李强", "数学", "1");
        s.teacher("103", "陈静", "英语", "1");
        s.teacher("104", "赵敏", "班主任 数学", "3");

        s.parent("1", "13800000001", 120);
        s.parent("2", "13800000002", 60);
        s.parent("3", "13800000003", 110);
        s.parent("4", "13800000004", 100);
        s.parent("5", "13800000005", 95);
        s.parent("6", "13800000006", 90);
        s.parent("7", "13800000007", 80);
        s.bind("1", s.child("1001", "张小明", "1"), "爸爸", "1");
        s.bind("1", s.child("1002", "张小红", "3"), "爸爸", "2");
        s.bind("3", s.child("1003", "李华", "1"), "妈妈", "1");
        s.bind("4", s.child("1004", "王芳", "1"), "爸爸", "1");
        s.bind("5", s.child("1005", "赵磊", "1"), "妈妈", "1");
        s.bind("6", s.child("1006", "刘洋", "1"), "奶奶", "1");
        s.bind("7", s.child("1007", "孙悦", "4"), "妈妈", "1");
        s.friends.add("1:3");
        s.friends.add("3:1");
        s.requests.add("1:4");
        s.requests.add("5:1");
        s.remarks.put("1:3", "李华妈妈");

        s.notice("1", "school", "1", "新学期开学通知", "新学期将于下周一正式开学，请家长提前为孩子准备好学习用品，按时送孩子到校。", 40, 9, "0", 0, "1,3,4,5,6");
        s.notice("2", "grade", "1", "一年级家长会通知", "本周五下午三点在学校礼堂召开一年级家长会，请各位家长准时参加。", 33, 10, "0", 0, "1,3,4");
        s.notice("3", "class", "1", "班级春游活动", "下周三组织春游活动，请为孩子准备好午餐和饮用水，穿运动鞋，并在通知中确认收到。", 28, 16, "1", 3, "1,3,4,5");
        s.notice("4", "school", "1", "校园开放日", "本月底举办校园开放日，欢迎家长来校参观课堂和社团活动。", 21, 11, "0", 1, "1,3");
        s.notice("5", "class", "1", "本周值日安排", "本周值日生名单已张贴在教室门口，请家长提醒孩子按时值日。", 17, 17, "1", 0, "3,4");
        s.notice("6", "grade", "1", "期中考试安排", "期中考试安排在下周二至周三，请家长督促孩子做好复习。", 14, 9, "0", 0, "1");
        s.notice("7", "class", "1", "班级照片分享", "分享本周班级活动的照片，感谢各位家长的支持。", 10, 18, "0", 2, "3");
        s.notice("8", "school", "1", "运动会通知", "学校秋季运动会将于本周五举行，请孩子穿校服、运动鞋到校。", 8, 8, "0", 2, "");
        s.notice("9", "class", "1", "课本费收取说明", "本学期课本费请于本周内通过缴费平台缴纳，如有疑问请联系班主任。", 6, 15, "1", 0, "3,5");
        s.notice("10", "grade", "1", "课外阅读推荐", "推荐一年级学生阅读的课外书目已发布，请家长陪伴孩子每天阅读二十分钟。", 4, 12, "0", 0, "");
        s.notice("11", "school", "1", "安全教育周", "本周为安全教育周，请家长与孩子一起学习交通安全和防溺水知识。", 3, 9, "0", 0, "");
        s.notice("12", "class", "1", "家长开放课堂", "明天上午第二节课为家长开放课堂，欢迎家长来校听课，请在通知中确认。", 1, 16, "1", 1, "4");
        s.notice("13", "school", "1", "天气变化提醒", "近期气温变化较大，请家长注意为孩子增减衣物，预防感冒。", 0, 8, "0", 0, "");
        s.notice("14", "school", "2", "育才小学校庆", "育才小学校庆活动安排。", 2, 10, "0", 0, "");
        s.notice("15", "class", "2", "一年级(2)班班会", "本周班会主题为文明礼仪。", 2, 15, "1", 0, "");
        s.notice("16", "grade", "2", "二年级数学竞赛", "二年级数学竞赛报名开始。", 5, 10, "0", 0, "");
        s.notice("17", "class", "3", "二年级(1)班秋游", "二年级(1)班下周组织秋游，请确认。", 3, 14, "1", 1, "");

        String[][] work = {
                {"语文作业：生字练习", "抄写第五课生字，每个三遍，并组两个词。"},
                {"数学作业：口算练习", "完成口算练习册第12页，家长签字。"},
                {"英语作业：单词跟读", "跟读课本第三单元单词，每个读五遍。"},
                {"语文作业：课文朗读", "朗读第六课课文三遍，并背诵第一段。"},
                {"数学作业：认识图形", "找一找家里的长方形、正方形和圆形物品，拍照上传。"},
                {"英语作业：字母书写", "书写字母A到G大小写各一行。"},
                {"语文作业：看图写话", "根据课本插图写三句话，注意标点。"},
                {"数学作业：练习册", "完成练习册第14、15页。"},
                {"英语作业：儿歌", "学唱英文儿歌，家长录制视频。"},
                {"语文作业：阅读打卡", "阅读课外书二十分钟并记录书名。"},
                {"数学作业：计算练习", "完成二十以内加减法练习一页。"},
                {"英语作业：对话练习", "和家长练习课本第四单元对话。"}};
        int[] daysAgo = {13, 11, 10, 9, 8, 7, 6, 4, 3, 2, 1, 0};
        int[] imgCount = {0, 1, 0, 2, 0, 1, 4, 0, 3, 1, 0, 2};
        String[] by = {"王丽", "李强", "陈静"};
        for (int i = 0; i < work.length; i++) {
            s.homework(String.valueOf(i + 1), "1", by[i % 3], work[i][0], work[i][1], s.at(daysAgo[i], 11, 10 + i), imgCount[i]);
            if (i < 6) s.homeworkRead.add("1:" + (i + 1));
        }
        s.homework("13", "3", "赵敏", "数学作业：乘法口诀", "背诵乘法口诀表二到五。", s.at(2, 11, 30), 1);

        s.attendance("1001");
        s.attendance("1003");

        s.timetables.put("1", new String[][]{
                {"语文", "数学", "语文", "英语", "数学"},
                {"数学", "语文", "英语", "语文", "语文"},
                {"英语", "体育", "数学", "数学", "英语"},
                {"体育", "音乐", "美术", "体育", "自习"},
                {"美术", "自习", "音乐", "微机", "其他"},
                {"自习", "英语", "体育", "自习", "音乐"}});

        s.evaluation("1001", "王丽", "张小明本周上课积极发言，作文有明显进步，继续加油！", s.at(2, 15, 30));
        s.evaluation("1001", "李强", "数学口算速度快，但要注意书写工整。", s.at(9, 15, 40));
        s.evaluation("1001", "陈静", "英语单词听写全对，值得表扬。", s.at(16, 16, 0));
        s.evaluation("1001", "王丽", "能主动帮助同学，值日认真负责。", s.at(30, 15, 20));
        s.evaluation("1002", "赵敏", "张小红课堂专注，作业按时完成。", s.at(5, 15, 0));

        s.exam("1001", "单元测验", s.at(7, 10, 0), "语文", "95", "3", "数学", "98", "1", "英语", "92", "5");
        s.exam("1001", "期中考试", s.at(30, 10, 0), "语文", "91", "6", "数学", "96", "2", "英语", "94", "4");
        s.exam("1001", "第一次月考", s.at(55, 10, 0), "语文", "88", "9", "数学", "93", "5", "英语", "90", "7");

        String[][] likes = {
                {"/Uploads/notice/12_1.png", "0"}, {"/Uploads/homework/10_1.png", "0"}, {"/Uploads/notice/8_1.png", "0"},
                {"/Uploads/homework/9_1.png", "2"}, {"/Uploads/homework/9_2.png", "2"},
                {"/Uploads/notice/7_1.png", "5"}, {"/Uploads/notice/7_2.png", "5"}, {"/Uploads/notice/8_2.png", "5"}};
        for (int i = 0; i < likes.length; i++) {
            s.like(String.valueOf(i + 1), "1", likes[i][0], s.at(Integer.parseInt(likes[i][1]), 8, 40 - i));
        }
        for (int i = 0; i < 25; i++) s.like(String.valueOf(9 + i), "3", "/Uploads/notice/3_1.png", s.at(20 + i, 9, 0));

        s.fee("1001", "本学期教材费", "280.00", 1);
        s.fee("1001", "校服费", "360.00", 1);
        s.fee("1001", "本月午餐费", "450.00", 0);
        s.fee("1001", "春游活动费", "80.00", 0);
        s.fee("1002", "本学期教材费", "300.00", 0);

        s.img("/Uploads/head/default.png");
        s.img("/h2/img/qr.png");
        return s;
    }

    private void area(String id, String name) {
        Area a = new Area();
        a.id = id;
        a.name = name;
        areas.put(id, a);
    }

    private void school(String id, String name, String area) {
        School x = new School();
        x.id = id;
        x.name = name;
        x.area = area;
        schools.put(id, x);
    }

    private void grade(String id, String name, String school) {
        Grade g = new Grade();
        g.id = id;
        g.name = name;
        g.school = school;
        grades.put(id, g);
    }

    private void clazz(String id, String name, String grade) {
        Clazz c = new Clazz();
        c.id = id;
        c.name = name;
        c.grade = grade;
        c.groupId = "20000" + id;
        c.groupName = name + "家长群";
        classes.put(id, c);
    }

    private void teacher(String id, String name, String role, String cid) {
        Teacher t = new Teacher();
        t.id = id;
        t.name = name;
        t.role = role;
        t.cid = cid;
        t.chatId = "t" + id;
        t.img = img("/Uploads/head/teacher_" + id + ".png");
        teachers.put(id, t);
    }

    Parent parent(String id, String phone, int daysAgo) {
        Parent p = new Parent();
        p.id = id;
        p.phone = phone;
        p.pass = "123456";
        p.chatId = "p" + id;
        p.chatPass = "123456";
        p.img = img("/Uploads/head/parent_" + id + ".png");
        p.time = String.valueOf(at(daysAgo, 20, 0));
        parents.put(id, p);
        return p;
    }

    Child child(String id, String name, String cid) {
        Child c = new Child();
        c.id = id;
        c.name = name;
        c.cid = cid;
        c.phone = "1390000" + id;
        c.card = "8800" + id;
        children.put(id, c);
        return c;
    }

    private void bind(String parent, Child child, String role, String status) {
        Parent p = parents.get(parent);
        Binding b = new Binding();
        b.child = child.id;
        b.role = role;
        b.status = status;
        p.bindings.add(b);
        if (p.defaultChild == null) p.defaultChild = child.id;
    }

    private void notice(String id, String type, String target, String title, String content, int daysAgo, int hour,
                        String receipt, int imgCount, String readBy) {
        Notice n = new Notice();
        n.id = id;
        n.type = type;
        n.target = target;
        n.title = title;
        n.content = content;
        n.time = at(daysAgo, hour, 0);
        n.receipt = receipt;
        n.imgs = new ArrayList<>();
        for (int i = 1; i <= imgCount; i++) n.imgs.add(img("/Uploads/notice/" + id + "_" + i + ".png"));
        notices.add(n);
        for (String p : readBy.split(",")) if (!p.isEmpty()) noticeRead.add(p + ":" + id);
    }

    private void homework(String id, String cid, String teacher, String title, String content, long time, int imgCount) {
        Homework h = new Homework();
        h.id = id;
        h.cid = cid;
        h.teacher = teacher;
        h.title = title;
        h.content = content;
        h.time = time;
        h.imgs = new ArrayList<>();
        for (int i = 1; i <= imgCount; i++) h.imgs.add(img("/Uploads/homework/" + id + "_" + i + ".png"));
        homework.add(h);
    }

    /** Swipes on every weekday of last month and of this month up to today (see the top comment). */
    private void attendance(String child) {
        LocalDate today = LocalDate.now(zone);
        for (LocalDate d = today.minusMonths(1).withDayOfMonth(1); !d.isAfter(today); d = d.plusDays(1)) {
            if (d.getDayOfWeek() == DayOfWeek.SATURDAY || d.getDayOfWeek() == DayOfWeek.SUNDAY) continue;
            int n = d.getDayOfMonth();
            if (n % 17 == 8) continue;
            if (n % 11 != 5) {
                boolean late = n % 7 == 3;
                swipe(child, d, "1", late ? 8 : 7, late ? 5 + (n % 4) * 5 : 40 + (n * 7) % 15);
            }
            if (!d.equals(today) && n % 13 != 6) {
                boolean early = n % 9 == 4;
                swipe(child, d, "2", early ? 15 : 16, early ? 40 + n % 10 : 35 + (n * 5) % 20);
            }
        }
    }

    private void swipe(String child, LocalDate day, String inOut, int hour, int minute) {
        Swipe w = new Swipe();
        w.child = child;
        w.inOut = inOut;
        w.time = day.atTime(hour, minute, 12).atZone(zone).toEpochSecond();
        swipes.add(w);
        img(swipePath(w));
    }

    String swipePath(Swipe w) {
        return "/Uploads/attendance/" + w.child + "/" + local(w.time).toLocalDate().toString().replace("-", "") + "_" + w.inOut + ".png";
    }

    private void evaluation(String child, String teacher, String content, long time) {
        Evaluation e = new Evaluation();
        e.child = child;
        e.teacher = teacher;
        e.content = content;
        e.time = time;
        evaluations.add(e);
    }

    private void exam(String child, String title, long time, String... subjectScoreRank) {
        Exam e = new Exam();
        e.child = child;
        e.title = title;
        e.time = time;
        e.scores = new ArrayList<>();
        for (int i = 0; i < subjectScoreRank.length; i += 3) e.scores.add(Arrays.copyOfRange(subjectScoreRank, i, i + 3));
        exams.add(e);
    }

    private void like(String id, String parent, String path, long time) {
        Liked l = new Liked();
        l.id = id;
        l.parent = parent;
        l.path = img(path);
        l.time = time;
        liked.add(l);
    }

    private void fee(String child, String title, String money, int paid) {
        Fee f = new Fee();
        f.child = child;
        f.title = title;
        f.money = money;
        f.paid = paid;
        fees.add(f);
    }
}
