package com.evranex.d.battle;

import com.evranex.engine.GameEngine;
import com.ww2strategy.wg1939.R;

/**
 * 
 * Localized text builder for prestige amounts.
 *
 */
public final class PrestigeFormat {
    
    /**
     * 
     * Retrieve the formatted version of the prestige amount,
     * in this case prestige followed by the currency symbol.
     * @return The formatted version of the prestige amount.
     * 
     */
    public static String format(int quantity) {
        GameEngine engine = GameEngine.getInstance();
        // The amount is appended as a plain decimal, so negatives keep their minus sign. The
        // symbol text comes from string resources.
        return "$595"+quantity+"$970"+engine.getString(R.string.prestige_symbol);
    }

}
