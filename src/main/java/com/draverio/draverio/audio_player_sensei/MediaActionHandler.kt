/*
 * Single-method callback for triggering a media action.
 */
package com.draverio.draverio.audio_player_sensei

interface MediaActionHandler {
    fun onAction()
}
