/*
 * Gives the AI planners built on it map queries around a tile: the nearest enemy unit, the nearest
 * own territory with strength, own and enemy strength within two steps, and the adjacent enemy a
 * unit should attack. All distances come from TileNeighbors.stepsBetween. game and map are
 * singletons fetched when an instance is created. The enemy queries walk every unit of each enemy
 * of the current player.
 */
package com.evranex.ai.priority;

import com.evranex.game.filter.CollectionProcessor;
import com.evranex.game.map.Terrain;
import com.evranex.game.path.PathNode;
import com.evranex.engine.GameEngine;
import com.evranex.combat.BattleResolver;
import com.evranex.combat.BattleResult;
import com.evranex.engine.map.GameMap;
import com.evranex.engine.map.Territory;
import com.evranex.engine.map.TileNeighbors;
import com.evranex.engine.player.Player;
import com.evranex.unit.MovableType;

import java.util.Collection;
import java.util.Iterator;

/**
 * findNearestProvince, sumNearbyOwnStrength and getArmy cast queue to Player, so it must hold one.
 */
public abstract class TargetFinder extends CollectionProcessor {
  GameEngine game = GameEngine.getInstance();
  GameMap map = GameMap.getMapInstance();

  public final MovableType findNearestUnit(int xStart, int yStart) {
    // Ties are settled by a coin flip from nextRandomFloat, so the pick among equally near units
    // can change between calls; returns null when no enemy has a unit.
    int best = 999;
    MovableType target = null;
    Iterator it = game.getCurrentPlayerEnemies().iterator();
    while (it.hasNext()) {
      Player player = (Player) it.next();
      Collection units = player.getUnits();
      Iterator uit = units.iterator();
      while (uit.hasNext()) {
        MovableType unit = (MovableType) uit.next();
        int distance = TileNeighbors.stepsBetween(xStart, yStart, unit.getCol(), unit.getRow());
        if (distance < best || (distance == best && (game.nextRandomFloat() * 2) < 1)) {
          best = distance;
          target = unit;
        }
      }
    }
    return target;
  }

  public final Territory findNearestProvince(int xStart, int yStart) {
    // Territories with strength 0 or less are skipped, ties keep the first found, and null means
    // no territory qualified.
    int best = 9999;
    Territory target = null;
    Player army = (Player) queue;
    Iterator it = army.getTerritories().iterator();
    while (it.hasNext()) {
      Territory province = (Territory) it.next();
      int distance = TileNeighbors.stepsBetween(xStart, yStart, province.getX(), province.getY());
      if (distance < best && province.getStrength() > 0) {
        best = distance;
        target = province;
      }
    }
    return target;
  }

  public final int sumNearbyOwnStrength(int xStart, int yStart) {
    Player army = (Player) queue;
    Collection units = army.getUnits();
    Iterator uit = units.iterator();
    int total = 0;
    while (uit.hasNext()) {
      MovableType unit = (MovableType) uit.next();
      int distance = TileNeighbors.stepsBetween(xStart, yStart, unit.getCol(), unit.getRow());
      // Within 2 tiles each unit adds soft attack plus defence; for example, 3 and 5 add 8.
      if (distance <= 2) {
        total += unit.getSoftAttack();
        total += unit.getDefense();
      }
    }
    return total;
  }

  /**
   * Same sum as sumNearbyOwnStrength, but over the units of the current player's enemies.
   */
  public final int sumNearbyEnemyStrength(int xStart, int yStart) {
    Iterator it = game.getCurrentPlayerEnemies().iterator();
    int total = 0;
    while (it.hasNext()) {
      Player player = (Player) it.next();
      Collection units = player.getUnits();
      Iterator uit = units.iterator();
      while (uit.hasNext()) {
        MovableType unit = (MovableType) uit.next();
        int distance = TileNeighbors.stepsBetween(xStart, yStart, unit.getCol(), unit.getRow());
        if (distance <= 2) {
          total += unit.getSoftAttack();
          total += unit.getDefense();
        }
      }
    }
    return total;
  }

  /**
   * Checks the tiles next to the attacker and keeps the enemy defender with the lowest rating
   * whose success roll passes; a lower rating marks an easier target. Returns null when no
   * adjacent enemy passes.
   */
  public static MovableType findBestTarget(MovableType attacker) {
    float lowestRating = 9999f;
    MovableType bestTarget = null;
    Player attackerPlayer = attacker.getSide();
    GameMap map = GameMap.getMapInstance();
    Collection adjacents = TileNeighbors.adjacentTiles(new PathNode(attacker.getCol(), attacker.getRow()));
    Iterator adjacentIterator = adjacents.iterator();
    while (adjacentIterator.hasNext()) {
      PathNode adjacent = (PathNode) adjacentIterator.next();
      MovableType defender = (MovableType) map.getUnitAt(adjacent.getCol(), adjacent.getRow());
      if (defender != null) {
        Player defenderPlayer = defender.getSide();
        // Units of the attacker's own side, and of sides that are not its enemies, are never
        // rated.
        if (!defenderPlayer.equals(attackerPlayer) && defenderPlayer.isEnemyOf(attackerPlayer)) {
          BattleResult result = BattleResolver.preview(attacker, defender);
          // Example: defender rating 6, average stat 3, defence 4 and health 5 of 10 give 6 / 3 *
          // 4 * 5 / 10 = 4. On a territory this halves to 2, and halves again to 1 because the
          // unit is damaged.
          float rating = result.getDefenderRating() / defender.getAverageStat() * defender.getDefense() * defender.getHealth() / defender.getMaxHealth();
          // Lower the rating for defenders on a territory, more so when weakened
          Terrain terrain = map.getTerrainAt(defender.getCol(), defender.getRow());
          if (terrain != null && terrain instanceof Territory) {
            rating /= 2;
            if (defender.getHealth() < defender.getMaxHealth()) {
              rating /= 2;
              if (defender.getHealth() == 1) {
                rating /= 2;
              }
            }
          }
          // A defender counts only if this random roll succeeds, so the same position can give
          // different targets.
          if (GameEngine.rollSuccess(result.getAttackerRating(), rating)) {
            if (rating < lowestRating) {
              lowestRating = rating;
              bestTarget = defender;
            }
          }
        }
      }
    }
    return bestTarget;
  }

  public final Player getArmy() {
    return (Player) queue;
  }
}
