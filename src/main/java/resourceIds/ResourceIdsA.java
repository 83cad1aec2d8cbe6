/*
 * Holds one integer resource id, assigned once in a static initializer.
 */
package resourceIds;

public final class ResourceIdsA {
    public static final int resourceId;
    
    static {
        resourceId = 2131427497;
    }
}
