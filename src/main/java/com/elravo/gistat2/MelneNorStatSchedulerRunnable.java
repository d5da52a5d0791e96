/*
 * Base for scheduled tasks: the job built around it registers itself here, so run() can reach that
 * job.
 */
package com.elravo.gistat2;

public abstract class MelneNorStatSchedulerRunnable implements Runnable {
	private MelneNorStatSchedulerJob mSchedulerJob;
	
	protected void setSchedulerJob(MelneNorStatSchedulerJob pSchedulerJob) {
		this.mSchedulerJob = pSchedulerJob;
	}
		
	protected MelneNorStatSchedulerJob getSchedulerJob() {
		return this.mSchedulerJob;
	}
	
	public abstract void run();

}
