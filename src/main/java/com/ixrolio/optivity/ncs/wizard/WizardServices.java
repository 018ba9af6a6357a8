package com.ixrolio.optivity.ncs.wizard;

import com.ixrolio.optivity.ncs.DirectoryEntry;
import com.ixrolio.optivity.ncs.events.DirectoryEntryEvent;

/**
 * This interface represents the supporting services available to a Jalnovel
 * Configuration Services wizard. Instances of classes implementing this interface
 * are provided upon request by the Network Configuration Service. This interface
 * allows a Networking Configuration Services wizard to invoke other wizards as well
 * as perform other common tasks such as manipulating directories, displaying
 * information to the user, etc.
 */
public interface WizardServices {

    /**
     * Causes the specified wizard to be invoked. The wizard will be launched
     * based on the DirectoryEntryEvent (null OK) and relative to the designated DirectoryEntries (null OK).
     * If the wizard is launched without error (i.e., it was found, the correct DirectoryEntry was supplied)
     * then this method returns true *whether or not* the wizard completed successfully.
     */
    public boolean runWizard(String wizardName,
                             DirectoryEntryEvent event,
                             DirectoryEntry[] relativeTo) throws Exception;

    /**
     * Causes the specified wizard to be invoked. The wizard will be launched based on the DirectoryEntryEvent
     * (null OK). If the wizard is launched without error (i.e., it was found, the correct DirectoryEntry was
     * supplied) then this method returns true *whether or not* the wizard completed successfully.
     */
    public boolean runWizard(String wizardName, DirectoryEntryEvent event) throws Exception;

    /**
     * Displays an information message to the user. This is identical to wizard.InformationObject.execute()
     * without the requirement for an instance of wizard.InformationObject. The calling class is whatever
     * webscript-derived-class is running as a wizard.
     */
    public void showInformationMessage(String message, DirectoryEntryEvent event) throws Exception;
}
