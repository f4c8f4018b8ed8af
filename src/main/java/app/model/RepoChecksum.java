/*
 * Immutable pair of a repository id and the md5 recorded for its index.
 */
package app.model;

/** A repository index of the catalog with the md5 of its last download (table repo_catalog). */
public class RepoChecksum {
    private final String repoId;
    private final String md5;

    public RepoChecksum(String repoId, String md5) {
        this.repoId = repoId;
        this.md5 = md5;
    }

    public String getRepoId() { return repoId; }

    public String getMd5() { return md5; }
}
