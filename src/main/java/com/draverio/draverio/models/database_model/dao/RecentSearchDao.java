package com.draverio.draverio.models.database_model.dao;

import com.draverio.draverio.models.database_model.entities.SuggestionItemData;

import java.util.List;

/**
 * Storage contract for recent-search suggestions, where orderBasic selects the ordering getAll
 * uses.
 */
public interface RecentSearchDao {
    List<SuggestionItemData> getAll(boolean orderBasic);

    void insertAll(List<SuggestionItemData> suggestionItemDataList);

    void insertSuggestion(SuggestionItemData suggestionItemData);

    void deleteSuggestion(SuggestionItemData suggestionItemData);

    void deleteAll();
}
