package filters;

import java.util.List;

import app.loyalty.store.Badge;

/**
 * The search query and filters that produced a filtered store list.
 */
public final class FilterCriteria {
    public final String searchQuery;
    public final List<Badge> attributeFilters;
    public final List<String> tagFilters;

    /**
     * The lists are kept as passed, not copied, so later changes the caller makes to them show
     * here.
     */
    public FilterCriteria(String searchQuery, List<Badge> attributeFilters, List<String> tagFilters) {
        this.searchQuery = searchQuery;
        this.attributeFilters = attributeFilters;
        this.tagFilters = tagFilters;
    }
}
