package com.evranex.engine.player;

import com.evranex.ai.PlayerAI;
import com.evranex.b.conditions.ConditionList;
import com.evranex.engine.map.Territory;
import com.evranex.game.display.Displayable;
import com.evranex.game.queue.MessageQueue;
import com.evranex.unit.MovableType;

import java.util.Vector;

/**
 * A side in the game: its names, colour and flag, its units and towns, its money, its relations
 * with the other sides, its AI, its victory conditions, its news (this queue) and its fog.
 */
public final class Player extends MessageQueue {
	private String name, adjective;
	private int color, flagId, team, aiLevel = 1, money, income;
	private PlayerAI ai;
	private Object selection;
	private final Vector<MovableType> units = new Vector<MovableType>();
	private final Vector<Territory> territories = new Vector<Territory>();
	private final Vector<Player> allies = new Vector<Player>();
	private final Vector<Player> enemies = new Vector<Player>();
	private final ConditionList victoryCondition = new ConditionList();
	private final FogOfWar fogOfWar = new FogOfWar(this);

	public Player(int index) {
		super(index);
	}

	public final String getName() {
		return name;
	}

	public final String getAdjective() {
		return adjective;
	}

	public final void setNames(String name, String adjective) {
		this.name = name;
		this.adjective = adjective;
	}

	public final int getColor() {
		return color;
	}

	public final void setColor(int color) {
		this.color = color;
	}

	/** The flag texture slot (256 and up); 0 draws no flag. */
	public final void setFlags(int flags) {
		this.flagId = flags;
	}

	public final int getFlagId() {
		return flagId;
	}

	public final int getTeam() {
		return team;
	}

	public final void setTeam(int team) {
		this.team = team;
	}

	// Units

	public final Vector<MovableType> getUnits() {
		return units;
	}

	public final void addUnit(MovableType unit) {
		unit.setSide(this);
		units.add(unit);
	}

	public final void removeUnit(MovableType unit) {
		units.remove(unit);
	}

	/** The unit moveNext is moving on, or null. */
	public final Object getSelection() {
		return selection;
	}

	/** A live unit with moves left that still follows an unfinished goal from an earlier turn. */
	private MovableType nextUnmoved() {
		for (MovableType unit : units) {
			if (unit.isAlive() && !unit.hasActed() && unit.getRemainingMoves() > 0
					&& unit.getBehaviour() != null && !unit.getBehaviour().isFinished(this, unit)) {
				return unit;
			}
		}
		return null;
	}

	public final boolean hasUnmoved() {
		return nextUnmoved() != null;
	}

	/** Lets the next unmoved unit act on its goal; it then counts as having acted this turn. */
	public final void moveNext() {
		MovableType unit = nextUnmoved();
		if (unit == null) return;
		selection = unit;
		unit.acted = true;
		unit.getBehaviour().act(this, unit);
		selection = null;
	}

	/** Sum of the strength of all units. */
	public final int getStrength() {
		int strength = 0;
		for (MovableType unit : units) {
			strength += unit.getHealth();
		}
		return strength;
	}

	// Towns

	public final Vector<Territory> getTerritories() {
		return territories;
	}

	public final void addTerritory(Territory territory) {
		territories.add(territory);
	}

	public final void removeTerritory(Territory territory) {
		territories.remove(territory);
	}

	// Money

	public final int getMoney() {
		return money;
	}

	public final void setMoney(int money) {
		this.money = money;
	}

	public final void addMoney(int amount) {
		money += amount;
	}

	public final void spend(int amount) {
		money -= amount;
	}

	public final void setIncome(int income) {
		this.income = income;
	}

	// Relations

	public final boolean isAlliedWith(Player other) {
		return allies.contains(other);
	}

	public final boolean isEnemyOf(Player other) {
		return enemies.contains(other);
	}

	public final void addAlly(Player other) {
		if (other != this && !allies.contains(other)) allies.add(other);
	}

	public final void addEnemy(Player other) {
		if (other != this && !enemies.contains(other)) enemies.add(other);
	}

	public final void removeAlly(Player other) {
		allies.remove(other);
	}

	public final void removeEnemy(Player other) {
		enemies.remove(other);
	}

	/** The side whose view a change of this side's forces affects: other if it shares this side's view, else this. */
	public final Player getRelationTo(Player other) {
		return other == this || isAlliedWith(other) ? other : this;
	}

	// AI

	public final PlayerAI getAi() {
		return ai;
	}

	public final void setAi(PlayerAI ai) {
		this.ai = ai;
	}

	public final boolean isAi() {
		return ai != null;
	}

	public final int getAiLevel() {
		return aiLevel;
	}

	public final void setAiLevel(int aiLevel) {
		this.aiLevel = aiLevel;
	}

	// Fog, conditions, news

	public final FogOfWar getFogOfWar() {
		return fogOfWar;
	}

	public final ConditionList getVictoryCondition() {
		return victoryCondition;
	}

	public final boolean hasNews() {
		return hasItems();
	}

	public final Displayable pollNews() {
		return dequeue();
	}

	public final void receiveEvent(Displayable event) {
		enqueue(event);
	}
}
