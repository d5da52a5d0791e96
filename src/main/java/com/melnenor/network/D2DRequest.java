package com.melnenor.network;

/**
 * Immutable description of one request. The method is fixed by the factory used.
 */
public final class D2DRequest {
	private final String url;
	private final D2DHttpMethod method;
	private final byte[] postData;

	/**
	 * Create GET request
	 * 
	 * @param url
	 * @return D2DRequest
	 */
	public static D2DRequest createGet(String url) {
		// GET requests carry null post data, which the GET branch of D2DAsyncTask never reads.
		return new D2DRequest(url, D2DHttpMethod.GET, null);
	}

	/**
	 * Create POST request
	 * 
	 * @param url
	 * @param postData
	 * @return D2DRequest
	 */
	public static D2DRequest createPost(String url, byte[] postData) {
		return new D2DRequest(url, D2DHttpMethod.POST, postData);
	}

	/**
	 * The byte array is stored as given, not copied.
	 */
	private D2DRequest(String url, D2DHttpMethod method, byte[] postData) {
		this.url = url;
		this.method = method;
		this.postData = postData;
	}

	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * @return the method
	 */
	public D2DHttpMethod getMethod() {
		return method;
	}

	/**
	 * @return the postData
	 */
	public byte[] getPostData() {
		return postData;
	}
}
