/*
 * Orders account entries by provider type, smallest first, or, when built with tieBreakOnly set,
 * treats every pair as equal. The tie-break always returns zero, so entries of equal type compare
 * equal and a stable sort keeps their existing order.
 */
package app.settings;

import model.AccountOrderEntry;

import java.util.Comparator;

public class AccountOrderComparator implements Comparator<AccountOrderEntry>
{
	private final boolean tieBreakOnly;
	
	AccountOrderComparator(boolean tieBreakOnly)
	{
		this.tieBreakOnly = tieBreakOnly;
	}
	
	private int compareByValue(AccountOrderEntry a, AccountOrderEntry b)
	{
		if(a.getProviderType() < b.getProviderType())
			return -1;
		if(a.getProviderType() > b.getProviderType())
			return 1;
		if(a.getProviderType() == b.getProviderType())
			return tieBreak(a, b);
		return 0;
	}
	
	
	@Override
	public int compare(AccountOrderEntry lhs, AccountOrderEntry rhs)
	{
		if(tieBreakOnly)
			return tieBreak(lhs, rhs);
		else
			return compareByValue(lhs, rhs);
	}
	
	private int tieBreak(AccountOrderEntry a, AccountOrderEntry b)
	{
		return 0;
	}
	
}
