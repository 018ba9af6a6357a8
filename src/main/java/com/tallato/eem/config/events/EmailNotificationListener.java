package com.tallato.eem.config.events;

import com.ixrolio.optivity.ncs.DirectoryEntry;
import com.ixrolio.optivity.ncs.DirectoryEntryClass;
import com.ixrolio.optivity.ncs.Justification;
import com.ixrolio.optivity.ncs.drivers.core.model.email.EmailNotification;
import com.ixrolio.optivity.ncs.events.ChangeAttributeEvent;
import com.ixrolio.optivity.ncs.events.ChangeAttributeListener;
import com.ixrolio.optivity.ncs.events.ListenerResult;

/**
 * An event listener that fires when an attribute value has been changed in
 * the EmailNotification AttributeGroup. In this example, we are enabling or disabling
 * the attributes in the AttributeGroup depends on the EMAIL_ENABLED value.
 *
 */
public class EmailNotificationListener implements ChangeAttributeListener{

	/**
	 * Implementation of the ChangeAttributeListener interface method. We handle
	 * the event when an attribute value of the EmailNotification type is
	 * changed. We decide to enable or disable the attributes in the
	 * EmailNotification AttributeGroup based on the EMAIL_ENABLED value.
	 * 
	 * @param event
	 *            the event to process
	 */
	public ListenerResult handleChangeAttributeEvent(ChangeAttributeEvent event) {
		DirectoryEntry targetObject = event.getTarget();

		if (event.getAttributeID().equals(EmailNotification.ENABLED__ENABLED)) {
			boolean enValue = ((Boolean) targetObject
					.getAttributeValue(EmailNotification.ENABLED__ENABLED))
					.booleanValue();

			/* if EMAIL_ENABLED is true, disable those attributes */
			if (enValue) {
				Justification justification = new Justification(this,
						"Can not change the parameter when Email Notification is enabled");
				/*
				 * disable Host Name Address or IP address when Email
				 * Notification is enable
				 */
				targetObject.setAttributeEnabled(
						EmailNotification.SMTP__HOST, false, justification);

				/* disable From Email Address when Email Notification is enable */
				targetObject.setAttributeEnabled(EmailNotification.FROM__EMAIL,
						false, justification);

				/*
				 * disable SMTP Port Number when Email Notification is enable
				 */
				targetObject.setAttributeEnabled(EmailNotification.PORT__PORT,
						false, justification);

			}

			/* if EMAIL_ENABLED is false, enable those attributes */
			else {
				Justification justification = new Justification(this,
						"Can change the parameter when Email Notification is disabled");
				/*
				 * enable Host Name Address or IP address when Email
				 * Notification is disable
				 */
				targetObject.setAttributeEnabled(
						EmailNotification.SMTP__HOST, true, justification);

				/*
				 * Enable the From Email Address when Email notification is
				 * disabled
				 */
				targetObject.setAttributeEnabled(EmailNotification.FROM__EMAIL,
						true, justification);

				/*
				 * Enable the SMTP Port Number when Email Notification is
				 * disabled
				 */
				targetObject.setAttributeEnabled(EmailNotification.PORT__PORT,
						true, justification);

			}
		}

		return OK;
	}

	/**
	 * Implementation of the ChangeAttributeListener interface. We listen on
	 * DirectoryEntry changes for EmailNotification s.
	 */
	public DirectoryEntryClass[] getTargetClasses() {
		return new DirectoryEntryClass[] { EmailNotification.type };
	}
}
