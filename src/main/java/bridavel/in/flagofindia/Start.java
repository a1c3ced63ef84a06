/*
 * Activity that shows the game layout and offers public methods taking a View, the signature
 * layout onClick attributes use. One swaps the root background, two open store pages through
 * ACTION_VIEW intents, and one opens the system's live wallpaper chooser, where the wallpaper
 * service can be picked.
 */
package bridavel.in.flagofindia;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class Start extends Activity {
	int counter=0;
	LinearLayout uppermain;
	FrameLayout upperfg;
	protected boolean _active = true;
	protected int _splashTime = 1000;	
	
	int year=0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(R.layout.game);
		uppermain = findViewById(R.id.rootViewGroup);
		upperfg = findViewById(R.id.frameLayout1);
	}		
	
	
	public void left(View e)
	{
	}
	public void right(View e)
	{
		uppermain.setBackgroundResource(R.drawable.background);
	}
	
	public void RateUS(View v)
	{
	
		Intent myIntent = new Intent(Intent.ACTION_VIEW);
	    // Builds the market URI from the package of Start itself.
	    myIntent.setData(Uri.parse("market://details?id="+getClass().getPackage().getName()));
	    startActivity(myIntent);
		
	}
	public void MoreAPP(View v)
	{
		Intent myIntent = new Intent(Intent.ACTION_VIEW);
		myIntent.setData(Uri.parse("https://market.android.com/details?id=com.example.moreapps"));
	    startActivity(myIntent);
		
	}
	
	public void setwall(View v)
	{
	
		Intent i = new Intent();
		i.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
		startActivity(i);
		
	}
	/**
	 * Returning false for every key skips Activity's default key handling, so this Activity
	 * handles no keys itself.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
        return false; 
	}
	private View.OnClickListener onButtonClick = new View.OnClickListener() 
	{
		public void onClick(View v) {
			switch (v.getId()) 
			{
			}
		}
	};
}
