/*
 * Checks when a delayed job without a period is due, and that the scheduler thread stays alive
 * while it runs a repeatable job on its own.
 */
package com.elravo.gistat2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class MelneNorStatSchedulerTest {

	private static MelneNorStatSchedulerRunnable counting(final AtomicInteger runs) {
		return new MelneNorStatSchedulerRunnable() {
			@Override
			public void run() {
				runs.incrementAndGet();
			}
		};
	}

	@Test
	public void aDelayedJobWaitsForItsTimeAndAJobWithoutPeriodKeepsTheSchedulerRunning() throws Exception {
		MelneNorStatScheduler scheduler = MelneNorStatScheduler.create();
		try {
			// A one-shot job with a 60 s delay, first checked at 125 s: it is due at 180 s.
			AtomicInteger delayedRuns = new AtomicInteger();
			MelneNorStatSchedulerJob delayed = new MelneNorStatSchedulerJob(counting(delayedRuns), 60000L, null, false);
			delayed.setScheduler(scheduler);
			// The assertions fix the due time at 180000: 179999 is still too early and 180000 runs
			// the job.
			assertFalse(delayed.execute(125000, 5000));
			assertFalse(delayed.execute(179999, 0));
			assertTrue(delayed.execute(180000, 0));

			// A repeatable job with a delay and no period, run by the scheduler's own checks.
			AtomicInteger repeatedRuns = new AtomicInteger();
			scheduler.addJob(new MelneNorStatSchedulerJob(counting(repeatedRuns), 1000L, null, true));
			// Three seconds is enough for the scheduler's own checks to pass the job's 1000 ms
			// delay.
			Thread.sleep(3000);
			assertTrue(scheduler.isAlive());
			assertTrue(repeatedRuns.get() > 0);
			// The delayed job was never added with addJob, so it ran only once, through the direct
			// execute at 180000.
			assertEquals(1, delayedRuns.get());
		} finally {
			// Done in finally so the scheduler is interrupted even when an assertion fails.
			scheduler.interrupt();
		}
	}
}
