package com.elravo.gistat2;

import android.content.Context;

import com.elravo.gistat2.log.CustomLog;
import com.elravo.helpers.IOHelper;

import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Saveble and Restorable storage for requests
 * @exclude
 */
@SuppressWarnings("rawtypes")
public final class MelneNorStatRequestStorage extends ConcurrentLinkedQueue<MelneNorStatRequest> implements Serializable {
	
	private static final long serialVersionUID = 1056818628267199412L;
	private static final String TAG = MelneNorStatRequestStorage.class.getSimpleName();

	/** Request set for saving unique requests */
	private CopyOnWriteArraySet<MelneNorStatRequest> mRequestsSet = new CopyOnWriteArraySet<MelneNorStatRequest>();

	/** Max elements in queue */
	private Long maxElements = MelneNorStat.MAX_REQUEST_LIMIT;

	/**
	 * Keeps the default cap of 300 elements.
	 */
	@SuppressWarnings("unused")
	private MelneNorStatRequestStorage() {
	}

	protected MelneNorStatRequestStorage(long pMaxElements) {
		this.maxElements = pMaxElements;
	}
	
	@Override
	public boolean add(MelneNorStatRequest request) {
		boolean retVal = false;
		// Uniqueness depends on the request's equals/hashCode. A request leaves the set when it
		// leaves the queue, so it can be added again later.
		if (this.mRequestsSet.add(request)) {
			// When full, the oldest entry is dropped first; with 300, adding the 301st evicts the
			// head.
			if (size() >= maxElements) this.mRequestsSet.remove(remove());
			retVal = super.add(request);
			if (retVal) CustomLog.d(TAG, "Add request in storage, request:  " + request.RequestString);
		}
		return retVal;
	}

	@Override
	public boolean remove(Object request) {
		this.mRequestsSet.remove(request);
		return super.remove(request);
	}
	
	/** Save current instance */
	protected synchronized void save(Context pContext, String pStorageName) {
		try {
			// Save failures are silently ignored.
			IOHelper.saveObjectToFile (pContext, this, pStorageName, 0);	
		} catch (Exception e) {
		}
	}
	
	/** load saved instance */
	protected synchronized void load(Context pContext, String pStorageName) {
		try {
			MelneNorStatRequestStorage items = (MelneNorStatRequestStorage)IOHelper.loadObjectFromFile(pContext, pStorageName);
			// Loaded items go through add(), so the cap and duplicate check apply, and they merge
			// with what is already queued.
			for (MelneNorStatRequest item : items) {
				this.add(item);
			}
		} catch (FileNotFoundException e) {
			// With no file yet, the current contents are written so a later load finds one.
			save(pContext, pStorageName);
		} catch (Exception e) {
			CustomLog.e(MelneNorStat.TAG, null, e);
		}
	}
}
