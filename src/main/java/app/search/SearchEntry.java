/*
 * Holds one searchable entry and scores it against a single normalized query token. The
 * constructor lowercases the name, strips diacritics and splits it on spaces into tokens. setTitle
 * and addName normalize their text the same way. EntryIndex.search drives the cycle for each
 * query: clearMatches on the first token, scoreMatch for every token, and updateMatchText after
 * the last. The running total lives in score. Aliases that matched collect MatchToken weights, and
 * updateMatchText turns them back into their original spelling for display.
 */
package app.search;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import util.Strings;

public class SearchEntry {

    private String name;
    private String subtitle;
    private int priority;
    private int order;
    private int weight;
    private String tag;
    private Boolean selected = false;
    private EntryType kind = EntryType.Executive;
    private Boolean isNew = false;
    private Boolean isUpdated = false;
    private int id;
    private String displayName;
    private String title;
    String[] tokens;
    private int score;
    String normalizedTitle;
    private List<String> normalizedNames;
    private List<String> names;
    private List<MatchToken> matches;
    private String matchText;

    /**
     * Builds a header entry. The second argument goes to order, and tokens stay unset, so
     * scoreMatch must not be called on it; search skips Header entries.
     */
    public SearchEntry(String label, int priority) {
        name = label;
        order = priority;
        kind = EntryType.Header;
    }

    /**
     * Delegates with kind Executive.
     */
    public SearchEntry(int id, String name, String displayName, Class<?> cls, int display, int order, int weight, Boolean highlight, String tag) {
        this(id, name, displayName, cls, display, order, weight, highlight, EntryType.Executive, tag);
    }

    /**
     * The displayName argument is stored as subtitle, so getDisplayName returns name until
     * setDisplayName is called. highlight gives the initial selection.
     */
    public SearchEntry(int id, String name, String displayName, Class<?> cls, int display, int order, int weight, Boolean highlight, EntryType kind, String tag) {
        this.id = id;
        this.name = name;
        this.subtitle = displayName;
        this.priority = display;
        this.order = order;
        this.weight = weight;
        selected = highlight;
        this.kind = kind;
        this.tag = tag;
        // NFD splits accented letters into a base letter plus combining marks, which the regex
        // removes. ł has no decomposition, so it is replaced by hand after lowercasing.
        String normalized = java.text.Normalizer.normalize(getName().toLowerCase(), java.text.Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
        normalized = normalized.replace("ł", "l");
        normalized = normalized.replace("Ł", "L");
        // Splits on single spaces; scoreMatch checks each token separately.
        tokens = normalized.split(" ");
    }

    /**
     * Linear search by normalized alias that returns null when the alias has no MatchToken yet. It
     * needs matches to exist, so clearMatches must have run first.
     */
    private MatchToken findMatch(String name) {
        for (MatchToken t : matches) {
            if (t.getName().equals(name)) {
                return t;
            }
        }
        return null;
    }

    /**
     * Keeps names and normalizedNames index-aligned, so updateMatchText can map a matched
     * normalized alias back to its original spelling by position.
     */
    public void addName(String alias) {
        if (names == null) {
            names = new ArrayList<>();
        }
        if (normalizedNames == null) {
            normalizedNames = new ArrayList<>();
        }
        names.add(alias);
        String name = alias;
        name = java.text.Normalizer.normalize(name.toLowerCase(), java.text.Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
        name = name.replace("ł", "l");
        name = name.replace("Ł", "L");

        normalizedNames.add(name);
    }

    /**
     * Creates the list on first use. search calls this on the first query token before any
     * scoreMatch, since scoreMatch adds to matches.
     */
    public void clearMatches() {
        matchText = null;
        if (matches == null) {
            matches = new ArrayList<>();
        }
        matches.clear();
    }

    /**
     * Sorts matched aliases by accumulated weight, highest first, and joins their original
     * spellings with ", ". Example: aliases with weights 1 and 3 come out as the weight-3 alias,
     * then the weight-1 alias. matchText stays null when nothing matched.
     */
    public void updateMatchText() {
        matchText = null;
        if (this.matches.size() > 0) {
            Collections.sort(this.matches, new ItemComparator());
            StringBuilder out = new StringBuilder();
            for (int i = 0; i < this.matches.size(); i++) {
                String name = this.matches.get(i).getName();
                // indexOf returns the first position, so duplicate normalized aliases map to the
                // first original spelling.
                int index = this.normalizedNames.indexOf(name);
                if (index >= 0) {
                    out.append(this.names.get(index));
                }
                if (i != this.matches.size() - 1) {
                    out.append(", ");
                }
            }
            matchText = out.toString();
        }
    }

    public int getWeight() {
        return weight;
    }

    /**
     * Orders by weight, highest first.
     */
    class ItemComparator implements Comparator<MatchToken> {
        ItemComparator() {
        }

        public int compare(MatchToken a, MatchToken b) {
            return b.getWeight() - a.getWeight();
        }
    }

    public String getTitle() {
        return title;
    }

    public int getOrder() {
        return order;
    }

    public String getSubtitle() {
        return subtitle;
    }

    /**
     * Falls back to name while setDisplayName has not been called.
     */
    public String getDisplayName() {
        return (displayName == null) ? name : displayName;
    }

    public String getMatchText() {
        return matchText;
    }

    public int getPriority() {
        return priority;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * New takes precedence over updated; returns null when neither flag is set.
     */
    public String getMessage() {
        if (isNew) {
            return Strings.translate("NOWOŚĆ!");
        }
        else if (isUpdated) {
            return Strings.translate("AKTUALIZACJA!");
        }
        return null;
    }

    public EntryType getKind() {
        return kind;
    }

    public String getTag() {
        return tag;
    }

    public int getScore() {
        return score;
    }

    public Boolean isSelected() {
        return selected;
    }

    public boolean isHighlighted() {
        return isNew || isUpdated;
    }

    // Exact word matches score higher than partial ones; matching aliases are recorded for the match text
    public int scoreMatch(String criteria) {
        // Once an exact token match sets precise, later partial token matches and the exact-alias
        // bonus no longer count for this criteria.
        boolean precise = false;
        int score = 0;
        // Example: tokens [red, redwood] with criteria red. The first token is equal, so +12 and
        // precise. The second only contains it, but precise is already set, so it adds nothing;
        // the total is 12. An exact token never also gets +6, because precise is set before the
        // contains test.
        for (String token : tokens) {
            if (token.equals(criteria)) {
                score += 12;
                precise = true;
            }
            if (token.contains(criteria) && !precise) {
                score += 6;
            }
        }
        // An exact title match also passes the contains test below, giving 3 + 1 = 4.
        if (normalizedTitle != null && normalizedTitle.equals(criteria)) {
            score += 3;
        }
        if (normalizedTitle != null && normalizedTitle.contains(criteria)) {
            score += 1;
        }
        if (normalizedNames != null) {
            for (String name : normalizedNames) {
                // An exact alias also passes the contains test below. It scores +8 (only without a
                // precise token) plus 2, and its MatchToken weight grows by 2 + 1 = 3.
                if (name.equals(criteria)) {
                    if (!precise) {
                        score += 8;
                    }
                    MatchToken match = findMatch(name);
                    if (match == null) {
                        matches.add(new MatchToken(name, 2));
                    }
                    else {
                        match.addWeight(2);
                    }
                }
                if (name.contains(criteria)) {
                    score += 2;
                    MatchToken match = findMatch(name);
                    if (match == null) {
                        matches.add(new MatchToken(name, 1));
                    }
                    else {
                        match.addWeight(1);
                    }
                }
            }
        }
        return score;
    }

    /**
     * Normalizes the same way as the constructor so scoreMatch can compare the title to query
     * tokens; title must not be null.
     */
    public void setTitle(String title) {
        this.title = title;
        normalizedTitle = java.text.Normalizer.normalize(this.title.toLowerCase(), java.text.Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
        normalizedTitle = normalizedTitle.replace("ł", "l");
        normalizedTitle = normalizedTitle.replace("Ł", "L");
    }

    public void setDisplayName(String title) {
        displayName = title;
    }

    public void setNew(Boolean isNew) {
        this.isNew = isNew;
    }

    public void setUpdated(Boolean isUpdated) {
        this.isUpdated = isUpdated;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
