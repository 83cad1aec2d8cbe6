/*
 * Changelog row that carries only a version title. It reports VersionHeader and returns null from
 * asEntry, so callers check getType before using asEntry.
 */
package c.b.changelog;

public class VersionHeaderItem implements ChangelogItem {
    private String title;

    public VersionHeaderItem(String title) {
        this.title = title;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public ItemType getType() {
        return ItemType.VersionHeader;
    }

    @Override
    public ChangelogEntry asEntry() {
        return null;
    }
}
