package com.elravo.gistat2;

import com.elravo.gistat2.log.CustomLog;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Custom event for GIStat
 * 
 * Event name
 * Event timestamp (dividable by 300 w/o remainder)
 * Count of times which users made this event
 * 
 * CUSTOM EVENT DATA STRUCTURE
 * <pre>
 * <code>
 * {
 *  eventName: {
 *      timestamp: count
 *      timestamp1: count
 *  }
 * }
 * </code>
 * </pre>
 */
public final class MelneNorStatCustomEvent {
  private static final String TAG = MelneNorStatCustomEvent.class.getSimpleName();
  /**
   * Event name mapped to its 300-second bucket start and that bucket's count.
   */
  private Map<String, Map<Long, Integer>> mData;

  /**
   * Default constructor
   */
  protected MelneNorStatCustomEvent() {
    mData = new ConcurrentHashMap<String, Map<Long, Integer>>();
    initialize();
  }

  /**
   * Perform initialization of MelneNorStatCustomEvent object
   */
  protected void initialize() {
    
  }

  /**
   * Method for add event. Synchronized with send's snapshot, so no event is lost or miscounted.
   * 
   * @param pEventName
   */
  protected synchronized void put(final String pEventName) {
    if (!mData.containsKey(pEventName)) {
      mData.put(pEventName, new ConcurrentHashMap<Long, Integer>());
    }
    // Rounds the time down to a 300-second boundary: 1393344593 becomes 4644481 * 300 =
    // 1393344300.
    final long interval = (MelneNorStat.getCurrentUnixTime() / 300L) * 300L;
    int value = 0;
    final Map<Long, Integer> eventData = mData.get(pEventName);
    // A repeat in the same bucket increments the stored count. The first one stores 1.
    if (eventData.containsKey(interval)) {
      value = eventData.get(interval);
      eventData.remove(interval);
    }
    eventData.put(interval, ++value);
    CustomLog.e(MelneNorStat.TAG, mData.toString());
  }

  /**
   * Method for send tracked data to GIStat
   * @throws IOException 
   */
  protected void send() throws IOException {
    if (!mData.isEmpty()) {
      // Snapshot then clear, so events added during the build go into the emptied map for the next
      // send.
      final ConcurrentHashMap<String, Map<Long, Integer>> data = new ConcurrentHashMap<String, Map<Long, Integer>>();
      synchronized (this) {
        data.putAll(mData);
        mData.clear();
      }
      // Metric "ce" identifies custom events in the signed query string.
      final String requestString = MelneNorStatRequestBuilder.buildSignedRequest(MelneNorStat.METRIC_CUSTOM_EVENT,
          MelneNorStat.getCurrentUnixTime(),
          MelneNorStat.getCurrentLevel());
      final MelneNorStatRequest request = new MelneNorStatRequest(MelneNorStatRequest.MelneNorStatRequestMethod.POST,
          requestString, true, true);
      JSONObject sendData = new JSONObject();
      try {
        for (final Map.Entry<String, Map<Long, Integer>> events : data.entrySet()) {
          JSONObject event = new JSONObject();
          for (final Map.Entry<Long, Integer> eventData : events.getValue().entrySet()) {
            // JSON keys are bucket timestamps as decimal strings, with counts as values.
            event.put(eventData.getKey().toString(), eventData.getValue());
          }
          sendData.put(events.getKey(), event);
        }
      } catch (Exception e) {
        CustomLog.e(TAG, e.toString());
      }
      request.setPostData(sendData.toString());
      MelneNorStat.getRequestSender().sendRequest(request, null, null);
    }
  }
}
