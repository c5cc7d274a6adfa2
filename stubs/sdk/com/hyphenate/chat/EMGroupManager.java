// Stand-in for the Hyphenate chat SDK's EMGroupManager: group conversations live in memory, so there is nothing to load.
package com.hyphenate.chat;

public class EMGroupManager {
    EMGroupManager() {
    }

    /**
     * Empty here; the SDK's version loads the groups saved on the device into memory.
     */
    public void loadAllGroups() {
        // groups are known by their conversations, which are kept in memory
    }
}
