/*
 * Keeps groups of SearchEntry objects keyed by group id and ranks their entries against a
 * free-text query. search normalizes each space-separated word the same way SearchEntry normalizes
 * its names. It asks every entry in every group that is neither a header nor zero-weight to score
 * each word, and it sums the scores per entry. Results come back highest score first. The lookup
 * methods read straight from the stored groups.
 */
package app.search;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class EntryIndex {

    /**
     * Replaced on every search; the list returned by search is this field.
     */
    private List<SearchEntry> results;
    /**
     * Created lazily by addGroup and dropped by clear, so the lookups check for null.
     */
    Map<Integer, Group> groups;

    /**
     * After clear, the next addGroup creates a fresh map.
     */
    public void clear() {
        if (groups != null) {
            groups.clear();
        }
        groups = null;
    }

    /**
     * Orders by score, highest first.
     */
    class ScoreComparator implements Comparator<SearchEntry> {
        @Override
        public int compare(SearchEntry a, SearchEntry b) {
            return b.getScore() - a.getScore();
        }
    }

    /**
     * Scans the group's items in order. Returns null when there are no groups, the group id is
     * unknown, or no entry has the id.
     */
    public SearchEntry findEntry(int group, int id) {
        if (groups != null && groups.containsKey(group)) {
            List<SearchEntry> items = groups.get(group).getItems();
            for (SearchEntry entry : items) {
                if (entry.getId() == id) {
                    return entry;
                }
            }
        }
        return null;
    }

    /**
     * Returns the group's own item list, or null when the group is absent.
     */
    public List<SearchEntry> getEntries(int group) {
        if (groups != null && groups.containsKey(group)) {
            return groups.get(group).getItems();
        }
        return null;
    }

    public List<SearchEntry> getItem(int group) { return getEntries(group); }

    public List<SearchEntry> getOptions(int group) { return getEntries(group); }

    public void resetGroups() {
        for (Group group : groups.values()) {
            group.reset();
        }
    }

    /**
     * Keyed by getId, so adding a group with an existing id replaces the earlier one.
     */
    public void addGroup(Group group) {
        if (groups == null) {
            groups = new HashMap<>();
        }
        groups.put(group.getId(), group);
    }

    public List<SearchEntry> search(String criteria) {
        // Trims and splits on runs of spaces, so spacing gives no empty tokens. An empty token
        // is contained in every word, so it would score every entry.
        String[] tokens = criteria.trim().isEmpty() ? new String[0] : criteria.trim().split(" +");
        // With no tokens the loop never runs: the result is an empty list, and entry scores and
        // matches stay as they were.
        results = new ArrayList<>();
        int index = 0;
        // Matches are cleared, and non-matching entries reset to score 0, only on the first token,
        // so nothing from the previous query counts.
        boolean first = true;
        for (String token : tokens) {
            index++;
            // With a single token, first and last are both true, so clearMatches, scoreMatch and
            // updateMatchText run in that order in the same pass.
            boolean last = (index == tokens.length) ? true : false;
            // Strip diacritics so that matching ignores accents
            token = Normalizer.normalize(token.toLowerCase(), Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
            token = token.replace("ł", "l");
            token = token.replace("Ł", "L");
            for (Group group : groups.values()) {
                List<SearchEntry> entries = group.getItems();
                for (SearchEntry entry : entries) {
                    if (entry.getKind() == EntryType.Header) {
                        continue;
                    }
                    // Zero-weight entries are never scored or matched.
                    if (entry.getWeight() == 0) {
                        continue;
                    }
                    if (first) {
                        entry.clearMatches();
                    }
                    int score = entry.scoreMatch(token);
                    if (last) {
                        entry.updateMatchText();
                    }
                    // An entry joins results the first time any token scores, so the query acts as
                    // an OR. Example: for "red oak", an entry scoring 6 for red and 12 for oak
                    // ends at 18, and one scoring only 12 for oak still appears with 12.
                    if (score > 0) {
                        if (!results.contains(entry)) {
                            results.add(entry);
                            // Set rather than added, because score may still hold a value from an
                            // earlier query.
                            entry.setScore(score);
                        }
                        else {
                            entry.setScore(entry.getScore() + score);
                        }
                    }
                    else {
                        if (first) {
                            entry.setScore(0);
                        }
                    }
                }
            }
            first = false;
        }
        // Collections.sort is stable, so tied entries keep the order in which groups and entries
        // were visited.
        Collections.sort(results, new ScoreComparator());
        return results;
    }
}
