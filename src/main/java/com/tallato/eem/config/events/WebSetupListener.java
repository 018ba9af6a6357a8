/*
 * Keeps a WebSetup entry's address, port and directory attributes in step with the machine's local
 * addresses and its enabled flag. On creation it offers the current local addresses as choices for
 * the address attribute, with the local host's address as the default. When the enabled flag
 * changes, it locks the three attributes while the setup is enabled. When the setup is disabled,
 * it refreshes the address choices and unlocks them. The delete, reference, move and copy handlers
 * return OK and do nothing.
 */
package com.tallato.eem.config.events;

import com.ixrolio.optivity.ncs.DirectoryEntry;
import com.ixrolio.optivity.ncs.DirectoryEntryClass;
import com.ixrolio.optivity.ncs.Justification;
import com.ixrolio.optivity.ncs.drivers.core.model.web.WebSetup;
import com.ixrolio.optivity.ncs.events.ChangeAttributeEvent;
import com.ixrolio.optivity.ncs.events.ChangeAttributeListener;
import com.ixrolio.optivity.ncs.events.CopyEvent;
import com.ixrolio.optivity.ncs.events.CreateEvent;
import com.ixrolio.optivity.ncs.events.CreateReferenceEvent;
import com.ixrolio.optivity.ncs.events.DeleteEvent;
import com.ixrolio.optivity.ncs.events.DeleteReferenceEvent;
import com.ixrolio.optivity.ncs.events.LifecycleListener;
import com.ixrolio.optivity.ncs.events.ListenerResult;
import com.ixrolio.optivity.ncs.events.MoveEvent;
import com.tallato.eem.util.LocalAddressRetriever;

import java.util.Vector;

public class WebSetupListener implements LifecycleListener, ChangeAttributeListener {

	private final String USING_ACTUAL_IP = "N/A - using actual address";


	/**
	 * Restricts this listener to WebSetup entries, so each handler's event target is a WebSetup
	 * object.
	 */
	public DirectoryEntryClass[] getTargetClasses()
	{
		DirectoryEntryClass[] targets = 
		{
			WebSetup.type
		};

		return targets;
	}

	//-----------------------------------------------------------------------
	// LifecycleListener interface methods

	public ListenerResult handleDeleteEvent(DeleteEvent event)
	{
		// called immediately before deleting an object in the DirectoryEntry tree

		return OK;
	}

	public ListenerResult handleCreateReferenceEvent(CreateReferenceEvent event)
	{
		// called immediately after adding a reference to an object in the DirectoryEntry tree

		return OK;
	}

	public ListenerResult handleDeleteReferenceEvent(DeleteReferenceEvent event)
	{
		// called immediately after removing a reference to an object from the DirectoryEntry tree
		
		return OK;
	}

	public ListenerResult handleMoveEvent(MoveEvent event)
	{
		// called immediately after moving an object to another node in the DirectoryEntry tree

		return OK;
	}

	public ListenerResult handleCopyEvent(CopyEvent event)
	{
		// called immediately after copying an object to another node in the DirectoryEntry tree

		return OK;
	}

	public ListenerResult handleCreateEvent(CreateEvent event)
	{
		// Any exception, such as a non-String address or a failure to resolve the local host, is
		// caught and ignored. In that case the choices stay unset and creation still gets OK.
		try
        {
        	Vector addressList = (new LocalAddressRetriever()).getList();   
			DirectoryEntry newObject = event.getTarget();  //this is the WebSetup obj
			
			int count = addressList.size();
			// The Vector is copied into a String array because setAttributeChoices takes an array,
			// and each element is cast one by one.
			String [] choices = new String[count];
			
			for( int i = 0; i < count; i++ )
			{
				choices[i] = (String)addressList.elementAt(i);
			}
			
			newObject.setAttributeChoices( WebSetup.IP_ADDRESS__IP_ADDRESS, choices, java.net.InetAddress.getLocalHost().getHostAddress() );
            
        }
        catch(Exception e)
        {
        }
		

		return OK;
	}

	public ListenerResult handleChangeAttributeEvent(ChangeAttributeEvent event)
	{
		DirectoryEntry targetObject = event.getTarget();
		
		Justification just = new Justification(this, "The parameter is enabled or disabled based on other parameters");

		// Only a change to the enabled flag does any work, and every other attribute change
		// returns OK without changes.
		if( event.getAttributeID().equals( WebSetup.ENABLED__ENABLED ) )
		{
			// The stored value is unboxed directly, so a null enabled value would throw here.
			boolean value = ((java.lang.Boolean)targetObject.getAttributeValue( WebSetup.ENABLED__ENABLED )).booleanValue();
			// While the setup is enabled, its port, address and directory are locked against
			// editing.
			if( value )
			{
				targetObject.setAttributeEnabled( WebSetup.PORT__PORT, false, just );
				targetObject.setAttributeEnabled( WebSetup.IP_ADDRESS__IP_ADDRESS, false, just );
				targetObject.setAttributeEnabled( WebSetup.DIRECTORY__DIRECTORY, false, just );
				
			}
			else
			{
				targetObject.setAttributeEnabled( WebSetup.PORT__PORT, true, just );				
				String currentIP = (String)targetObject.getAttributeValue( WebSetup.IP_ADDRESS__IP_ADDRESS );
				
		    	// Local addresses are fetched again here, so the choices reflect interfaces as
		    	// they are now rather than at creation.
		    	Vector availableIPs = (new LocalAddressRetriever()).getList();
				
				int count = availableIPs.size();
				String [] choices = new String[count];
				
				for( int i = 0; i < count; i++ )
				{
					choices[i] = (String)availableIPs.elementAt(i);
				}
		    	
				targetObject.setAttributeChoices( WebSetup.IP_ADDRESS__IP_ADDRESS, choices );
				
				if( !availableIPs.contains( currentIP ) )
				{
					targetObject.setAttributeValue(WebSetup.IP_ADDRESS__IP_ADDRESS, (currentIP.indexOf("is no longer available") > 0 ? currentIP : "("+currentIP+") is no longer available.") );						
				}
				targetObject.setAttributeEnabled( WebSetup.IP_ADDRESS__IP_ADDRESS, true, just );
				targetObject.setAttributeEnabled( WebSetup.DIRECTORY__DIRECTORY, true, just );

			}

		}

		return OK;
	}




}
