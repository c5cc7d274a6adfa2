/*
 * Gson target for a reply carrying one TeacherDetail object in its data field.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.header;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body.TeacherDetail;

public class JsonTeacherDetailHeader {

    public int status;
    public String info;
    public TeacherDetail data;


}
