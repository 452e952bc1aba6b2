/*
 * Runnable that holds a Job and calls that Job's restart method each time it runs.
 */
package app.core;

import app.control.job.sync.Job;

public class CommandRunTask implements Runnable
{
	public final Job command;

	public CommandRunTask(DeviceManager owner, Job command)
	{
		this.command = command;
	}

	@Override
	public void run()
	{
		command.restart();
	}
}
