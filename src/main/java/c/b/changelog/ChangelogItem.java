/*
 * Changelog row with a title and kind; asEntry exposes entry data.
 */
package c.b.changelog;

public interface ChangelogItem {
    String getTitle();
    ItemType getType();

    ChangelogEntry asEntry();
}
