package com.brivira.car3d2;

/** The car dialog's keys do what the coin dialog's do: back closes it and clears its flag. */
final class BuyCarKeyListener extends CoinDialogKeyListener {
}
