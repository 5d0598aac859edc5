// Stand-in for AndroidConnectionConfiguration, from an Android build of Smack that no registry serves:
// Smack 3.2.1's ConnectionConfiguration with the constructor the app calls.
package org.jivesoftware.smack;

public class AndroidConnectionConfiguration extends ConnectionConfiguration {

    public AndroidConnectionConfiguration(String host, int port, String serviceName) {
        super(host, port, serviceName);
    }
}
