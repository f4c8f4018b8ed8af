package app.catalog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;

import model.Provider;

import app.accounts.backup.AndroidUtils;
import app.balance.RepositoryQueries;

import app.resources.AppContext;

import images.ImageLoader;

public final class IconLoader 
{
	public static Bitmap loadIconOffMainThread(Context context, String providerId)
	{
		Bitmap bitmap = null;
		
		String uri = null;
		
		final Provider provider = RepositoryQueries.findById(context, providerId);
				
		if(provider != null)
        {
    		// Status 1 reads the icon from the local icons folder. Any other status loads it from
    		// the repository URL.
    		if(provider.getFlag() == 1)
				
    			// A null icon name leaves uri null, as on the main thread.
    			uri = provider.getIcon() == null ? null : "file:///" + getIconFile(provider.getIcon()).getPath();
    		else            
        		uri = IconLoader.buildIconUrl(provider.getRepoId(), provider.getIcon());               
        }
		
		if(!TextUtils.isEmpty(uri))
			
			bitmap = ImageLoader.getInstance(context).load(uri);		

		return bitmap;
	}
	
	public static String buildIconUrl(String repoId, String iconName)
	{
		String result = null;
		
		// A null iconName yields null. The path is appended to the repository URL with no
		// separator added, so repoId "r1" and iconName "logo" give "<repo url>r1/icons/logo.png".
		if(iconName != null)
			
			result =  new StringBuilder(new RepoUrls(AppContext.getContext()).getRepoUrl())
			  .append(repoId).append("/")
			  .append("icons").append("/")
			  .append(iconName).append(".png").toString();
				
		return result;
	}		

	private static Bitmap loadIconOnMainThread(Context context, String providerId)
	{
		Bitmap bitmap = null;
		
		String uri = null;
		
		final Provider provider = RepositoryQueries.findById(context, providerId);
		
		if(provider != null)
		{
    		if(provider.getFlag() == 1)
    		{
    			final File file = getIconFile(provider.getIcon());
    			
    			// A null icon file leaves uri null, and no bitmap is returned.
    			if(file != null)    			
    			
    				uri = "file:///" + file.getPath();
    		}
    		else
        	
        		uri = IconLoader.buildIconUrl(provider.getRepoId(), provider.getIcon());  
        }
		
		if(!TextUtils.isEmpty(uri))
			
			bitmap = ImageLoader.getInstance(context).load(uri);
					
		return bitmap;
	}
	
	public static Bitmap loadIcon(Context context, String providerId)
	{
		Bitmap icon = null;
		
		if(Looper.myLooper() == Looper.getMainLooper())
			
			icon = loadIconOnMainThread(context, providerId);
		else			
			icon = loadIconOffMainThread(context, providerId);			
				
		// Slightly below 4/3, so an exact 4:3 icon such as 400x300 is left unchanged.
		final double bad_aspect = 1.3333;
		
		// Icons narrower than 4:3 are widened onto a transparent canvas
		if(icon != null && (double)icon.getWidth() / icon.getHeight() < bad_aspect)
        {        	
        	// A 30x40 icon becomes 53x40, since (int)(1.3333*40) is 53. The original is drawn at
        	// the left edge and the added width stays transparent.
        	final Bitmap good_icon = Bitmap.createBitmap((int)(bad_aspect * icon.getHeight()), icon.getHeight(), Bitmap.Config.ARGB_8888);
			        		
        	final Canvas canvas = new Canvas(good_icon);
			        	
        	canvas.drawBitmap(icon, 0f, 0f, null);
				
            icon = good_icon;            
        }				
		
		return icon;
	}
	
	/**
	 * Gives "<app data dir>/icons/<name>.png", or null for a null name.
	 */
	public static File getIconFile(String iconName)
	{
		File result = null;
		
		if(iconName != null)
		{
			final StringBuilder sb = new StringBuilder(AndroidUtils.appDataDirectory());
			
			sb.append(File.separator)			
			.append("icons")
			.append(File.separator)			
			.append(iconName)
			.append(".png");
			
			result = new File(sb.toString());
		}
				
		return result;
	}
}
