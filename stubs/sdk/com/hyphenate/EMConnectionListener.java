// Stand-in for the Hyphenate chat SDK's EMConnectionListener: told about the chat connection's state.
package com.hyphenate;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int error);
}
