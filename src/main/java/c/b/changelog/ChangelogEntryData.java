/*
 * Changelog entry holding the title, change kind, flag, order and text passed in, none changed
 * after construction. It reports ItemType.Information and returns itself from asEntry, unlike
 * VersionHeaderItem, whose asEntry returns null.
 */
package c.b.changelog;

public class ChangelogEntryData implements ChangelogEntry {
    private String title;
    private ChangeType changeType;
    /**
     * Boxed, so getFlag returns null if null was passed in.
     */
    private Boolean flagged;
    private int order;
    private String text;

    public ChangelogEntryData(String title, ChangeType changeType, Boolean flagged, int order, String text){
        this.title = title;
        this.changeType = changeType;
        this.flagged = flagged;
        this.order = order;
        this.text = text;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public Boolean getFlag() {
        return flagged;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public ChangeType getChangeType() {
        return changeType;
    }

    @Override
    public int getOrder() {
        return order;
    }

    @Override
    public ItemType getType() {
        return ItemType.Information;
    }

    @Override
    public ChangelogEntry asEntry() {
        return this;
    }
}
