/*
 * Builds a NavDirections for the go_to_icon24 action with no arguments; the private constructor
 * leaves only the companion factory.
 */
package com.draverio.draverio.fragments

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.draverio.draverio.R

class HomeFragmentDirections private constructor() {
    companion object {
        fun goToIcon24(): NavDirections {
            return ActionOnlyNavDirections(R.id.go_to_icon24)
        }
    }
}
