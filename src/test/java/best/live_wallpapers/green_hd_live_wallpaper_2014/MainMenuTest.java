/*
 * Opens MainMenu_page under Robolectric and checks each button's listener and the intent it
 * starts, PageWebViewClient's rules for showing the page, and the ad cooldown across wallpaper
 * engines. The ad flags and counter are static and outlive each test, so openMenu resets them
 * before building the activity. Otherwise one test's ad state would leak into the next. Started
 * activities are read back from the shadow rather than launched.
 */
package best.live_wallpapers.green_hd_live_wallpaper_2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest
{
	private MainMenu_page menu;

	private WebView page;

	@Before
	public void openMenu()
	{
		MainMenu_page.adActive = false;
		MainMenu_page.pageLoaded = false;
		MainMenu_page.retryCount = 0;
		menu = Robolectric.buildActivity(MainMenu_page.class).setup().get();
		page = (WebView) menu.findViewById(R.id.page);
	}

	@Test
	public void menuWiresEveryButtonLoadsThePageAndRequestsTheAd()
	{
		assertTrue(listener(R.id.set_wallpaper) instanceof SetWallpaperClickListener);
		assertTrue(listener(R.id.settings) instanceof SettingsClickListener);
		assertTrue(listener(R.id.share) instanceof ShareClickListener);
		assertTrue(listener(R.id.share_friends) instanceof ShareClickListener);
		assertTrue(listener(R.id.share_recommend) instanceof ShareClickListener);

		assertTrue(shadowOf(page).getWebViewClient() instanceof PageWebViewClient);
		assertEquals(menu.getString(R.string.page_url), shadowOf(page).getLastLoadedUrl());
		// Right after setup the page has not finished, so the progress view is still shown.
		assertEquals(View.VISIBLE, menu.pageProgress.getVisibility());

		assertTrue(MainMenu_page.interstitialAd.a());
		assertTrue(MainMenu_page.adTimer instanceof CooldownTimer);
	}

	@Test
	public void setWallpaperOpensThisLiveWallpaper() throws Exception
	{
		menu.findViewById(R.id.set_wallpaper).performClick();

		// Set wallpaper starts its activity for a result, so the intent is read from the
		// for-result queue.
		Intent intent = shadowOf(menu).getNextStartedActivityForResult().intent;
		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.getAction());
		ComponentName component = intent
				.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
		assertEquals(Green_HD_Wallpaper_Service.class.getName(), component.getClassName());
		// The manifest registers the service under that component
		menu.getPackageManager().getServiceInfo(component, 0);
		// This path shows no toast. Only the older-systems branch does.
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void setWallpaperOnOlderSystemsOpensTheChooserWithTheToast()
	{
		int sdk = Build.VERSION.SDK_INT;
		// SDK_INT is set to 15, below the level where ACTION_CHANGE_LIVE_WALLPAPER exists, to take
		// the chooser branch. The finally restores it so later tests see the real level.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 15);
		try
		{
			menu.findViewById(R.id.set_wallpaper).performClick();
		}
		finally
		{
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		}

		assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER,
				shadowOf(menu).getNextStartedActivityForResult().intent.getAction());
		// The toast is identified by the id of its custom layout's root.
		assertEquals(R.id.custom_toast_layout, ShadowToast.getLatestToast().getView().getId());
	}

	@Test
	public void settingsButtonOpensTheSettings()
	{
		menu.findViewById(R.id.settings).performClick();

		assertEquals(Green_HD_Activity_Settings.class.getName(),
				shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void eachShareButtonSharesTheStoreLink()
	{
		// Each click queues its own chooser, and the loop reads them back in turn.
		for (int id : new int[] { R.id.share, R.id.share_friends, R.id.share_recommend })
		{
			menu.findViewById(id).performClick();

			Intent chooser = shadowOf(menu).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, share.getAction());
			assertEquals("text/plain", share.getType());
			// Only the end of the text is checked, so the wording before the link may change.
			assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)
					.endsWith("details?id=" + menu.getPackageName()));
		}
	}

	@Test
	public void finishedPageShowsAndLaterErrorsKeepIt()
	{
		PageWebViewClient client = (PageWebViewClient) shadowOf(page).getWebViewClient();

		// After onPageFinished the page is shown and the progress view is gone. A later error for
		// another URL must leave the page shown.
		client.onPageFinished(page, "https://example.com/");
		assertEquals(View.VISIBLE, page.getVisibility());
		assertEquals(View.GONE, menu.pageProgress.getVisibility());

		client.onReceivedError(page, -2, "lost", "https://example.com/next");
		assertEquals(View.VISIBLE, page.getVisibility());
	}

	@Test
	public void errorBeforeThePageFinishedHidesIt()
	{
		// The page is made visible first, so GONE afterwards proves that the error hid it.
		page.setVisibility(View.VISIBLE);
		PageWebViewClient client = (PageWebViewClient) shadowOf(page).getWebViewClient();

		client.onReceivedError(page, -2, "no network", "https://example.com/");

		assertEquals(View.GONE, page.getVisibility());
		assertEquals(View.GONE, menu.pageProgress.getVisibility());
	}

	@Test
	public void onlyNonWebLinksOpenInAnotherApp()
	{
		PageWebViewClient client = (PageWebViewClient) shadowOf(page).getWebViewClient();

		// false means the WebView loads web links itself, so no activity starts.
		assertFalse(client.shouldOverrideUrlLoading(page, "https://example.com/more"));
		assertNull(shadowOf(menu).getNextStartedActivity());

		assertTrue(client.shouldOverrideUrlLoading(page, "market://details?id=x"));
		Intent view = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("market://details?id=x", view.getDataString());

		// No installed app takes the link
		shadowOf(menu.getApplication()).checkActivities(true);
		assertTrue(client.shouldOverrideUrlLoading(page, "market://details?id=x"));
	}

	@Test
	public void adShowsOnFirstEngineThenWaitsForTheCooldown()
	{
		// A new engine's onCreate is expected to show the loaded ad. Closing the ad raises
		// retryCount to 1.
		new WallpaperHost().engine.onCreate(null);
		assertEquals(1, MainMenu_page.retryCount);

		// The closed ad is loaded again, but the cooldown runs
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(MainMenu_page.interstitialAd.a());
		new WallpaperHost().engine.onCreate(null);
		// The ad is loaded but the cooldown is still running, so the second engine must not show
		// it.
		assertEquals(1, MainMenu_page.retryCount);

		// 61 seconds passes the 60-second cooldown started at the close, which is expected to set
		// adActive.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertTrue(MainMenu_page.adActive);
		new WallpaperHost().engine.onCreate(null);
		assertEquals(2, MainMenu_page.retryCount);
	}

	private View.OnClickListener listener(int id)
	{
		return shadowOf((View) menu.findViewById(id)).getOnClickListener();
	}
}
