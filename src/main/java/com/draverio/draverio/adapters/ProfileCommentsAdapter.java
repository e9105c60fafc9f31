/*
 * Declares an empty class with no fields or methods.
 */
package com.draverio.draverio.adapters;

public class ProfileCommentsAdapter {

}
