/*
 * Robolectric tests launch the app's launcher activity and check engine start-up, the update
 * check, APK download and install, the back-key exit dialog, device and network info, the stats
 * upload and config parsing. A JDK HttpServer on loopback serves canned bodies, and waitFor polls
 * while idling the main looper so that background work posted back to it can run. Each test gets
 * fresh posted and messages collections, but Cocos2dxHelper.initCount is static, so engine starts
 * are measured against a snapshot taken before launch.
 */
package com.qualelio.AMonster;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.qualelio.AMonster.lib.ACHandler;
import com.qualelio.AMonster.lib.AttachData;
import com.qualelio.AMonster.lib.DeviceInfo;
import com.qualelio.AMonster.lib.GetDeviceInfo;
import com.qualelio.AMonster.lib.Http;
import com.qualelio.AMonster.lib.NetWorkInfo;
import com.qualelio.AMonster.update.ConfigUtils;
import com.qualelio.AMonster.update.Updater;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class AMonsterTest {
	private AMonster activity;
	/**
	 * Tests compare against this value recorded before launch, not an absolute count.
	 */
	private int initsBefore;
	/**
	 * Stays null unless serve is called, so stopServer only stops a server a test started.
	 */
	private HttpServer server;
	/**
	 * Collects the request body of every exchange on every served path; GET requests add nothing.
	 */
	private final ByteArrayOutputStream posted = new ByteArrayOutputStream();
	private final List<Integer> messages = new ArrayList<>();
	/**
	 * Runs on the main looper, so messages only appear after that looper is idled, as waitFor
	 * does.
	 */
	private final Handler recorder = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			messages.add(msg.what);
		}
	};

	/** Android's launch: the manifest's launcher activity, created with its launch intent. */
	@Before
	public void launch() throws Exception {
		// Taken before setup because setup runs the activity's creation, which is where an engine
		// start is counted.
		initsBefore = Cocos2dxHelper.initCount;
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.qualelio.AMonster");
		// The launcher is resolved through the package manager, so the test runs whatever activity
		// the manifest declares; the cast fails if that is not an AMonster.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		activity = (AMonster) Robolectric.buildActivity(launcher, launch).setup().get();
	}

	@After
	public void stopServer() {
		if (server != null) server.stop(0);
	}

	/** Serves each path's body on a free loopback port; any POST body is kept in {@link #posted}. */
	private String serve(int status, String... pathsAndBodies) throws Exception {
		// Port 0 lets the OS choose a free port, and backlog 0 takes the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Arguments alternate path and body, so serve(200, "/a", "x", "/b", "y") creates two
		// contexts; an odd count throws at i + 1.
		for (int i = 0; i < pathsAndBodies.length; i += 2) {
			// The length is in UTF-8 bytes, which for Chinese text exceeds the character count.
			byte[] body = pathsAndBodies[i + 1].getBytes("UTF-8");
			server.createContext(pathsAndBodies[i], exchange -> {
				posted.write(exchange.getRequestBody().readAllBytes());
				// Every path answers with the same status. For an empty body, length 0 tells
				// HttpServer to use chunked encoding, which close then ends.
				exchange.sendResponseHeaders(status, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			});
		}
		server.start();
		// Returns the base URL with the chosen port; callers append paths.
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// At most 200 rounds of 25 ms, about five seconds, idling the main looper each round so
		// posted work and dialogs run.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// If the condition never became true, the test fails here.
		assertTrue(done.getAsBoolean());
	}

	/**
	 * Values go into the XML unescaped, so they must not contain quotes or ampersands.
	 */
	private static String version(String version, String description) {
		return "<version><key id=\"version\" value=\"" + version + "\"/><key id=\"description\" value=\""
				+ description + "\"/></version>";
	}

	@Test
	public void j1LaunchStartsEngineOnceWhenNoUpdateServerAnswers() throws Exception {
		waitFor(() -> Cocos2dxHelper.initCount > initsBefore);
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		// The extra wait gives a second start time to happen before asserting that exactly one
		// occurred.
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(initsBefore + 1, Cocos2dxHelper.initCount);
	}

	@Test
	public void j2UpdateCheckOffersNewerVersionOnlyAndOtherwiseGoesOn() throws Exception {
		String url = serve(200, "/newer", version("1.0.1", "修复"), "/same", version("1.0.0.9", ""));
		new Updater(activity, recorder, url + "/same", url + "/apk").start();
		waitFor(() -> messages.contains(ACHandler.HANDLER_NOT_UPDATE));
		// No context is registered for "/missing", so HttpServer answers 404; the test expects
		// that to be treated as no update too.
		new Updater(activity, recorder, url + "/missing", url + "/apk").start();
		waitFor(() -> messages.size() == 2);
		assertEquals(ACHandler.HANDLER_NOT_UPDATE, (int) messages.get(1));
		// Neither the same-version case nor the failed fetch may show a dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		new Updater(activity, recorder, url + "/newer", url + "/apk").start();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("发现新版本 需要更新客户端", dialog.getTitle());
		assertEquals("最新版本：v1.0.1\n更新说明：\n修复", dialog.getMessage());
		// Not cancelable, so the user must press one of its buttons.
		assertFalse(dialog.isCancelable());
		// Offering an update sends no handler message, so the count stays at two.
		assertEquals(2, messages.size());
	}

	@Test
	public void j3UpgradeDownloadsApkAndHandsItToInstaller() throws Exception {
		// The APK body mixes ASCII and Chinese so the byte-exact copy is checked.
		String url = serve(200, "/ver", version("2.0.0", ""), "/AMonster.apk", "APK bytes 升级");
		new Updater(activity, recorder, url + "/ver", url + "/AMonster.apk").start();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// Idling after the click lets the click handler's work on the main thread run.
		ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		// The download runs on its own thread, so the install intent is awaited.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		// The file must be under the app-specific external files directory.
		assertTrue(apk.getPath().startsWith(activity.getExternalFilesDir(null).getPath()));
		assertEquals("APK bytes 升级", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
	}

	@Test
	public void j4BackAsksBeforeExitAndCancelGoesOn() {
		// A single ACTION_DOWN back event is enough to open the confirmation.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("系统提示", shadowOf(dialog).getTitle());
		assertEquals("确定要退出吗", shadowOf(dialog).getMessage());
		dialog.getButton(Dialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The negative button only dismisses the dialog; the activity keeps running.
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void j5DeviceInfoReportsTheDevicesValues() {
		// The expected values are the en-US locale the test environment runs with.
		assertEquals("en", DeviceInfo.getDeviceLanguage(activity));
		assertEquals("US", DeviceInfo.getDeviceRegion(activity));
		assertEquals("android:" + Build.VERSION.RELEASE, GetDeviceInfo.getDeviceOS());
		assertEquals(Build.MODEL, GetDeviceInfo.getDeviceType());
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		// The format puts height before width, inside parentheses.
		assertEquals("(" + dm.heightPixels + ":" + dm.widthPixels + ")", GetDeviceInfo.getResolution());
		assertEquals(System.getProperty("os.arch"), DeviceInfo.getOSProperty("os.arch"));
		// A null context yields an empty string rather than an exception.
		assertEquals("", DeviceInfo.getDeviceLanguage(null));
		assertEquals("", DeviceInfo.getDeviceRegion(null));
		assertEquals("", DeviceInfo.getDeviceDisplayMetrics(null));
	}

	@Test
	public void j6NetworkStateFollowsTheActiveNetworkAndWifiBroadcasts() {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetWorkInfo info = DeviceInfo.GetCurrentNetworkMode(activity);
		NetworkInfo active = cm.getActiveNetworkInfo();
		assertEquals(active.getTypeName(), info.netWorkTypeString);
		assertEquals(active.isConnected(), info.isNetConnected);
		assertEquals(active.isAvailable(), info.isNetAvailable);
		// With no active network the mode is null, as it is for a null context.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertNull(DeviceInfo.GetCurrentNetworkMode(activity));
		assertNull(DeviceInfo.GetCurrentNetworkMode(null));

		// After this call, connectivity broadcasts update Http.isNetConnected.
		Http.ListenNetState(activity);
		setWifi(cm, NetworkInfo.State.CONNECTED);
		assertTrue(Http.isNetConnected);
		// checkNetWorkEnable reads the state directly, without any broadcast.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		Http.checkNetWorkEnable(activity);
		assertFalse(Http.isNetConnected);
		setWifi(cm, NetworkInfo.State.DISCONNECTED);
		assertFalse(Http.isNetConnected);
		// After release, broadcasts no longer change the flag, so it stays false after a connected
		// broadcast.
		Http.release(activity);
		setWifi(cm, NetworkInfo.State.CONNECTED);
		assertFalse(Http.isNetConnected);
	}

	private void setWifi(ConnectivityManager cm, NetworkInfo.State state) {
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				null, ConnectivityManager.TYPE_WIFI, 0, true, state));
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Idling delivers the broadcast to any registered receiver before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void j7StatsUploadPostsBytesAndChecksTheSuccessCode() throws Exception {
		String url = serve(201, "/stats", "");
		// The success code is configurable; 201 matches the server's status, so the upload counts
		// as successful.
		Http.setSucCode(201);
		assertTrue(Http.sendMessageToServer("记录".getBytes("UTF-8"), url + "/stats"));
		assertEquals("记录", posted.toString("UTF-8"));
		Http.setSucCode(200);
		// Once 200 is expected, the server's 201 makes the same upload fail.
		assertFalse(Http.sendMessageToServer(new byte[] {1}, url + "/stats"));
		assertFalse(Http.sendMessageToServer(null, url + "/stats"));
		server.stop(0);
		// With the server stopped the connection fails, which returns false rather than throwing.
		assertFalse(Http.sendMessageToServer(new byte[] {1}, url + "/stats"));

		AttachData data = new AttachData();
		data.udid = data.user_id = data.device_type = data.carrier_name = "ab";
		data.firmware_version = data.language = data.region = data.OS_name = "c";
		data.resolution_name = "中";
		data.stringVec.add("xyz");
		// The expected total is 34; 8 and 4 equal the summed lengths of the four "ab" and four "c"
		// fields, and 3 is the UTF-8 byte length of "中".
		assertEquals(8 + 4 + 3 + 13 + 6, data.getLength());
	}

	@Test
	public void j8SettingsFilesBecomeBundlesAndBadOnesNull() {
		Bundle config = ConfigUtils.readKeyValuesFromAssets("android/config.xml");
		assertEquals("true", config.getString("update_sync"));
		assertEquals("http://127.0.0.1:8080/apk_version.xml", config.getString("update_ver_path"));
		assertEquals("http://127.0.0.1:8080/AMonster.apk", config.getString("update_apk_path"));
		// A missing asset gives null.
		assertNull(ConfigUtils.readKeyValuesFromAssets("android/none.xml"));
		// Truncated XML gives null rather than an exception.
		assertNull(ConfigUtils.readKeyValues(new ByteArrayInputStream("<config><key id=".getBytes())));
	}
}
