package billing;

import android.app.Activity;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the store's in-app billing, which can't be had here. The store answers unpaid: a
 * purchase ends unbought and nothing is owned, unless a test's own call records a purchase.
 */
public class Billing
{
	public interface Listener
	{
		void onPurchasesChanged();
	}
	
	private static Billing latest;
	
	private final String publicKey;
	private final Listener listener;
	private final Set<String> owned = new HashSet<>();
	
	/**
	 * Connects to the store, which would check its answers with the app's public key.
	 */
	public Billing( String publicKey, Listener listener )
	{
		this.publicKey = publicKey;
		this.listener = listener;
		latest = this;
	}
	
	public boolean isOwned( String productId )
	{
		return owned.contains( productId );
	}
	
	public void purchase( Activity activity, String productId )
	{
		Log.i( "Billing", productId + ": not bought" );
	}
	
	/**
	 * For tests only: the store reports the product bought on the latest connection.
	 */
	public static void recordPurchase( String productId )
	{
		latest.owned.add( productId );
		latest.listener.onPurchasesChanged();
	}
}
