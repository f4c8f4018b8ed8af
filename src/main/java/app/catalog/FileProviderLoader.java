/*
 * Loads a provider script from <xmlName>.xml in the app's providers directory and parses it with
 * CatalogXmlParser into the inherited definition.
 */
package app.catalog;

import android.content.Context;
import android.util.Log;

import com.zalnodor.balance.core.exception.XmlException;

import java.io.File;
import java.io.FileInputStream;

import app.accounts.backup.AndroidUtils;

public class FileProviderLoader extends ProviderBase {


    /**
     * Creates the directory when it is missing; the File is returned whether or not creation
     * succeeded.
     */
    public static File getProvidersDir(){
        File dir = new File(AndroidUtils.appDataDirectory() + File.separator + "providers");
        if(!dir.exists() || !dir.isDirectory()) dir.mkdirs();
        return dir;
    }

    @Override
    public void validate() throws XmlException {
        try {
         
            File dir = FileProviderLoader.getProvidersDir();

            File xmlFile = new File(dir, this.xmlName + ".xml");
            // A missing file is not an error; definition keeps whatever value it already had.
            if(xmlFile.exists()) {
                definition = CatalogXmlParser.parseProvider(this, new FileInputStream(xmlFile));
            }
        } catch (Exception e) {
            // Any failure, parse errors included, is logged and rethrown as an XmlException
            // carrying the xml name and the cause.
            Log.e(this.getClass().getName(), e.getMessage());
            throw new XmlException("SD", this.xmlName, e);
        }
    }

    FileProviderLoader(Context context, String accountId, String xmlName) throws XmlException {
        super(context, accountId, xmlName);
    }
}
