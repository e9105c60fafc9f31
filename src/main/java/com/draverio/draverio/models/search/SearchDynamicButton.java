/*
 * An entry in SearchItemData's actions list: a top title and a button style string around a
 * HomeDynamicButton, mapped by Gson from top_title, button_style and button.
 */
package com.draverio.draverio.models.search;

import com.google.gson.annotations.SerializedName;
import com.draverio.draverio.models.home_page.HomeDynamicButton;

public class SearchDynamicButton  {
    @SerializedName("top_title")
    public String topTitle;
    @SerializedName("button_style")
    public String buttonStyle;
    @SerializedName("button")
    public HomeDynamicButton button;

    @Override
    public String toString() {
        return "SearchDynamicButton{" +
                "topTitle='" + topTitle + '\'' +
                ", buttonStyle='" + buttonStyle + '\'' +
                ", button=" + button +
                '}';
    }
}
