// Stand-in for AndroidConnectionConfiguration, from an Android build of Smack that no registry serves:
// Smack 3.2.1's ConnectionConfiguration with the constructor the app calls.
package org.jivesoftware.smack;

public class AndroidConnectionConfiguration extends ConnectionConfiguration {

    static {
        // The Android build writes its debug output (XMPPConnection.DEBUG_ENABLED) to the log; the
        // desktop build would open a Swing window, which a headless host can't.
        if (System.getProperty("smack.debuggerClass") == null) {
            System.setProperty("smack.debuggerClass", "org.jivesoftware.smack.debugger.ConsoleDebugger");
        }
    }

    public AndroidConnectionConfiguration(String host, int port, String serviceName) {
        super(host, port, serviceName);
    }
}
