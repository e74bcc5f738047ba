/*
 * Groups a device ID, a platform code that defaults to 1, a user id and a list of click events,
 * starting empty.
 */
package com.ralrora.agriculture.util.analysis;

import java.util.ArrayList;
import java.util.List;

public class ClickEventEntity {
    public String deviceId;
    public int platform=1;
    public String uid;
    public List<ClickEventInfo> infos = new ArrayList<>();
}
