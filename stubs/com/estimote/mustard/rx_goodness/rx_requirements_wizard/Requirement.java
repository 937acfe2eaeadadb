/*
 * Stand-in for Estimote's requirements wizard, which no registry serves: what scanning needs.
 */
package com.estimote.mustard.rx_goodness.rx_requirements_wizard;

public enum Requirement {
    LOCATION_PERMISSION,
    BLUETOOTH_ENABLED
}
