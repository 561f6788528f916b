package com.draratro.csx.sagent.recipe.common.api.schedule;

import com.draratro.csx.sagent.common.util.common.StringUtil;

/**
 * An attendee of a calendar event: name and e-mail address.
 */
public class ScheduleAttendeeCommon {
    private String name;
    private String eMail;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEMail() {
        return eMail;
    }

    public void setEMail(String eMail) {
        this.eMail = eMail;
    }

    /** @return whether the attendee has a name or an e-mail address */
    public boolean valid() {
        return StringUtil.isNotEmpty(name) || StringUtil.isNotEmpty(eMail);
    }
}
