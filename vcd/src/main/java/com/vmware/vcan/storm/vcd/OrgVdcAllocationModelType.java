/*
 * Lists four allocation models, each with a display label, and maps the numeric codes 1 to 4 onto
 * them.
 */
package com.vmware.vcan.storm.vcd;

public enum OrgVdcAllocationModelType {
    PAY_AS_YOU_GO("Pay-As-You-Go"),
    ALLOCATION_POOL("Allocation Pool"),
    RESERVATION_POOL("Reservation Pool"),
    FLEX("Flex");

    private static final int PAY_AS_YOU_GO_INDEX = 1;
    private static final int ALLOCATION_POOL_INDEX = 2;
    private static final int RESERVATION_POOL_INDEX = 3;
    private static final int FLEX_INDEX = 4;

    /**
     * Holds the display label passed in by each constant, such as "Flex" for FLEX. The enum's
     * built-in name() still returns the constant's own identifier.
     */
    private String name;

    OrgVdcAllocationModelType(String name) {
        this.name = name;
    }

    /**
     * Maps 1 to PAY_AS_YOU_GO, 2 to ALLOCATION_POOL, 3 to RESERVATION_POOL and 4 to FLEX. Any
     * other code, such as 0 or 5, throws IllegalArgumentException; it never returns null.
     */
    public static OrgVdcAllocationModelType getNameFromIndex(int index) {
        switch (index) {
        case PAY_AS_YOU_GO_INDEX:
            return PAY_AS_YOU_GO;
        case ALLOCATION_POOL_INDEX:
            return ALLOCATION_POOL;
        case RESERVATION_POOL_INDEX:
            return RESERVATION_POOL;
        case FLEX_INDEX:
            return FLEX;
        default:
            throw new IllegalArgumentException("Invalid index for allocation model");
        }
    }

    public String getName() {
        return name;
    }
}
