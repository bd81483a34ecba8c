/*
 * Value pair of a manufacturer and a model, with equality on both fields and a readable toString.
 */
package unnamed;

public final class DeviceInfo {
    public final String manufacturer;
    public final String model;

    public DeviceInfo(String manufacturer, String model) {
        this.manufacturer = manufacturer;
        this.model = model;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DeviceInfo)) {
            return false;
        }
        DeviceInfo deviceInfo = (DeviceInfo) obj;
        if (this.manufacturer.equals(deviceInfo.manufacturer)) {
            return this.model.equals(deviceInfo.model);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Computes manufacturer hash times 31 plus model hash, which matches equals; for example,
        // hashes 2 and 5 give 67. Both fields must be non-null, since equals and hashCode call
        // methods on them.
        return this.model.hashCode() + (this.manufacturer.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "DeviceInfo(manufacturer=" + this.manufacturer + ", model=" + this.model + ")";
    }
}
