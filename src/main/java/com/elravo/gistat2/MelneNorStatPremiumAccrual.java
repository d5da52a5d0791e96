/*
 * Records premium currency accruals grouped by reason and then by currency name, and posts them as
 * one signed request. Each entry is stamped with the unix time of its put call. send returns at
 * once when nothing was recorded. Otherwise it copies the outer map, clears the original, and
 * walks the copy to build the nested JSON shown below; setPostData compresses that before the
 * request sender gets it. There is no timer, so each send call that finds data produces a request.
 */
package com.elravo.gistat2;

import com.elravo.gistat2.log.CustomLog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <pre>
 * {
 *  "Reason": {                                    // operation reason
 *   "PremiumCurrencyName": [                      // premium currency type
 *    {                                            // operation time and amount
 *     "Amount": 500.0,
 *     "Timestamp": 1393344593
 *    },
 *    ...
 *   ]
 *  }
 * }
 * </pre>
 */
public final class MelneNorStatPremiumAccrual {
  private final static String TAG = MelneNorStatPremiumAccrual.class.getSimpleName();
  /**
   * Reason, then currency name, then the list of accruals in the order put added them.
   */
  private Map<String, Map<String, CopyOnWriteArrayList<MelneNorStatPremiumAccrualData>>> mData;

  /**
   * Default constructor
   */
  protected MelneNorStatPremiumAccrual() {
    mData = new HashMap<String, Map<String, CopyOnWriteArrayList<MelneNorStatPremiumAccrualData>>>();
    initialize();
  }

  protected void initialize() {

  }

  protected void put(final float pAmount, final String pReason, final String pCurrencyName) {
    if (!mData.containsKey(pReason)) {
      mData.put(pReason, new HashMap<String, CopyOnWriteArrayList<MelneNorStatPremiumAccrualData>>());
    }
    if (!mData.get(pReason).containsKey(pCurrencyName)) {
      mData.get(pReason).put(pCurrencyName, new CopyOnWriteArrayList<MelneNorStatPremiumAccrualData>());
    }
    // The timestamp is taken now, not at send time, so each entry keeps the moment it was
    // recorded.
    mData.get(pReason).get(pCurrencyName).add(new MelneNorStatPremiumAccrualData(MelneNorStat.getCurrentUnixTime(), pAmount));
    CustomLog.e(MelneNorStat.TAG, mData.toString());
  }

  protected void send() throws IOException {
    if (!mData.isEmpty()) {
      final Map<String, Map<String, CopyOnWriteArrayList<MelneNorStatPremiumAccrualData>>> data = new HashMap<String, Map<String, CopyOnWriteArrayList<MelneNorStatPremiumAccrualData>>>();
      data.putAll(mData);
      // The copy holds the same inner maps. Clearing removes them from mData, so the next put for
      // any reason starts a new inner map and list.
      mData.clear();
      String requestString = MelneNorStatRequestBuilder.buildSignedRequest(MelneNorStat.METRIC_CURRENCY_ACCRUAL,
          MelneNorStat.getCurrentUnixTime(),
          MelneNorStat.getCurrentLevel());
      final MelneNorStatRequest request = new MelneNorStatRequest(MelneNorStatRequest.MelneNorStatRequestMethod.POST,
          requestString, true, true);

      JSONObject jsonData = new JSONObject();
      try {
        for (final Map.Entry<String, Map<String, CopyOnWriteArrayList<MelneNorStatPremiumAccrualData>>> reasonEntry : data.entrySet()) {
          // This object is keyed by currency name.
          final JSONObject currencies = new JSONObject();
          for (final Map.Entry<String, CopyOnWriteArrayList<MelneNorStatPremiumAccrualData>> currencyEntry : reasonEntry.getValue().entrySet()) {
            final JSONArray accruals = new JSONArray();
            for (final MelneNorStatPremiumAccrualData accrualData : currencyEntry.getValue()) {
              JSONObject accrual = new JSONObject();
              accrual.put("Amount", accrualData.Amount);
              accrual.put("Timestamp", accrualData.Timestamp);
              accruals.put(accrual);
            }
            // For example, two accruals for reason "quest" in currency "gems" give "quest":
            // {"gems": [ {...}, {...} ]}.
            currencies.put(currencyEntry.getKey(), accruals);

          }
          jsonData.put(reasonEntry.getKey(), currencies);
        }

      } catch (Exception e) {
        CustomLog.e(TAG, e.toString());
      }
      request.setPostData(jsonData.toString());
      MelneNorStat.getRequestSender().sendRequest(request, null, null);
    }
  }

}
