/*
 * Acts as the static entry point of an analytics client. The host app calls init once, then calls
 * onResume and onSuspend around each foreground period, and calls the event methods in between.
 * Each event method builds a signed request from a metric code, the current time and the current
 * level, and hands it to one shared request sender. Purchases, currency accruals and custom events
 * are instead buffered in their own objects and flushed by a periodic scheduler job. At init a
 * scheduler job fetches the worker server address, and only after it arrives are the user,
 * identifier and new-user reports sent and the sender started. All state is held in static fields,
 * written to app files on suspend, and read back on init and resume.
 */
package com.elravo.gistat2;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebView;

import com.elravo.gistat2.log.CustomLog;
import com.elravo.gistat2.log.CustomLogListener;
import com.elravo.helpers.CommonHelper;
import com.elravo.helpers.IOHelper;
import com.elravo.helpers.UDIDHelper;
import com.elravo.helpers.udid.ODIN;
import com.elravo.helpers.udid.OpenUDID_manager;
import com.elravo.helpers.udid.UserUDID;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Locale;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members. Nothing else works until init has set the context, keys, scheduler,
 * storage and sender.
 */
public final class MelneNorStat {

	// logging
	final static String TAG = MelneNorStat.class.getSimpleName();

	/**
	 * When set through setTimeDelegate, this supplies every timestamp the class sends, in place of
	 * the device clock.
	 */
	public interface TimeDelegate {
		public long getCurrentUnixTime();
	}

	/**
	 * Short metric codes passed as the first argument to buildSignedRequest, one for each kind of
	 * report.
	 */
	final static String METRIC_AGE 				= "ag";
	final static String METRIC_CHEATER 			= "ch";
	final static String METRIC_COORDINATES 		= "cr";
	final static String METRIC_CURRENCY_ACCRUAL = "ca";
	final static String METRIC_CUSTOM_EVENT 	= "ce";
	final static String METRIC_DEVICE_INFO 		= "di";
	final static String METRIC_GAME_PAYMENT 	= "gp";
	final static String METRIC_GAMESESSION 		= "gs";
	final static String METRIC_GENDER 			= "gr";
	final static String METRIC_INGAME_PURCHASE 	= "ip";
	final static String METRIC_INSTALLATION 	= "is";
	final static String METRIC_LEVELUP 			= "lu";
	final static String METRIC_NEWUPDATE 		= "nu";
	final static String METRIC_ONLINE 			= "on";
	final static String METRIC_REAL_PAYMENT 	= "rp";
	final static String METRIC_SN_CONNECT 		= "sc";
	final static String METRIC_SN_POST 			= "sp";
	final static String METRIC_TUTORIAL 		= "tu";
	final static String METRIC_UDIDS 			= "ud";
	final static String METRIC_USER_UPDATE 		= "uu";
	
	
	/**
	 * Keys into mValuesForDelayedMetrics, which survive restarts because the map is saved to
	 * SHARE_DELAYED.
	 */
	private final static String DV_CURRENT_LEVEL 		= "current_level";
	private final static String DV_RESUME_TIME 			= "resume_time";
	private final static String DV_DEVICE_INFO_TIME 	= "device_info_time";
	private final static String DV_INGAME_PAYMENT_DAY 	= "ingame_payment_day";
	
	final static long TIMEOUT_CUSTOM_EVENT 		= 120 * 1000;
	final static long TIMEOUT_PREMIUM_ACCRUAL 	= 120 * 1000;
	final static long TIMEOUT_INGAME_PURCHASES 	= 120 * 1000;
	final static long TIMEOUT_DEVICE_INFO 		= 24 * 60 * 60 * 14;
	
	/**
	 * Passed as the interval argument of the flush job that addTimeJob schedules.
	 */
	final static long TIMEOUT_ALL 				= 120;

	/**
	 * Divisor for getCurrentUnixTimeDay. For example, 172800 seconds gives day 2.
	 */
	final static long SEC_PER_DAY = 60 * 60 * 24;

	/**
	 * Capacity handed to the request storage when init creates it.
	 */
	final static long MAX_REQUEST_LIMIT = 300;

	final static int SDK_VERSION = 201;

	final static String[] MAIN_SERVER_URLS = {
		"https://sdknode-1.stats.example:8090/",
	};

	/**
	 * Index of the main server that initWorkerServerList contacts. It moves forward on a
	 * connection failure and is reset to 0 by init.
	 */
	static int MAIN_SERVER_URL = 0;

	/**
	 * Stays empty until a worker address has been loaded or fetched. The job that onResume
	 * schedules does nothing while it is empty.
	 */
	static String WORKER_SERVER_URL = "";

	/**
	 * Start event id remembered by onResume and reported by onSuspend as the session's start
	 * reason.
	 */
	private static int mSessionStartEventID = 0;

	/**
	 * Each file name carries SDK_VERSION, so a build with a different version reads and writes
	 * separate files.
	 */
	final static String SHARE_REQUEST = "GIStatRequestStorage" + SDK_VERSION;

	final static String SHARE_URL = "GIStatURLStorage" + SDK_VERSION;

	final static String SHARE_DELAYED = "GIStatDelayedStorage" + SDK_VERSION;

	final static String SHARE_PURCHASES = "GIStatPurchasesStorage" + SDK_VERSION;

	final static String SHARE_ACCRUAL = "GIStatAccrualStorage" + SDK_VERSION;

	final static String SHARE_EVENT = "GIStatEventStorage" + SDK_VERSION;

	final static String VERSION_SDK = "1.3.1";

	private static MelneNorStatRequestSender 	mRequestSender 		= null;

	private static MelneNorStatRequestStorage 	mRequestStorage 	= null;

	protected static String 					mApplicationKey 		= "";

	protected static String 					mApplicationSecretKey 	= "";

	/**
	 * Current level, resume time and two other values, kept across runs by saveDelayedValues and
	 * loadDelayedValues.
	 */
	protected static HashMap<String, Long> 		mValuesForDelayedMetrics = new HashMap<String, Long>();

	private static String 						mCustomUDID;

	private static Context 						mContext 			= null;

	protected static boolean 					mFirstStarted 		= false;

	protected static MelneNorStatScheduler 		mScheduler 			= null;

	protected static MelneNorStatIngamePurchase 	mPurchases 			= null;

	protected static MelneNorStatPremiumAccrual 	mAccrual 			= null;

	protected static MelneNorStatCustomEvent 	mEvents 			= null;

	private enum SDKShutdownState {
		UNKNOWN,
		RESUMED,
		SUSPENDED
	}

	/**
	 * Starts as UNKNOWN, so the first onResume or the first onSuspend both run. After that,
	 * repeated calls of the same kind are ignored until the other one is called.
	 */
	private static SDKShutdownState SDK_SHUTDOWN_STATE = SDKShutdownState.UNKNOWN; 

	/**
	 * Schedules the recurring job that flushes the three buffers. Each send has its own try, so a
	 * failure in one buffer does not stop the other two from flushing.
	 */
	private static void addTimeJob() {
		mScheduler.addJob(
			new MelneNorStatSchedulerJob(new MelneNorStatSchedulerRunnable() {
				@Override
				public void run() {
					try {
						mAccrual.send();
					} catch (Exception e) {
						CustomLog.e(TAG, null, e);
					}
					try {
						mEvents.send();
					} catch (Exception e) {
						CustomLog.e(TAG, null, e);
					}
					try {
						mPurchases.send();
					} catch (Exception e) {
						CustomLog.e(TAG, null, e);
					}
				}
			}, 0, TIMEOUT_ALL, true)
		);
	}

	/**
	 * Runs in a scheduler job. It first restores the last saved worker address, then asks the
	 * current main server for a new one through the signed get_worker_server_url call.
	 */
	protected static void initWorkerServerList(final String pRequest) {
		MelneNorStatSchedulerRunnable r = new MelneNorStatSchedulerRunnable() {
			@Override
			public void run() {
				try {
					// If the file is missing or cannot be read, the address falls back to empty.
					WORKER_SERVER_URL = (String) IOHelper.loadObjectFromFile(mContext, SHARE_URL);
				} catch (Exception ignored) {
					WORKER_SERVER_URL = "";
				}
				URLConnection connection = null;
				TreeMap<String, String> params = new TreeMap<String, String>();
				params.put(MelneNorStatRequestBuilder.PARAM_APPKEY, String.valueOf(mApplicationKey));
				params.put(MelneNorStatRequestBuilder.PARAM_FUNCTION, "get_worker_server_url");
				// A null argument means a first call, so the signed request is built here. Retries
				// pass in the already-built string, so every server gets the same request.
				String request = pRequest;
				if (request == null) {
					request = MelneNorStatRequestBuilder.buildSignedRequest(params, String.valueOf(mApplicationKey), mApplicationSecretKey);
				}
				StringBuilder server_req = new StringBuilder();
				// The request is built from the main server at the index MAIN_SERVER_URL, then
				// PATH_WEB, then the signed query.
				server_req.append(MAIN_SERVER_URLS[MAIN_SERVER_URL]).append(MelneNorStatRequestBuilder.PATH_WEB).append(request);
				try {
					CustomLog.e(TAG, server_req.toString());
					URL url = new URL(server_req.toString());
					connection = url.openConnection();
				} catch (Exception ex) {
					CustomLog.e(TAG, null, ex);
					// Tries the next main server only while one is left. With a single entry,
					// length - 1 is 0, so there is no retry and the code goes on to read the
					// response.
					if (MAIN_SERVER_URL < MAIN_SERVER_URLS.length - 1) {
						MAIN_SERVER_URL++;
						initWorkerServerList(request);
						return;
					}
				}
				StringBuilder response = new StringBuilder();
				try {
				    // Joins every line of the reply into one string without line breaks. A read
				    // failure is logged and leaves whatever text was gathered so far.
				    InputStream in = connection.getInputStream();
				    BufferedReader rd = new BufferedReader(new InputStreamReader(in));
				    try {
				        String line;
				        while ((line = rd.readLine()) != null) {
				          response.append(line);
				        }
				    } finally {
				        rd.close();
				    }
			    } catch (Exception e) {
			    	CustomLog.e(TAG, null, e);
			    }
			    String t = response.toString();
			    // Accepts only a reply that is exactly a plain http scheme, a dotted four-part
			    // numeric host and a port of two to five digits, with no path or slash after it.
			    // Any other reply leaves the worker address as it was restored from file.
			    if (t.matches("http\\:\\/\\/\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\:\\d{2,5}")) {
			    	if (WORKER_SERVER_URL != "" && WORKER_SERVER_URL != response.toString()) {
			    		WORKER_SERVER_URL = response.toString();
			    	} else {
			    		WORKER_SERVER_URL = response.toString();
			    	}
			    	// These three reports are sent only after a valid address arrives.
			    	// onNewUserData blocks this worker thread until the main thread has read the
			    	// user agent.
			    	onUpdateUserData();
				    onSendUDIDs();
					onNewUserData();
					CustomLog.d(TAG, "UDID: " + mCustomUDID);
			    } else {
			    	CustomLog.e(TAG, "Can't receive worker server url.");
			    }
			}
		};
        mScheduler.addJob(new MelneNorStatSchedulerJob(r, 0, 0, false));
	}

	/**
	 * Defaults are level 1 and zero for the other values. init sets these before loading, so a
	 * missing or unreadable file leaves the defaults in place.
	 */
	protected static void initDelayedValues() {
		mValuesForDelayedMetrics.put(DV_CURRENT_LEVEL, 1L);
		mValuesForDelayedMetrics.put(DV_RESUME_TIME, 0L);
		mValuesForDelayedMetrics.put(DV_DEVICE_INFO_TIME, 0L);
		mValuesForDelayedMetrics.put(DV_INGAME_PAYMENT_DAY, 0L);
	}

	/**
	 * Saves the whole map under SHARE_DELAYED. A write failure is only logged.
	 */
	protected static void saveDelayedValues() {
		try {
			IOHelper.saveObjectToFile(mContext, mValuesForDelayedMetrics, SHARE_DELAYED, 0);
		} catch (IOException e) {
			CustomLog.e(TAG, null, e);;
		}
	}

	/**
	 * A successful load replaces the whole map, so any key absent from the saved file is also
	 * absent from memory, not filled with its default.
	 */
	@SuppressWarnings("unchecked")
	protected static void loadDelayedValues() {
		try {
			mValuesForDelayedMetrics = (HashMap<String, Long>) IOHelper.loadObjectFromFile(mContext, SHARE_DELAYED);
		} catch (Exception e) {
			CustomLog.e(TAG, null, e);
		}
	}

	/**
	 * A null listener is ignored and keeps the one already set.
	 */
	public static void setLogListener(CustomLogListener pListener) {
		if (pListener != null)
			CustomLog.setLogListener(pListener);
	}

	public static void onResume() {
		onResume(0);
	}

	/**
	 * pEventId is stored as the start reason that onSuspend later reports for this session.
	 */
	public static void onResume(int pEventId) {
		try {
			if (!SDK_SHUTDOWN_STATE.equals(SDKShutdownState.RESUMED)) {
				SDK_SHUTDOWN_STATE = SDKShutdownState.RESUMED;
				mRequestStorage.load(mContext, SHARE_REQUEST);
				// Marks the session start, which onGamesessionEvent uses to work out the session
				// length.
				mValuesForDelayedMetrics.put(DV_RESUME_TIME, getCurrentUnixTime());
				// With no saved file yet, or nothing in it, the purchases held since init stay.
				try {
					MelneNorStatIngamePurchase purchases = (MelneNorStatIngamePurchase) IOHelper.loadObjectFromFile(mContext, SHARE_PURCHASES);
					if (purchases != null) mPurchases = purchases;
				} catch (Exception e) {
					CustomLog.e(TAG, null, e);
				}
				// The online report and the sender start run only when the device has a
				// connection. The resume time and the stored requests are set up either way.
				mSessionStartEventID = pEventId;
				if (CommonHelper.checkInternetConnection(mContext)) {
					onUserOnlineState();
					mScheduler.addJob(
						new MelneNorStatSchedulerJob(new MelneNorStatSchedulerRunnable() {
							@Override
							public void run() {
								// Checks again on every run of the job until a worker address
								// exists. It then starts the sender, flushes accruals once and
								// removes its own job so that it won't fire again.
								if (WORKER_SERVER_URL != "") {
									mRequestSender.start();
									try {
										mAccrual.send();
									} catch (Exception e) {
										CustomLog.e(TAG, null, e);
									}
									mScheduler.removeJob(getSchedulerJob());
								}
							}
						}, 0, 2000, true)
					);
				}
			}
		} catch (Exception e) {
			CustomLog.e(TAG, null, e);
		}
	}

	/**
	 * Does its work once per suspended state. Any exception ends the call silently, which can
	 * leave the later saves undone.
	 */
	public static void onSuspend(int pEventId) {
		try {
			if (!SDK_SHUTDOWN_STATE.equals(SDKShutdownState.SUSPENDED)) {
				SDK_SHUTDOWN_STATE = SDKShutdownState.SUSPENDED;
				// The sender is stopped first, so the session report below goes straight into
				// storage and is saved with it.
				mRequestSender.stop();
				onGamesessionEvent(mSessionStartEventID, pEventId);
				// Clearing the resume time means a later suspend with no resume in between records
				// no second session.
				mValuesForDelayedMetrics.put(DV_RESUME_TIME, 0L);
				mRequestStorage.save(mContext, SHARE_REQUEST);
				saveDelayedValues();
				// The three buffers are written to their own files, which init and onResume read
				// back.
				IOHelper.saveObjectToFile(mContext, mPurchases, SHARE_PURCHASES, 0);
				IOHelper.saveObjectToFile(mContext, mAccrual, SHARE_ACCRUAL, 0);
				IOHelper.saveObjectToFile(mContext, mEvents, SHARE_EVENT, 0);
			}
		} catch (Exception ignored) {
			return;
		}
	}

	/**
	 * Ignored before init, when there is no sender. The coordinates are sent as decimal strings,
	 * for example 55.7 and 37.6 become "55.7" and "37.6".
	 */
	public static void setLatitudeAndLongitude(double pLatitude, double pLongitude) {
		if (mRequestSender != null) {
			String coord = MelneNorStatRequestBuilder.buildSignedRequest(
				METRIC_COORDINATES,
				getCurrentUnixTime(),
				getCurrentLevel(),
				Double.toString(pLatitude),
				Double.toString(pLongitude)
			);
			mRequestSender.sendRequest(new MelneNorStatRequest(coord, true, true), null, null);
		}
	}

	/**
	 * Builds a JSON body with the user agent, IP, carrier, OS and root flag, and posts it under
	 * the new-user metric. It must not run on the main thread: it waits there for a message that
	 * only the main thread can handle, so it would block forever.
	 */
	private static void onNewUserData() {
		final JSONObject json_md = new JSONObject();
		// The WebView needs the main thread; this worker waits until it has filled the user agent,
		// and only then touches json_md.
		final CountDownLatch userAgentSet = new CountDownLatch(1);
		// WebView must be created on the main thread, so the user agent is read in this handler on
		// the main looper.
		final Handler userAgent = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message inputMessage) {
				try {
					WebView wb = new WebView(mContext);
					json_md.put("user_agent", wb.getSettings().getUserAgentString());
				} catch (JSONException e) {
					Log.e("MelneNor", "", e);
				} finally {
					// Counting down in finally releases the waiting thread even when putting the
					// value fails.
					userAgentSet.countDown();
				}
			}
		};
		Message userAgentMessage = new Message();
		userAgentMessage.setTarget(userAgent);
		userAgentMessage.sendToTarget();
		try {
			userAgentSet.await();
		} catch (InterruptedException e) {
			// Restores the interrupt flag and goes on without a user agent.
			Thread.currentThread().interrupt();
		}
		try {
			json_md.put("ip", CommonHelper.getIPAddress(true));
			json_md.put("carrier", CommonHelper.getCarrierName(mContext));
			json_md.put("os", "Android " + android.os.Build.VERSION.RELEASE);
			// The root check is sent as 1 or 0, not as a boolean.
			json_md.put("isjailbreak", CommonHelper.isRooted() ?1 :0);
		} catch (Exception e) {
			Log.e("MelneNor", "", e);
		}
		String newuser = MelneNorStatRequestBuilder.buildSignedRequest(
			METRIC_NEWUPDATE,
			getCurrentUnixTime(),
			getCurrentLevel()
		);
		// The JSON travels as the POST body. The signed query carries only the metric, time and
		// level.
		MelneNorStatRequest newusr = new MelneNorStatRequest(MelneNorStatRequest.MelneNorStatRequestMethod.POST, newuser, true, true);
		try {
			newusr.setPostData(json_md.toString().getBytes());
		} catch (IOException e) {
			Log.e("MelneNor", "", e);
		}
		mRequestSender.sendRequest(newusr, null, null);
	}

	/**
	 * Collects device and app identifiers into one JSON body and posts it under METRIC_UDIDS. One
	 * exception stops the remaining fields but still sends whatever was gathered.
	 */
	private static void onSendUDIDs() {
		JSONObject json_udids = new JSONObject();
		try {
			json_udids.put("mac_address", UDIDHelper.getMac(mContext));
			json_udids.put("odin", ODIN.getODIN1(mContext));
			json_udids.put("open_udid", OpenUDID_manager.getOpenUDID());
			// The empty fields keep the same key set in every report.
			json_udids.put("mat_id", "");
			json_udids.put("ios_ifv", "");
			json_udids.put("ios_ifa", "");
			json_udids.put("d2d_udid", UDIDHelper.getCustomUDID(mContext));
			json_udids.put("custom_udid", UserUDID.getUserUDID(mContext));
			// The phone identifier is added only when READ_PHONE_STATE has been granted. Without
			// it the key is left out.
			if (mContext.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
				TelephonyManager tManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
				Log.d("MelneNor", "IMEI: " + tManager.getDeviceId() + " ID: android_id");
				json_udids.put("imei", tManager.getDeviceId());
			}
			json_udids.put("os_id",
				Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID));
		} catch (Exception e) {
			Log.e("MelneNor", "", e);
		}
		String udids = MelneNorStatRequestBuilder.buildSignedRequest(
			METRIC_UDIDS,
			getCurrentUnixTime(),
			getCurrentLevel()
		);
		MelneNorStatRequest udidq = new MelneNorStatRequest(MelneNorStatRequest.MelneNorStatRequestMethod.POST, udids, true, true);
		try {
			udidq.setPostData(json_udids.toString().getBytes());
		} catch (IOException e) {
			Log.e("MelneNor", "", e);
		}
		mRequestSender.sendRequest(udidq, null, null);
	}

	/**
	 * Null names are dropped. The name is buffered and sent later by the flush job. This needs
	 * init to have run first.
	 */
	public static void onCustomEvent(String pName) {
		if (pName != null) {
			mEvents.put(pName);
		}
	}

	/**
	 * Entries with a null reason or currency are dropped. Accepted entries go into the buffer that
	 * addTimeJob flushes and that onResume's job also flushes once.
	 */
	public static void onCurrencyAccrual(float pAmount, String pReason, String pCurrencyName) {
		if (pReason != null && pCurrencyName != null) {
			mAccrual.put(pAmount, pReason, pCurrencyName);
		}
	}

	/**
	 * Sends locale, model, OS release, screen size, density, MAC, SDK version and app version in
	 * one signed request.
	 */
	private static void onUpdateUserData() {
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		display.getMetrics(displayMetrics);
		StringBuilder screenSize = new StringBuilder();
		// Height comes first. For example, a 1080-wide by 1920-tall screen is sent as "1920x1080".
		screenSize.append(displayMetrics.heightPixels).append("x").append(displayMetrics.widthPixels);
		// This value is sent only when the package lookup fails.
		String appVersion = "0.5";
		try {
			PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			appVersion = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			CustomLog.e(TAG, "", e);
		}
		String userUpdateData = MelneNorStatRequestBuilder.buildSignedRequest(
			METRIC_USER_UPDATE,
			getCurrentUnixTime(),
			getCurrentLevel(),
			Locale.getDefault().toString(),
			android.os.Build.MODEL,
			Build.VERSION.RELEASE,
			screenSize.toString(),
			String.valueOf(displayMetrics.densityDpi),
			UDIDHelper.getMac(mContext),
			VERSION_SDK,
			appVersion
		);
		mRequestSender.sendRequest(new MelneNorStatRequest(userUpdateData, true, true), null, null);
	}

	private static void onUserOnlineState() {
		String r = MelneNorStatRequestBuilder.buildSignedRequest(
			METRIC_ONLINE,
			getCurrentUnixTime(),
			getCurrentLevel()
		);
		mRequestSender.sendRequest(new MelneNorStatRequest(r, true, true), null, null);
	}

	public static void onIngamePurchase(String pPurchaseId, String pPurchaseType, int
	pPurchaseAmount, float pPurchasePrice, String pPurchasePriceCurrency) {
		if (pPurchaseId != null && pPurchaseType != null && pPurchasePriceCurrency != null) {
			// Only the purchase is buffered here. The level is cast to int at the moment of
			// purchase, and sending waits for the flush job.
			mPurchases.put(
				(int)getCurrentLevel(),
				new MelneNorStatIngamePurchase.MelneNorStatIngamePurchaseData(
					pPurchaseId,
					pPurchaseType,
					pPurchaseAmount,
					pPurchasePrice,
					pPurchasePriceCurrency
				)
			);
		}
	}

	/**
	 * Stores the new level before building the request, so both the level field and the extra
	 * argument carry pLevel.
	 */
	public static void onLevelUp(long pLevel) {
		if (mRequestSender != null) {
			mValuesForDelayedMetrics.put(DV_CURRENT_LEVEL, pLevel);
			String levelUpData = MelneNorStatRequestBuilder.buildSignedRequest(
				METRIC_LEVELUP,
				getCurrentUnixTime(),
				getCurrentLevel(),
				Long.toString(getCurrentLevel())
			);
			mRequestSender.sendRequest(new MelneNorStatRequest(levelUpData, true, true), null, null);
		}
	}

	public static final int TUTORIAL_COMPLETED = 1;
	public static final int TUTORIAL_PASSED = 2;

	/**
	 * pCode is sent as its decimal string, for example TUTORIAL_PASSED becomes "2".
	 */
	public static void onTutorialCompleted(final int pCode) {
		if (mRequestSender != null) {
			String tutor = MelneNorStatRequestBuilder.buildSignedRequest(
				METRIC_TUTORIAL,
				getCurrentUnixTime(),
				getCurrentLevel(),
				Integer.toString(pCode)
			);
			mRequestSender.sendRequest(new MelneNorStatRequest(tutor, true, true), null, null);
		}
	}

	/**
	 * Sent at once rather than buffered. Both a null identifying string and a missing sender drop
	 * the call.
	 */
	public static void onRealPayment(String pPaymentId, float pInAppPrice, String pInAppName, String pInAppCurrencyISOCode) {
		if (pPaymentId != null && pInAppName != null && pInAppCurrencyISOCode != null) {
			if (mRequestSender != null) {
				String real_payment_request = MelneNorStatRequestBuilder.buildSignedRequest(
					METRIC_REAL_PAYMENT,
					getCurrentUnixTime(),
					getCurrentLevel(),
					pPaymentId,
					String.valueOf(pInAppPrice),
					pInAppName,
					pInAppCurrencyISOCode
				);
				MelneNorStatRequest req = new MelneNorStatRequest(real_payment_request, true, true);
				mRequestSender.sendRequest(req, null, null);
			}
		}
	}

	/**
	 * Values callers pass as pSocialNetwork. Any other non-null string is sent just the same.
	 */
	public static final String SN_FACEBOOK = "fb";
	public static final String SN_TWITTER = "twitter";
	public static final String SN_GPLUS = "gplus";
	public static final String SN_VK = "vk";

	/**
	 * There is no sender check, so this needs init to have run first.
	 */
	public static void onSocialNetworkConnect(String pSocialNetwork) {
		if (pSocialNetwork != null) {
			String snConnectData = MelneNorStatRequestBuilder.buildSignedRequest(
				METRIC_SN_CONNECT,
				getCurrentUnixTime(),
				getCurrentLevel(),
				pSocialNetwork
			);
			mRequestSender.sendRequest(new MelneNorStatRequest(snConnectData, true, true), null, null);
		}
	}

	public static final String SN_REASON_ACHIEVEMENT_DONE = "ad";
	public static final String SN_REASON_BUILDING_NEW = "bldnew";
	public static final String SN_REASON_BUILDING_UPGRADE = "bldupg";
	public static final String SN_REASON_COLLECTION_CHARGED = "colch";
	public static final String SN_REASON_HELP_REQUEST = "help";
	public static final String SN_REASON_LEVELUP = "levelup";
	public static final String SN_REASON_OTHER = "other";
	public static final String SN_REASON_QUEST = "quest";
	public static final String SN_REASON_REFERRAL_CODE_SHARED = "rcs";
	public static final String SN_REASON_SCREENSHOT = "ss";
	public static final String SN_REASON_START_PLAYING = "playing";

	/**
	 * Both strings must be non-null. This needs init to have run first.
	 */
	public static void onSocialNetworkPost(String pSocialNetwork, String pReason) {
		if (pSocialNetwork != null && pReason != null) {
			String socPostData = MelneNorStatRequestBuilder.buildSignedRequest(
				METRIC_SN_POST,
				getCurrentUnixTime(),
				getCurrentLevel(),
				pSocialNetwork,
				pReason
			);
			mRequestSender.sendRequest(new MelneNorStatRequest(socPostData, true, true), null, null);
		}
	}

	/**
	 * Dropped silently before init.
	 */
	public static void setAge(int pAge) {
		if (mRequestSender != null) {
			String ageStr = MelneNorStatRequestBuilder.buildSignedRequest(
				METRIC_AGE,
				getCurrentUnixTime(),
				getCurrentLevel(),
				String.valueOf(pAge)
			);
			mRequestSender.sendRequest(new MelneNorStatRequest(ageStr, true, true), null, null);
		}
	}

	public static void setGender(int pGender) {
		if (mRequestSender != null) {
			String genderStr = MelneNorStatRequestBuilder.buildSignedRequest(
				METRIC_GENDER,
				getCurrentUnixTime(),
				getCurrentLevel(),
				String.valueOf(pGender)
			);
			mRequestSender.sendRequest(new MelneNorStatRequest(genderStr, true, true), null, null);
		}
	}

	/**
	 * The flag is sent as "1" or "0".
	 */
	public static void setCheater(boolean pIsCheater) {
		if (mRequestSender != null) {
			String cheaterStr = MelneNorStatRequestBuilder.buildSignedRequest(
				METRIC_CHEATER,
				getCurrentUnixTime(),
				getCurrentLevel(),
				pIsCheater ? "1" : "0"
			);
			mRequestSender.sendRequest(new MelneNorStatRequest(cheaterStr, true, true), null, null);
		}
	}

	/**
	 * Start and end codes for session reasons. The end codes begin at 3, so no end code equals a
	 * start code other than the shared 0.
	 */
	public static final int GS_START_UNKNOWN = 0;
	public static final int GS_START_NEW = 1;
	public static final int GS_START_RESUMED = 2;

	public static final int GS_END_UNKNOW = 0;
	public static final int GS_END_SUSPENDED = 3;
	public static final int GS_END_CLOSED = 4;
	public static final int GS_END_TERMINATED = 5;

	/**
	 * Queues a session report timestamped at the resume time, not at the suspend time.
	 */
	private static void onGamesessionEvent(int pStartEventID, int pEndEventID) {
		long lastResumeTime = mValuesForDelayedMetrics.get(DV_RESUME_TIME);
		// A zero resume time means no resume is pending. Example: resumed at 1000 and suspended at
		// 1600 gives a length of 600 with timestamp 1000.
		if (lastResumeTime > 0) {
			long sessionLengthSec = getCurrentUnixTime() - lastResumeTime;
			String gameSession = MelneNorStatRequestBuilder.buildSignedRequest(
				METRIC_GAMESESSION,
				lastResumeTime,
				getCurrentLevel(),
				Long.toString(sessionLengthSec),
				String.valueOf(pStartEventID),
				String.valueOf(pEndEventID)
			);
			// The report goes into storage rather than through the sender, and is sent once the
			// sender works through storage again.
			if (mRequestStorage.add(new MelneNorStatRequest(gameSession, true, true))) {
				CustomLog.d(TAG, "game session request added");
			}
		}
	}

	/**
	 * Counts only what storage holds, including requests loaded from file and not yet sent.
	 */
	public static int getUnsendedRequestCount() {
		return mRequestStorage.size();
	}

	/**
	 * Null means CommonHelper supplies the time.
	 */
	static TimeDelegate timeDelegate = null;

	public static void setTimeDelegate(TimeDelegate _timeDelegate) {
		CustomLog.d(TAG, "setup custom time delegate");
		timeDelegate = _timeDelegate;
	}

	protected static String getAppKey() {
		return mApplicationKey;
	}

	protected static String getSecretKey() {
		return mApplicationSecretKey;
	}

	protected static String getCustomUDID() {
		return mCustomUDID;
	}

	/**
	 * Returns -1 when the level key is missing, which happens after a load whose saved map lacked
	 * it.
	 */
	protected static long getCurrentLevel() {
		Long lLevel = mValuesForDelayedMetrics.get(DV_CURRENT_LEVEL);
		return lLevel != null ? lLevel : -1;
	}

	protected static long getCurrentUnixTime() {
		return (timeDelegate != null) ?
			timeDelegate.getCurrentUnixTime() :
			CommonHelper.getCurrentUnixTime();
	}

	/**
	 * Integer division drops the part of a day. For example, 90000 seconds gives day 1.
	 */
	protected static long getCurrentUnixTimeDay() {
		return getCurrentUnixTime() / SEC_PER_DAY;
	}

	protected static MelneNorStatRequestSender getRequestSender() {
		return mRequestSender;
	}

	protected static MelneNorStatRequestStorage getRequestStorage() {
		return mRequestStorage;
	}

	/**
	 * Returns an empty string before init, when there is no context.
	 */
	public String getUserUDID() {
		return mContext != null ? UserUDID.getUserUDID(mContext) : "";
	}

	/**
	 * Before init the call does nothing, so the identifier is neither set nor saved.
	 */
	public static void setUserUDID(String udid) {
		if (mContext != null) {
			UserUDID.setUserUDID(udid);
			UserUDID.saveCustomUdid(mContext);
		}
	}

	public static String getOpenUDID() {
		return OpenUDID_manager.getOpenUDID();
	}

	public static String getODIN() {
		return ODIN.getODIN1(mContext);
	}

	/**
	 * Sets up everything in a fixed order. Keys and context come first because every request and
	 * file call uses them, storage comes before the sender that wraps it, and the worker address
	 * fetch comes last. Any exception is logged and leaves the fields set so far.
	 */
	public static void init(Context pContext, String pApplicationKey, String pApplicationSecretKey) {
		try {
			MAIN_SERVER_URL = 0;
			mContext = pContext;
			mApplicationKey = pApplicationKey;
			mApplicationSecretKey = pApplicationSecretKey;
			mCustomUDID = UDIDHelper.getCustomUDID(pContext);
			initDelayedValues();
			// Saving right after loading writes the defaults to file on a first run, or writes
			// back what was loaded.
			loadDelayedValues();
			saveDelayedValues();
			mScheduler = MelneNorStatScheduler.create();
			mRequestStorage = new MelneNorStatRequestStorage(MAX_REQUEST_LIMIT);
			mRequestStorage.load(mContext, SHARE_REQUEST);
			// The sender is handed the storage object itself, so requests added to storage
			// elsewhere, such as game sessions, are the same ones it works through.
			mRequestSender = new MelneNorStatRequestSender(mRequestStorage);

			// Each buffer is restored from its file and initialized. Any failure, including a
			// missing file, falls back to a new empty buffer.
			try {
				mPurchases = (MelneNorStatIngamePurchase) IOHelper.loadObjectFromFile(pContext, SHARE_PURCHASES);
				mPurchases.initialize();
			} catch (Exception e) {
				mPurchases = new MelneNorStatIngamePurchase();
			}
			try {
				mAccrual = (MelneNorStatPremiumAccrual) IOHelper.loadObjectFromFile(pContext, SHARE_ACCRUAL);
				mAccrual.initialize();
			} catch (Exception e) {
				mAccrual = new MelneNorStatPremiumAccrual();
			}
			try {
				mEvents = (MelneNorStatCustomEvent) IOHelper.loadObjectFromFile(pContext, SHARE_EVENT);
				mEvents.initialize();
			} catch (Exception e) {
				mEvents = new MelneNorStatCustomEvent();
			}

			try {
				OpenUDID_manager.sync(mContext);
			} catch (Exception ignored) {}
			// The flush job is scheduled before the worker fetch, so it is already in place once
			// sending can begin.
			addTimeJob();
			initWorkerServerList(null);
		} catch (Exception e) {
			CustomLog.e(TAG, null, e);
		}
	}
}
