package com.tallato.eem.config.events;

import com.ixrolio.optivity.ncs.DirectoryEntry;
import com.ixrolio.optivity.ncs.DirectoryEntryClass;
import com.ixrolio.optivity.ncs.drivers.core.model.User;
import com.ixrolio.optivity.ncs.events.ListenerResult;
import com.ixrolio.optivity.ncs.events.RenameEvent;
import com.ixrolio.optivity.ncs.events.RenameListener;

public class UserRenameListener implements RenameListener {

    public ListenerResult handleRenameEvent(RenameEvent event) {

        DirectoryEntry target = event.getTarget();

        // target will always be a User as per getTargetClasses below
        // but just in case it's not
        if (target.isa(User.type)) {
            // update internal name
            target.setAttributeValue(User.USER_NAME__USER_NAME, event.getNewName());
        }

        return OK;
    }

    public DirectoryEntryClass[] getTargetClasses() {
        DirectoryEntryClass targets[] = {
            User.type
        };
        return targets;
    }
}
