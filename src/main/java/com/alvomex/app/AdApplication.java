/*
 * Acts as the application object that manages banner and promotional dialog ads, store and social
 * links, feedback email and image sharing for its activities. onCreate prepares config, a screen
 * on/off receiver and the image loader, and an activity then calls loadAisPromotion, which starts
 * AISDialogTask in the background and registers callbacks for banner loads and dialog back
 * presses. Banner state (view, size, target layout, visibility) lives in fields, so setAdToLayout
 * can re-attach the current banner whenever an activity supplies a layout or a new banner arrives.
 * The flags shouldShowAlert and isMainAdShown make the main ad wait until both showHomeScreenAd
 * and AISDialogTask have run, and destroy resets them. Many public methods overwrite the shared
 * context field with the caller's context.
 */
package com.alvomex.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alvomex.screenservice.ScreenReceiver;
import com.jalbevia.aispromotion.AisPromotion;
import com.arthisoftlib.AISCommon;
import com.obnerix.dialog.AISAlertDialog2;
import com.obnerix.dialog.AISDialog2;
import com.obnerix.dialog.AISHomeDialog;
import com.obnerix.dialog.AISImageDialog2;
import com.obnerix.dialog.AISNewDialog2;
import com.obnerix.dialog.CommanUtils;
import com.obnerix.alvomex.Config;
import com.obnerix.alvomex.Constants;
import com.obnerix.alvomex.R;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.util.Locale;

public class AdApplication extends Application {

	/**
	 * Latest banner delivered by the promotion callback; it is re-parented into whichever layout
	 * setAdToLayout last received.
	 */
	View bannerAdView;
	int bannerWidth;
	int bannerHeight;
	LinearLayout adLayout;
	/**
	 * Last context passed to any public method; AISDialogTask and showMoreAlert read it, so it
	 * must be set before they run.
	 */
	Context context;
	private Context homeActivityContext;
	boolean isBannerAdLoaded;
	/**
	 * Remembered banner visibility, reapplied by setAdToLayout so a banner hidden behind a dialog
	 * stays hidden when re-attached.
	 */
	private int visibility;
	/**
	 * Set by whichever of showHomeScreenAd or AISDialogTask.onPostExecute runs first, so the one
	 * that runs second shows the main ad.
	 */
	public boolean shouldShowAlert = false;
	/**
	 * True while a dialog was opened from the More button, so confirming exit there does not
	 * forward the back press to the app.
	 */
	boolean isFromMoreButton = false;
	boolean isMainAdShown = false;
	OnAppBackPressedListener appBackPressedListener;
	public boolean isAisPromotionLoaded;
	AdLoadedListener adLoadListener;

	public static interface AdLoadedListener {
		void onAdLoaded(boolean result);
	}

	public static interface OnAppBackPressedListener {
		void onAppBackPressed();
	}

	public static void initImageLoader(Context context) {
		// Thread priority is NORM_PRIORITY - 2, that is 5 - 2 = 3, and the disk cache holds 50 *
		// 1024 * 1024 = 52,428,800 bytes; LIFO loads the most recently requested image first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(50 * 1024 * 1024) // 50 Mb
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs()
				.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
		// Both caches are emptied right after init, so each process start begins with no cached
		// images.
		ImageLoader.getInstance().clearDiskCache();
		ImageLoader.getInstance().clearMemoryCache();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Runs before anything else in the app so later code can read its settings.
		Config.init();
		// Screen on/off broadcasts reach only receivers registered at run time.
		IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(new ScreenReceiver(), screenFilter);

		initImageLoader(getApplicationContext());

		// Banners start visible until a dialog or full-screen ad hides them.
		visibility = View.VISIBLE;

		AisPromotion.myStore = Constants.STORE;
	}

	public void loadAisPromotion(Context con) {
		// Set even when store "7" skips all setup below.
		isAisPromotionLoaded = true;

		// Must be assigned before the task starts, because doInBackground reads this field.
		this.context = con;
		// Store "7" skips ad setup, dialog download and every listener registration.
		if (!AisPromotion.myStore.equalsIgnoreCase("7")) {
			AisPromotion.setupAdmob(getString(R.string.AD_UNIT_ID));
			AisPromotion
					.setInterstitialId(getString(R.string.Interstitial_Ad_Unit_Id));

			// Dialog data is fetched off the main thread; onPostExecute may then show the main ad.
			new AISDialogTask().execute(AisPromotion.myStore);

			AisPromotion
					.setOnPromotionAdLoadedListener(new AisPromotion.PromotionAdLoadedListener() {

						@Override
						public void onAdLoaded(boolean isLoaded, View banner,
								int width, int height) {
							Log.e("AdApplication", "onAdLoaded: width:" + width
									+ " Height:" + height);
							// An old AdView is destroyed only when the new banner is not an
							// AdView; an AdView replacing an AdView is not destroyed here.
							if (bannerAdView instanceof AdView
									&& !(banner instanceof AdView)) {
								((AdView) bannerAdView)
										.destroy();
							}
							isBannerAdLoaded = isLoaded;
							bannerAdView = banner;
							bannerWidth = width;
							bannerHeight = height;
							// Attaches the new banner at once if an activity has already supplied
							// a layout; otherwise it waits for setAdToLayout.
							if (adLayout != null) {
								setAdToLayout(adLayout, context);
							}
							if (adLoadListener != null) {

								adLoadListener.onAdLoaded(isLoaded);
							}
						}
					});

			AISDialog2
					.setOnDialogBackPressedListener(new AISDialog2.OnDialogBackPressedListener() {

						@Override
						public void onDialogBackPressed(
								boolean isExitAppConfirmed) {
							// The four back-press listeners share one pattern: only the dialog
							// kind matching moreAdType (3 here, 2 image, 1 alert, 4 home) forwards
							// a confirmed exit to the app, and only when not opened from More.
							if (AISNewDialog2.moreAdType == 3
									&& isExitAppConfirmed
									&& !isFromMoreButton
									&& appBackPressedListener != null)
								appBackPressedListener.onAppBackPressed();

							// Reset on every dismissal so the next back-press dialog is treated as
							// an exit prompt again.
							isFromMoreButton = false;

							if (adLayout != null) {
								adLayout.setVisibility(View.VISIBLE);
							}
							// Any dismissal restores the banner, both now and for later
							// re-attachment.
							visibility = View.VISIBLE;
						}
					});

			AISImageDialog2
					.setOnImageBackPressedListener(new AISImageDialog2.OnImageBackPressedListener() {

						@Override
						public void onImageBackPressed(
								boolean isExitAppConfirmed) {
							if (AISNewDialog2.moreAdType == 2
									&& isExitAppConfirmed
									&& !isFromMoreButton
									&& appBackPressedListener != null)
								appBackPressedListener.onAppBackPressed();

							isFromMoreButton = false;

							if (adLayout != null) {
								adLayout.setVisibility(View.VISIBLE);
							}
							visibility = View.VISIBLE;
						}
					});

			AISAlertDialog2
					.setOnAlertBackPressedListener(new AISAlertDialog2.OnAlertBackPressedListener() {

						@Override
						public void onAlertBackPressed(
								boolean isExitAppConfirmed) {
							if (AISNewDialog2.moreAdType == 1
									&& isExitAppConfirmed
									&& !isFromMoreButton
									&& appBackPressedListener != null)
								appBackPressedListener.onAppBackPressed();

							isFromMoreButton = false;

							if (adLayout != null) {
								adLayout.setVisibility(View.VISIBLE);
							}
							visibility = View.VISIBLE;
						}
					});

			AISHomeDialog
					.setOnHomeDialogBackPressedListener(new AISHomeDialog.OnHomeDialogBackPressedListener() {

						@Override
						public void onHomeDialogBackPressed(
								boolean isExitAppConfirmed) {
							if (AISNewDialog2.moreAdType == 4
									&& isExitAppConfirmed
									&& !isFromMoreButton
									&& appBackPressedListener != null)
								appBackPressedListener.onAppBackPressed();

							isFromMoreButton = false;

							if (adLayout != null) {
								adLayout.setVisibility(View.VISIBLE);
							}
							visibility = View.VISIBLE;
						}
					});
		}
	}

	public void showHomeScreenAd(Context context) {

		homeActivityContext = context;
		this.context = context;
		Log.e("mainScreenTrueG", "showHomeScreenAd: shouldShowAlert"
				+ shouldShowAlert);
		// When neither flag is set, the first call only records that the home screen was reached;
		// the main ad then waits for AISDialogTask.
		if (CommanUtils.isDesignedForFamily || shouldShowAlert) {
			try {
				// The first qualifying call shows the main ad; every later call shows the home ad
				// instead.
				if (isMainAdShown) {
					if (AISNewDialog2.getHomeStatus()) {
						AISNewDialog2.showHomeAd(context);
						if (adLayout != null) {
							adLayout.setVisibility(View.GONE);
						}
						visibility = View.GONE;
					}
				} else {
					isMainAdShown = true;
					if (AISNewDialog2.getMainStatus()) {
						AISNewDialog2.showMainAd(context);
						if (adLayout != null) {
							adLayout.setVisibility(View.GONE);
						}
						visibility = View.GONE;
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			shouldShowAlert = true;
			isMainAdShown = true;
		}

	}

	public void showMoreApps(Context context) {
		this.context = context;
		if (!showMoreAlert(true)) {
			String link = null;
			// Store "3" selects the amazon string resources; any other store uses the play ones,
			// and the link depends on a substring of the package name.
			if (AisPromotion.myStore.equals("3")) {
				if (context.getPackageName().toLowerCase(Locale.ENGLISH)
						.contains("gamecastor")) {
					link = context.getString(R.string.more_apps_amazon_gamecastor);
				} else if (context.getPackageName()
						.toLowerCase(Locale.ENGLISH).contains("obnerix")) {
					link = context.getString(R.string.more_apps_amazon_obnerix);
				} else if (context.getPackageName()
						.toLowerCase(Locale.ENGLISH).contains("jalbevia")) {
					link = context.getString(R.string.more_apps_amazon_jalbevia);
				}
			} else {
				if (context.getPackageName().toLowerCase(Locale.ENGLISH)
						.contains("gamecastor")) {
					link = context.getString(R.string.more_apps_play_gamecastor);
				} else if (context.getPackageName()
						.toLowerCase(Locale.ENGLISH).contains("obnerix")) {
					link = context.getString(R.string.more_apps_play_obnerix);
				} else if (context.getPackageName()
						.toLowerCase(Locale.ENGLISH).contains("jalbevia")) {
					link = context.getString(R.string.more_apps_play_jalbevia);
				}
			}

			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(link));
			this.context.startActivity(intent);
		} else {
			// A more-apps dialog is showing, so the banner is hidden until a back-press listener
			// restores it.
			if (adLayout != null) {
				adLayout.setVisibility(View.GONE);
			}
			visibility = View.GONE;
		}
	}

	public void rateApp(Context context) {

		this.context = context;
		String link = null;
		// Builds the link as a store prefix plus this package name, e.g. prefix +
		// "com.alvomex.app".
		if (AisPromotion.myStore.equals("3")) {
			link = context.getString(R.string.rate_app_amazon)
					+ context.getPackageName();
		} else {
			link = context.getString(R.string.rate_app_play)
					+ context.getPackageName();
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(link));
		context.startActivity(intent);
	}

	public void likeOnFacebook(Context context) {
		this.context = context;
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The Facebook page is chosen by a substring of the package name, checked in a fixed
		// order.
		if (context.getPackageName().toLowerCase(Locale.ENGLISH)
				.contains("gamecastor")) {
			intent.setData(Uri.parse(getString(R.string.like_us_facebook_gamecastor)));
		} else if (context.getPackageName().toLowerCase(Locale.ENGLISH)
				.contains("obnerix")) {
			intent.setData(Uri.parse(getString(R.string.like_us_facebook_obnerix)));
		} else if (context.getPackageName().toLowerCase(Locale.ENGLISH)
				.contains("jalbevia")) {
			intent.setData(Uri.parse(getString(R.string.like_us_facebook_jalbevia)));
		}
		context.startActivity(intent);
	}

	/**
	 * Stores the listener so the dialog back-press callbacks can also forward exits to it later.
	 */
	public void onBackPressed(Context context, OnAppBackPressedListener listener) {
		this.context = context;
		this.appBackPressedListener = listener;

		// Type 5 shows a full-screen ad and exits at once, without waiting for the ad to close.
		if (AISNewDialog2.backAdType == 5) {
			AisPromotion.showFullAd(context);
			appBackPressedListener.onAppBackPressed();
		} else {
			if (AISNewDialog2.backAdType == 3) {
				// Type 3 shows a more-apps dialog as the exit prompt; only if none can be shown
				// does the app exit now.
				if (!showMoreAlert(false) && appBackPressedListener != null) {
					appBackPressedListener.onAppBackPressed();
				} else {
					if (adLayout != null) {
						adLayout.setVisibility(View.GONE);
					}
					visibility = View.GONE;
				}
			} else {

				// Other back-ad types exit straight away.
				if (appBackPressedListener != null)
					appBackPressedListener.onAppBackPressed();
			}
		}
	}

	private boolean showMoreAlert(boolean isFromMore) {
		// Recorded before the check so the back-press callbacks know which path opened the dialog.
		isFromMoreButton = isFromMore;
		// Because && binds tighter than ||, this is true when the more status is set and the
		// more-apps dialog exists and is hidden, or when the image dialog exists and is hidden, or
		// when the alert dialog exists and is hidden.
		if (AISNewDialog2.getMoreStatus()
				&& AISNewDialog2.aisMoreApps != null
				&& !AISNewDialog2.aisMoreApps.isShowing()
				|| (AISNewDialog2.aisImage != null && !AISNewDialog2.aisImage
						.isShowing())
				|| (AISNewDialog2.aisAlertDialog != null && !AISNewDialog2.aisAlertDialog
						.isShowing())) {

			AISNewDialog2.showMoreAd(context);
			return true;
		}

		return false;
	}

	public void setAdToLayout(ViewGroup adviewLayout, Context activityContext) {

		this.context = activityContext;
		// Kept so later banner loads and dialog dismissals can update this layout.
		this.adLayout = (LinearLayout) adviewLayout;

		if (bannerAdView == null) {
			Log.e("setAdToLayout ", "bannerAdView null");
			return;
		} else {
			Log.e("setAdToLayout ", "bannerAdView not null");
			// A View may have only one parent, so the banner is detached from its previous layout
			// before being added here.
			if (bannerAdView.getParent() != null) {
				((ViewGroup) bannerAdView.getParent()).removeAllViews();
			}
			adLayout.removeAllViews();

			bannerAdView.setBackgroundResource(R.drawable.ais_ad_bg);
			// Uses the pixel size reported with the banner, e.g. 320 by 50 becomes
			// LayoutParams(320, 50).
			adLayout.addView(bannerAdView, new LinearLayout.LayoutParams(bannerWidth,
					bannerHeight));
			adLayout.invalidate();
			// Reapplies the remembered visibility, but the next check forces it visible in any
			// activity other than the home one.
			adLayout.setVisibility(visibility);
			if (homeActivityContext != context) {
				adLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	public void loadInterstitial(Context context) {
		AisPromotion.showInterstitialAd(context);
	}

	public void destroy() {

		// Only the banner and flags are cleared; adLayout, listeners and the shared context stay
		// set.
		bannerAdView = null;

		shouldShowAlert = false;
		isFromMoreButton = false;
		// With this false again, the next showHomeScreenAd repeats the main-ad sequence.
		isMainAdShown = false;
		isAisPromotionLoaded = false;
		AisPromotion.destroy();

	}

	public void sendFeedback(Context context) {
		try {
			// The address starts at a default and is switched by a substring of the package name.
			String mail = "support.c@mail.example";
			if (context.getPackageName().toLowerCase(Locale.getDefault())
					.contains("jalbevia")) {
				mail = "support.a@mail.example";
			} else if (context.getPackageName()
					.toLowerCase(Locale.getDefault()).contains("gamecastor")) {
				mail = "support.b@mail.example";
			}
			final Intent emailIntent = new Intent(Intent.ACTION_SENDTO,
					Uri.fromParts("mailto", mail, null));

			// Subject reads "Feedback of " + app name + " V" + versionName, e.g. "Feedback of
			// MyApp V1.2"; a failed package lookup lands in the catch below.
			emailIntent.putExtra(
					Intent.EXTRA_SUBJECT,
					"Feedback of "
							+ context.getResources().getString(
									R.string.app_name)
							+ " V"
							+ context.getPackageManager()
									.getPackageInfo(
											context.getPackageName(), 0).versionName);
			emailIntent.putExtra(Intent.EXTRA_TEXT, "Experience regarding "
					+ context.getResources().getString(R.string.app_name)
					+ " : " + '\n');
			// A chooser lets the user pick any mail app that handles mailto.
			context.startActivity(Intent.createChooser(emailIntent,
					"Send email..."));
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * packageNameOfTheAppToShare should be null or empty to share with other
	 * possible apps
	 */
	public boolean shareBitmap(Activity mActivity, Bitmap bmpToSend,
			String packageNameOfTheAppToShare, String shareMessage,
			String intentTitle, int requestCode) {
		/*
		 * if package not installed, return false immediately, otherwise share
		 * the bitmap and return true
		 */
		boolean isSent = true;
		// A named target that is not installed makes the method return false without writing or
		// sharing anything.
		if (packageNameOfTheAppToShare != null
				&& !packageNameOfTheAppToShare.isEmpty()) {
			if (!new AISCommon(mActivity)
					.isAppInstalled(packageNameOfTheAppToShare)) {
				isSent = false;
			}
		}
		// The same file name is reused, so each share overwrites the previous image.
		File f = new File(getFilesDir(), "Share.png");// filename

		if (isSent) {
			new AISCommon(mActivity).saveBitmapAtLocation(bmpToSend,
					Bitmap.CompressFormat.PNG, 100, f);

			// The authority is the package name, so a FileProvider with that authority must be
			// declared in the manifest or this call throws.
			Uri photoURI = FileProvider.getUriForFile(mActivity,
					getPackageName(), f);

			Intent intentShareFile = new Intent();
			intentShareFile.setAction(Intent.ACTION_SEND);
			// Lets the receiving app read the content URI without storage permission.
			intentShareFile.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intentShareFile.putExtra(Intent.EXTRA_STREAM, photoURI);
			String link = "";
			if (AisPromotion.myStore.equals("3")) {
				link = mActivity.getString(R.string.rate_app_amazon)
						+ mActivity.getPackageName();
			} else {
				link = mActivity.getString(R.string.rate_app_play)
						+ mActivity.getPackageName();
			}
			if (shareMessage != null && !shareMessage.isEmpty()) {
				// For example, shareMessage "Try this" gives "Try this " followed by the rate link.
				link = shareMessage + " " + link;
			}
			intentShareFile.putExtra(Intent.EXTRA_TEXT, link);
			intentShareFile.setType("image/*");

			if (packageNameOfTheAppToShare != null
					&& !packageNameOfTheAppToShare.isEmpty()) {
				// Restricts the chooser to the given app; with no package, every app that accepts
				// images is offered.
				intentShareFile.setPackage(packageNameOfTheAppToShare);
			}
			mActivity.startActivity(Intent.createChooser(intentShareFile,
					intentTitle));
		}
		// requestCode is not used; true only means the chooser was started.
		return isSent;
	}

	public class AISDialogTask extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... storeNumber) {
			// Reads the shared context, which loadAisPromotion set before starting this task.
			AISNewDialog2.setupDialog(context, context.getPackageName(),
					storeNumber[0]);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			Log.e("shouldShowAlert", "shouldShowAlert:" + shouldShowAlert);
			// Shows the main ad only if showHomeScreenAd already ran and the home activity is
			// still the current context.
			if (shouldShowAlert) {

				if ((homeActivityContext == context)) {
					// Family-designed apps skip the main ad here; showHomeScreenAd handles them
					// itself.
					if (AISNewDialog2.getMainStatus()
							&& !CommanUtils.isDesignedForFamily) {
						AISNewDialog2.showMainAd(context);
						if (adLayout != null) {
							adLayout.setVisibility(View.GONE);
						}
						visibility = View.GONE;
					}
				}

			} else {
				// Home screen not reached yet, so the flag tells showHomeScreenAd to show the main
				// ad when it runs.
				shouldShowAlert = true;
			}
		}
	}

	public void setOnAdLoadedListener(AdLoadedListener listener) {
		// Only one listener is kept; a new call replaces the previous one, and null stops
		// notifications.
		adLoadListener = listener;
	}
}
