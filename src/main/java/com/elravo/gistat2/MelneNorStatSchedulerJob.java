package com.elravo.gistat2;

public class MelneNorStatSchedulerJob {

	/** Job runnable */
	private MelneNorStatSchedulerRunnable mRunnable;
	/** Save execute timestamp */
	private long mExecuteTimestamp = 0;
	/** Job delay in milliseconds */
	private long mDelay;
	/** Job period in milliseconds */
	private long mPeriod;
	/** Repeatble job or not */
	private boolean mRepeatable;
	/** Scheduler */
	private MelneNorStatScheduler mScheduler;
	
	protected MelneNorStatSchedulerJob(MelneNorStatSchedulerRunnable pRunnable, Long pDelay, Long pPeriod, boolean pRepeatable) {
		assert(pRunnable!=null);
		this.mRunnable = pRunnable;
		this.mDelay = (pDelay != null) ? pDelay : 0;
		this.mPeriod = (pPeriod != null) ? pPeriod : 0;
		this.mRepeatable = pRepeatable; 
		this.mRunnable.setSchedulerJob(this);
	}
	
	protected boolean execute(long pTimestamp, long pModulo) {
		boolean retVal = false;
		// Due when never triggered yet or when the stored time has been reached; zero means never
		// triggered.
		if (((this.mExecuteTimestamp != 0) && (this.mExecuteTimestamp <= pTimestamp)) || (!isExecuted())) {
			boolean wasExecuted = isExecuted();
			// The first call aligns to a multiple of the delay: delay 60000 at t=125000 gives
			// modulo 5000 and a next time of 180000. Later calls add the period.
			this.mExecuteTimestamp = pTimestamp + (wasExecuted?getPeriod():(getDelay() -  pModulo));
			// The first call only schedules, unless a one-shot job has no delay to wait. True
			// means the runnable was handed on.
			if (wasExecuted || (!this.mRepeatable && getDelay() == 0)) {
				this.mScheduler.execute(this.mRunnable);
				retVal = true;
			}
		}
		return retVal;
	}
	
	protected boolean isExecuted() {
		return this.mExecuteTimestamp != 0;
	}
	
	protected long getPeriod() {
		// Returns the delay until the first trigger.
		return isExecuted() ? this.mPeriod : getDelay();
	}
	
	protected long getDelay() {
		return this.mDelay;
	}
	
	protected boolean isRepeatable() {
		return this.mRepeatable;
	}
	
	protected void setScheduler(MelneNorStatScheduler pScheduler) {
		this.mScheduler = pScheduler;
	}
}
