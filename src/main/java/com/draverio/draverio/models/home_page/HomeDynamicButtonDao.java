package com.draverio.draverio.models.home_page;

import java.util.List;

public interface HomeDynamicButtonDao {

    void insertSlider(HomeDynamicButton homeDynamicButton);

    void insertAll(List<HomeDynamicButton> homeDynamicButtons);

    void updateSlider(HomeDynamicButton homeDynamicButton);

    void updateSliders(List<HomeDynamicButton> homeDynamicButtons);

    void deleteSlider(HomeDynamicButton homeDynamicButton);

    /**
     * Two deleteAll overloads exist: this one takes a button, the one below takes nothing.
     */
    void deleteAll(HomeDynamicButton homeDynamicButton);

    void deleteSliders(HomeDynamicButton... homeDynamicButtons);

    List<HomeDynamicButton> getAll();

    void deleteAll();

}
