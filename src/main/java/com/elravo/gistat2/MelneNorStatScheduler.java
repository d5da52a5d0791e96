package com.elravo.gistat2;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Polls the registered jobs once a second on its own thread and hands due runnables to a thread
 * pool.
 */
public final class MelneNorStatScheduler extends Thread {
	
	private CopyOnWriteArrayList<MelneNorStatSchedulerJob> mJobs = null;
	private ThreadPoolExecutor mThreadPoolExecutor = null;
	
	private MelneNorStatScheduler() {
		mJobs = new CopyOnWriteArrayList<MelneNorStatSchedulerJob>();
		int poolSize = Runtime.getRuntime().availableProcessors() * 2;
		// Fixed size of twice the processor count, e.g. 8 threads on 4 cores; the queue is
		// unbounded.
		mThreadPoolExecutor = new ThreadPoolExecutor(poolSize, poolSize, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>()); 
		// Starts polling at once, so create() returns a running scheduler.
		start();
	}
	
	protected static MelneNorStatScheduler create() {
		return new MelneNorStatScheduler();
	}
	
	protected void addJob(MelneNorStatSchedulerJob pJob) {
		pJob.setScheduler(this);
		this.mJobs.add(pJob);
	}
	
	protected void removeJob(MelneNorStatSchedulerJob pJob) {
		this.mJobs.remove(pJob);
	}
	
	@Override
	public void run() {
		while (!isInterrupted()) {
			if (!this.mJobs.isEmpty()) {
				long t = System.currentTimeMillis();
				for (MelneNorStatSchedulerJob job : this.mJobs) {
					long modulo = 0;
					// Before a job's first run getPeriod() returns the delay. A zero period keeps
					// modulo 0 and avoids a division by zero.
					if (job.getPeriod()!=0) modulo = t % job.getPeriod();
					if (job.execute(t, modulo)) {
						// One-shot jobs leave the list once run; the copy-on-write list allows
						// removal during iteration.
						if (!job.isRepeatable()) this.mJobs.remove(job);
					}
				}
			}
			try {
				Thread.sleep(1000);
			} catch (Exception e) {
				// Sleeping cleared the interrupt; setting it again ends the loop.
				interrupt();
			} 
		};
	}
	
	protected void execute(Runnable pJob) {
		this.mThreadPoolExecutor.execute(pJob);
	}

}
