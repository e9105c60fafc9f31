/*
 * Declares store operations for HomeDynamicButton: insert and update for one button or a list,
 * delete for one button, a varargs set or all of them, and getAll to read every stored button.
 */
package com.draverio.draverio.models.home_page;

import java.util.List;

public interface HomeDynamicButtonDao {

    void insertHomeDynamicButton(HomeDynamicButton homeDynamicButton);

    void insertAll(List<HomeDynamicButton> homeDynamicButtons);

    void updateHomeDynamicButton(HomeDynamicButton homeDynamicButton);

    void updateHomeDynamicButtons(List<HomeDynamicButton> homeDynamicButtons);

    void deleteHomeDynamicButton(HomeDynamicButton homeDynamicButton);

    /**
     * Overload of deleteAll that takes one button; the no-argument deleteAll below is the other
     * form.
     */
    void deleteAll(HomeDynamicButton homeDynamicButton);

    void deleteHomeDynamicButtons(HomeDynamicButton... homeDynamicButtons);

    List<HomeDynamicButton> getAll();

    void deleteAll();

}
