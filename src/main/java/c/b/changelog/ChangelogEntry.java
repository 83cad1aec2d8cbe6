/*
 * Changelog item carrying a flag, text, change kind and order.
 */
package c.b.changelog;

public interface ChangelogEntry extends ChangelogItem {
    Boolean getFlag();
    String getText();
    ChangeType getChangeType();
    int getOrder();
}
