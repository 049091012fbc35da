package net.zenviria.weaponry_ex.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Tag settings on the "tier" object:
 *
 * <pre>
 *   "tier": {
 *     "tags": {
 *       "enabled":       true   ,
 *       "name":          "magenta_steel",
 *       "exclude_items":   ["misc/claymore"],
 *       "include_items": ["", ""]
 *     }
 *   }
 * </pre>
 */
public class TierTagSection {

    /** Master switch for the tag. */
    public boolean enabled = true;

    /** The tag name; null or blank when not set. */
    public String name;

    /** Items to leave out of the tag. */
    public List<String> exclude_items = new ArrayList<>();

    /** Extra entries for the tag. */
    public List<String> include_items = new ArrayList<>();

    /**
     * True when tags are enabled with no name and no overrides.
     */
    public boolean isDefault() {
        // A disabled tag is never default. A whitespace-only name counts as unset. Both lists must
        // be non-null.
        return enabled
                && (name == null || name.isBlank())
                && exclude_items.isEmpty()
                && include_items.isEmpty();
    }


}
