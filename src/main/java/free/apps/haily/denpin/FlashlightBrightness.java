/*
 * Runs a one-screen flashlight: a power button switches the back camera's flash into torch mode,
 * and a row of ten bars sets the window's screen brightness in steps of 10%. The camera is opened
 * in onCreate and again in onResume when it is null, and released in onStop; onPowerClick checks
 * camera for null and treats any null as an unsupported device. statePower and the power icon move
 * together, so any code that frees the camera must also reset them. The back key shows an
 * interstitial ad first, and the quit dialog only after that ad is hidden or fails to show.
 */
package free.apps.haily.denpin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdDisplayListener;
import com.startapp.android.publish.StartAppAd;

public class FlashlightBrightness extends Activity {

	/**
	 * Kept so that anonymous listeners can reach the activity as a Context without writing
	 * FlashlightBrightness.this.
	 */
	private final Context context = this;
	private Camera camera;
	private ImageView btn_power;
	/**
	 * Window attributes fetched once in onCreate and then changed in place; visibility writes
	 * screenBrightness here and pushes the whole object back with setAttributes.
	 */
	WindowManager.LayoutParams lp;
	/**
	 * imv[k] is bar imv_(k+1) and lnlo[k] is its tappable row lnlo_(k+1); the click handler relies
	 * on this index match.
	 */
	ImageView[] imv;
	LinearLayout[] lnlo;
	StartAppAd startAppAd = new StartAppAd(this);
	/**
	 * True means the torch is off and the next press turns it on.
	 */
	boolean statePower = true;

	private AdView adView;
	/**
	 * super.onBackPressed is not called, so the back key alone never closes the activity; only the
	 * "no" button in dialog_quit calls finish.
	 */
	@Override
	public void onBackPressed() {
		startAppAd.showAd(new AdDisplayListener() {

			@Override
			public void adNotDisplayed(Ad ad) {
				dialog_quit();
			}

			@Override
			public void adHidden(Ad ad) {
				dialog_quit();
			}

			@Override
			public void adDisplayed(Ad ad) {
			}

			@Override
			public void adClicked(Ad ad) {
			}
		});
		// Loads the next interstitial so that a later back press has an ad ready.
		startAppAd.loadAd();
	}
	@Override
	protected void onStop() {
		super.onStop();
		if (camera != null) {
			camera.release();
			camera = null;
			// The torch goes off with the camera, so the next press turns it on again.
			statePower = true;
			btn_power.setImageResource(R.drawable.power_no_press);
		}
	}
	protected void onResume() {
		super.onResume();
		if (camera == null) {
			// onStop released the camera; take it again when the app comes back.
			camera = openCamera();
		}
		startAppAd.onResume();
	}

	/**
	 * Brightness follows the bar count: bars 0..9 each stand for 10%. Showing bars [from, to)
	 * leaves {@code to} bars lit, and hiding them leaves {@code from} lit, so visibility(0, 4,
	 * VISIBLE) and visibility(4, 10, GONE) both give 0.4. When from equals to the loop never runs,
	 * and neither the bars nor the brightness change.
	 */
	private void visibility(int from, int to, int visibilityValue) {
		for (int k = from; k < to; k++) {
			imv[k].setVisibility(visibilityValue);
			if (visibilityValue == ImageView.VISIBLE) {
				// The same value is written on every pass, so only the final state matters. The
				// float divisor keeps the division from truncating to 0.
				lp.screenBrightness = (to * 10) / 100f;
			} else {
				lp.screenBrightness = (from * 10) / 100f;
			}
			System.out.println("do sang = " + lp.screenBrightness);
			getWindow().setAttributes(lp);
		}
	}

	/**
	 * Each of the ten rows gets its own anonymous listener, and the listener picks its bar by the
	 * clicked view's id.
	 */
	private void processImageView(LinearLayout layout) {
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping an unlit bar lights it and every bar below it, while tapping a lit bar
				// hides every bar above it. For example, with three bars lit (0.3), tapping lnlo_6
				// finds imv[5] GONE and calls visibility(0, 6, VISIBLE), giving 0.6. Tapping
				// lnlo_4 next finds imv[3] visible and calls visibility(4, 10, GONE), giving 0.4.
				switch (v.getId()) {
				case R.id.lnlo_1:
					// The first bar is never hidden, so brightness can drop only to 0.1 and never
					// reaches 0.
					visibility(1, 10, ImageView.GONE);
					break;
				case R.id.lnlo_2:
					if (imv[1].getVisibility() == ImageView.GONE) {
						visibility(0, 2, ImageView.VISIBLE);
					} else {
						visibility(2, 10, ImageView.GONE);
					}
					break;
				case R.id.lnlo_3:
					if (imv[2].getVisibility() == ImageView.GONE) {
						visibility(0, 3, ImageView.VISIBLE);
					} else {
						visibility(3, 10, ImageView.GONE);
					}
					break;
				case R.id.lnlo_4:
					if (imv[3].getVisibility() == ImageView.GONE) {
						visibility(0, 4, ImageView.VISIBLE);
					} else {
						visibility(4, 10, ImageView.GONE);
					}
					break;
				case R.id.lnlo_5:
					if (imv[4].getVisibility() == ImageView.GONE) {
						visibility(0, 5, ImageView.VISIBLE);
					} else {
						visibility(5, 10, ImageView.GONE);
					}
					break;
				case R.id.lnlo_6:
					if (imv[5].getVisibility() == ImageView.GONE) {
						visibility(0, 6, ImageView.VISIBLE);
					} else {
						visibility(6, 10, ImageView.GONE);
					}
					break;
				case R.id.lnlo_7:
					if (imv[6].getVisibility() == ImageView.GONE) {
						visibility(0, 7, ImageView.VISIBLE);
					} else {
						visibility(7, 10, ImageView.GONE);
					}
					break;
				case R.id.lnlo_8:
					if (imv[7].getVisibility() == ImageView.GONE) {
						visibility(0, 8, ImageView.VISIBLE);
					} else {
						visibility(8, 10, ImageView.GONE);
					}
					break;
				case R.id.lnlo_9:
					if (imv[8].getVisibility() == ImageView.GONE) {
						visibility(0, 9, ImageView.VISIBLE);
					} else {
						visibility(9, 10, ImageView.GONE);
					}
					break;
				case R.id.lnlo_10:
					if (imv[9].getVisibility() == ImageView.GONE) {
						visibility(0, 10, ImageView.VISIBLE);
					} else {
						visibility(10, 10, ImageView.GONE);
					}
					break;
				}
			}
		});
	}

	/**
	 * The dialog is only dismissed or the activity finished on a button press; the rate button
	 * leaves the activity running.
	 */
	private void dialog_quit() {
		final Dialog dialog = new Dialog(FlashlightBrightness.this);
		dialog.setContentView(R.layout.dialog_quit);
		dialog.setTitle(getString(R.string.title));

		Button btn_ok = (Button) dialog.findViewById(R.id.btn_ok);
		Button btn_no = (Button) dialog.findViewById(R.id.btn_no);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent goToMarket = new Intent(Intent.ACTION_VIEW);
				goToMarket.setData(Uri
						.parse("market://details?id=" + getPackageName()));
				goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// A missing store app is ignored, so the dialog still closes when no activity
				// handles market links.
				try {
					startActivity(goToMarket);
				} catch (ActivityNotFoundException e) {
				}
				dialog.dismiss();
			}
		});

		btn_no.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		dialog.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StartAppAd.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID");
		setContentView(R.layout.flashlight);
		// Both arrays must be filled before processImageView runs, because its listener reads imv
		// when a row is clicked.
		imv = new ImageView[10];
		lnlo = new LinearLayout[10];

		lnlo[0] = (LinearLayout) findViewById(R.id.lnlo_1);
		lnlo[1] = (LinearLayout) findViewById(R.id.lnlo_2);
		lnlo[2] = (LinearLayout) findViewById(R.id.lnlo_3);
		lnlo[3] = (LinearLayout) findViewById(R.id.lnlo_4);
		lnlo[4] = (LinearLayout) findViewById(R.id.lnlo_5);
		lnlo[5] = (LinearLayout) findViewById(R.id.lnlo_6);
		lnlo[6] = (LinearLayout) findViewById(R.id.lnlo_7);
		lnlo[7] = (LinearLayout) findViewById(R.id.lnlo_8);
		lnlo[8] = (LinearLayout) findViewById(R.id.lnlo_9);
		lnlo[9] = (LinearLayout) findViewById(R.id.lnlo_10);

		imv[0] = (ImageView) findViewById(R.id.imv_1);
		imv[1] = (ImageView) findViewById(R.id.imv_2);
		imv[2] = (ImageView) findViewById(R.id.imv_3);
		imv[3] = (ImageView) findViewById(R.id.imv_4);
		imv[4] = (ImageView) findViewById(R.id.imv_5);
		imv[5] = (ImageView) findViewById(R.id.imv_6);
		imv[6] = (ImageView) findViewById(R.id.imv_7);
		imv[7] = (ImageView) findViewById(R.id.imv_8);
		imv[8] = (ImageView) findViewById(R.id.imv_9);
		imv[9] = (ImageView) findViewById(R.id.imv_10);
		for (int k = 0; k < 10; k++) {
			processImageView(lnlo[k]);
		}

		adView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();

		adView.loadAd(adRequest);
		// The banner is shown on load and removed from the layout on failure, so a failed request
		// leaves no empty space.
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				adView.setVisibility(View.VISIBLE);
				super.onAdLoaded();
			}
			@Override
			public void onAdFailedToLoad(int errorCode) {
				adView.setVisibility(View.GONE);
				super.onAdFailedToLoad(errorCode);
			}
		});

		btn_power = (ImageView) findViewById(R.id.btn_power);
		// lp is set here, after the bar listeners are attached but before any tap can call
		// visibility.
		lp = getWindow().getAttributes();
		// The window starts at 0.3 brightness whatever bars the layout first shows.
		lp.screenBrightness = 30 / 100f;
		getWindow().setAttributes(lp);

		PackageManager pm = context.getPackageManager();

		// The alert only explains and logs; the code still goes on to openCamera, which gives null
		// on such devices.
		if (!isCameraSupported(pm)) {
			AlertDialog alertDialog = new AlertDialog.Builder(context).create();
			alertDialog.setTitle(getString(R.string.no_came));
			alertDialog.setMessage(getString(R.string.no_support));
			alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Log.e("err", "The device's doesn't support camera.");
						}
					});
			alertDialog.show();
		}
		camera = openCamera();

	}

	/**
	 * Camera.open throws while another app holds the camera and gives null when there is no back
	 * camera; then camera stays null and the power button shows the alert.
	 */
	private Camera openCamera() {
		try {
			return Camera.open();
		} catch (RuntimeException e) {
			Log.e("err", "The camera could not be opened.", e);
			return null;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handled items return true at the end; unknown ids go to the superclass.
		switch (item.getItemId()) {
		case R.id.share:
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			String shareBody = getString(R.string.great_app)
					+ "https://play.google.com/store/apps/details?id="
					+ getPackageName();
			sharingIntent.putExtra(Intent.EXTRA_SUBJECT,
					getString(R.string.download));
			sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
			startActivity(Intent.createChooser(sharingIntent,
					getString(R.string.share_via)));
			break;
		case R.id.more_app:
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://search?q=pub:"
					+ getString(R.string.developer_name)));
			// As in dialog_quit, a missing store app is silently ignored.
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
			}
			break;
		case R.id.copy_right:
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					context);
			alertDialogBuilder.setTitle(getString(R.string.copy_right));
			// Not cancelable, so only the OK button closes the notice; its listener does nothing
			// beyond the default dismiss.
			alertDialogBuilder
					.setMessage(getString(R.string.dev_by))
					.setCancelable(false)
					.setNegativeButton(getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
								}
							});
			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	/**
	 * Bound to the power button through the layout rather than set in code.
	 */
	@SuppressLint("NewApi")
	public void onPowerClick(View view) {
		PackageManager pm = context.getPackageManager();
		// Both a live camera and the device-wide flash feature are required; otherwise the same
		// alert shows on every press.
		if (camera != null && isFlashSupported(pm)) {
			Camera.Parameters parameters = camera.getParameters();
			// Each branch changes the icon, flash mode, preview and statePower together, so that a
			// press always reverses the last one.
			if (statePower) {
				// turn on
				btn_power.setImageResource(R.drawable.power_pressed);
				Log.i("info","torch is turn on!");
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);

				camera.setParameters(parameters);
				// With the old Camera API the torch mode takes effect once the preview is running,
				// so the order is set parameters, then start preview.
				camera.startPreview();
				statePower = false;
			} else {
				// turn off
				btn_power.setImageResource(R.drawable.power_no_press);
				Log.i("info","torch is turn off!");
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				camera.setParameters(parameters);
				// Preview is stopped after the flash mode is set to off, reversing the order used
				// to turn it on.
				camera.stopPreview();
				statePower = true;
			}
		} else {
			AlertDialog alertDialog = new AlertDialog.Builder(context).create();
			alertDialog.setTitle(getString(R.string.no_came));
			alertDialog.setMessage(getString(R.string.no_support));
			alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Log.e("err",
									"The device's camera doesn't support flash.");
						}
					});
			alertDialog.show();
		}
	}

	/**
	 * This checks a feature of the whole device, not the flash modes of the camera object that was
	 * opened.
	 */
	private boolean isFlashSupported(PackageManager packageManager) {
		return packageManager
				.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
	}

	private boolean isCameraSupported(PackageManager packageManager) {
		return packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA);
	}
}
