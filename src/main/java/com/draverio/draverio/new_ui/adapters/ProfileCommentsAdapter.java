/*
 * Declares an empty public class in the adapters package, with no fields or methods.
 */
package com.draverio.draverio.new_ui.adapters;

public class ProfileCommentsAdapter {
}
