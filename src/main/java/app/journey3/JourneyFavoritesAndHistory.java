/*
 * Pairs a favourites list of JourneyEndpoints with a search-history list as a value holder.
 * Equality, hash and text form are all derived from the two lists.
 */
package app.journey3;

import com.talridor.resistockholm.domain.model.JourneyEndpoints;

import java.util.List;

public final class JourneyFavoritesAndHistory {
    public final List<JourneyEndpoints> favorites;
    public final List<JourneyEndpoints> searchHistory;

    public JourneyFavoritesAndHistory(List<JourneyEndpoints> favorites, List<JourneyEndpoints> searchHistory) {
        this.favorites = favorites;
        this.searchHistory = searchHistory;
    }

    /**
     * Delegates to List.equals, so both lists must match element by element in the same order. A
     * null list on this instance throws NullPointerException.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof JourneyFavoritesAndHistory)) {
            return false;
        }
        JourneyFavoritesAndHistory journeyFavoritesAndHistory = (JourneyFavoritesAndHistory) obj;
        return this.favorites.equals(journeyFavoritesAndHistory.favorites) && this.searchHistory.equals(journeyFavoritesAndHistory.searchHistory);
    }

    /**
     * Hash is 31 times the favourites hash plus the history hash. For example, hashes 2 and 5 give
     * 67. Swapping the two lists generally changes the result.
     */
    @Override
    public final int hashCode() {
        return this.searchHistory.hashCode() + (this.favorites.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "JourneyFavoritesAndHistory(favorites=" + this.favorites + ", searchHistory=" + this.searchHistory + ")";
    }
}
