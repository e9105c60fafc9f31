package com.draverio.draverio.models.database_model.dao;

import com.draverio.draverio.models.database_model.entities.SuggestionItemData;

import java.util.List;

/**
 * Storage contract for recent-search suggestions, where isWebView selects which rows getAll
 * returns.
 */
public interface RecentSearchDao {
    List<SuggestionItemData> getAll(boolean isWebView);

    void insertAll(List<SuggestionItemData> suggestionItemDataList);

    void insertSuggestion(SuggestionItemData suggestionItemData);

    void deleteSuggestion(SuggestionItemData suggestionItemData);

    void deleteAll();
}
