// Plain stand-in: the device catalogue is not part of this project, so the device name is given back unchanged.
package css.core.util;

/**
 * Conversion of device names.
 */
public final class ConvertDeviceNameUtilities {

    private ConvertDeviceNameUtilities() {
    }

    public static String convertExternalDeviceName(String deviceName) {
        return deviceName;
    }
}
