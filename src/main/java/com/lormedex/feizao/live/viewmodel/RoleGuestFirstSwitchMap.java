/*
 * Maps each Role ordinal to a case number, with GUEST_ROOM as 1, ANCHOR_ROOM as 2 and USER_ROOM as
 * 3; any other Role stays 0.
 */
package com.lormedex.feizao.live.viewmodel;

/**
 * 观众优先
 */
public final class RoleGuestFirstSwitchMap {
    public static final int[] $SwitchMap$com$lormedex$feizao$live$viewmodel$Role = new int[Role.values().length];

    static {
        $SwitchMap$com$lormedex$feizao$live$viewmodel$Role[Role.GUEST_ROOM.ordinal()] = 1;
        $SwitchMap$com$lormedex$feizao$live$viewmodel$Role[Role.ANCHOR_ROOM.ordinal()] = 2;
        $SwitchMap$com$lormedex$feizao$live$viewmodel$Role[Role.USER_ROOM.ordinal()] = 3;
    }
}
