/*
 * Subclassing Gson's TypeToken keeps the full CustomResponse<BaseInfoItemData> type at runtime,
 * which BaseInfoCallback hands to Gson for parsing.
 */
package com.draverio.draverio.activities;

import com.google.gson.reflect.TypeToken;
import com.draverio.draverio.models.responses.CustomResponse;
import com.draverio.draverio.models.splash_screen.BaseInfoItemData;

class BaseInfoTypeToken extends TypeToken<CustomResponse<BaseInfoItemData>> {
    final BaseInfoCallback callback;

    BaseInfoTypeToken(BaseInfoCallback callback) {
        this.callback = callback;
    }
}
