/*
 * Stand-in for uk.co.alt236.bluetoothlelib.device.beacon.BeaconType (no registry serves it): what kind of
 * beacon an advert is, as BeaconUtils.getBeaconType tells it.
 */
package uk.co.alt236.bluetoothlelib.device.beacon;

public enum BeaconType {
    NOT_A_BEACON,
    IBEACON
}
