/*
 * Creates AccountProvider instances from catalog entries in RepositoryQueries. createProvider
 * dispatches on the entry type. Internal providers come from InternalProviderFactory, assets from
 * AssetProvider, and sd from FileProviderLoader. XML providers become a RepositoryProvider only
 * when the stored XML matches the catalog md5. Otherwise the XML is downloaded synchronously or by
 * a background ProviderDownloadTask. Every created provider is validated before it is returned.
 * loadSdProviders imports catalog entries from a repository.xml in the external files directory.
 */
package app.catalog;

import android.content.Context;

import com.zalnodor.balance.core.exception.XmlException;
import com.zalnodor.balance.core.util.AlternativeUrlSwitchedException;

import java.io.File;
import java.io.FileInputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.Account2;
import model.Provider;

import app.accounts.backup.AndroidUtils;
import app.balance.ProviderRepository;
import app.balance.RepositoryQueries;

import provider.AccountProvider;
import provider.InternalProviderFactory;
import provider.InternalProviderUrls;

import executors.BackgroundExecutor;

import tasks.ProviderDownloadTask;

public class ProviderFactory
{	
	/**
	 * When fetchOnInvalidMd5 is true, an md5 mismatch blocks on a network download. A failed
	 * download throws XmlException "[09]", and a mismatch that remains after the download returns
	 * null.
	 */
	public static AccountProvider createProvider(Context context, String providerId, boolean fetchOnInvalidMd5)
	throws XmlException
	{
		AccountProvider result = null;
		
		final Provider provider = RepositoryQueries.findById(context, providerId);
		
		if(provider == null)
			
			return result; 
		
		switch(provider.getType())
		{
			case internal: 
			{	
				result = InternalProviderFactory.createProvider(context, providerId);
				
				break;
			}
			case assets:
			{	
				result = new AssetProvider(context, providerId, provider.getXml());
				
				break;
			}
			case xml: 
			{				
				if(ProviderRepository.isMd5Match(context, providerId, provider.getMd5()))
				{
					result = new RepositoryProvider(context, providerId, provider.getXml());
				}
				else
				if(fetchOnInvalidMd5)
				{
					downloadProviderXml(context, provider);
							
					if(ProviderRepository.isMd5Match(context, providerId, provider.getMd5()))
					{
						result = new RepositoryProvider(context, providerId, provider.getXml());
					}
				}
				else
				{					
					// This call returns null, while the download runs on BackgroundExecutor.
					BackgroundExecutor.executor.execute(new ProviderDownloadTask(context, providerId));					
				}					
								
				break;
			}
			case sd:
			{	
				result = new FileProviderLoader(context, providerId, provider.getXml());
				
				break;
			}
			default:
				break;
		}		
		
		if(result != null)
        {
			// validate() parses the definition, and its XmlException reaches the caller unchanged.
			result.validate();															
		}
		else		
			
			return null;                    
		
		return result;
	}		

	private static void downloadProviderXml(Context context, Provider provider)
	throws XmlException
	{
		try
		{
			final String xmlData = fetchProviderXml(context, provider);
		
			ProviderRepository.saveProvider(context, provider.getId(), provider.getMd5(), xmlData);
		}
		catch (Exception e) 
		{
			throw new XmlException("[09]", e);			
		}		
	}

	/**
	 * Returns an immutable empty map for an unknown provider. Otherwise it returns a mutable map
	 * with keys name, XmlFile and providerType.
	 */
	public static Map<String, String> getProviderInfo(Context context, Account2 account)
	{
		Map<String, String> result = Collections.emptyMap();
		
		final Provider provider = RepositoryQueries.findById(context, account.getProviderType());
		
		if(provider != null)
		{
			result = new HashMap<String, String>();
			
			result.put("name", provider.getName());
			result.put("XmlFile", provider.getXml());
			result.put("providerType", account.getProviderType());			
		}
				
		return result;
	}
	
	/**
	 * Returns "" for an unknown provider, unlike getProviderUrl, which returns null.
	 */
	public static String getProviderName(Context context, String providerId)
	{
		String result = "";
		
		final Provider provider = RepositoryQueries.findById(context, providerId);
		
		if(provider != null)
			
			result = provider.getName();
		
		return result;
	}
	
	public static String getProviderUrl(Context context, String providerId)
	{
		String result = null;
		
		final Provider provider = RepositoryQueries.findById(context, providerId);
		
		if(provider != null)
		{		
			if(provider.getType() == Provider.ProviderType.internal)
				
				result = InternalProviderUrls.getSiteUrl(providerId);
		
			else
			{
				try
				{
		            // Non-internal providers are fully created and validated just to read their
		            // URL. On an md5 mismatch this may schedule a background download and yield
		            // null.
		            final AccountProvider prov = getProvider(context, providerId);   				
				
					if(prov instanceof ProviderBase)
						
						result = ((ProviderBase)prov).getUrl();
				}
				catch (XmlException ex) 
				{					
					// No URL when the provider cannot be created
				}
			}
		}
		
		return result;
	}

	/**
	 * Builds repoUrl + repoId + "/providers/" + xml + ".xml". For example, repoId "r1" and xml "p"
	 * give <repoUrl>r1/providers/p.xml.
	 */
	private static StringBuilder buildProviderXmlPath(Context context, Provider provider)
	{
		return new StringBuilder(new RepoUrls(context).getRepoUrl())
		  .append(provider.getRepoId()).append("/")
		  .append("providers").append("/")
		  .append(provider.getXml()).append(".xml");
	}
	
	private static String fetchProviderXml(Context context, Provider provider)
	throws Exception
	{
		String result = null;
		
		try
		{						
			result = readProviderXml(context, provider);			
		}
		catch(AlternativeUrlSwitchedException ax)
		{
			// Retry with the alternative URL
			result = readProviderXml(context, provider);			
		}
		
		return result;
	}

	/**
	 * Each parsed entry is marked as type sd with flag 1, and " [SD]" is appended to its name
	 * before it is saved. Flag 1 makes IconLoader read the icon from local storage. Flag 1 is
	 * reset before parsing, so a parse failure after the reset saves nothing, and every exception
	 * is swallowed.
	 */
	public static void loadSdProviders(Context context)
	{
		try
		{	        			
			final File file = AndroidUtils.externalFilesDir(context);
				
			if(file.exists() && file.isDirectory())
			{			    							
				final File repFile = new File(file, "repository.xml");
				
				if(repFile.exists())
				{	
					RepositoryQueries.resetFlag(context, 1);
					
					List<Provider> providers;
					try (FileInputStream in = new FileInputStream(repFile)) { providers = CatalogXmlParser.parseRepos(in); }
					
					for(Provider provider : providers)
					{	
						provider.setType(Provider.ProviderType.sd);

						provider.setFlag(1);

						provider.setName(provider.getName() + " [SD]");

						RepositoryQueries.save(context, provider);
					}
				}		
			}
		}
		catch(Exception ex)
		{
			// Providers on the SD card are optional
		}				
	}
	
	public static AccountProvider getProvider(Context context, String providerId)
	throws XmlException
	{		
		// Never downloads synchronously. An outdated XML provider triggers a background download
		// and returns null.
		return  createProvider(context, providerId, false);				
	}
	
	private static String readProviderXml(Context context, Provider provider)
	throws Exception
	{		
		return AndroidUtils.fetchUrl(buildProviderXmlPath(context, provider).toString());		
	}
}
