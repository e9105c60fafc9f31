// Stand-in for the Places SDK AutocompleteFilter (the app passes none).
package com.google.android.gms.location.places;

public class AutocompleteFilter {
}
