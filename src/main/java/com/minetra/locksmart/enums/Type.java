/*
 * Maps the exact, case-sensitive type string of a push payload to a Type, returning null when none
 * matches, and gives most types a fixed integer destination.
 */
package com.minetra.locksmart.enums;

public enum Type {
    SHARE_UNLOCK("share_unlock"), DEVICE_FOUND("device_found"), INVITE_CHANGE("invite_change"), ACCESS_CHANGE("access_change"), JOB_DETAIL("job_detail"), RENEW_RENT("rent_renew");

    private final String value;

    Type(String value) {
        this.value = value;
    }

    public static Type fromRaw(String value) {
        for (Type type : values()) {
            if (type.value.equals(value)) {
                return type;
            }
        }
        return null;
    }

    /**
     * JOB_DETAIL and RENEW_RENT reach the default branch and return null, so a caller that unboxes
     * the result must check for null first.
     */
    public Integer destination() {
        switch (this) {
            case SHARE_UNLOCK:
                return 3;
            case DEVICE_FOUND:
                return 1;
            case ACCESS_CHANGE:
                return 0;
            case INVITE_CHANGE:
                return 2;
            default:
                return null;
        }
    }

    public String getValue() {
        return value;
    }
}
