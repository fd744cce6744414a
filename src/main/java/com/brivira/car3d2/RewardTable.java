package com.brivira.car3d2;

/**
 * Coins a level pays, by row level + 1: column 0 a passed survival round, 1 to 3 the first three
 * places of a standard round, 10 a passed chase round.
 */
public class RewardTable {
   public final int[][] table = new int[23][11];

   public RewardTable() {
      for(int row = 1; row < this.table.length; ++row) {
         int base = 1000 + 500 * (row - 1);
         this.table[row][0] = base;
         this.table[row][1] = base;
         this.table[row][2] = base * 2 / 3;
         this.table[row][3] = base / 3;
         this.table[row][10] = base;
      }
   }
}
