/*
 * Version record with version, newinfo and version_path strings.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body;

public class ConfigInfo {
    public String version;
    public String newinfo;
    public String version_path;
}
