package history;

/**
 * Gives the search history store.
 */
public class SearchHistoryManager {
    private static final SearchHistoryDao dao = new SearchHistoryDao();

    public static SearchHistoryDao getDao() {
        return dao;
    }
}
