/*
 * Reports the device's AdServices SDK extension version through a single shared instance that
 * passes each call to a nested reader, which asks the platform's SdkExtensions API.
 */
package app.sdk.version;

import android.os.ext.SdkExtensions;

public final class SdkVersion {

    public static final SdkVersion instance = new SdkVersion();

    private SdkVersion() {
    }

    public int getExtensionVersion() {
        // Nothing is cached, so each call queries the platform again.
        return ExtensionVersionReader.instance.readExtensionVersion();
    }

    private static final class ExtensionVersionReader {

        public static final ExtensionVersionReader instance = new ExtensionVersionReader();

        private ExtensionVersionReader() {
        }

        public int readExtensionVersion() {
            return SdkExtensions.getExtensionVersion(SdkExtensions.AD_SERVICES);
        }
    }
}
