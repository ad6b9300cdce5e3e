package zallarex;

/**
 * Collected search information for a text area that might be searched.
 */
final class SearchState {
    /**
     * The three fields together record where the previous search stood.
     */
    String name; // Container name at last search
    int index; // Search index at last search
    int count; // Occurrence count at last search
}
