// Plain stand-in: the device catalogue is not part of this project, so the device name is given back unchanged.
package css.core.appservices.mas;

/**
 * Configuration of a device type.
 */
public class MaiConfigurationFile {

    private final String deviceType;

    public MaiConfigurationFile(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getInternalDeviceName() {
        return deviceType;
    }
}
