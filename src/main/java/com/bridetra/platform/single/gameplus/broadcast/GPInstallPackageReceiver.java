/*
 * Reacts to package-added broadcasts that carry a game id and a package name as extras, and
 * forwards that pair to com.bridetra.platform.single.gameplus.g.a.a. Each broadcast is handled on
 * its own inside onReceive, with no state kept between calls.
 */
package com.bridetra.platform.single.gameplus.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bridetra.platform.single.util.A;
import com.bridetra.platform.single.util.DKStringUtil;

public class GPInstallPackageReceiver extends BroadcastReceiver{

    /**
     * Same value as the platform's Intent.ACTION_PACKAGE_ADDED; broadcasts with any other action
     * are ignored.
     */
    private static final String ACTION_PACKAGE_ADDED = "android.intent.action.PACKAGE_ADDED";
    private static final String GAME_PKG_KEY = "gp_game_pkg";
    private static final String GAME_ID_KEY = "gp_game_id";
    private A logger = A.a(GPInstallPackageReceiver.class.getSimpleName());
    
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if(action.equals(ACTION_PACKAGE_ADDED)){
            String gameId = intent.getStringExtra(GAME_ID_KEY) ;
            String pkg = intent.getStringExtra(GAME_PKG_KEY) ;
            // The two negated checks are joined with ||, so one passing value is enough to forward
            // the pair, and the other value is passed on exactly as it came from the intent,
            // possibly null.
            if( !DKStringUtil.a(gameId) || 
                    !DKStringUtil.a(pkg)){
                logger.f("游戏安装完成： " + pkg);
                com.bridetra.platform.single.gameplus.g.a.a(gameId,pkg);
            }
        }
    }

}
