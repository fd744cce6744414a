/*
 * Dialog button handler that resumes the game only if GameState reports it paused, and then closes
 * the dialog.
 */
package com.brivira.car3d2.session;

import android.content.DialogInterface;

import com.brivira.car3d2.GameState;

final class ContinueClickListener implements DialogInterface.OnClickListener {
    final GameView view;

    ContinueClickListener(GameView gameView) {
        view = gameView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (GameState.isPaused()) {
            GameState.resume();
        }
        dialog.dismiss();
    }
}
