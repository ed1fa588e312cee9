/*
 * Beacon description exchanged with the server. Its equality test also accepts a scanned Beacon
 * and treats a major or minor of -1 as a wildcard.
 */
package com.obvevex.framework.network.model;

import com.obvevex.framework.network.model.base.JsonData;
import com.peldalix.trace.beacon.Beacon;

public class BeaconModel extends JsonData {

    public String ProximityUUID;

    public String Name;

    public int Major;

    public int Minor;

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Values from either accepted type are copied into locals so that one comparison serves
        // both.
        String firstUUID = null;
        int firstMajor, fisrtMinor;
        if (obj instanceof Beacon) {
            Beacon secondBeacon = (Beacon) obj;
            firstUUID = secondBeacon.getProximityUUID();
            firstMajor = secondBeacon.getMajor();
            fisrtMinor = secondBeacon.getMinor();
        } else if (obj instanceof BeaconModel) {
            BeaconModel secondBeacon = (BeaconModel) obj;
            firstUUID = secondBeacon.ProximityUUID;
            firstMajor = secondBeacon.Major;
            fisrtMinor = secondBeacon.Minor;
        } else {
            return false;
        }
        // The proximity UUID must always match exactly; only major and minor can be wildcarded.
        if (!firstUUID.equals(ProximityUUID)) {
            return false;
        }
        // This model acts as the pattern, so (uuid, -1, -1) equals (uuid, 3, 7).
        if (Major == -1 && Minor == -1) {
            return true;
        } else {
            // With one of them -1, only the other one must match.
            if (Major == -1 || Minor == -1) {
                // For example, Major -1 with Minor 5 equals a beacon with minor 5 and any major.
                if (Major == -1) {
                    if (Minor != fisrtMinor) {
                        return false;
                    }
                } else if (Minor == -1) {
                    if (Major != firstMajor) {
                        return false;
                    }
                }
                return true;
            }
            return firstMajor == Major && fisrtMinor == Minor;
        }
    }
}
