/*
 * Dialog button handler that closes the dialog, sets GameView.gamePhase to 3 and then calls
 * CarGameRenderer.stopMusicAndResume, in that order.
 */
package com.brivira.car3d2.session;

import android.content.DialogInterface;

import com.brivira.car3d2.CarGameRenderer;

final class ExitClickListener implements DialogInterface.OnClickListener {
    final GameView view;

    ExitClickListener(GameView gameView) {
        view = gameView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        GameView.gamePhase = 3;
        CarGameRenderer.stopMusicAndResume();
    }
}
