package minenix.model.filters;

/**
 * Filter of entries by their custom group (the category attribute of the XML format). Filters
 * only declares a slot for it, which it never fills, so it has no members yet.
 */
public class EntriesByCategoryFilter {
}
