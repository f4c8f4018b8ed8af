package app.accounts.backup;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Xml;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;
import org.xmlpull.v1.XmlSerializer;

import model.Account2;
import model.AccountGroup;
import model.Balance;
import model.Notification2;
import app.balance.AccountsDbController;
import app.balance.GroupRepository;
import app.balance.NotificationRepository;
import app.notify.rules.RuleFactory;
import com.zalnodor.balance.core.content.BalanceDatabase;
import operator.PhoneNumber;
import app.db.CursorUtils;

public class AccountsXml {
	
	private static final String ACCOUNT_FIELDS[] = new String[] {
		"id", "name", "group", "updateTime", "realUpdateTime", "providerType", 
		"refreshInterval", "refreshIntervalAfterCall", "refreshScheduled", "updateNetworkStatus", 
		"login", "password",  "tarifPlan",  "selectedBalances",  "autoSetupBalances"
	};
	
	private static final String BALANCE_FIELDS[] = new String[] { 
		"balanceId", "balanceType", "balanceName", "balanceValue", "balanceValueStr", "balanceUnits", "balanceUpdateTime",
		"balanceDeltaPlus0", "balanceDeltaMinus0",
		"balanceDeltaPlus1", "balanceDeltaMinus1", 
		"balanceDeltaPlus2", "balanceDeltaMinus2",
		"balanceDeltaPlus3", "balanceDeltaMinus3",
		"balanceDeltaPlus4", "balanceDeltaMinus4",
		"balanceDeltaPlus5", "balanceDeltaMinus5",
		"balanceDeltaPlus6", "balanceDeltaMinus6",
		"balanceFractional"
	};
	
	private static final String PROPERTY_FIELDS[] = new String[] { "key", "value" };
	
	private static final String NOTIFICATION_FIELDS[] = new String[] { 
		"notificationType", "notificationValue", "notificationCondition1", "notificationAction", "notificationActionData1" 
	};
	
	private static final class Property {
		String key;
		String value;
		
		public String getKey() {
			return key;
		}
		
		public String getValue() {
			return value;
		}
		
		public void setKey(String key) {
			this.key = key;
		}
		
		public void setValue(String value) {
			this.value = value;
		}
	}
	
	/** Parse XML backup, passing parsed entries to the specified sink */
	private static void parseXml(FileDescriptor fd, StorageSink handler) throws Exception {
		FileInputStream is = new FileInputStream(fd);
		AccountsXmlHandler importer = new AccountsXmlHandler(handler);
		Xml.parse(is, Xml.Encoding.UTF_8, importer);
	}
	
	/** Returns false when the file could not be read to its end; accounts read before that stay stored. */
	public static boolean importAccounts(Context context, StorageSink handler, FileDescriptor fd) {
		try {
				
			BalanceDatabase.ensureOpen(context);
			
			GroupRepository.ensureDefaultGroup(context);
			
			// парсим XML
			parseXml(fd, handler);
			return true;
			
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/** Export accounts (except groups) to file, and return file name */
	public static String exportAccounts(Context context) throws IOException {
        File backupDir = StorageDirs.backupDir(context);
        if (!backupDir.exists() || !backupDir.isDirectory()) {
            backupDir.mkdirs();
        }
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String fileName = String.format("accounts_%s.xml", format.format(new Date()));
        File file = new File(backupDir, fileName);
		file.createNewFile();
		XmlSerializer s = Xml.newSerializer();
		BufferedWriter out = new BufferedWriter(new FileWriter(file.getAbsolutePath(), false));
		Cursor c = AccountsDbController.queryActiveAccountsCursor(context);
		Map<Integer, AccountGroup> groupsMap = GroupRepository.getGroupMap(context);
		s.setOutput(out);
		s.startDocument("UTF-8", true);
		s.startTag("", "accounts");
		try {
			c.moveToFirst();
			while (!c.isAfterLast()) {
				Account2 a = AccountsDbController.readAccount(context, c);
				if (a.hasErrorMessage()) {
					c.moveToNext();
					continue; // не экспортируем "поломанные" аккаунты
				}
				s.startTag("", "account");
				s.attribute("", "id", "" + a.getId());
				if (groupsMap.containsKey(a.getGroup())) 
					s.attribute("", "group", "" + groupsMap.get(a.getGroup()).getId());
				s.attribute("", "name", a.getName());
				s.attribute("", "updateTime", "" + (a.getUpdateTime() != null ? a.getUpdateTime() : 0));
				s.attribute("", "realUpdateTime", "" + (a.getRealUpdateTime() != null ? a.getRealUpdateTime() : 0));
				s.attribute("", "providerType", "" + a.getProviderType());
				s.attribute("", "refreshInterval", "" + a.getRefreshInterval1());
				s.attribute("", "refreshIntervalAfterCall", "" + a.getRefreshInterval2());
				s.attribute("", "refreshScheduled", "" + a.getRefreshInterval4());
				s.attribute("", "updateNetworkStatus", "" + a.getUpdateNetworkStatus());
				if (a.getLogin() != null) // a sub-account has no login of its own
					s.attribute("", "login", a.getLogin());
				s.attribute("", "password", LicenseUtils.encodeText(a.getPassword()));
				s.attribute("", "tarifPlan", "" + (a.getTarifPlan() != null ? a.getTarifPlan() : ""));
				s.startTag("", "balances");
				if (a.getStoredBalances() != null && !a.getStoredBalances().isEmpty()) { 
					for (Balance b: a.getStoredBalances()) {
						s.startTag("", "balance");
						s.attribute("", "balanceId", b.getBalanceId());
						s.attribute("", "balanceType", "" + b.getType());
						s.attribute("", "balanceValue", "" + b.getValueDouble());
						if (!TextUtils.isEmpty(b.getValueString())) 
							s.attribute("", "balanceValueStr", "" + b.getValueString());
						if (!TextUtils.isEmpty(b.getName())) 
							s.attribute("", "balanceName", "" + b.getName());
						if (b.getUnits() != null) 
							s.attribute("", "balanceUnits", b.getUnits());
						s.attribute("", "balanceUpdateTime", "" + b.getUpdateTime());
						s.attribute("", "balanceDeltaPlus0", "" + b.getDeltaPlus(0));
						s.attribute("", "balanceDeltaMinus0", "" + b.getDeltaMinus(0));
						s.attribute("", "balanceDeltaPlus1", "" + b.getDeltaPlus(1));
						s.attribute("", "balanceDeltaMinus1", "" + b.getDeltaMinus(1));
						s.attribute("", "balanceDeltaPlus2", "" + b.getDeltaPlus(2));
						s.attribute("", "balanceDeltaMinus2", "" + b.getDeltaMinus(2));
						s.attribute("", "balanceDeltaPlus3", "" + b.getDeltaPlus(3));
						s.attribute("", "balanceDeltaMinus3", "" + b.getDeltaMinus(3));
						s.attribute("", "balanceDeltaPlus4", "" + b.getDeltaPlus(4));
						s.attribute("", "balanceDeltaMinus4", "" + b.getDeltaMinus(4));
						s.attribute("", "balanceDeltaPlus5", "" + b.getDeltaPlus(5));
						s.attribute("", "balanceDeltaMinus5", "" + b.getDeltaMinus(5));
						s.attribute("", "balanceDeltaPlus6", "" + b.getDeltaPlus(6));
						s.attribute("", "balanceDeltaMinus6", "" + b.getDeltaMinus(6));
						s.attribute("", "balanceFractional", "" + b.isFractional());
						s.startTag("", "notifications");
						List<Notification2> ns = NotificationRepository.getByBalanceId(context, b.getId());
						if (ns != null) {
							for (Notification2 n: ns) {
								s.startTag("", "notification");
								s.attribute("", "notificationType", "" + n.getType());
								if (!TextUtils.isEmpty(n.getCondition1())) 
									s.attribute("", "notificationCondition1", "" + n.getCondition1());
								s.attribute("", "notificationAction", "" + n.getAction());
								if (!TextUtils.isEmpty(n.getActionData1())) 
									s.attribute("", "notificationActionData1", "" + n.getActionData1());
								s.endTag("", "notification");
							}
						}
						s.endTag("", "notifications");
						s.endTag("", "balance");
					}
				}	
				
				s.endTag("", "balances");
				s.startTag("", "properties");
				Iterator<String> iterator = a.getProperties().keySet().iterator();
				while (iterator.hasNext()) {
					s.startTag("", "property");
					String key = iterator.next();
					s.attribute("", "key", key);
					String value = a.getProperties().get(key);
					if (!TextUtils.isEmpty(value)) 
						s.attribute("", "value", value);
					s.endTag("", "property");
				}
				s.endTag("", "properties");
				s.endTag("", "account");
				c.moveToNext();
			}
		} finally {
			CursorUtils.close(c);
		}
		s.endTag("", "accounts");
		s.endDocument();
		out.close();
		return file.getName();
	}
	
	private static final class AccountsXmlHandler extends DefaultHandler {
		
		final private StorageSink handler;

		private String group = "";
		private Account2 account; // current account (entry in XML)
		private Balance balance; // current balance
		private Property property; // current property
		private Notification2 notification; // current notification
		
		private AccountsXmlHandler(StorageSink handler) {
			this.handler = handler;
		}
		
		Account2 parseAccount(Attributes atts) {
			Account2 account = new Account2();
			for (String field : ACCOUNT_FIELDS) {
				String estring = atts.getValue(field);
				if (estring != null) {
					long value = 0;
					try {
						value = Long.parseLong(estring);
					} catch (NumberFormatException e) {
						// ignore
					}
					int ivalue = (int) value;
					boolean bvalue = Boolean.parseBoolean(estring);
					if (field.equalsIgnoreCase("name")) {
						account.setName(estring);
					} else if (field.equalsIgnoreCase("updateTime")) {
						account.setUpdateTime(value);
					} else if (field.equalsIgnoreCase("realUpdateTime")) {
						account.setRealUpdateTime(value);
					} else if (field.equalsIgnoreCase("providerType")) {
						account.setProviderType(estring);
					} else if (field.equalsIgnoreCase("refreshInterval")) {
						account.setRefreshInterval1(ivalue);
					} else if (field.equalsIgnoreCase("group")) {
						group = estring;
					} else if (field.equalsIgnoreCase("refreshIntervalAfterCall")) {
						account.setRefreshInterval2(ivalue);
					} else if (field.equalsIgnoreCase("refreshScheduled")) {
						account.setRefreshInterval4(ivalue);
					} else if (field.equalsIgnoreCase("updateNetworkStatus")) {
						account.setUpdateNetworkStatus(ivalue);
					} else if (field.equalsIgnoreCase("login")) {
						if ("10000".equals(account.getProviderType())) {
							PhoneNumber phone = PhoneNumber.fromPhone(estring); // null for a login that is no phone number
							account.setLogin(phone != null ? phone.toString() : estring);
						} else {
							account.setLogin(estring);
						}
					} else if (field.equalsIgnoreCase("password")) {
						account.setPassword(LicenseUtils.decodeText(estring));
					} else if (field.equalsIgnoreCase("tarifPlan")) {
						account.setTarifPlan(estring);
					}
				}
			}
			return account;
		}
		
		Balance parseBalance(Attributes atts) {
			Balance balance = new Balance();
			for (String field : BALANCE_FIELDS) {
				String estring = atts.getValue(field);
				if (estring != null) {
					long value = 0;
					try {
						value = Long.parseLong(estring);
					} catch (NumberFormatException e) {
						// ignore
					}
					int ivalue = (int) value;
					double fvalue = 0.0;
					try {
						fvalue = Double.parseDouble(estring);
					} catch (NumberFormatException e) {
						// ignore
					}
					boolean bvalue = Boolean.parseBoolean(estring);
					if (field.equalsIgnoreCase("balanceValue")) {
						balance.setValueDouble(fvalue);
					} else if (field.equalsIgnoreCase("balanceValueStr")) {
						balance.setValueString(estring);
					} else if (field.equalsIgnoreCase("balanceType")) {
						balance.setType(ivalue);
					} else if (field.equalsIgnoreCase("balanceId")) {
						balance.setBalanceId(estring);
					} else if (field.equalsIgnoreCase("balanceName")) {
						balance.setName(estring);
					} else if (field.equalsIgnoreCase("balanceUnits")) {
						balance.setUnits(estring);
					} else if (field.equalsIgnoreCase("balanceFractional")) {
						balance.setFractional(bvalue);
					} else if (field.equalsIgnoreCase("balanceUpdateTime")) {
						balance.setUpdateTime(value);
					} else if (field.equalsIgnoreCase("balanceDeltaPlus0")) {
						balance.setDeltaPlus(0, fvalue);
					} else if (field.equalsIgnoreCase("balanceDeltaMinus0")) {
						balance.setDeltaMinus(0, fvalue);
					} else if (field.equalsIgnoreCase("balanceDeltaPlus1")) {
						balance.setDeltaPlus(1, fvalue);
					} else if (field.equalsIgnoreCase("balanceDeltaMinus1")) {
						balance.setDeltaMinus(1, fvalue);
					} else if (field.equalsIgnoreCase("balanceDeltaPlus2")) {
						balance.setDeltaPlus(2, fvalue);
					} else if (field.equalsIgnoreCase("balanceDeltaMinus2")) {
						balance.setDeltaMinus(2, fvalue);
					} else if (field.equalsIgnoreCase("balanceDeltaPlus3")) {
						balance.setDeltaPlus(3, fvalue);
					} else if (field.equalsIgnoreCase("balanceDeltaMinus3")) {
						balance.setDeltaMinus(3, fvalue);
					} else if (field.equalsIgnoreCase("balanceDeltaPlus4")) {
						balance.setDeltaPlus(4, fvalue);
					} else if (field.equalsIgnoreCase("balanceDeltaMinus4")) {
						balance.setDeltaMinus(4, fvalue);
					} else if (field.equalsIgnoreCase("balanceDeltaPlus5")) {
						balance.setDeltaPlus(5, fvalue);
					} else if (field.equalsIgnoreCase("balanceDeltaMinus5")) {
						balance.setDeltaMinus(5, fvalue);
					} else if (field.equalsIgnoreCase("balanceDeltaPlus6")) {
						balance.setDeltaPlus(6, fvalue);
					} else if (field.equalsIgnoreCase("balanceDeltaMinus6")) {
						balance.setDeltaMinus(6, fvalue);
					} else if (field.equalsIgnoreCase("balanceDeltaPlus")) {
						balance.setDeltaPlus(0, 0.0);
						balance.setDeltaPlus(1, fvalue);
						balance.setDeltaPlus(2, fvalue);
						balance.setDeltaPlus(3, fvalue);
						balance.setDeltaPlus(4, fvalue);
						balance.setDeltaPlus(5, fvalue);
					} else if (field.equalsIgnoreCase("balanceDeltaMinus")) {
						balance.setDeltaMinus(0, 0.0);
						balance.setDeltaMinus(1, fvalue);
						balance.setDeltaMinus(2, fvalue);
						balance.setDeltaMinus(3, fvalue);
						balance.setDeltaMinus(4, fvalue);
						balance.setDeltaMinus(5, fvalue);
					}
				}
			}
			return balance;
		}
		
		Notification2 parseNotification(Attributes atts) {
			Notification2 notification = null;
			for (String field : NOTIFICATION_FIELDS) {
				String estring = atts.getValue(field);
				if (estring != null) {
					long value = 0;
					try {
						value = Long.parseLong(estring);
					} catch (NumberFormatException e) {
						// ignore
					}
					int ivalue = (int) value;
					if (field.equalsIgnoreCase("notificationType")) {
						notification = RuleFactory.create(ivalue);
					} else if (null != notification) {
						if (field.equalsIgnoreCase("notificationValue")) {
							notification.setCondition1("" + ivalue);
						} else if (field.equalsIgnoreCase("notificationCondition1")) {
							notification.setCondition1(estring);
						} else if (field.equalsIgnoreCase("notificationAction")) {
							notification.setAction(ivalue);
						} else if (field.equalsIgnoreCase("notificationActionData1")) {
							notification.setActionData1(estring);
						}
					} 
				}
			}
			return notification;
			
		}
		
		Property parseProperty(Attributes atts) {
			Property property = new Property();
			for (String field : PROPERTY_FIELDS) {
				String estring = atts.getValue(field);
				if (estring != null) {
					if (field.equalsIgnoreCase("key")) {
						property.setKey(estring);
					} else if (field.equalsIgnoreCase("value")) {
						property.setValue(estring);
					}
				}
			}
			return property;
		}
		
		@Override
		public void endElement(String uri, String localName, String name)
				throws SAXException {
			super.endElement(uri, localName, name);
			if (account != null && localName.equalsIgnoreCase("account")) { 
				handler.finishAccount(account);
			}
			if (balance != null && localName.equalsIgnoreCase("balance")) { 
				// balances are passed to the sink in startElement
			}
			if (property != null && localName.equalsIgnoreCase("property")) { 
				account.getProperties().put(property.getKey(), property.getValue());
			}
			if (notification != null && localName.equalsIgnoreCase("notification")) {
				handler.addNotification(notification);
			}
		}
		
		@Override
		public void startElement(String uri, String localName, String name,
				Attributes atts) throws SAXException {
			super.startElement(uri, localName, name, atts);
			if (localName.equalsIgnoreCase("account")) {
				// получили новый аккаунт
				account = parseAccount(atts);
				handler.addAccount(account, group);
			} else if (localName.equalsIgnoreCase("balance")) {
				// получили новый баланс
				balance = parseBalance(atts);
				handler.addBalance(balance);
			} else if (localName.equalsIgnoreCase("property")) {
				// получили новое свойство аккаунта
				property = parseProperty(atts);
			} else if (localName.equalsIgnoreCase("notification")) {
				// получили новое уведомление
				notification = parseNotification(atts);
			}
		}
		
	}
}
