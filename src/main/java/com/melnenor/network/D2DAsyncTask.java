/*
 * Runs one HTTP request off the main thread with HttpURLConnection and reports the outcome to an
 * optional listener on the main thread. doInBackground executes only the first request passed to
 * execute. makeRequest opens the connection, sends a body for POST, and reads the whole reply into
 * a D2DResponse. onPostExecute then routes status 200 to onSuccess and any other code to
 * onFailure.
 */
package com.melnenor.network;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class D2DAsyncTask extends AsyncTask<D2DRequest, Void, D2DResponse> {
	/**
	 * This is null when the task is built with the no-argument constructor, and then the result is
	 * dropped.
	 */
	private D2DResponseListener listener;

	public D2DAsyncTask(D2DResponseListener listener) {
		this.listener = listener;
	}

	public D2DAsyncTask() {
	}

	@Override
	protected D2DResponse doInBackground(D2DRequest... params) {
		D2DRequest d2DRequest = params[0];
		return makeRequest(d2DRequest);
	}

	@Override
	protected void onPostExecute(D2DResponse result) {
		if (null != listener) {
			// Only exactly 200 counts as success; a 204 or a -1 goes to onFailure.
			if (result.getStatusCode() == HttpURLConnection.HTTP_OK) {
				listener.onSuccess(result);
			} else {
				listener.onFailure(result.getStatusCode(), result.getResponse());
			}
		}
	}

	/**
	 * Method for execute {@link D2DRequest} request.
	 * 
	 * @param d2DRequest
	 *            request to execute
	 * @return response with status code and body, or code -1 and the
	 *         exception message on error
	 */
	private D2DResponse makeRequest(D2DRequest d2DRequest) {
		D2DResponse d2DResponse = null;

		// Any method other than GET takes the POST branch.
		if (d2DRequest.getMethod().equals(D2DHttpMethod.GET)) {
			HttpURLConnection conn = null;
			try {
				conn = (HttpURLConnection) new URL(d2DRequest.getUrl()).openConnection();
				conn.setRequestProperty("User-Agent", System.getProperties().getProperty("http.agent") + " GIAndroid");
				// For a 4xx or 5xx reply, getInputStream throws, so the response carries -1 and
				// the exception message instead of the server code.
				String responseString = read(conn.getInputStream());
				d2DResponse = new D2DResponse(conn.getResponseCode(), responseString);
			} catch (Exception e) {
				e.printStackTrace();
				d2DResponse = new D2DResponse(-1, e.getMessage());
			} finally {
				if (conn != null) conn.disconnect();
			}
		} else {
			HttpURLConnection connection = null;
			try {
				connection = (HttpURLConnection) new URL(d2DRequest.getUrl()).openConnection();
				connection.setRequestProperty("User-Agent", System.getProperties().getProperty("http.agent") + " GIAndroid");
				connection.setRequestMethod(D2DHttpMethod.POST.get());
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

				connection.setDoOutput(true);
				connection.setDoInput(true);

				connection.connect();
				final OutputStream os = connection.getOutputStream();
				os.write(d2DRequest.getPostData());
				os.flush();
				os.close();

				final String responseString = read(connection.getInputStream());
				d2DResponse = new D2DResponse(connection.getResponseCode(), responseString);
			} catch (IOException e) {
				d2DResponse = new D2DResponse(-1, e.getMessage());
			} finally {
				if (connection != null) connection.disconnect();
			}
		}

		return d2DResponse;
	}

	/**
	 * Method for read data from {@link InputStream}
	 * 
	 * @param in
	 * @return string with data
	 * @throws IOException
	 */
	private static String read(InputStream in) throws IOException {
		// The reply is read in 32 KiB chunks into a growing buffer, so the whole body is held in
		// memory.
		byte[] buffer = new byte[32 * 1024];
		int length;
		final ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// read() returns -1 at end of stream, which ends the loop. The stream is closed either way.
		try {
			while ((length = in.read(buffer)) > 0) {
				bos.write(buffer, 0, length);
			}
		} finally {
			in.close();
		}
		// The bytes are decoded with the platform default charset.
		return new String(bos.toByteArray());
	}
}
