/*
 * Kinds of change a changelog entry can describe.
 */
package c.b.changelog;

public enum ChangeType {
    ApplicationFeature,
    BugFix,
    ApplicationLook
}
