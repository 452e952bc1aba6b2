/*
 * Robolectric shadow bound to SGApplication by class name, as that class is outside the Android
 * SDK; it gives runMainLoopWithCrashHandling an empty body.
 */
package no.elletor.led;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;

/**
 * Robolectric already runs the main looper on the test thread, so SGApplication's nested
 * Looper.loop() (which never returns on a device) is left to it; the rest of onCreate runs as is.
 */
@Implements(className = "no.elletor.led.SGApplication", isInAndroidSdk = false)
public class ShadowSGApplication extends ShadowApplication {

    @Implementation
    public void runMainLoopWithCrashHandling() {
    }
}
