/*
 * Picks one store recommendation, made of a headline, a button label and a package name, and can
 * open the device's store page for that package. chooseRecommendation must be called first,
 * because it stores the context in a static field that the install checks and openStore read
 * later. The install checks scan the platform's list of installed applications for any package in
 * a product's group. createRecommendation maps the chosen product id to texts and a package, and
 * the constructor replaces those texts whenever the id is 10.
 */
package com.evranex.recommendation;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.evranex.engine.GameEngine;

import java.util.List;

/**
 * Class in charge of recommending other APP Store items based on product Ids
 *
 */
public final class AppRecommendation {
	
	/** Application context. */
	private static Context context;
	
	private static final String[] populusPackages = new String[] {
		"com.evranex",
		"com.evranex_free"};
	private static final String[] britanniaPackages = new String[] {
		"com.evranex.britannia",
		"com.evranex.britannia_free"};
	private static final String[] wg1939Packages = new String[] {
		"com.ww2strategy.wg1939",
		"com.ww2strategy.wg1939_free"};
	
	/**
	 * Paid builds always get product 10. Free builds try product 2, then 1, then 10; for example,
	 * with product 2 installed and product 1 missing, the result is product 1.
	 */
	public static AppRecommendation chooseRecommendation(Context androidContext, boolean fullVersion) {
		context = androidContext;
		
		// Full version does not recommend other games:
		if ( fullVersion ) return createRecommendation( 10, true );

		// Otherwise recommend a game which is not installed yet:
		if ( !isProductInstalled( 2 ) )
			return createRecommendation(2,false);
		if ( !isProductInstalled( 1 ) )
			return createRecommendation(1,false);
		else
			return createRecommendation(10,false);
	}

	private static AppRecommendation createRecommendation(int productId, boolean paid) {
	    String headline = "Buy the full game!", button = "Buy full game!";
		if ( paid ){
			// In the paid branch, an id other than 10, 1 or 2 matches no case and falls through to
			// the second switch, whose default returns product 10.
			switch ( productId )
			{
				case 10:
					return new AppRecommendation(productId, headline, button, "com.ww2strategy.wg1939");
				case 1:
					return new AppRecommendation(productId, headline, button, "com.evranex");
				case 2:
					return new AppRecommendation(productId, headline, button, "com.evranex.britannia");
			}
		}
		switch ( productId )
		{
			case 1:
				headline = "Get Populus Romanus strategy game!";
				button = "Get Populus Romanus!";
				return new AppRecommendation(1, headline, button, "com.evranex");
			case 2:
				headline = "Get Populus Romanus 2: Britannia!";
				button = "Get Populus Romanus 2!";
				return new AppRecommendation(2, headline, button, "com.evranex.britannia");
			// Any id other than 1 and 2 ends here, so the returned recommendation can carry id 10
			// even when a different id was passed in.
			default:
				headline = "Get Wargames of 1939!";
				button = headline;
				return new AppRecommendation(10, headline, button, "com.ww2strategy.wg1939");
		}
	}

	/**
	 * Instance attributes:
	 */
	private int productId;
	private String headline, buttonLabel, packageName;
	
	private AppRecommendation(int productId, String headline, String buttonLabel, String packageName) {
		this.productId = productId;
		// Product 10 always gets the update texts, so the headline and button passed in by either
		// createRecommendation branch for id 10 are discarded.
		if ( productId == 10 ){
			GameEngine.getInstance();
	    	this.headline = "Check for updates";
	    	this.buttonLabel = "Check for updates";
		}
		else{
			this.headline = headline;
			this.buttonLabel = buttonLabel;
		}
		this.packageName = packageName; 
	}
	
	/**
	 * Gets this recommendation headline.
	 * @return headline
	 */
	public final String getHeadline() {
		return this.headline;
	}

	/**
	 * Gets this recommendation button label.
	 * @return the button label
	 */
	public final String getButtonLabel() {
		return this.buttonLabel;
	}

	/**
	 * Opens App Store for associated product.
	 */
	public final void openStore( ) {
		// Uses the market: scheme. If no installed app handles it, nothing opens.
		String serverUrl = "market://details?id=" + packageName;
		
		// Go ahead open App store:
		if (serverUrl != null) {
	    	Intent i = new Intent(Intent.ACTION_VIEW);
	    	i.setData(Uri.parse(serverUrl));
	        Log.d("Recommendation", "Starting appstore for: " + serverUrl);
	    	// If no installed activity handles the store URI, the exception is caught and logged,
	    	// and the call returns without opening anything.
	    	try {
	    		context.startActivity(i);
	    	} catch (ActivityNotFoundException e) {
	    		Log.d("Recommendation", "No app store to open " + serverUrl);
	    	}
		} else {
			Log.d("Recommendation", "Nothing resolved to be downloaded ...");
		}
	}
	
	/** Checks if an application is installed. */
	private static boolean isAnyInstalled(String... packages)
	{
		for ( String packageName : packages ){
			boolean installed = false;
		    PackageManager pm = context.getPackageManager();
		    // The full installed-application list is fetched again for each package. The first
		    // match returns true, so later packages in the group are not checked.
		    List<ApplicationInfo> iList = pm.getInstalledApplications(0);
		    for (ApplicationInfo ri : iList) {
		        if (ri.packageName != null && ri.packageName.equals(packageName)) {
		        	installed = true;
		            break;
		        }
		    }
	    
			if ( installed ) return true;
		}
		return false;
	}
	
	/** Checks if any of the specified Product Id is installed. */
	private static boolean isProductInstalled( int productId )
	{
		switch ( productId ){
			case 1: return isAnyInstalled(populusPackages);
			case 2: return isAnyInstalled(britanniaPackages);
			case 10: return isAnyInstalled(wg1939Packages);
		}
		// Product ids other than 1, 2 and 10 count as not installed.
		return false;
	}
	
}
