package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import billing.Billing;

/**
 * Opens the store's pages, shares the store link, and hands the store's purchase news to the
 * settings screen.
 */
public class StoreHelper implements Billing.Listener
{
	private WallpaperRenderer.ActivityProvider provider = null;
	
	/**
	 * @param url a store path such as "details?id=" and a package name
	 */
	public void openUrl( String url, Context context )
	{
		context.startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( "market://" + url ) )
				.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK ) );
	}
	
	public void rateApp( Context context )
	{
		openUrl( "details?id=" + context.getPackageName(), context );
	}
	
	public void shareText( Context context, String name, String text )
	{
		Intent share = new Intent( Intent.ACTION_SEND ).setType( "text/plain" )
				.putExtra( Intent.EXTRA_SUBJECT, name ).putExtra( Intent.EXTRA_TEXT, text );
		// The chooser gets the new-task flag too, since the context may not be an activity.
		context.startActivity( Intent.createChooser( share, name ).addFlags( Intent.FLAG_ACTIVITY_NEW_TASK ) );
	}
	
	public void setActivity( WallpaperRenderer.ActivityProvider provider )
	{
		this.provider = provider;
		// Also publishes the provider's activity as WallpaperRenderer.activity.
		WallpaperRenderer.activity = provider.getActivity();
	}
	
	@Override
	public void onPurchasesChanged()
	{
		// Goes through the renderer's static instance, so a renderer must have been created.
		WallpaperRenderer.startBilling();
		// Provider stays null until setActivity is called, and then only ownership is refreshed.
		if ( provider != null )
			provider.onPurchaseStateChanged();
	}
}
