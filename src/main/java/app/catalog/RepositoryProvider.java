/*
 * Provides a definition parsed from XML that ProviderRepository stores under the provider key.
 * ProviderFactory saves that XML after a download and creates this class only after an md5 match.
 * validate() reads the stored text and parses it with CatalogXmlParser.parseProviderString.
 */
package app.catalog;

import android.content.Context;
import android.util.Log;

import app.balance.ProviderRepository;

import com.balance.by.R;
import com.zalnodor.balance.core.exception.XmlException;

public class RepositoryProvider extends ProviderBase
{	
	/**
	 * Holds the same value as the inherited providerId.
	 */
	private final String providerKey;
	
	RepositoryProvider(Context context, String providerKey, String xmlName)
	throws XmlException
	{
		super(context, providerKey, xmlName);
		
		this.providerKey = providerKey;
	}
	
	@Override
	public void validate() throws XmlException
	{
		try
		{
			final String xmlValue = ProviderRepository.getData(getContext(), providerKey);
			
			// Missing stored XML becomes an exception with a localized message, which is then
			// wrapped as XmlException "[08]" below.
			if(xmlValue == null)
				
				throw new Exception(getContext().getString(R.string.repository_download_error));
			
			definition = CatalogXmlParser.parseProviderString(this, xmlValue);	
		}
		catch(Exception ex)
		{
			Log.e(this.getClass().getName(), ex.getMessage());
			throw new XmlException("[08]", providerKey, ex);			
		}
	}	
}
