/*
 * Sends requests to the worker server URL joined with each request's string, and treats only HTTP
 * 200 as success. Failed requests marked for storage go into the shared request storage. start()
 * runs a low-priority thread that keeps sending the storage's head request inline, removing it on
 * success and counting failures. That loop ends when stop() clears the volatile flag, when the
 * storage empties, or when failures pass the limit. stop() only clears the flag, so any send
 * already in progress finishes first.
 */
package com.elravo.gistat2;

import com.elravo.gistat2.log.CustomLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * @exclude
 */
@SuppressWarnings("unused")
public final class MelneNorStatRequestSender {

	private static final String TAG = MelneNorStatRequestSender.class.getSimpleName();
	/**
	 * The loop runs while the failure count is at most this value, so with 3 it gives up after the
	 * fourth failed send (counts 0, 1, 2, 3).
	 */
	private static final int MAX_SEND_REQUEST_ATTEMPTS_NUMBER = 3;

	/** Attempts counter */
	private int mAttemptsCount = 0;
	/** Storage of unsent requests */
	private MelneNorStatRequestStorage mRequestStorage = null;
	/** Send request thread */
	private Thread mSendThread = null;
	/** Flag indicating that streaming reqests is working */
	private volatile boolean mWorkingFlag = false;
	/** Flag indicating result of first request sending */
	private boolean mSendFirstRequestResult;
	
	protected MelneNorStatRequestSender(MelneNorStatRequestStorage pRequestStorage) {
		this.mRequestStorage = pRequestStorage;
	}
	
	/** Start request sending and storing thread */
	protected boolean start() {
		boolean retVal = false;
		// Starts only when storage exists, holds requests and no loop is running; otherwise it
		// returns false and changes nothing.
		if ((this.mRequestStorage != null) && (MelneNorStat.WORKER_SERVER_URL != "") &&
				(this.mRequestStorage.size() > 0) && (!this.mWorkingFlag)) {
			// Reset so each new loop gets the full failure allowance; successful sends never lower
			// the count.
			this.mAttemptsCount = 0;
			this.mWorkingFlag = true;
			this.mSendThread = new Thread(new Runnable() {
				
				@Override
				public void run() {
					
					while ((MelneNorStatRequestSender.this.mWorkingFlag) && (MelneNorStatRequestSender.this.mRequestStorage.size() > 0) &&
							(MelneNorStatRequestSender.this.mAttemptsCount <= MAX_SEND_REQUEST_ATTEMPTS_NUMBER)) {
						if (!sendFirstRequest()) {
							CustomLog.d(TAG, "Unsuccess send request, attempt number " + 
									MelneNorStatRequestSender.this.mAttemptsCount + " from " + MAX_SEND_REQUEST_ATTEMPTS_NUMBER);
							MelneNorStatRequestSender.this.mAttemptsCount++;
						}
					}
					// Clearing the flag on exit lets a later start() launch a fresh loop.
					MelneNorStatRequestSender.this.mWorkingFlag = false;
				}
			
			});
			this.mSendThread.setPriority(Thread.MIN_PRIORITY);
			this.mSendThread.start();
			CustomLog.d(TAG, "Start thread for send request (currently " + this.mRequestStorage.size() + " elements in request query");
			retVal = true;
		}
		return retVal;
	}
	
	/** Stop request sending and storing thread */
	protected void stop() {
		if (this.mSendThread != null) {
			this.mWorkingFlag = false;
		}
		CustomLog.d(TAG, "Trying to stop sending thread (currently " + this.mRequestStorage.size() + " elements in request query");
	}

	/** Send request and handle all General logic */
	protected void sendRequest(final MelneNorStatRequest pRequest, final Runnable onSuccessfull, final Runnable onFailed) {
		Runnable sendRequest = new Runnable() {
			@Override
			public void run() {
				URL workerURL = null;
				// Stays -1 when an IOException comes before the code is read, which sends the
				// request down the failure branch.
				int httpResponseCode = -1;
				HttpURLConnection connection = null;
				try {
					workerURL = new URL(MelneNorStat.WORKER_SERVER_URL + pRequest.RequestString);
					connection = (HttpURLConnection) workerURL.openConnection();
					if ((pRequest.Method.equals(MelneNorStatRequest.MelneNorStatRequestMethod.POST)) && (pRequest.PostData!=null)) {
						connection.setDoOutput(true);
						OutputStream out = connection.getOutputStream();
						out.write(pRequest.PostData);
						out.flush();
					}
					// The response body is read to its end and thrown away; only the status code
					// decides the outcome.
					InputStream stream = connection.getInputStream();
					while (stream.read()>=0) ;
					httpResponseCode = connection.getResponseCode();
					if (stream != null) stream.close();
				} catch (IOException e) {
					CustomLog.e(MelneNorStat.TAG, null, e);
				} finally {
					if (connection != null) connection.disconnect();
					CustomLog.d(TAG, "Request response code is " + httpResponseCode);
					if (httpResponseCode == 200) {
						CustomLog.d(TAG, "Request send successfully");
						try {
							// Callback exceptions are swallowed so they cannot escape the finally
							// block.
							if (onSuccessfull != null) onSuccessfull.run();
						} catch (Exception e) {};
					} else {
						if (pRequest.StorageOnFail) {//Save request into storage
							CustomLog.d(TAG, "Request added to storage");
							// For the stored head request, add rejects it as already present, so
							// it is not queued twice.
							MelneNorStatRequestSender.this.mRequestStorage.add(pRequest);
						}
						try {
							if (onFailed != null) onFailed.run();
						} catch (Exception e) {};
					}
				}
			}
		};
		if (pRequest.RunInTheBackground) {
			Thread thread = new Thread(sendRequest);
			thread.setPriority(Thread.MIN_PRIORITY);
			thread.start();
		} else {
			sendRequest.run();
		}
	}
	
	/** Send first stored request
	 *  @return success sending result
	 */
	private boolean sendFirstRequest() {
		final MelneNorStatRequest request = this.mRequestStorage.element();
		// Forced inline so the success callback has set the result flag before it is returned
		// below.
		request.RunInTheBackground = false;
		this.mSendFirstRequestResult = false;
		sendRequest(request, new Runnable() {
			@Override
			public void run() {
				// The storage's remove also drops the request from its uniqueness set, so an equal
				// request can be stored again later.
				MelneNorStatRequestSender.this.mRequestStorage.remove(request);
				MelneNorStatRequestSender.this.mSendFirstRequestResult = true;
			}
		}, null);
		return mSendFirstRequestResult;
	}

}
