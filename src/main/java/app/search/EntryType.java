/*
 * Entry kinds; search skips Header entries.
 */
package app.search;

public enum EntryType {
    Header,
    Executive,
    Ad
}
