package best.live_wallpapers.green_hd_live_wallpaper_2014;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class PageWebViewClient extends WebViewClient
{
	final MainMenu_page menuPage;
	
	PageWebViewClient(MainMenu_page page)
	{
		this.menuPage = page;
	}
	
	@Override
	public void onLoadResource(WebView view, String url)
	{

	}

	/**
	 * Shows the page, hides the progress view and sets pageLoaded.
	 */
	@Override
	public void onPageFinished(WebView view, String url)
	{
		view.setVisibility(View.VISIBLE);
		menuPage.pageProgress.setVisibility(View.GONE);
		
		MainMenu_page.pageLoaded = true;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl)
	{
		// Errors hide the view only until a page has finished. After that, pageLoaded stays true.
		if(!MainMenu_page.pageLoaded)
		{
			view.setVisibility(View.GONE);
			menuPage.pageProgress.setVisibility(View.GONE);

			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		boolean returnArg = false;

		/**
		 * Web links load in the WebView, other links open in an external app
		 */
		if (url.startsWith("http") || url.startsWith("https"))
		{
			returnArg = false;
		}
		else
		{	
			menuPage.shareIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			try
			{
				menuPage.startActivity(menuPage.shareIntent);
			}
			catch (ActivityNotFoundException e)
			{
				// No installed app opens this link. The page stays as it is.
			}

			returnArg = true;
		}

		return returnArg;
	}
}
