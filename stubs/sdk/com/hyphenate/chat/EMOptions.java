// Stand-in for the Hyphenate chat SDK's EMOptions: the options handed to init (the stand-in needs none).
package com.hyphenate.chat;

/**
 * Has none of the SDK's option setters.
 */
public class EMOptions {
}
