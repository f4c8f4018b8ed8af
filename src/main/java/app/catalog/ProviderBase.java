/*
 * Base for providers that run a parsed XML definition tree of BaseElements. A subclass's
 * validate() fills definition, and loadData then either submits a pending action or checks the API
 * version and update interval before executing the definition. Methods that take a BaseElement
 * work on that tree. substitutePlaceholders replaces ${scope.name} tokens through resolveToken,
 * applyFilter transforms strings by name, and executeFunction evaluates formula functions.
 * Variables, registered fields and account properties hold values that these lookups read.
 */
package app.catalog;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;

import com.zalnodor.balance.core.exception.ParseException;
import com.zalnodor.balance.core.exception.XmlException;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpCookie;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.util.Base64;
import app.accounts.backup.ErrorLog;
import app.accounts.backup.HexUtils;
import app.accounts.backup.HtmlParser;
import app.accounts.backup.TextCleaner;
import app.formula.FormulaFunction;
import app.formula.FunctionFactory;

import balance.BaseElement;
import balance.HttpRequestElement;
import balance.Parser;
import balance.PreferenceElement;

import operator.LoginCrypto;
import provider.AccountProvider;
import text.Unescaper;

/**
 * definition stays null until a subclass validate() assigns it. Until then loadData and
 * submitRequest throw XmlException, and the getters below return null, or 0 for getMinVersion.
 */
public class ProviderBase extends AccountProvider
{	
	protected String  providerId;		
	/**
	 * Package-private so subclasses in app.catalog can assign it in validate().
	 */
	BaseElement definition;
	String xmlName;
	
	/**
	 * A LinkedHashMap keeps fields in registration order for getFields.
	 */
	private final Map<String, PreferenceElement> fields = new LinkedHashMap<String, PreferenceElement>();
	/**
	 * Stays null until the first put*Variable call. findVariable treats a null map as "no
	 * variables yet".
	 */
	private Map<String, String> variables;
	
	public ProviderBase(Context context, String providerId, String xmlName)
	throws XmlException
	{
		super(context);
		
		this.providerId = providerId;
		this.xmlName = xmlName;									
	}

	/**
	 * Parses the value as a BigDecimal and truncates it toward zero with intValue, so "3.99" gives
	 * "3" and "-2.5" gives "-2". Non-numeric or null input is logged and returned unchanged.
	 */
	private String convertToInt(String value) {
		String result = value;
		try {
			BigDecimal bd = new BigDecimal(value);	
			result = String.valueOf(bd.intValue());	
		}catch (Exception e) {
			ErrorLog.log("Exception when try convert to int value ", e);
			e.printStackTrace();
		}	
		return result;
	}

	@Override
	public String getProviderId() 
	{
		return providerId;
	}

	private void submitRequest(String value) throws Exception
	{
		if(definition == null)
			throw new XmlException("[06.2]", providerId + "," + xmlName);
			
		// The action name is handed to the definition's callback, not executed as a normal update.
		definition.runCallback(value);			
	}
	
	/**
	 * A missing key is logged and returns null. A key that is present but mapped to null returns
	 * null without a log entry.
	 */
	private String getProperty(String propertyName)
	{
		String result = null;
		
		if(getAccount().getProperties().containsKey(propertyName))
		
		    result = getAccount().getProperties().get(propertyName);
		else    	
           ErrorLog.add("Property ${property."+propertyName+"} is missing.");		
		
		return result;
	}

	
	@Override
	public int loadData() throws Exception
	{
		if(definition == null)
			throw new XmlException("[06.1]", providerId + "," + xmlName);
		
		// A pending actionName is submitted once and cleared in finally, so it is not reused even
		// when the request throws.
		if(!TextUtils.isEmpty(actionName))
		{
			try
			{
				submitRequest(actionName);				
			}
			finally
			{
				actionName = null;
			}
		}

		else
		{					
			// The API version is checked before the update-interval check, so a version failure is
			// reported even for an account updated recently.
			definition.checkApiVersion();							

			final long fetchInterval = System.currentTimeMillis() - getAccount().getUpdateTime();			
				
			// getMinUpdateInterval() is in seconds, and the check is disabled when it is 0
			// or less. With 600 and a last update 120 s ago, the update is skipped and 200 is
			// returned instead of 1.
			if(definition.getMinUpdateInterval() > 0 && (System.currentTimeMillis() - getAccount().getUpdateTime()) < definition.getMinUpdateInterval() * 1000)
			{					
				ErrorLog.add("minUpdateInterval = " + definition.getMinUpdateInterval() + ". Account updated " + (fetchInterval / 1000) + " second ago");						
				
				// Updated recently enough, so this update is skipped
				return 200;
			}
			
			definition.execute();
		}
		
		// 1 means the definition was executed or the action was submitted. 200 is reserved for a
		// skipped update.
		return 1;
	}
	
	/**
	 * Fields without a name are ignored. A repeated name replaces the earlier entry but
	 * keeps its original position in iteration order.
	 */
	public void registerField(PreferenceElement field)
	{
		if(field.getName() != null)
			fields.put(field.getName(), field);		
	}
			
	/**
	 * The warning is logged only when no variable has ever been set. Once the map exists, a
	 * missing key returns null silently, whatever warnIfMissing says.
	 */
	public String findVariable(String key, boolean warnIfMissing){
		
		if(variables != null)
			
			return variables.get(key);
		
		else if(warnIfMissing)	
			ErrorLog.add("Variable ${var."+key+"} is missing.");
		
		return null;
	}
	
	/**
	 * The tag is split on dots, and only the first two parts are used: "a.b.c" is read as scope
	 * "a", name "b". Scopes and names are matched case-insensitively. When nothing resolves at
	 * this element, the same tag is retried at the parent, climbing until a value is found or the
	 * root is reached.
	 */
	public String resolveToken(BaseElement currentElement, String tag)
	{				
		String result = null;
		
		String tokens[] = tag.split("\\.");			
		
		if(tokens.length  < 2)
			
			return null;
										
		if("account".equalsIgnoreCase(tokens[0]))							
		{				
			if("login".equalsIgnoreCase(tokens[1]))				
				
				result = getAccount().getLogin();
			
			else 
			if("password".equalsIgnoreCase(tokens[1]))					
					
				result = getAccount().getPassword();
			
		}
			
		else 
		if("result".equalsIgnoreCase(tokens[0]))							
		{
			// The index is 1-based. With parent data {"a","b"}, result.2 gives "b". Plain String
			// data answers only result.1.
			if(TextUtils.isDigitsOnly(tokens[1]))			
			{		
				final int index = Integer.valueOf(tokens[1]);
				
				if(currentElement.getParent() != null)
				{
					final Object parentData = currentElement.getParent().getData();
					
					if(parentData instanceof String && index == 1)
						
						result = (String)parentData;					
					else
					if(parentData != null && parentData instanceof String[] && ((String[])parentData).length >= index)
					{
						
						result = ((String[])parentData)[index-1] != null ? ((String[])parentData)[index-1] : null;
					}
				}					
			}
			
			else
			if("length".equalsIgnoreCase(tokens[1]))
			{
				if(currentElement.getParent() != null)
				{
					Object parentData = currentElement.getParent().getData();
					
					if(parentData instanceof String)
						result = "1";
					else
					if(parentData instanceof Object[])
						result = "" + ((Object[])parentData).length;													
					else
						result = "0";
				}
				else
					result = "0";  
			}			
		}				
				
		else 
		if("provider".equalsIgnoreCase(tokens[0]))							
		{
			if("url".equalsIgnoreCase(tokens[1]))				
				
				result = getUrl();
		}
		
		else
		if("var".equalsIgnoreCase(tokens[0]))							
		{
			// The key must already exist. Otherwise the lookup falls through to the parent instead
			// of logging a warning.
			if(variables != null && variables.containsKey(tokens[1]))		
				
				result = getRequiredVariable(tokens[1]);		
		}	
		else
		if("property".equalsIgnoreCase(tokens[0]))							
		{
			result = getProperty(tokens[1]);
		}
		
		else
		if("function".equalsIgnoreCase(tokens[0]))							
		{
			if("time".equalsIgnoreCase(tokens[1]))							
		
				result = System.currentTimeMillis() + "";		
		}
		
		else
		if("cookie".equalsIgnoreCase(tokens[0]))							
		{
			HttpCookie cookie = findCookie(tokens[1]);
			
			result = cookie != null ? cookie.getValue() : null;
		}		
		else
		if("phone".equalsIgnoreCase(tokens[0]))							
		{	
			// The phone parts come from the account login. If it does not parse, every phone.* tag
			// resolves to null here.
			LoginCrypto phone = LoginCrypto.fromPhone(getAccount().getLogin());
			
			if(phone != null)
			{				
				if("code".equalsIgnoreCase(tokens[1])){
					result = phone.getCode();			
				}
				else if("number".equalsIgnoreCase(tokens[1])){
					result = phone.getNumber();
				}
				else if("codeBY".equalsIgnoreCase(tokens[1])){
					result = phone.getCodeBy();
				}		
				else if("numberBY".equalsIgnoreCase(tokens[1])){
					result = phone.getNumberBy();
				}	
				else if("country".equalsIgnoreCase(tokens[1])){
					result = phone.getCountry();
				}	
			}			
		}
		else
		if("date".equalsIgnoreCase(tokens[0]))							
		{	
			Calendar calendar =  GregorianCalendar.getInstance();	
			calendar.setTimeInMillis(System.currentTimeMillis());
			// Month and day are zero-padded to two digits. March gives "03" and the 5th gives
			// "05". Year and long are unpadded.
			if("long".equalsIgnoreCase(tokens[1])){
				result = System.currentTimeMillis() + "";			
			}
			else if("year".equalsIgnoreCase(tokens[1])){
				result = calendar.get(Calendar.YEAR) + "";
			}
			else if("month".equalsIgnoreCase(tokens[1])){
				int month = calendar.get(Calendar.MONTH)+1;
				result = month > 9 ? "" + month:"0"+month;
			}		
			else if("day".equalsIgnoreCase(tokens[1])){
				int day = calendar.get(Calendar.DAY_OF_MONTH);
				result = day > 9 ? "" + day:"0"+day;			
			}	
		}
		else
		if(currentElement.getParent() != null && (currentElement.getParent() instanceof Parser) )
		{
			final Parser parser = (Parser)currentElement.getParent();
			
			if(parser.getScope().equalsIgnoreCase(tokens[0]))
			{						
				try
				{
					result = parser.parse(tokens[1]);
				}
				catch(ParseException px)
				{
					ErrorLog.add("Exception in ${"+tokens[0]+"."+tokens[1]+"}.");
					ErrorLog.add(px.getMessage());
				}
			}
		}
					
		// This lets nested elements see values, such as ${result.1}, that belong to an ancestor's
		// parent data.
		if(result == null && currentElement.getParent() != null)					
			
			result = resolveToken(currentElement.getParent(), tag);
														
		return result;
	}	
	
	/**
	 * Filter names match case-insensitively. "false" returns the source unchanged, an unknown name
	 * returns null, and an encoding error also yields null. md5 returns uppercase hex. base64
	 * encodes the default-charset bytes on a single line. urlEncode uses the charset chosen by
	 * HttpRequestElement for this provider.
	 */
	public String applyFilter(String source, String filter)
	{
		String result = source;
		
		if("md5".equalsIgnoreCase(filter))
			
			result = HexUtils.md5(result).toUpperCase();
		
		else
		if("htmlDecode".equalsIgnoreCase(filter))
		       
				result = Html.fromHtml(result).toString();			
		
		else			
		if("urlEncode".equalsIgnoreCase(filter))
		{				
			try
			{
				result = URLEncoder.encode(result, HttpRequestElement.getDefaultCharset(this));
			}
			catch(UnsupportedEncodingException ex)
			{
				 result = null;
	       		 ErrorLog.add("URLEncoder.encode() error!");
			}					
		}
		else
		if("base64".equalsIgnoreCase(filter))
		{
			result = Base64.encodeToString(result.getBytes(), Base64.NO_WRAP);				
		}
		else
		if("escapedChars".equalsIgnoreCase(filter))
		{
			try{
			    result = HtmlParser.decodeEntities(result);				  
			}
			catch(UnsupportedEncodingException ex){				
	       		 result = null;
	       		 ErrorLog.add("Encoding error (HTML Decode)!");				
			}
		}
		else
		if("htmlRemove".equalsIgnoreCase(filter)) {			
			result = TextCleaner.stripTags(result).trim();							
		}	
		else
		if("toLowerCase".equalsIgnoreCase(filter)){			
			result = result.toLowerCase();							
		}	
		else			
		if("false".equalsIgnoreCase(filter))			
			return result;		
		else
		 if("unescape".equalsIgnoreCase(filter)){
			result = Unescaper.unescape(result);
		 }
		else
			// Unknown filter
			result = null;
		
		return result;		
	}
	
	public Object executeFunction(BaseElement currentElement, Object value, String definition)	
	{
		Object result = null;
		
		if(TextUtils.isEmpty(definition))
			
			return result;
		
		// Placeholders are substituted before splitting, so arguments can come from variables. For
		// example, "f,${var.x}" with x = "2" gives ["f","2"]. A definition made only of commas,
		// such as ",,", splits to an empty array.
		final String[] params = substitutePlaceholders(currentElement, definition).split(",");
		
		if(params.length  == 0)
		{
			ErrorLog.add(currentElement.getName() + ": function name is empty.");
		}
		else      
		{
	        final FormulaFunction function = FunctionFactory.create(params);
			
	        if(function != null)
	        {								
				// The factory receives every part, including the function name, and the function
				// is applied to the incoming value.
				result = function.evaluate(value);
				
		        if(result == null)		        	
		        	
		        	ErrorLog.add(currentElement.getName() + ": result of execution function \"" + definition +"\" is NULL.");
			}			
		}
		
		return result;
	}	
	
	public String substitutePlaceholders(BaseElement currentElement, CharSequence value)
	{
		String processed = value.toString();
		
		// Matches ${word, any one character, then word characters or hyphens}. Because the dot is
		// not escaped, ${var-name} also matches, as "var" + "-" + "name". A tag needs at least
		// three characters between the braces.
		Pattern pattern = Pattern.compile("\\$\\{(\\w+.(\\w|-)+)\\}");
		
		StringBuffer sbBuff = new StringBuffer(); 
		
		Matcher matcher = pattern.matcher(processed);
		
		String token = ""; 
		
		while(matcher.find())
		{					
			token = matcher.group();
			
			// Strips the "${" and "}", so "${var.total}" is resolved as "var.total".
			String tempResult = resolveToken(currentElement, token.substring(2, token.length() - 1));
			
			// '$' and '\' in the value are escaped so appendReplacement inserts them literally, e.g. a
			// login "a$b" stays "a$b".
			if(!TextUtils.isEmpty(tempResult))				
		
				matcher.appendReplacement(sbBuff, Matcher.quoteReplacement(tempResult));
		}   
		
		// A token that resolved to null or empty was not replaced, so its original ${...} text is
		// copied through by the next append or by appendTail and stays in the output.
		matcher.appendTail(sbBuff);
		
		return sbBuff.toString();
	}

	public void putNumberVariable(String key, double value)
	{
		putNumberVariableWithType(key, value, null);
	}
	
	public void putNumberVariableWithType(String key, double value, String type)
	{
		if(variables == null)

			variables = new HashMap<String, String>();

		// UP rounds away from zero to two places: 1.231 gives "1.24", -1.231 gives "-1.24" and 5
		// gives "5.00". With type "int", "1.24" then becomes "1". A NaN or infinite value makes
		// BigDecimal.valueOf throw NumberFormatException.
		final String strValue = BigDecimal.valueOf(value).setScale(2, RoundingMode.UP).toPlainString();
		String finalStrValue = strValue ;
		if ("int".equalsIgnoreCase(type)) {
			finalStrValue = convertToInt(strValue);
		}

		variables.put(key, finalStrValue);
	}

	public void putStringVariableWithType(String key, String value,  String type)
	{
		if(variables == null)
			
			variables = new HashMap<String, String>();
		String finalValue = value;
		// With type "int", "12.7" is stored as "12". Non-numeric text is stored as given.
		if ("int".equalsIgnoreCase(type)) {
			finalValue = convertToInt(value);
		}
		
		variables.put(key, finalValue);
	}
	
	public void setProperty(String key, String value)
	{
		// Values written here are what ${property.key} reads back through getProperty.
		getAccount().getProperties().put(key, value);					
	}	

	public String getUrl()
	{
		return definition != null ? definition.getUrl() : null;
	}		
	
	public String[] getExternalCommands()
	{
		return definition != null ? definition.getExternalCommands() : null;
	}

	public String getLoginInputType()
	{
		return definition != null ? definition.getLoginInputType() : null;
	}
	
	public int getMinVersion()
	{
		return definition != null ? definition.getMinVersion() : 0;
	}
	
	public String getPasswordHint()
	{
		return definition != null ? definition.getPasswordHint() : null;
	}	
	
	public Iterable<PreferenceElement> getFields()
	{
		// Returns the map's live values view, in registration order.
		return fields.values();		
	}

	public String getRequiredVariable(String name)
	{
		// Warns only when no variable has been set yet (see findVariable).
		return findVariable(name, true);
	}

	public void setStringVariable(String key, String value) {
		putStringVariableWithType(key, value, null);		
	}
}
