/*
 * Robolectric tests that drive the FlashlightBrightness activity, with the camera and flash
 * features set on the package manager before each launch. The tests check screen brightness and
 * bar visibility, and torch state on the Camera kept in the activity's private camera field. They
 * also check the latest shown dialogs and the intents the activity starts. Every test starts with
 * start, because the activity reads the features while it is being set up. One test swaps in a
 * Camera shadow whose open throws, to stand for a camera that another app holds.
 */
package free.apps.haily.denpin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FlashlightBrightnessTest {

	/**
	 * The share and rating links must carry this id, so a different application id fails those
	 * assertions.
	 */
	private static final String PACKAGE = "free.apps.haily.denpin";

	/**
	 * setup runs create, start and resume, so the features must be set first; start(false, false)
	 * already shows the no-camera alert by the time setup returns.
	 */
	private ActivityController<FlashlightBrightness> start(boolean camera, boolean flash) {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA, camera);
		shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, flash);
		return Robolectric.buildActivity(FlashlightBrightness.class).setup();
	}

	/**
	 * The field is read by name through reflection, so renaming it in the activity breaks these
	 * tests only when they run.
	 */
	private static Camera camera(FlashlightBrightness activity) {
		return ReflectionHelpers.getField(activity, "camera");
	}

	/**
	 * lit counts bars from 0 to 10 and maps to brightness lit/10; for example, 3 means 0.3, with
	 * bars 1 to 3 VISIBLE and 4 to 10 GONE.
	 */
	private static void assertLit(FlashlightBrightness activity, int lit) {
		assertEquals(lit / 10f, activity.getWindow().getAttributes().screenBrightness, 1e-6);
		for (int k = 0; k < 10; k++) {
			assertEquals("bar " + (k + 1), k < lit ? View.VISIBLE : View.GONE,
					activity.imv[k].getVisibility());
		}
	}

	private static AlertDialog assertAlert(int title, int message) {
		// This is null if no alert was ever shown, so the next line then throws a
		// NullPointerException, not an assertion error.
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		ShadowAlertDialog shadow = shadowOf(alert);
		// Ids are resolved through the dialog's context and compared as text, so a title with
		// formatting spans still matches its plain string.
		assertEquals(alert.getContext().getString(title), shadow.getTitle().toString());
		assertEquals(alert.getContext().getString(message), shadow.getMessage().toString());
		return alert;
	}

	@Test
	public void startsAtThirtyPercentWithBannerHiddenAndWarnsWithoutCamera() {
		FlashlightBrightness activity = start(true, true).get();
		assertLit(activity, 3);
		assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
		// No alert with both features present, so the alert checked below can only come from the
		// second, featureless launch.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		start(false, false);
		assertAlert(R.string.no_came, R.string.no_support);
	}

	@Test
	public void rowTapSetsBrightnessUpAndDown() {
		FlashlightBrightness activity = start(true, true).get();
		activity.findViewById(R.id.lnlo_7).performClick();
		assertLit(activity, 7);
		// Tapping a lower row after a higher one checks that the bars above it are hidden again,
		// not only added.
		activity.findViewById(R.id.lnlo_2).performClick();
		assertLit(activity, 2);
		activity.findViewById(R.id.lnlo_1).performClick();
		assertLit(activity, 1);
	}

	@Test
	public void powerButtonTogglesTorch() {
		FlashlightBrightness activity = start(true, true).get();
		ImageView power = activity.findViewById(R.id.btn_power);
		// Taken right after setup, so the activity must open the camera during startup and keep
		// the same object for both presses.
		Camera camera = camera(activity);

		power.performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
		assertTrue(shadowOf(camera).isPreviewing());
		// The icon is checked by the resource id its drawable was created from, since drawables
		// cannot be compared directly.
		assertEquals(R.drawable.power_pressed, shadowOf(power.getDrawable()).getCreatedFromResId());

		power.performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
		assertFalse(shadowOf(camera).isPreviewing());
		assertEquals(R.drawable.power_no_press, shadowOf(power.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void powerButtonWithoutFlashWarnsAndStaysOff() {
		FlashlightBrightness activity = start(true, false).get();
		activity.findViewById(R.id.btn_power).performClick();
		assertAlert(R.string.no_came, R.string.no_support);
		assertFalse(shadowOf(camera(activity)).isPreviewing());
		// The test treats statePower still being true as the torch staying off.
		assertTrue(activity.statePower);
	}

	@Test
	public void menuSharesOpensMoreAppsAndShowsCopyright() {
		FlashlightBrightness activity = start(true, true).get();
		// RoboMenu lets the activity inflate its menu with no action bar or real menu host.
		Menu menu = new RoboMenu(activity);
		assertTrue(activity.onCreateOptionsMenu(menu));

		activity.onOptionsItemSelected(menu.findItem(R.id.share));
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(activity.getString(R.string.share_via),
				chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		// The promo string and the store link are joined with no separator, so any spacing must
		// come from the string resource.
		assertEquals(activity.getString(R.string.great_app)
				+ "https://play.google.com/store/apps/details?id=" + PACKAGE,
				share.getStringExtra(Intent.EXTRA_TEXT));

		activity.onOptionsItemSelected(menu.findItem(R.id.more_app));
		assertEquals("market://search?q=pub:" + activity.getString(R.string.developer_name),
				shadowOf(activity).getNextStartedActivity().getDataString());

		activity.onOptionsItemSelected(menu.findItem(R.id.copy_right));
		AlertDialog alert = assertAlert(R.string.copy_right, R.string.dev_by);
		alert.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// The button's dismiss is posted to the main looper, and Robolectric's paused looper runs
		// it only on idle.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(alert.isShowing());
	}

	@Test
	public void backAsksBeforeQuitting() {
		FlashlightBrightness activity = start(true, true).get();

		activity.onBackPressed();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.btn_ok).performClick();
		assertEquals("market://details?id=" + PACKAGE,
				shadowOf(activity).getNextStartedActivity().getDataString());
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());

		// With no store app, rating only closes the dialog.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		activity.onBackPressed();
		dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btn_ok).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());

		activity.onBackPressed();
		// Only the no button finishes the activity; ok just closes the dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_no).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void stopReleasesCameraAndReturnReopensIt() {
		ActivityController<FlashlightBrightness> controller = start(true, true);
		FlashlightBrightness activity = controller.get();
		ImageView power = activity.findViewById(R.id.btn_power);
		power.performClick();
		Camera camera = camera(activity);
		// pause and stop must release the camera and reset the power icon, even with the torch on.
		controller.pause().stop();
		assertTrue(shadowOf(camera).isReleased());
		assertEquals(R.drawable.power_no_press, shadowOf(power.getDrawable()).getCreatedFromResId());

		controller.restart().resume();
		// The field is read again because the activity opens a new Camera on return; the one
		// released above stays released.
		assertFalse(shadowOf(camera(activity)).isReleased());
		power.performClick();
		assertTrue(shadowOf(camera(activity)).isPreviewing());
	}

	/** Another app holds the camera, so Camera.open throws. */
	@Implements(Camera.class)
	public static class ShadowHeldCamera extends ShadowCamera {
		@Implementation
		protected static Camera open() {
			throw new RuntimeException("Fail to connect to camera service");
		}
	}

	@Test
	@Config(shadows = ShadowHeldCamera.class)
	public void heldCameraStartsAndPowerButtonWarns() {
		// Startup must survive the failed open, and the power press must then warn and not turn
		// the torch on.
		FlashlightBrightness activity = start(true, true).get();
		activity.findViewById(R.id.btn_power).performClick();
		assertAlert(R.string.no_came, R.string.no_support);
		assertTrue(activity.statePower);
	}
}
