package app.search;

/**
 * An alias of a search entry that matched the query, with the weight its hits add up to.
 */
public class MatchToken {
    private final String name;
    private int weight;

    public MatchToken(String name, int weight) {
        this.name = name;
        this.weight = weight;
    }

    public String getName() {
        return name;
    }

    public int getWeight() {
        return weight;
    }

    public void addWeight(int weight) {
        this.weight += weight;
    }
}
