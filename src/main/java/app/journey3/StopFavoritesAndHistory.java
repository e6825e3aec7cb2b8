package app.journey3;

import com.talridor.resistockholm.domain.model.JourneyEndpoint;

import java.util.List;

public final class StopFavoritesAndHistory {
    public final List<JourneyEndpoint> favorites;
    public final List<JourneyEndpoint> searchHistory;

    public StopFavoritesAndHistory(List<JourneyEndpoint> favorites, List<JourneyEndpoint> searchHistory) {
        this.favorites = favorites;
        this.searchHistory = searchHistory;
    }

    /**
     * Both lists are compared with List.equals, so order counts. A null favourites or history list
     * on this side throws NullPointerException.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof StopFavoritesAndHistory)) {
            return false;
        }
        StopFavoritesAndHistory stopFavoritesAndHistory = (StopFavoritesAndHistory) obj;
        return this.favorites.equals(stopFavoritesAndHistory.favorites) && this.searchHistory.equals(stopFavoritesAndHistory.searchHistory);
    }

    /**
     * Favourites hash times 31 plus history hash. For example, 4 and 1 give 125, so equal pairs
     * always hash alike.
     */
    @Override
    public final int hashCode() {
        return this.searchHistory.hashCode() + (this.favorites.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "StopFavoritesAndHistory(favorites=" + this.favorites + ", searchHistory=" + this.searchHistory + ")";
    }
}
