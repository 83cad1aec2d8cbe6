/*
 * Holds two integer resource ids, each assigned once in a static initializer.
 */
package telveTix;

public final class ResourceIdsB {
    public static final int firstResourceId;
    public static final int secondResourceId;
    
    static {
        firstResourceId = 2131427391;
        secondResourceId = 2131427395;
    }
}
