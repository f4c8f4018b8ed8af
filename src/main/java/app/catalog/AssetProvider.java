/*
 * Parses a provider definition read from the app's assets at providers/<xmlName>.xml and stores it
 * in the inherited definition field.
 */
package app.catalog;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.zalnodor.balance.core.exception.XmlException;

import java.io.File;
import java.io.InputStream;

public class AssetProvider extends ProviderBase
{	
	@Override
	public void validate() throws XmlException
	{
		// The asset path is built from the fixed folder, the platform separator and the xmlName
		// passed to the constructor. Try-with-resources closes the stream even when parsing
		// throws.
		try (InputStream is =  getAssetManager().open(getFolderName() + File.separator + xmlName + ".xml"))
		{	
			definition = CatalogXmlParser.parseProvider(this, is);
		}
		catch(Exception ex)
		{
			Log.e(this.getClass().getName(), ex.getMessage(), ex);
			// Any failure, including a missing asset, is logged and rethrown with code "[07]". On
			// failure, definition keeps whatever value it had before.
			throw new XmlException("[07]", xmlName, ex);			
		}
	}
	
	/**
	 * Package-private, so instances are created by code in app.catalog, such as ProviderFactory.
	 */
	AssetProvider(Context context, String providerId, String xmlName)
	throws XmlException
	{
		super(context, providerId, xmlName);
	}
	
	private AssetManager  getAssetManager()
	{
		return this.getContext().getApplicationContext().getAssets();			
	}
	
	private String getFolderName()
	{
		return "providers";
	}
	
}
