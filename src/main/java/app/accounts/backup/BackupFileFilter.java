/*
 * Abstract base that leaves FilenameFilter.accept for subclasses to implement.
 */
package app.accounts.backup;

import java.io.File;
import java.io.FilenameFilter;

abstract class BackupFileFilter implements FilenameFilter {
    @Override
	public abstract boolean accept(File file, String name);
}
