/*
 * Builds the signed query string for a metric request. The convenience overload fills a sorted map
 * with app key, custom id, level, time, metric and positional params p0, p1 and so on. The general
 * overload signs those pairs and then appends them URL-encoded.
 */
package com.elravo.gistat2;

import com.elravo.gistat2.log.CustomLog;
import com.elravo.helpers.CommonHelper;
import com.elravo.helpers.urlCodec.URLCodec;

import java.util.Map;
import java.util.TreeMap;

public final class MelneNorStatRequestBuilder {
	final static String PATH_WEB = "web/";
	final static String PARAM_APPKEY = "id";
	final static String PARAM_TIME = "t";
	final static String PARAM_LEVEL = "l";
	final static String PARAM_FUNCTION = "f";
	final static String PARAM_PARAM_PREFIX = "p";
	final static String PARAM_CUSTOM_UDID = "uid";
	final static String PARAM_METRIC = "m";
	final static String PARAM_SIGNATURE = "s";

	protected static String buildSignedRequest(final String pMetric, final long pTime, final long pLevel, final String... pParams) {
		final TreeMap<String, String> map = new TreeMap<String, String>();
		map.put(PARAM_APPKEY, MelneNorStat.getAppKey());
		map.put(PARAM_CUSTOM_UDID, MelneNorStat.getCustomUDID());
		// The level comes from MelneNorStat.getCurrentLevel(), not from pLevel.
		map.put(PARAM_LEVEL, Long.toString(MelneNorStat.getCurrentLevel()));
		map.put(PARAM_TIME, Long.toString(pTime));
		map.put(PARAM_METRIC, pMetric);
		final int l = pParams.length;
		for (int i = 0; i < l; i++) {
			// Keys sort as text, so with eleven or more params, p10 comes before p2 in both the
			// signature and the query.
			map.put(PARAM_PARAM_PREFIX.concat(Integer.toString(i)), pParams[i]);
		}
		return buildSignedRequest(map, MelneNorStat.getAppKey(), MelneNorStat.getSecretKey());
	}

	/**
	 * Method for building signed request
	 * 
	 * @param pParams
	 * @param pApplicationKey
	 * @param pApplicationSecretKey
	 * @return String with encoded data and signature
	 */
	protected static String buildSignedRequest(final TreeMap<String, String> pParams, final String pApplicationKey, final String pApplicationSecretKey) {
		final StringBuilder buffer = new StringBuilder();
		try {
			// The signature input joins the raw key=value pairs in key order with no separator,
			// then adds the secret. For example, id=Al=5m=Xt=100uid=U is followed by the secret
			// key.
			for (Map.Entry<String, String> entry : pParams.entrySet()) {
				buffer.append(entry.getKey());
				buffer.append("=");
				buffer.append(entry.getValue());
			}
		} catch (Exception e) {
			CustomLog.e(MelneNorStat.TAG, null, e);
			return null;
		}
		buffer.append(pApplicationSecretKey);
		final String md5 = CommonHelper.getMD5(buffer.toString());

		final StringBuilder result = new StringBuilder();
		result.append('?');
		try {
			for (final Map.Entry<String, String> entry : pParams.entrySet()) {
				result.append(entry.getKey());
				result.append('=');
				// Values are encoded only here; the signature above covers the unencoded values.
				result.append(URLCodec.encode(entry.getValue()));
				result.append('&');
			}
		} catch (final Exception e) {
			CustomLog.e("MelneNor",  e.getMessage());
		}
		result.append(PARAM_SIGNATURE);
		result.append('=');
		// The query ends with s=hash after a trailing &, as in ?id=A&l=5&m=X&t=100&uid=U&s=hash.
		result.append(md5);
		return result.toString();
	}
}
