package com.torsanor.cmx.server.messaging;

import com.torsanor.cmx.server.datalayer.repository.ReposException;

import org.apache.log4j.Logger;

/**
 * A thread class responsible for monitoring and sending messages for data
 * changes occurring in the MDM.
 * 
 */
class DataChangeMonitorThread extends Thread
{
	private static final Logger log = Logger.getLogger(DataChangeMonitorThread.class);
	
	private final DataChangeMessenger messenger;
	
	/**
	 * This constructor sets the messenger to the passed in messenger
	 * 
	 * @param messenger  The only messenger for this monitor
	 */
	DataChangeMonitorThread(DataChangeMessenger messenger)
	{
		this.messenger = messenger;
	}

	/**
	 * Read only after the sleep, so stopping can take up to one pass plus one interval.
	 */
	private volatile boolean continueMonitoring = true;
	
	/**
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run()
	{
		log.debug("DataChangeMessenger monitoring thread started");
		try
		{
			while (true)
			{
				// Surround the whole processing in a TRY/CATCH to make sure we
				// always sleep and continue to handle the messaging
				try
				{
					messenger.checkForOutOfSyncObjects();
					messenger.sendDataChanges();
				}
				catch (ReposException e)
				{
					log.error("There was a data access level error when trying to send changes to data", e);
				}
				catch (RuntimeException e)
				{
					log.error("There was an unknown error when trying to send changes to data", e);
				}

				log.debug("DataChangeMonitor sleeping..." + messenger.getMessageCheckInterval());
				// The interval is read again on every cycle, so a reloaded status takes effect. An
				// interrupt ends the thread through the outer catch.
				sleep(messenger.getMessageCheckInterval());

				if (!continueMonitoring)
				{
					break;
				}
			}
		}
		catch (InterruptedException e)
		{
			log.fatal("There was an interrupt exception when monitoring for data changes.  Thread aborting.", e);
		}
	}

	void stopMonitoring()
	{
		continueMonitoring = false;
	}
}
