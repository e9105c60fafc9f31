// Stand-in for the Places SDK AutocompletePrediction.
package com.google.android.gms.location.places;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.CharacterStyle;

public class AutocompletePrediction {
    private final String placeId, primary, secondary;

    AutocompletePrediction(String placeId, String primary, String secondary) {
        this.placeId = placeId;
        this.primary = primary;
        this.secondary = secondary;
    }

    public String getPlaceId() { return placeId; }

    public CharSequence getPrimaryText(CharacterStyle style) { return styled(primary, style); }

    public CharSequence getSecondaryText(CharacterStyle style) { return styled(secondary, style); }

    public CharSequence getFullText(CharacterStyle style) { return styled(secondary.isEmpty() ? primary : primary + "، " + secondary, style); }

    /**
     * Styles the whole text, whereas the Places SDK styles only the parts matching the query.
     */
    private static CharSequence styled(String text, CharacterStyle style) {
        if (style == null) return text;
        SpannableString s = new SpannableString(text);
        s.setSpan(CharacterStyle.wrap(style), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }
}
