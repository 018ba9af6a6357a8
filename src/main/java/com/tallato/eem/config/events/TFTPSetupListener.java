/*
 * Reacts to creation and attribute changes of TFTPSetup directory entries. On creation it fills
 * the IP address choice list from the local addresses and selects the host's own address. When the
 * enabled or advertise flag changes, it switches which related attributes are editable and writes
 * placeholder or restored values. A static flag shared by all instances is cleared while a handler
 * makes its own attribute writes, and while it is false every branch of handleChangeAttributeEvent
 * skips its updates. The other lifecycle events return OK and do nothing.
 */
package com.tallato.eem.config.events;

import com.ixrolio.optivity.ncs.DirectoryEntry;
import com.ixrolio.optivity.ncs.DirectoryEntryClass;
import com.ixrolio.optivity.ncs.Justification;
import com.ixrolio.optivity.ncs.drivers.core.model.tftp.TFTPSetup;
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

/**
 * Java callbacks for TFTPSetup
 */
public class TFTPSetupListener implements LifecycleListener, ChangeAttributeListener
{
	/**
	 * Written into the external IP address when the server is enabled; the disable branch treats
	 * it like a null previous value and replaces it with "".
	 */
	private final String EXTERNAL_NOT_AVAILABLE = "N/A - using internal";
	/**
	 * Shown in the advertised address while advertising is off; the advertise-on branch overwrites
	 * it with the value from getPreviousAttributeValue.
	 */
	private final String USING_ACTUAL_IP = "N/A - using actual address";


	/**
	 * Only TFTPSetup entries are listed as targets for these callbacks.
	 */
	public DirectoryEntryClass[] getTargetClasses()
	{
		DirectoryEntryClass[] targets = 
		{
			TFTPSetup.type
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

	/**
	 * Copies each local address into a String array and offers it as the choices for the enabled
	 * IP address, with the local host address as the selected value. Any exception here, such as a
	 * failed host lookup or a non-String element, is caught and ignored, and creation still
	 * returns OK.
	 */
	public ListenerResult handleCreateEvent(CreateEvent event)
	{
		try
        {
        	Vector addressList = (new LocalAddressRetriever()).getList();   
			DirectoryEntry newObject = event.getTarget();  //this is the TFTPSetup obj
			
			int count = addressList.size();
			String [] choices = new String[count];
			
			for( int i = 0; i < count; i++ )
			{
				choices[i] = (String)addressList.elementAt(i);
			}
			
			// The three-argument overload also supplies the initial value from
			// InetAddress.getLocalHost().
			newObject.setAttributeChoices( TFTPSetup.ENABLED__IP_ADDRESS, choices, java.net.InetAddress.getLocalHost().getHostAddress() );
            
        }
        catch(Exception e)
        {
        }
		

		return OK;
	}

	public ListenerResult handleChangeAttributeEvent(ChangeAttributeEvent event)
	{
		DirectoryEntry targetObject = event.getTarget();
		
		// One Justification is shared by every enable and disable call made for this event.
		Justification just = new Justification(this, "The parameter is enabled or disabled based on other parameters");

		// Enabling locks the IP address, unlocks advertise, overwrite and directory, makes the
		// advertised address follow the advertise flag, and forces the external settings off, so
		// EXTERNAL__ENABLED always ends up the opposite of ENABLED__ENABLED.
		if( event.getAttributeID().equals( TFTPSetup.ENABLED__ENABLED ) )
		{

			boolean value = ((java.lang.Boolean)targetObject.getAttributeValue( TFTPSetup.ENABLED__ENABLED )).booleanValue();
			if( value )
			{
				if( getEventsEnabled() )
				{
					// The writes run inside try so that finally always turns events back on; if a
					// write threw without this, every later change event would be skipped.
					setEventsEnabled( false );
					try
					{
					targetObject.setAttributeEnabled( TFTPSetup.ENABLED__IP_ADDRESS, false, just );
					targetObject.setAttributeEnabled( TFTPSetup.ENABLED__ADVERTISE, true, just );

					if( ((java.lang.Boolean)targetObject.getAttributeValue( TFTPSetup.ENABLED__ADVERTISE )).booleanValue() )
					{
						targetObject.setAttributeEnabled( TFTPSetup.ENABLED__ADVERTISED_ADDRESS, true, just );
					}
					else
					{
						targetObject.setAttributeEnabled( TFTPSetup.ENABLED__ADVERTISED_ADDRESS, false, just );
					}
					targetObject.setAttributeEnabled( TFTPSetup.EXTERNAL__IP_ADDRESS, false, just );

					targetObject.setAttributeEnabled( TFTPSetup.OVERWRITE__ENABLED, true, just );
					targetObject.setAttributeEnabled( TFTPSetup.DIRECTORY__DIRECTORY, true, just );

					targetObject.setAttributeValue( TFTPSetup.EXTERNAL__IP_ADDRESS, EXTERNAL_NOT_AVAILABLE );
					targetObject.setAttributeValue( TFTPSetup.EXTERNAL__ENABLED, Boolean.FALSE );
					}
					finally
					{
					setEventsEnabled( true );
					}

				}
			}
			else
			{
				// Disabling reverses the enable branch: the IP address and external address become
				// editable, advertise-related and file settings are locked.
				if( getEventsEnabled() )
				{
					setEventsEnabled( false );
					try
					{
					targetObject.setAttributeEnabled( TFTPSetup.ENABLED__IP_ADDRESS, true, just );
					targetObject.setAttributeEnabled( TFTPSetup.ENABLED__ADVERTISE, false, just );
					targetObject.setAttributeEnabled( TFTPSetup.ENABLED__ADVERTISED_ADDRESS, false, just );
					targetObject.setAttributeEnabled( TFTPSetup.EXTERNAL__IP_ADDRESS, true, just );

					targetObject.setAttributeValue( TFTPSetup.EXTERNAL__ENABLED, Boolean.TRUE );
					// Restore external address if it is not the default.
					String oldXval = (String)targetObject.getPreviousAttributeValue( TFTPSetup.EXTERNAL__IP_ADDRESS );
					// A null or placeholder previous value becomes "", so the placeholder is not
					// carried back into the external address.
					if( oldXval == null || oldXval.equals( EXTERNAL_NOT_AVAILABLE ) )
						oldXval = "";
					targetObject.setAttributeValue( TFTPSetup.EXTERNAL__IP_ADDRESS, oldXval );
					
					String currentIP = (String)targetObject.getAttributeValue( TFTPSetup.ENABLED__IP_ADDRESS );
					
			    	Vector availableIPs = (new LocalAddressRetriever()).getList();
					
					int count = availableIPs.size();
					String [] choices = new String[count];
					
					for( int i = 0; i < count; i++ )
					{
						choices[i] = (String)availableIPs.elementAt(i);
					}
			    	
					// The choices are refreshed before the current value is checked, so an address
					// that has disappeared is no longer offered.
					targetObject.setAttributeChoices( TFTPSetup.ENABLED__IP_ADDRESS, choices );
					
					// For example, current value X not in the list becomes "(X) is no longer
					// available."; a value already carrying that text has it after index 0, so it
					// is kept and not wrapped again.
					if( !availableIPs.contains( currentIP ) )
					{
						targetObject.setAttributeValue(TFTPSetup.ENABLED__IP_ADDRESS, (currentIP.indexOf("is no longer available") > 0 ? currentIP : "("+currentIP+") is no longer available.") );						
					}

					targetObject.setAttributeEnabled( TFTPSetup.OVERWRITE__ENABLED, false, just );
					targetObject.setAttributeEnabled( TFTPSetup.DIRECTORY__DIRECTORY, false, just );
					}
					finally
					{
					setEventsEnabled( true );
					}

				}
			}

		}
		else if( event.getAttributeID().equals( TFTPSetup.ENABLED__ADVERTISE ) )
		{

			// The advertise flag only controls the advertised address: on, it restores the value
			// from getPreviousAttributeValue and unlocks it; off, it shows the placeholder and
			// locks it.
			boolean value = ((java.lang.Boolean)targetObject.getAttributeValue( TFTPSetup.ENABLED__ADVERTISE )).booleanValue();
			if( value )
			{
				if( getEventsEnabled() )
				{
					setEventsEnabled( false );

					targetObject.setAttributeValue( TFTPSetup.ENABLED__ADVERTISED_ADDRESS, 
										targetObject.getPreviousAttributeValue(TFTPSetup.ENABLED__ADVERTISED_ADDRESS) );
					targetObject.setAttributeEnabled( TFTPSetup.ENABLED__ADVERTISED_ADDRESS, true, just );

					setEventsEnabled( true );

				}
			}
			else
			{
				if( getEventsEnabled() )
				{
					setEventsEnabled( false );

					targetObject.setAttributeValue( TFTPSetup.ENABLED__ADVERTISED_ADDRESS, USING_ACTUAL_IP );
					targetObject.setAttributeEnabled( TFTPSetup.ENABLED__ADVERTISED_ADDRESS, false, just );

					setEventsEnabled( true );

				}
			}
		}

		return OK;
	}

	/**
	 * Static, so one flag is shared by every listener instance; the synchronized accessors make
	 * each single read or write visible across threads.
	 */
	private static boolean events = true;

	private static synchronized void setEventsEnabled( boolean enabled )
	{
		events = enabled;
	}

	private static synchronized boolean getEventsEnabled()
	{
		return events;
	}



}
