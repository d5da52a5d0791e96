/*
 * Buffers in-game purchase records per level in the map this class extends, and posts them as one
 * signed request once enough time has passed. put adds a record to its level's set. send checks
 * isCanBeSended, copies and clears the map, and restarts the timer. It then turns the copy into a
 * JSON object keyed by level, whose values are arrays of purchase objects. The timer is a static
 * field, so it starts at class load and is shared by every instance; the first send waits
 * TIMEOUT_INGAME_PURCHASES milliseconds from then. put and send both lock on the instance.
 */
package com.elravo.gistat2;

import android.annotation.SuppressLint;

import com.elravo.gistat2.log.CustomLog;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MelneNorStatIngamePurchase
		extends HashMap<Integer, Set<MelneNorStatIngamePurchase.MelneNorStatIngamePurchaseData>> {
	private static final long serialVersionUID = 1L;
	private static final String TAG = MelneNorStatIngamePurchase.class.getSimpleName();
	/**
	 * Milliseconds of the last send; isCanBeSended measures the timeout from this value.
	 */
	private static long mTimestamp;
	static {
		mTimestamp = System.currentTimeMillis();
	}

	/**
	 * Perform post-constructor initialization
	 */
	protected void initialize() {

	}

	/**
	 * The set keeps every record added, even ones with equal fields, because the data class keeps
	 * Object identity for equality.
	 */
	protected synchronized void put(final int pLevel, final MelneNorStatIngamePurchaseData pPurchaseData) {
		if (!containsKey(pLevel)) {
			put(pLevel, new HashSet<MelneNorStatIngamePurchaseData>());
		}
		get(pLevel).add(pPurchaseData);
	}

	@SuppressLint("UseSparseArrays")
	protected synchronized void send() throws IOException {
		if (isCanBeSended()) {
			final HashMap<Integer, Set<MelneNorStatIngamePurchaseData>> data = new HashMap<Integer, Set<MelneNorStatIngamePurchaseData>>();
			data.putAll(this);
			// The timer restarts before the JSON is built, so a later failure still holds off the
			// next send for a full timeout.
			update();
			clear();
			String requestString = MelneNorStatRequestBuilder.buildSignedRequest(MelneNorStat.METRIC_INGAME_PURCHASE,
					MelneNorStat.getCurrentUnixTime(),
					MelneNorStat.getCurrentLevel());
			final MelneNorStatRequest request = new MelneNorStatRequest(MelneNorStatRequest.MelneNorStatRequestMethod.POST,
					requestString, true, true);

			// build JSON
			JSONObject inGameData = new JSONObject();
			try {
				for (final Map.Entry<Integer, Set<MelneNorStatIngamePurchaseData>> levelEntry : data.entrySet()) {
					JSONArray purchases = new JSONArray();
					for (final MelneNorStatIngamePurchaseData purchase : levelEntry.getValue()) {
						JSONObject object = new JSONObject();
						object.put("PurchaseId", purchase.PurchaseId);
						object.put("PurchaseType", purchase.PurchaseType);
						object.put("PurchaseAmount", purchase.PurchaseAmount);
						object.put("PurchasePrice", purchase.PurchasePrice);
						object.put("PurchasePriceCurrency", purchase.PurchasePriceCurrency);
						purchases.put(object);
					}
					// Level numbers become string keys; for example, level 3 with two purchases
					// gives "3": [ {...}, {...} ].
					inGameData.put(String.valueOf(levelEntry.getKey()), purchases);
				}

			} catch (Exception e) {
				// Whatever was built before the exception is still posted below.
				CustomLog.e(TAG, e.toString());
			}
			request.setPostData(inGameData.toString());
			data.clear();
			MelneNorStat.getRequestSender().sendRequest(request, null, null);
		}
	}

	/**
	 * Default constructor
	 */
	protected MelneNorStatIngamePurchase() {
		super();
		initialize();
	}

	protected void update() {
		mTimestamp = System.currentTimeMillis();
	}

	protected boolean isCanBeSended() {
		return !isEmpty() && (System.currentTimeMillis() - mTimestamp >= MelneNorStat.TIMEOUT_INGAME_PURCHASES);
	}

	public final static class MelneNorStatIngamePurchaseData implements Serializable {
		private static final long serialVersionUID = 1L;
		public String PurchaseId;
		public String PurchaseType;
		public int PurchaseAmount;
		public float PurchasePrice;
		public String PurchasePriceCurrency;

		public MelneNorStatIngamePurchaseData(final String pPurchaseId, final String pPurchaseType, final int pPurchaseAmount, final float pPurchasePrice, final String pPurchasePriceCurrency) {
			this.PurchaseId = pPurchaseId;
			this.PurchaseType = pPurchaseType;
			this.PurchaseAmount = pPurchaseAmount;
			this.PurchasePrice = pPurchasePrice;
			this.PurchasePriceCurrency = pPurchasePriceCurrency;
		}
	}
}
