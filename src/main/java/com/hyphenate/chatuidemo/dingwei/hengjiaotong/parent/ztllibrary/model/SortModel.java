/*
 * Holds one contact row's fields and, at construction, derives an upper-case pinyin key from the
 * username, which PinyinComparator orders rows by.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.model;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * A class-address-book row, sortable by the pinyin of the user's name.
 */
public class SortModel {
    public String name;
    public String id;
    public int friend;
    public String cid;
    public String tel;
    public String img;
    private String username;
    /**
     * Computed once in the constructor and never updated; username has no setter, so the key
     * cannot drift from it.
     */
    private String sortLetters;

    public SortModel(String name, String id, int friend, String cid, String tel, String img, String username) {
        this.name = name;
        this.id = id;
        this.friend = friend;
        this.cid = cid;
        this.tel = tel;
        this.img = img;
        this.username = username;
        this.sortLetters = toSortLetters(username);
    }

    public String getUsername() {
        return username;
    }

    /** The upper-case pinyin of the name, "#" when it does not start with a letter. */
    public String getSortLetters() {
        return sortLetters;
    }

    /**
     * Turns each character into its first pinyin reading without tone, so "张三" becomes "ZHANGSAN";
     * characters pinyin4j has no reading for, where it gives null, are upper-cased as they are, so
     * "abc" gives "ABC".
     */
    private static String toSortLetters(String name) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder sb = new StringBuilder();
        // A null name is treated as empty and surrounding spaces are trimmed, so both null and "
        // " end as "#".
        for (char c : (name == null ? "" : name.trim()).toCharArray()) {
            String[] pinyin = null;
            try {
                pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // not reached: the format above is a valid combination
            }
            sb.append(pinyin != null && pinyin.length > 0 ? pinyin[0] : String.valueOf(Character.toUpperCase(c)));
        }
        String letters = sb.toString();
        // Only keys starting with A to Z are kept; "3班" gives "3BAN" and so becomes "#".
        return letters.length() > 0 && letters.charAt(0) >= 'A' && letters.charAt(0) <= 'Z' ? letters : "#";
    }
}
