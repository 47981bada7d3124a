/*
 * Hosts the libGDX game view with an ad banner over it in one full-screen layout, and serves the
 * game as its Wallpaper callback. onCreate builds the window and layout, loads the banner,
 * initializes MobileCore and shows its stickee and interstitial. showAds sends visibility changes
 * through a Handler created with the activity, so they run on that Handler's thread whatever
 * thread calls showAds. SetWallPaper reads an image from the app's assets, scales it and installs
 * it as the device wallpaper.
 */
package com.talbeto.TankMinecraft;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ironsource.mobilcore.MobileCore;
import com.mamitagames.puzzle.Inicio;
import com.mamitagames.puzzle.Wallpaper;

import java.io.IOException;
import java.io.InputStream;

public class MainActivity extends AndroidApplication implements Wallpaper  {
	private AdView adView;
 
	/**
	 * Message code 0 hides the banner and 1 shows it; any other code leaves it unchanged.
	 */
	Handler adVisibilityHandler = new Handler(){
	    public void handleMessage(Message msg) {
	        switch(msg.what){
	            case 0: adView.setVisibility(View.GONE); break;
	            case 1: adView.setVisibility(View.VISIBLE);break;
	        }
	         super.handleMessage(msg);
	     }
	 };	
 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RelativeLayout layout = new RelativeLayout(this);			
        AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
        cfg.useGL20 = false;
        // Window features must be requested before setContentView, which comes later in this
        // method; Android rejects the request after content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        // The activity passes itself to Inicio as the Wallpaper, so the game calls back into the
        // ad and wallpaper methods below.
        View gameView = initializeForView(new Inicio(this), cfg);
        layout.addView(gameView);
        RelativeLayout.LayoutParams adParams = 
				        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				    adParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				    adParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				 
				    // The banner is created here but not yet shown.
				    adView = new AdView(this);
				    adView.setAdSize(AdSize.SMART_BANNER);
				    adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
				    
				    AdRequest request = new AdRequest.Builder()
				    .build();
				    adView.loadAd(request);
				 
				    // Added after the game view, so the banner is drawn above it in the top-left
				    // corner rather than taking space from it.
				    layout.addView(adView, adParams);
				    setContentView(layout);
				    
	    // MobileCore is initialized with both ad units before the two show calls below use them.
	    MobileCore.init(this,"YOUR_MOBILECORE_DEV_HASH", MobileCore.LOG_TYPE.PRODUCTION , MobileCore.AD_UNITS.INTERSTITIAL, MobileCore.AD_UNITS.STICKEEZ);
                showStick();
                showInterstitial();
	}
	
	@Override
	public void SetWallPaper(String imgPath, int width, int height) {
        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        windowManager.getDefaultDisplay();
        Bitmap bitmap = null;
        try {
                bitmap = getBitmapFromAsset(imgPath);
        } catch (IOException e) {
        }
        // A failed asset open or a stream that cannot be decoded both leave bitmap null, so the
        // method returns without changing the wallpaper.
        if (bitmap == null)
                return;
        Bitmap useThisBitmap = Bitmap.createScaledBitmap(bitmap, height, width, true);
        if (imgPath != null) {
                try {
                        getApplicationContext().setWallpaper(useThisBitmap);
                } catch (IOException e) {
                }
        }
	}
	
	 private Bitmap getBitmapFromAsset(String strName) throws IOException
     { 
		 AssetManager assetManager = getAssets(); 
	     InputStream inputStream = assetManager.open(strName);
	        return BitmapFactory.decodeStream(inputStream);
     }

	
	 @Override
	 public void showStick() {
		 MobileCore.showStickee(this);
	 }
	 @Override
	 public void showInterstitial() {
	   	    MobileCore.showInterstitial(this, null);
	 }
	@Override
	public void showAds(boolean show) {
            // A true flag sends code 1 (show); false sends code 0 (hide).
            if(show)
            	adVisibilityHandler.sendEmptyMessage(1);
            else
            	adVisibilityHandler.sendEmptyMessage(0);			
	}
}
