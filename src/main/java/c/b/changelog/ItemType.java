/*
 * Separates version header rows from information entries in a changelog.
 */
package c.b.changelog;

public enum ItemType {
    VersionHeader,
    Information
}
