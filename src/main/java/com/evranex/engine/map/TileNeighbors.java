/*
 * Computes tile neighbourhoods on the current GameMap's column-and-row grid, where even and odd
 * columns connect differently to form a staggered layout. adjacentTiles gives the up to six
 * touching tiles of one node, each linked back to it. tilesWithinRange builds a wider set by
 * walking straight up and down the node's column and then sweeping columns outward to each side.
 * Both read the map size from GameMap.getMapInstance, so the map must exist before either is
 * called.
 */
package com.evranex.engine.map;

import com.evranex.game.map.PathMath;
import com.evranex.game.path.PathNode;

import java.util.Collection;
import java.util.Vector;

public final class TileNeighbors extends PathMath {
   public static Collection adjacentTiles(final PathNode pn) {
      final GameMap map = GameMap.getMapInstance();
      final int width = map.getWidth();
      int height = map.getHeight();
      final int x = pn.getCol();
      final int y = pn.getRow();
      final Vector neighbors = new Vector();
      //north
      if (y > 0) {
         // Each neighbour takes pn as its third argument, linking it back to the tile it was
         // reached from.
         neighbors.add(new PathNode(pn.getCol(), pn.getRow() - 1, pn));
      }
   
      //south
      if (y < height - 1) {
         neighbors.add(new PathNode(pn.getCol(), pn.getRow() + 1, pn));
      }
      //west
      if (x > 0) {
         neighbors.add(new PathNode(pn.getCol() - 1, pn.getRow(), pn));
      }
      
      //east
      if (x < width - 1) {
         neighbors.add(new PathNode(pn.getCol() + 1, pn.getRow(), pn));
      }
   
      // Even columns add the two diagonals in the row above, odd columns the two in the row below;
      // from (2,3) the six are (2,2), (2,4), (1,3), (3,3), (1,2) and (3,2).
      if (pn.getCol() % 2 == 0) {
         // NW
         if (y > 0) {
            if (x > 0) {
               neighbors.add(new PathNode(pn.getCol() - 1, pn.getRow() - 1, pn));
            }
            // NE
            if (x < width - 1) {
               neighbors.add(new PathNode(pn.getCol() + 1, pn.getRow() - 1, pn));
            }
         }
      } else {
         // Lowered for the check below and restored afterwards, so y < height here means y is
         // below the last row.
         height--;
         // SW
         if (y < height) {
            if (x > 0) {
               neighbors.add(new PathNode(pn.getCol() - 1, pn.getRow() + 1, pn));
            }

            // SE
            if (x < width - 1) {
               neighbors.add(new PathNode(pn.getCol() +1, pn.getRow() + 1, pn));
            }
         }
         height++;
      }
      
   
      return neighbors;
   }

   public static Collection tilesWithinRange(PathNode pn, int range) {
      int distance;
      final GameMap map = GameMap.getMapInstance();
      final int width = map.getWidth();
      final int height = map.getHeight();
      PathNode loop;
      Vector tiles = new Vector();

      loop = pn;
      // Walks straight up the same column until range tiles are added or row 0 is reached; these
      // nodes carry no parent link.
      for (distance = 1; distance <= range; distance++) {
         if (loop.getRow() > 0) {
            loop = new PathNode(loop.getCol(), loop.getRow() - 1);
         }
         else {
            loop = null;
         }

         if (loop != null) {
            tiles.add(loop);
         }
         else {
            break;
         }
      }
      
      loop = pn;
      for (distance = 1; distance <= range; distance++) {
         // A null from stepDown ends the downward run.
         loop = stepDown(loop, height);

         if (loop != null) {
            tiles.add(loop);
         }
         else {
            break;
         }
      }
      
      // each diagonal step to the side adds a column one tile longer than the last
      int maxCol = 2;
      int curRow;
      PathNode inner;
      
      loop = pn;
      // Even columns step up-left diagonally, odd columns straight left; each found tile heads a
      // column filled downward by stepDown, which for range 2 away from edges holds 2 then 3
      // tiles.
      for (distance = 1; distance <= range; distance++) {
          if ( (loop.getCol() % 2) == 0) {
             if (loop.getCol() > 0 && loop.getRow() > 0) {
                loop = new PathNode(loop.getCol() - 1, loop.getRow() - 1);
             }
             else {
                loop = null;
             }
          }
          else {
             if (loop.getCol() > 0) {
                loop = new PathNode(loop.getCol() - 1, loop.getRow());
             }
             else {
                loop = null;
             }
          }

         if (loop != null) {
            tiles.add(loop);
            inner = loop;
            for (curRow = 2; curRow <= maxCol; curRow++) {
               inner = stepDown(inner, height);
               if (inner != null) {
                  tiles.add(inner);
               }
               else {
                  break;
               }
            }
            maxCol++;
         }
         else {
            break;
         }
      }

      maxCol = 2;
      // Mirrors the left sweep to the right with pn reassigned as the cursor, so the starting node
      // is not kept; with range 2 away from edges the result holds 14 tiles and never the origin.
      for (distance = 1; distance <= range; distance++) {
          if ( (pn.getCol() % 2) == 0) {
              if (pn.getCol() < (width - 1) && pn.getRow() > 0) {
                pn = new PathNode(pn.getCol() + 1, pn.getRow() - 1);
              }
              else {
                 pn = null;
              }
          }
          else {
             if (pn.getCol() < (width - 1)) {
                pn = new PathNode(pn.getCol() + 1, pn.getRow());
             }
             else {
                pn = null;
             }
          }

          if (pn != null) {
             tiles.add(pn);
             inner = pn;
             for (curRow = 2; curRow <= maxCol; curRow++) {
                inner = stepDown(inner, height);
                if (inner != null) {
                   tiles.add(inner);
                }
                else {
                   break;
                }
             }
                maxCol++;
          }
          else {
             break;
          }
      }
      
      
      return tiles;
   }
}
