/*
 * Empty class with no fields or behaviour.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body;

public class HuanxinInfo {
}
