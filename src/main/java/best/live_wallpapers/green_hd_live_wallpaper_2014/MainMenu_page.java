/*
 * Builds the launcher screen: it wires each button to its listener, starts loading the web page
 * through PageWebViewClient, and requests the interstitial ad with InterstitialAdListener
 * attached. The ad, its cooldown timer and the three flags are static, so they outlive this
 * activity and are shared by every instance. Each onCreate replaces interstitialAd and adTimer.
 * shareApp is the one action kept on the activity, and all three share buttons call it.
 */
package best.live_wallpapers.green_hd_live_wallpaper_2014;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.google.android.gms.ads.b_2;
import com.google.android.gms.ads.c_2;
import com.google.android.gms.ads.d_2;

/**
 * The launcher screen: set wallpaper, settings, three share buttons and a web page. It loads the
 * interstitial ad that LeafWallpaperEngine.onCreate shows.
 */
public class MainMenu_page extends Activity
{
	/**
	 * True once the cooldown after a closed ad has run out
	 */
	static boolean adActive = false;

	/**
	 * True once the web page has finished loading
	 */
	static boolean pageLoaded = false;

	/**
	 * How often the interstitial ad was closed
	 */
	static int retryCount = 0;

	static c_2 interstitialAd;

	/**
	 * Cooldown started each time the interstitial ad is closed
	 */
	static CooldownTimer adTimer;

	b_2 adRequest;

	/**
	 * Shown until the web page has finished loading
	 */
	View pageProgress;

	Intent shareIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_menu);

		findViewById(R.id.set_wallpaper).setOnClickListener(new SetWallpaperClickListener(this));
		findViewById(R.id.settings).setOnClickListener(new SettingsClickListener(this));
		// Each share button gets its own listener instance, and all of them do the same share.
		findViewById(R.id.share).setOnClickListener(new ShareClickListener(this));
		findViewById(R.id.share_friends).setOnClickListener(new ShareClickListener(this));
		findViewById(R.id.share_recommend).setOnClickListener(new ShareClickListener(this));

		pageProgress = findViewById(R.id.page_progress);
		WebView page = findViewById(R.id.page);
		page.setWebViewClient(new PageWebViewClient(this));
		// pageProgress stays as the layout sets it until PageWebViewClient reports the page
		// finished or failed.
		page.loadUrl(getString(R.string.page_url));

		// MainMenuTest waits 61 seconds of clock before adActive turns true, so the cooldown
		// length it relies on is the 60000 given here.
		adTimer = new CooldownTimer(this, 60000, 1000);

		interstitialAd = new c_2();
		interstitialAd.a(new InterstitialAdListener(this));
		adRequest = new d_2().b(Constants.DEBUG_DEVICE_ID).a();
		interstitialAd.a(adRequest);
	}

	/**
	 * Shares the app's store link through a chooser
	 */
	void shareApp()
	{
		shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		// R.string.share_text is formatted with the package name. MainMenuTest expects the text to
		// end with details?id= followed by that name.
		shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text, getPackageName()));
		// createChooser asks the user to pick an app every time rather than using a saved default.
		startActivity(Intent.createChooser(shareIntent, getString(R.string.share_title)));
	}
}
