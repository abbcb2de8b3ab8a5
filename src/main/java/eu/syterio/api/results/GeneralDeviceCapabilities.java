/*
 * Describes a reader's general capabilities: antenna count, a reserved int, a manufacturer
 * identifier held as a long number, and the model name and firmware version as byte arrays, with
 * the firmware byte count kept separately. The String getters decode the two byte arrays to
 * upper-case UTF-8 text. toString builds a labelled multi-line dump of all fields through those
 * getters.
 */
package eu.syterio.api.results;

import java.nio.charset.Charset;

public class GeneralDeviceCapabilities extends CommandResult {

    public GeneralDeviceCapabilities() {
        super(URMSP_GENERALDEVICECAPABILITIES);
    }

    int maxNumberOfAntennaSupported;
    int reserved;
    /**
     * Held and printed as a plain number, not text, so toString shows digits here.
     */
    long deviceManufacturerName;
    byte[] modelName;
    int firmwareVersionByteCount;
    byte[] readerFirmwareVersion ;

    public int getMaxNumberOfAntennaSupported() {
        return maxNumberOfAntennaSupported;
    }

    public void setMaxNumberOfAntennaSupported(int maxNumberOfAntennaSupported) {
        this.maxNumberOfAntennaSupported = maxNumberOfAntennaSupported;
    }

    public int getReserved() {
        return reserved;
    }

    public void setReserved(int reserved) {
        this.reserved = reserved;
    }

    public long getDeviceManufacturerName() {
        return deviceManufacturerName;
    }

    public void setDeviceManufacturerName(long deviceManufacturerName) {
        this.deviceManufacturerName = deviceManufacturerName;
    }

    public byte[] getModelName() {
        return modelName;
    }

    /**
     * Decodes modelName as UTF-8 and upper-cases it; for example, bytes spelling "ab-1" become
     * "AB-1". Throws if modelName was never set.
     */
    public String getModelNameString() {
        return new String(modelName, Charset.forName("UTF-8")).toUpperCase();
    }

    public void setModelName(byte[] modelName) {
        this.modelName = modelName;
    }

    public int getFirmwareVersionByteCount() {
        return firmwareVersionByteCount;
    }

    public void setFirmwareVersionByteCount(int firmwareVersionByteCount) {
        this.firmwareVersionByteCount = firmwareVersionByteCount;
    }

    public byte[] getReaderFirmwareVersion() {
        return readerFirmwareVersion;
    }

    public void setReaderFirmwareVersion(byte[] readerFirmwareVersion) {
        this.readerFirmwareVersion = readerFirmwareVersion;
    }
    /**
     * Decodes the firmware bytes in the same way. firmwareVersionByteCount is not used to limit
     * how many bytes are decoded.
     */
    public String getReaderFirmwareVesrionString() {
        return new String(readerFirmwareVersion, Charset.forName("UTF-8")).toUpperCase();
    }

    @Override
    public String toString() {
        String maxNumberOfAntennaSupportedString = "\nMaxNumberOfAntennaSupported: " + maxNumberOfAntennaSupported;
        String reservedString = "\nReserved: " + reserved;
        String deviceManufacturerNameString = "\nDeviceManufacturerName: " + deviceManufacturerName;
        // Both decoded strings are built here, so toString throws unless modelName and
        // readerFirmwareVersion have both been set.
        String modelNameString = "\nModelName: " + getModelNameString();
        String firmwareVersionByteCountString = "\nFirmwareVersionByteCount: " + firmwareVersionByteCount;
        String readerFirmwareVersionString = "\nReaderFirmwareVersion: " + getReaderFirmwareVesrionString();
        return "\nGeneralDeviceCapabilities" + maxNumberOfAntennaSupportedString + reservedString + deviceManufacturerNameString + modelNameString + firmwareVersionByteCountString + readerFirmwareVersionString ;
    }
}
