/*
 * Plans an AI side's turn by overriding TargetFinder's process, transform and reset. Goals are
 * IndexedItem scores: a ProvinceGoal per enemy city, a UnitGoal per enemy unit and three
 * ProvinceCountGoal tiers per own city. Goals are sorted highest first with the shared descending
 * comparator. process filters out sleeping and spent units, sends hurt units to heal, then hands
 * the remaining units to goals in score order, nearest units first. transform lets each unit's
 * Behaviour act and returns the units still able to move. reset reuses the capture and move goals
 * to choose where to recruit.
 */
package com.evranex.ai.priority;

import com.evranex.engine.GameController;
import com.evranex.engine.GameEngine;
import com.evranex.ai.PlayerAI;
import com.evranex.ai.behaviour.AttackUnit;
import com.evranex.ai.behaviour.Behaviour;
import com.evranex.ai.behaviour.CautiousMovement;
import com.evranex.ai.behaviour.MoveAttackLocation;
import com.evranex.ai.behaviour.RangedAttackLocation;
import com.evranex.ai.behaviour.RangedAttackUnit;
import com.evranex.ai.behaviour.RetreatFromFrontline;
import com.evranex.ai.behaviour.SeekLocation;
import com.evranex.ai.behaviour.TrainAI;
import com.evranex.ai.goal.ProvinceCountGoal;
import com.evranex.ai.goal.ProvinceGoal;
import com.evranex.ai.goal.UnitGoal;
import com.evranex.combat.BattleResolver;
import com.evranex.combat.BattleResult;
import com.evranex.engine.map.Territory;
import com.evranex.engine.map.TileNeighbors;
import com.evranex.engine.player.Player;
import com.evranex.unit.MovableType;
import com.evranex.game.item.IndexedItem;
import com.evranex.game.path.PathNode;
import com.evranex.game.unit.Movable;
import com.evranex.ui.GameView;
import com.ww2strategy.wg1939.R;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public final class PrioritizingStrategist extends TargetFinder
{

    /**
     * These comparators are shared across calls; descendingPriority makes the highest-scored goal
     * claim units first in both process and reset.
     */
    AscendingPriorityComparator ascendingPriority;
    DescendingPriorityComparator descendingPriority;

    public PrioritizingStrategist()
    {
        ascendingPriority = new AscendingPriorityComparator(this);
        descendingPriority = new DescendingPriorityComparator(this);
    }

    /**
     * Assigns behaviours to the units in collection and removes from collection every unit left
     * without moves. The order of steps matters: passive checks first, then keeping sticky
     * behaviours and TrainAI units, then healing, then goals, each taking units from a shrinking
     * unassigned list.
     */
    @Override
    public final void process(Collection collection)
    {
        android.util.Log.d("PrioritizingStrategist", "assignGoals: " + collection.size() + " units without goals");
        Iterator unitIterator = collection.iterator();
        do
        {
            if(!unitIterator.hasNext())
                break;
            MovableType unit = (MovableType)unitIterator.next();
            // The log names flag 1 PASSIVE. Such a unit wakes, losing the flag for good, only when
            // the nearest enemy unit is more than 8 steps away; otherwise it loses its moves this
            // turn.
            if(unit.hasFlags(1))
            {
                android.util.Log.d("PrioritizingStrategist", "Unit has trait PASSIVE");
                // With no enemy units minEnemyDistance returns 999, so a flag-1 unit wakes.
                if(minEnemyDistance(unit.getCol(), unit.getRow()) > 8)
                {
                    android.util.Log.d("PrioritizingStrategist", "PASSIVE unit activated");
                    unit.removeFlags(1);
                } else
                {
                    android.util.Log.d("PrioritizingStrategist", "PASSIVE unit continues sleeping");
                    unit.setRemainingMoves(0);
                }
            } else
            if(unit.hasFlags(2))
            {
                android.util.Log.d("PrioritizingStrategist", "Unit has trait PASSIVE_ADVANCED");
                // The log names flag 2 PASSIVE_ADVANCED. It sleeps while the enemy distance minus
                // the size of findUnitsWithinRange(getArmy(), ..., 10) is below 5. For example, an
                // enemy 7 steps away with 3 units found gives 4, so it sleeps. With 2 units found
                // it gives 5, so it may act.
                if(minEnemyDistance(unit.getCol(), unit.getRow()) - game.findUnitsWithinRange(getArmy(), unit.getCol(), unit.getRow(), 10).size() < 5)
                {
                    android.util.Log.d("PrioritizingStrategist", "PASSIVE_ADVANCED unit sleeping this turn");
                    unit.setRemainingMoves(0);
                }
            }
            // This check runs for every unit, so sleepers zeroed above are removed from the
            // caller's collection here as well.
            if(unit.getRemainingMoves() <= 0)
            {
                android.util.Log.d("PrioritizingStrategist", "No movement points, removing unit from unmoved list. unit=" + unit.toString());
                unitIterator.remove();
            }
        } while(true);
        // Collections.sort is stable, so goals with equal scores keep the order capture, unit,
        // move in which they are added.
        List goals = new Vector();
        Collection captureGoals = buildCaptureGoals();
        Collection unitGoals = buildUnitGoals();
        Collection moveGoals = buildMoveGoals();
        goals.addAll(captureGoals);
        goals.addAll(unitGoals);
        goals.addAll(moveGoals);
        Collections.sort(goals, descendingPriority);
        List hurtUnits = new Vector();
        // This is a working copy. Units leave it when they keep a behaviour, get TrainAI, are
        // healed or are assigned; collection itself is not changed after the first loop.
        List unassigned = new Vector(collection);
        Iterator candidateIterator = unassigned.iterator();
        do
        {
            if(!candidateIterator.hasNext())
                break;
            MovableType candidate = (MovableType)candidateIterator.next();
            Behaviour behaviour = candidate.getBehaviour();
            boolean handled = false;
            // A behaviour that has already moved and is not finished is kept, and the unit takes
            // no new goal.
            if(behaviour != null && behaviour.hasMoved() && !behaviour.isFinished(getArmy(), candidate))
            {
                android.util.Log.d("PrioritizingStrategist", "Sticky behaviour detected: Keeping old behaviour.");
                candidateIterator.remove();
                handled = true;
            }
            // Units reporting isIgnoresTerrain get a fresh TrainAI and skip healing and goals.
            if(!handled && candidate.isIgnoresTerrain())
            {
                android.util.Log.d("PrioritizingStrategist", "Train/bunker unit detected: Setting TrainAI.");
                candidate.setBehaviour(new TrainAI());
                candidateIterator.remove();
                handled = true;
            }
            if(!handled)
            {
                // E.g. 30/100 = 0.3 always heals. At 0.5, with own strength 10 nearby, it heals only
                // when enemy strength nearby exceeds 6 (integer 20/3).
                float healthRatio = (float)candidate.getHealth() / (float)candidate.getMaxHealth();
                // Badly hurt units always heal; moderately hurt ones only when outnumbered nearby.
                if(healthRatio < 0.6F && (healthRatio < 0.35F || (sumNearbyOwnStrength(candidate.getCol(), candidate.getRow()) * 2) / 3 < sumNearbyEnemyStrength(candidate.getCol(), candidate.getRow())))
                {
                    android.util.Log.d("PrioritizingStrategist", "Unit was hurt and decision made to heal it.");
                    hurtUnits.add(candidate);
                }
            }
        } while(true);
        // Units with the lowest health ratio call healUnit first.
        Collections.sort(hurtUnits, new HealthComparator(this));
        GameController controller = GameController.getInstance();
        Iterator hurtIterator = hurtUnits.iterator();
        do
        {
            if(!hurtIterator.hasNext())
                break;
            MovableType hurtUnit = (MovableType)hurtIterator.next();
            // Only a return of 2 counts as healed and takes the unit out of unassigned. A unit
            // that fails to heal stays available for goals.
            if(controller.healUnit(hurtUnit) == 2)
            {
                android.util.Log.d("PrioritizingStrategist", "Unit was healed. unit=" + hurtUnit);
                unassigned.remove(hurtUnit);
                // The flash, message and pause happen only in single-player and only when
                // players[0]'s fog of war shows the unit's tile.
                if(game.isMultiplayer() || !game.players[0].getFogOfWar().isVisible(hurtUnit.getCol(), hurtUnit.getRow()))
                    continue;
                GameController.highlightHex(hurtUnit.getCol(), hurtUnit.getRow());
                GameController.unhighlightHex(hurtUnit.getCol(), hurtUnit.getRow());
                game.pushMessage(GameEngine.getFormattedString(R.string.notice_reinforce, new Object[] {
                    ((Player)queue).getName(), hurtUnit.getDisplayName()
                }));
                // Blocks this thread for GameView.aiMaxDelayMs; an interrupt only ends the pause
                // early.
                long delay = GameView.aiMaxDelayMs;
                try
                {
                    Thread.sleep(delay);
                }
                catch(InterruptedException ignored) { }
            }
        } while(true);
        android.util.Log.d("PrioritizingStrategist", "Units left to actually assign to fulfill goals: " + unassigned.size());
        Iterator goalIterator = goals.iterator();
        do
        {
            if(!goalIterator.hasNext())
                break;
            IndexedItem goal = (IndexedItem)goalIterator.next();
            // Once no units remain, each later goal is skipped, but the loop still runs to the end
            // of the list.
            if(unassigned.isEmpty())
                continue;
            // A move goal sends one unit: pickBestUnit chooses among the 5 nearest, favouring high
            // defence, low soft attack, few moves and short distance.
            if(goal instanceof ProvinceCountGoal)
            {
                Territory territory = ((ProvinceCountGoal)goal).getProvince();
                Collection nearest = nearestUnits(unassigned, territory.getX(), territory.getY(), 5);
                if(!nearest.isEmpty())
                {
                    MovableType chosen = (MovableType)pickBestUnit(nearest, territory.getX(), territory.getY());
                    chosen.setBehaviour(new SeekLocation(territory.getX(), territory.getY()));
                    unassigned.remove(chosen);
                }
                continue;
            }
            if(goal instanceof ProvinceGoal)
            {
                Territory province = ((ProvinceGoal)goal).getProvince();
                // A capture goal commits several units, the city's strength plus 2 but at most 6.
                // Strength 3 asks for 5 units and strength 5 asks for 6; fewer come back when
                // fewer remain.
                Collection attackers = nearestUnits(unassigned, province.getX(), province.getY(), Math.min(province.getStrength() + 2, 6));
                MovableType attacker;
                // The for-update removes each attacker from unassigned after its behaviour is set.
                // attackers is a separate Vector from nearestUnits, so removing from unassigned
                // does not disturb this iterator.
                for(Iterator attackerIterator = attackers.iterator(); attackerIterator.hasNext(); unassigned.remove(attacker))
                {
                    attacker = (MovableType)attackerIterator.next();
                    // Units with getMaxRange() above 1 attack at range behind RetreatFromFrontline.
                    // Soft targets approach with CautiousMovement.
                    if(attacker.getMaxRange() > 1)
                        attacker.setBehaviour(new RetreatFromFrontline(new RangedAttackLocation(province.getX(), province.getY())));
                    else
                    if(attacker.isSoftTarget())
                        attacker.setBehaviour(new CautiousMovement(new MoveAttackLocation(province.getX(), province.getY())));
                    else
                        attacker.setBehaviour(new MoveAttackLocation(province.getX(), province.getY()));
                }

                continue;
            }
            // A unit goal takes at most one attacker: the first of the 5 nearest that is ranged or
            // wins the battle preview.
            if(!(goal instanceof UnitGoal))
                continue;
            MovableType target = ((UnitGoal)goal).getUnit();
            Iterator attackerIterator = nearestUnits(unassigned, target.getCol(), target.getRow(), 5).iterator();
            boolean assigned = false;
            do
            {
                if(!attackerIterator.hasNext() || assigned)
                    break;
                MovableType attacker = (MovableType)attackerIterator.next();
                // A unit with getMaxRange() above 1 takes the goal without a battle preview.
                if(attacker.getMaxRange() > 1)
                {
                    attacker.setBehaviour(new RetreatFromFrontline(new RangedAttackUnit(target)));
                    unassigned.remove(attacker);
                    assigned = true;
                    continue;
                }
                // A melee candidate needs an attacker rating at least equal to the defender
                // rating. A candidate that loses the preview is skipped and stays free for later
                // goals.
                BattleResult battleResult = BattleResolver.preview(attacker, target);
                float defenderRating = battleResult.getDefenderRating();
                if(battleResult.getAttackerRating() >= defenderRating)
                {
                    assigned = true;
                    if(attacker.isSoftTarget())
                        attacker.setBehaviour(new CautiousMovement(new AttackUnit(target)));
                    else
                        attacker.setBehaviour(new AttackUnit(target));
                    unassigned.remove(attacker);
                }
            } while(true);
        } while(true);
        android.util.Log.d("PrioritizingStrategist", "assignGoals complete. remaining unassigned=" + unassigned.size());
    }

    /**
     * Sets a ranged attack on the best target within getMaxRange() tiles. If targets existed but none
     * was picked, clears the behaviour and returns false.
     */
    private boolean tryEngage(MovableType unit)
    {
        // Every tile within getMaxRange() of the unit is checked for an enemy occupant, including
        // adjacent tiles.
        Collection tiles = TileNeighbors.tilesWithinRange(new PathNode(unit.getCol(), unit.getRow()), unit.getMaxRange());
        Vector targets = new Vector();
        for(Iterator iterator = tiles.iterator(); iterator.hasNext();)
        {
            PathNode tile = (PathNode)iterator.next();
            MovableType candidate = (MovableType)map.getUnitAt(tile.getCol(), tile.getRow());
            if(candidate != null && game.isEnemyOfCurrentPlayer(candidate))
                targets.add(candidate);
        }

        if(!targets.isEmpty())
        {
            // findBestAttacker picks among the targets; a null result leads to the behaviour being
            // cleared below.
            MovableType best = GameEngine.findBestAttacker(getArmy(), map, unit, targets);
            if(best != null)
            {
                unit.setBehaviour(new RangedAttackUnit(best));
                return true;
            }
            unit.setBehaviour(null);
        }
        return false;
    }

    /**
     * Works like tryEngage but returns the choice without touching the behaviour. It ignores
     * enemies exactly one step away, so only targets from 2 to getMaxRange() steps count, and it
     * returns null when none are found.
     */
    public final MovableType findTarget(MovableType unit)
    {
        Collection tiles = TileNeighbors.tilesWithinRange(new PathNode(unit.getCol(), unit.getRow()), unit.getMaxRange());
        Vector targets = new Vector();
        Iterator iterator = tiles.iterator();
        do
        {
            if(!iterator.hasNext())
                break;
            PathNode tile = (PathNode)iterator.next();
            MovableType candidate = (MovableType)map.getUnitAt(tile.getCol(), tile.getRow());
            if(candidate != null && game.isEnemyOfCurrentPlayer(candidate) && TileNeighbors.stepsBetween(unit.getCol(), unit.getRow(), candidate.getCol(), candidate.getRow()) > 1)
                targets.add(candidate);
        } while(true);
        if(targets.isEmpty())
            return null;
        else
            return GameEngine.findBestAttacker(getArmy(), map, unit, targets);
    }

    /**
     * Runs each unit's behaviour and returns a new collection holding only units that are alive
     * with moves left. Units with no behaviour act not at all and are left out of the result.
     */
    @Override
    public final Collection transform(Collection collection)
    {
        android.util.Log.d("PrioritizingStrategist", "moveUnits: " + collection.size() + " units to move");
        Collection stillMovable = new Vector();
        // total and processed feed the progress value, which counts units not yet visited plus
        // units kept for another pass.
        int total = collection.size();
        int processed = 0;
        Iterator iterator = collection.iterator();
        do
        {
            if(!iterator.hasNext())
                break;
            MovableType unit = (MovableType)iterator.next();
            processed++;
            Behaviour behaviour = unit.getBehaviour();
            if(behaviour != null)
            {
                // For enabled behaviours, an immediate target takes over: melee units (getMaxRange()
                // == 1) attack via findBestTarget, and the others try tryEngage.
                if(behaviour.isEnabled())
                {
                    if(unit.getMaxRange() == 1)
                    {
                        MovableType target = findBestTarget(unit);
                        if(target != null)
                        {
                            behaviour = new AttackUnit(target);
                            unit.setBehaviour(behaviour);
                        }
                    } else
                    {
                        // tryEngage may set a ranged attack or clear the behaviour.
                        tryEngage(unit);
                        behaviour = unit.getBehaviour();
                    }
                }
                // The flash of the hex happens only in single-player and only when players[0] can
                // see the unit.
                if(!game.isMultiplayer() && game.players[0].getFogOfWar().isVisible(unit.getCol(), unit.getRow()))
                {
                    GameController.highlightHex(unit.getCol(), unit.getRow());
                    GameController.unhighlightHex(unit.getCol(), unit.getRow());
                }
                if(unit.isAlive() && behaviour != null)
                {
                    int attempts = 0;
                    // The loop ends when act returns true. On false the behaviour is read again,
                    // because act may replace or clear it, and then retried. The attempts check
                    // allows at most six act calls per unit.
                    do
                    {
                        if(attempts > 5 || behaviour.act(getArmy(), unit))
                            break;
                        attempts++;
                        behaviour = unit.getBehaviour();
                        if(behaviour == null)
                            break;
                    } while(true);
                }
                if(!game.isMultiplayer() && game.players[0].getFogOfWar().isVisible(unit.getCol(), unit.getRow()))
                    GameController.unhighlightHex(unit.getCol(), unit.getRow());
                if(unit.getBehaviour() != null)
                {
                    Behaviour current = unit.getBehaviour();
                    // A finished behaviour is cleared. A finished SeekLocation also sets the
                    // unit's moves to 0, so it is not returned as still movable.
                    if(current.isFinished(getArmy(), unit))
                    {
                        if(current instanceof SeekLocation)
                            unit.setRemainingMoves(0);
                        unit.setBehaviour(null);
                    }
                }
                // Units kept here go back to the caller. The others update the AI's progress and,
                // if they are visible, cause a pause.
                if(unit.isAlive() && unit.getRemainingMoves() > 0)
                {
                    stillMovable.add(unit);
                } else
                {
                    Player player = game.getCurrentPlayer();
                    if(player != null)
                    {
                        PlayerAI playerAi = player.getAi();
                        if(playerAi != null)
                            playerAi.updateProgress((total - processed) + stillMovable.size());
                    }
                    if(!game.isMultiplayer() && game.players[0].getFogOfWar().isVisible(unit.getCol(), unit.getRow()))
                    {
                        long delay = GameView.aiMaxDelayMs;
                        try
                        {
                            Thread.sleep(delay);
                        }
                        catch(InterruptedException ignored) { }
                    }
                }
            }
        } while(true);
        return stillMovable;
    }

    /**
     * Sorts the given list in place by distance to (col, row) and copies up to count of its first
     * elements into a new Vector. Because the check follows the add, a count of 0 still yields one
     * unit from a non-empty list. Callers remove units by object, so the reordering does not
     * affect them.
     */
    private Collection nearestUnits(List units, int col, int row, int count)
    {
        Collection nearest = new Vector();
        Collections.sort(units, new DistanceComparator(this, col, row));
        Iterator iterator = units.iterator();
        int taken = 0;
        do
        {
            if(!iterator.hasNext())
                break;
            nearest.add(iterator.next());
            taken++;
            if(taken >= count)
                break;
        } while(true);
        return nearest;
    }

    /**
     * Score = 3*getDefense() - getSoftAttack() - 2*getMaxMoves() - 2*distance. E.g. 4, 2, 3 at distance
     * 2 gives 0. The first of equal scores wins, and an empty collection gives null.
     */
    private static Movable pickBestUnit(Collection collection, int col, int row)
    {
        MovableType best = null;
        // A candidate must score above -999 to be chosen; if none does, the result is null.
        int bestScore = -999;
        Iterator iterator = collection.iterator();
        do
        {
            if(!iterator.hasNext())
                break;
            MovableType candidate = (MovableType)iterator.next();
            int distance = TileNeighbors.stepsBetween(col, row, candidate.getCol(), candidate.getRow());
            int score = 3 * candidate.getDefense() - candidate.getSoftAttack() - 2 * candidate.getMaxMoves() - 2 * distance;
            if(score > bestScore)
            {
                bestScore = score;
                best = candidate;
            }
        } while(true);
        return best;
    }

    /**
     * Smallest distance to any unit of getCurrentPlayerEnemies(), or 999 when there are none.
     */
    private int minEnemyDistance(int col, int row)
    {
        // Scans the units of every player in getCurrentPlayerEnemies().
        Iterator playerIterator = game.getCurrentPlayerEnemies().iterator();
        int minDistance = 999;
        do
        {
            if(!playerIterator.hasNext())
                break;
            Player player = (Player)playerIterator.next();
            Iterator unitIterator = player.getUnits().iterator();
            while(unitIterator.hasNext())
            {
                MovableType enemy = (MovableType)unitIterator.next();
                int distance = TileNeighbors.stepsBetween(col, row, enemy.getCol(), enemy.getRow());
                // Equal distances are replaced at random.
                if(distance < minDistance || distance == minDistance && game.nextRandomFloat() * 2.0F < 1.0F)
                    minDistance = distance;
            }
        } while(true);
        return minDistance;
    }

    /**
     * 2*city strength, plus 15 minus distance (min 0), plus 5 if the city tile is empty, plus 3 if
     * wounded, plus 2*(soft attack - defence), plus 2*(5 - nearest own unit distance, min 0). Without own
     * cities the enemy's own occupied tile is used with strength 1.
     */
    private Collection buildUnitGoals()
    {
        Vector vector = new Vector();
        Iterator iterator = game.getEnemyUnits(getArmy()).iterator();
        do
        {
            if(!iterator.hasNext())
                break;
            MovableType enemy = (MovableType)iterator.next();
            // Distances run from the enemy to the nearest of getArmy()'s territories, so enemies
            // closer to own cities score higher.
            Territory city = game.findNearestCityIn(enemy.getCol(), enemy.getRow(), getArmy().getTerritories());
            int cityStrength = 1;
            int targetCol = enemy.getCol();
            int targetRow = enemy.getRow();
            if(city != null)
            {
                cityStrength = city.getStrength();
                targetCol = city.getX();
                targetRow = city.getY();
            }
            int proximity = 15 - TileNeighbors.stepsBetween(enemy.getCol(), enemy.getRow(), targetCol, targetRow);
            if(proximity < 0)
                proximity = 0;
            int undefended = map.getUnitAt(targetCol, targetRow) == null ? 5 : 0;
            int wounded = enemy.getHealth() < enemy.getMaxHealth() ? 3 : 0;
            int statBonus = (enemy.getSoftAttack() - enemy.getDefense()) * 2;
            MovableType nearestOwn = game.findNearestOwnUnit(enemy.getCol(), enemy.getRow());
            int support;
            if(nearestOwn != null)
            {
                support = (5 - TileNeighbors.stepsBetween(enemy.getCol(), enemy.getRow(), nearestOwn.getCol(), nearestOwn.getRow())) * 2;
                if(support < 0)
                    support = 0;
            } else
            {
                support = 0;
            }
            // For example, a city of strength 3 at 4 steps gives 6 + 11, an empty tile adds 5,
            // wounded adds 3, soft attack 4 against defence 2 adds 4, and an own unit 2 steps away
            // adds 6, for a total of 35.
            vector.add(new UnitGoal(undefended + (cityStrength * 2 + proximity) + wounded + statBonus + support, enemy));
        } while(true);
        return vector;
    }

    /**
     * Scores each enemy city as 25 minus 3 per step to the nearest own city, floored at 0 and 0
     * when there is no own city. It adds 10 if the city tile is empty and twice the city's
     * strength. For example, 5 steps away, empty, strength 2 gives 10 + 10 + 4 = 24.
     */
    private Collection buildCaptureGoals()
    {
        Vector vector = new Vector();
        Iterator iterator = game.getEnemyCities(getArmy()).iterator();
        do
        {
            if(!iterator.hasNext())
                break;
            Territory territory = (Territory)iterator.next();
            Territory nearestOwnCity = game.findNearestCityIn(territory.getX(), territory.getY(), getArmy().getTerritories());
            int score = 0;
            if(nearestOwnCity != null)
            {
                score = 25 - 3 * TileNeighbors.stepsBetween(territory.getX(), territory.getY(), nearestOwnCity.getX(), nearestOwnCity.getY());
                if(score < 0)
                    score = 0;
            }
            if(map.getUnitAt(territory.getX(), territory.getY()) == null)
                score += 10;
            score += 2 * territory.getStrength();
            vector.add(new ProvinceGoal(score, territory));
        } while(true);
        return vector;
    }

    /**
     * Scores each own city as 2 per unit from findUnitsNear, plus (7 - d) squared when
     * findNearestUnit's unit is d < 7 steps away, plus 4 per strength point. For example, d = 3,
     * strength 2 and 1 nearby unit give 16 + 8 + 2 = 26.
     */
    private Collection buildMoveGoals()
    {
        Vector vector = new Vector();
        Iterator iterator = getArmy().getTerritories().iterator();
        do
        {
            if(!iterator.hasNext())
                break;
            Territory territory = (Territory)iterator.next();
            int nearbyScore = 2 * game.findUnitsNear(territory.getX(), territory.getY()).size();
            MovableType nearestUnit = findNearestUnit(territory.getX(), territory.getY());
            int closenessScore = 0;
            // The distance stays 999 when findNearestUnit returns null. reset then reads it as
            // getEnemyDistance() above 5, so that city is never recruited urgently.
            int distance = 999;
            if(nearestUnit != null)
            {
                distance = TileNeighbors.stepsBetween(territory.getX(), territory.getY(), nearestUnit.getCol(), nearestUnit.getRow());
                if(distance < 7)
                    closenessScore = (7 - distance) * (7 - distance);
            }
            int score = closenessScore + 4 * territory.getStrength() + nearbyScore;
            // One goal per priority step, so a city can attract several units.
            vector.add(new ProvinceCountGoal(score, territory, distance));
            // A score of 26 yields tiers 26, 13 and 6 by integer division. In process each tier
            // can claim a different unit.
            vector.add(new ProvinceCountGoal(score / 2, territory, distance));
            vector.add(new ProvinceCountGoal(score / 4, territory, distance));
        } while(true);
        return vector;
    }

    /**
     * Recruits for goals in priority order. Move goals recruit at their city, urgently when
     * getEnemyDistance() is at most 5 and the tile is empty; if that fails, the nearest other city
     * recruits instead.
     */
    @Override
    public final void reset()
    {
        List goals = new Vector();
        Collection moveGoals = buildMoveGoals();
        // Capture goals go in before move goals, so after the stable sort an equal score favours
        // the capture goal.
        goals.addAll(buildCaptureGoals());
        goals.addAll(moveGoals);
        Collections.sort(goals, descendingPriority);
        Iterator iterator = goals.iterator();
        do
        {
            if(!iterator.hasNext())
                break;
            IndexedItem goal = (IndexedItem)iterator.next();
            if(goal instanceof ProvinceCountGoal)
            {
                ProvinceCountGoal countGoal = (ProvinceCountGoal)goal;
                Territory city = countGoal.getProvince();
                // For example, getEnemyDistance() 4 with nothing on the city tile is urgent. A
                // distance of 6, or any unit on the tile, is not.
                boolean urgent = countGoal.getEnemyDistance() <= 5 && map.getUnitAt(city.getX(), city.getY()) == null;
                boolean recruited = game.recruitUnit(city, urgent);
                if(urgent && !recruited)
                {
                    // The fallback is the nearest city other than this one, recruited with urgency
                    // set. If there is none, nothing happens.
                    Territory fallback = game.findNearestCityExcluding(city.getX(), city.getY(), city);
                    if(fallback != null)
                        game.recruitUnit(fallback, true);
                }
            } else
            if(goal instanceof ProvinceGoal)
            {
                Territory target = ((ProvinceGoal)goal).getProvince();
                // A capture goal recruits through recruitFromCity at the province
                // findNearestProvince returns for the target.
                Territory source = findNearestProvince(target.getX(), target.getY());
                if(source != null)
                    game.recruitFromCity(source);
            }
        } while(true);
        // After the goals, each own city with positive strength gets one more recruitFromCity
        // call.
        for(Iterator cityIterator = getArmy().getTerritories().iterator(); cityIterator.hasNext();)
        {
            Territory city = (Territory)cityIterator.next();
            if(city.getStrength() > 0)
                game.recruitFromCity(city);
        }

    }
}
