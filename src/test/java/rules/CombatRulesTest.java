package rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.evranex.ai.behaviour.MoveAttackLocation;
import com.evranex.b.conditions.ShareCondition;
import com.evranex.combat.BattleResolver;
import com.evranex.combat.BattleResult;
import com.evranex.engine.GameController;
import com.evranex.engine.GameEngine;
import com.evranex.engine.map.GameMap;
import com.evranex.engine.map.TerrainCosts;
import com.evranex.engine.map.visibility.ExpandedVisibilityMap;
import com.evranex.engine.player.Player;
import com.evranex.ui.GameView;
import com.evranex.unit.MovableType;

import device.Device;
import jobs.Menu;

/**
 * Combat rules on scenario 1's map, started once from the menu; each test clears a plain field of
 * 10 x 10 hexes in the top left and sets its own units there. Germany is on turn, at war with Poland.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN)
public class CombatRulesTest {
	// Unit types of the scenario's list (R.array.units).
	static final int INFANTRY = 130, ARTILLERY = 134, PANZER_II = 137, PANZER_IV = 138, POLISH_INFANTRY = 160, POLISH_ARTILLERY = 164;
	private static Player de, pl;
	private final GameEngine game = GameEngine.getInstance();
	private final GameMap map = GameMap.getMapInstance();

	@Before
	public void field() {
		if (de == null) {
			Device device = new Device();
			device.start();
			device.frames(5);
			Menu.toBriefing(device, "New game", "1. ");
			de = game.players[0];
			pl = game.players[1];
		}
		for (Player p : game.players) {
			for (MovableType u : new ArrayList<>(p.getUnits())) {
				map.removeUnit(u);
				p.removeUnit(u);
			}
		}
		for (int c = 0; c < 10; c++) {
			for (int r = 0; r < 10; r++) {
				map.setTerrain(c, r, 1);
				map.setRiver(c, r, false);
				map.setTrench(c, r, false);
			}
		}
		GameEngine.makeEnemies(de, pl);
		de.getFogOfWar().revealAll();
		game.setCurrentPlayerIndex(0);
	}

	private MovableType put(int type, Player side, int col, int row) {
		MovableType u = MovableType.createType(type, side);
		u.setPosition(col, row);
		side.addUnit(u);
		map.addUnit(u);
		u.startTurn();
		return u;
	}

	private void assertRatings(float attacker, float defender, MovableType a, MovableType d) {
		BattleResult r = BattleResolver.preview(a, d);
		assertEquals("attacker", attacker, r.getAttackerRating(), 1e-4f);
		assertEquals("defender", defender, r.getDefenderRating(), 1e-4f);
	}

	@Test
	public void ratingsFollowTerrainRiversTrenchesAndFlanks() {
		MovableType pole = put(POLISH_INFANTRY, pl, 4, 4), infantry = put(INFANTRY, de, 4, 5);
		assertRatings(6, 5, infantry, pole); // soft attack against a soft target, defence
		assertRatings(2, 6, infantry, put(PANZER_II, pl, 8, 8)); // hard attack against a hard target
		map.setRiver(4, 5, true);
		assertRatings(6 * .7f, 5, infantry, pole); // attacking from a river
		map.setTerrain(4, 5, 31);
		assertRatings(6 * .7f, 5, infantry, pole); // the river counts, not the swamp under it
		map.setRiver(4, 5, false);
		assertRatings(6 * .85f, 5, infantry, pole); // attacking from a swamp
		map.setTerrain(4, 5, 1);

		// The terrain table raises defence in forests, hills and towns (a town only for a garrison), not on plains.
		pole.setGarrisoned(false);
		assertEquals(1f, TerrainCosts.terrainDefense[1], 0);
		for (int terrain : new int[] { 5, 6 }) {
			assertTrue(TerrainCosts.terrainDefense[terrain] > 1);
			map.setTerrain(4, 4, terrain);
			assertRatings(6, 5 * TerrainCosts.terrainDefense[terrain], infantry, pole);
		}
		assertTrue(TerrainCosts.terrainDefense[32] > 1);
		map.setTerrain(4, 4, 32);
		assertRatings(6, 5, infantry, pole);
		pole.setGarrisoned(true);
		assertRatings(6, 5 * TerrainCosts.terrainDefense[32], infantry, pole);
		map.setTerrain(4, 4, 1);
		map.setTrench(4, 4, true);
		assertRatings(6, 5 * 1.7f, infantry, pole); // trench, garrisoned
		map.setRiver(4, 4, true);
		assertRatings(6, 5 * 1.7f * .7f, infantry, pole); // and defending on a river
		pole.setGarrisoned(false);
		map.setRiver(4, 4, false);
		assertRatings(6, 5, infantry, pole); // a trench shelters a garrison only

		put(INFANTRY, de, 3, 4);
		assertRatings(6 * 1.15f, 5, infantry, pole); // two hostile neighbours
		put(INFANTRY, de, 5, 4);
		assertRatings(6 * 1.3f, 5, infantry, pole); // three
		put(POLISH_INFANTRY, pl, 4, 3);
		assertRatings(6 * 1.3f, 5, infantry, pole); // a friend of the defender does not count
		assertEquals(10, pole.getHealth()); // a preview fights nothing
		assertEquals(0, infantry.getBattles());
	}

	@Test
	public void lossesFollowTheRatingsAndHealth() {
		MovableType pole = put(POLISH_INFANTRY, pl, 4, 4), infantry = put(INFANTRY, de, 4, 5);
		GameController.fight(infantry, pole);
		assertEquals(8, infantry.getHealth()); // round(2 * 5 / 6 * 10 / 10) = 2
		assertEquals(8, pole.getHealth()); // round(2 * 6 / 5 * 10 / 10) = 2
		assertEquals(1, infantry.getBattles());

		MovableType dug = put(POLISH_INFANTRY, pl, 7, 4), second = put(INFANTRY, de, 7, 5);
		dug.setStationary(true);
		assertFalse(GameController.fight(second, dug).isAttackerWins()); // the attacker lost 2, the defender 1
		assertEquals(9, dug.getHealth()); // a stationary defender takes half: round(2.4 / 2) = 1
		MovableType ringed = put(POLISH_INFANTRY, pl, 5, 8);
		put(INFANTRY, de, 4, 8);
		put(INFANTRY, de, 6, 8);
		assertTrue(GameController.fight(put(INFANTRY, de, 5, 9), ringed).isAttackerWins()); // 1 lost against 3
		assertEquals(7, ringed.getHealth());

		// Worn-out units: each side's loss scales by the other's health times the smaller experience factor (10 / 2 / 2 = 2.5).
		MovableType a = put(INFANTRY, de, 1, 8), d = put(POLISH_INFANTRY, pl, 1, 7);
		a.setHealth(2);
		d.setHealth(2);
		GameController.fight(a, d);
		assertEquals(1, a.getHealth()); // round(1.67 * 5 / 10)
		assertEquals(1, d.getHealth()); // round(2.4 * 5 / 10)

		// A unit brought to no strength leaves the map and its side; the winner counts the kill.
		MovableType victim = put(POLISH_INFANTRY, pl, 8, 1), killer = put(INFANTRY, de, 8, 2);
		victim.setHealth(1);
		GameController.fight(killer, victim);
		assertNull(map.getUnitAt(8, 1));
		assertFalse(pl.getUnits().contains(victim));
		assertEquals(1, killer.getKills());
		MovableType loser = put(INFANTRY, de, 2, 2), holder = put(POLISH_INFANTRY, pl, 2, 1);
		loser.setHealth(1);
		GameController.fight(loser, holder);
		assertNull(map.getUnitAt(2, 2));
		assertFalse(de.getUnits().contains(loser));
		assertEquals(1, holder.getKills());
		assertEquals(1, holder.getBattles());
	}

	@Test
	public void indirectFireIsNotAnsweredAndPitchedBattlesDrawCounterfire() {
		MovableType target = put(POLISH_INFANTRY, pl, 6, 4), gun = put(ARTILLERY, de, 6, 6);
		MovableType enemyGun = put(POLISH_ARTILLERY, pl, 8, 6); // two hexes from the gun, three from the infantry below
		BattleResult fire = GameController.bombard(gun, target);
		assertEquals(10, gun.getHealth());
		assertEquals(6, target.getHealth()); // round(2 * 9 / 5) = 4
		assertNull(fire.getCounterfire());
		assertFalse(enemyGun.hasFlags(4));

		MovableType pole = put(POLISH_INFANTRY, pl, 8, 2), infantry = put(INFANTRY, de, 8, 3);
		BattleResult battle = GameController.fight(infantry, pole);
		assertNotNull(battle.getCounterfire());
		assertTrue(enemyGun.hasFlags(4));
		assertEquals(10, enemyGun.getHealth());
		assertEquals(5, infantry.getHealth()); // counterfire round(2 * 8 / 5) = 3 first, then round(2 * 5 / 6) = 2
		assertEquals(8, pole.getHealth()); // round(2 * 6 / 5 * 7 / 10) = 2: the attacker fought with 7 left
		assertNull(GameController.fight(infantry, pole).getCounterfire()); // a gun answers once a turn

		// Counterfire that destroys the attacker: the gun has the kill; the defender fights nobody.
		MovableType holder = put(POLISH_INFANTRY, pl, 2, 2), worn = put(INFANTRY, de, 2, 3), secondGun = put(POLISH_ARTILLERY, pl, 2, 5);
		worn.setHealth(2);
		BattleResult lost = GameController.fight(worn, holder);
		assertNotNull(lost.getCounterfire());
		assertFalse(lost.isAttackerWins());
		assertFalse(de.getUnits().contains(worn));
		assertEquals(1, secondGun.getKills());
		assertEquals(0, holder.getKills());
		assertEquals(10, holder.getHealth());
	}

	@Test
	public void aShareOfTheUnitsWinsAtTheConditionsOwnThreshold() {
		put(INFANTRY, de, 1, 1);
		put(INFANTRY, de, 1, 2);
		put(POLISH_INFANTRY, pl, 8, 8);
		put(POLISH_INFANTRY, pl, 8, 9);
		assertTrue(new ShareCondition(de, 50, "half").isSatisfied());
		assertFalse(new ShareCondition(de, 75, "three quarters").isSatisfied());
		put(INFANTRY, de, 1, 3);
		put(INFANTRY, de, 1, 4);
		assertTrue(new ShareCondition(de, 60, "three fifths").isSatisfied()); // 4 of 6
		assertFalse(new ShareCondition(pl, 50, "half").isSatisfied());
	}

	@Test
	public void anAiGunWithNoTargetWorthTheOddsDropsItsOrdersWithoutActingOnThem() {
		game.setCurrentPlayerIndex(1); // Poland's (the AI's) turn
		GameView.aiMaxDelayMs = GameView.aiLongDelayMs = GameView.aiShortDelayMs = 1;
		MovableType gun = put(POLISH_ARTILLERY, pl, 4, 4), panzer = put(PANZER_IV, de, 4, 5);
		// dug in, in a forest: more than four times the gun's rating, so the roll never passes
		map.setTerrain(4, 5, 5);
		map.setTrench(4, 5, true);
		panzer.setGarrisoned(true);
		gun.setBehaviour(new MoveAttackLocation(8, 8));
		pl.getAi().getPlanner().transform(new Vector<>(Arrays.asList(gun)));
		assertNull(gun.getBehaviour());
		assertSame(gun, map.getUnitAt(4, 4));
		assertEquals(gun.getMaxMoves(), gun.getRemainingMoves());
	}

	@Test
	public void rangesDecideWhatCanBeAttacked() {
		put(POLISH_INFANTRY, pl, 4, 4);
		put(INFANTRY, de, 3, 4);
		MovableType infantry = put(INFANTRY, de, 4, 5), gun = put(ARTILLERY, de, 8, 8);
		assertTrue(game.canAttackTile(infantry, 4, 4));
		map.moveUnitOnMap(infantry, 2, 4);
		assertFalse(game.canAttackTile(infantry, 4, 4)); // two hexes: out of a rifle's range
		assertFalse(game.canAttackTile(infantry, 3, 4)); // own unit
		assertFalse(game.canAttackTile(infantry, 2, 5)); // nobody there
		int[] inRange = { 0, 0, 1, 1, 0 }; // the gun's range is 2 to 3 hexes
		for (int d = 1; d <= 4; d++) {
			map.moveUnitOnMap(gun, 4, 4 + d);
			assertEquals("distance " + d, inRange[d] == 1, game.canAttackTile(gun, 4, 4));
		}
		map.moveUnitOnMap(gun, 4, 7);
		assertEquals(2, new ExpandedVisibilityMap(gun, 4, 7).getHighlight(4, 4)); // marked as a target on the map
		de.getFogOfWar().setRevealed(false);
		de.getFogOfWar().setCell(4, 4, 1);
		assertFalse(game.canAttackTile(gun, 4, 4)); // not in sight
	}

	@Test
	public void zoneOfControlStopsAUnitThatHasMoved() {
		put(POLISH_INFANTRY, pl, 4, 4);
		MovableType infantry = put(INFANTRY, de, 4, 5), far = put(INFANTRY, de, 4, 7);
		assertTrue(game.isAdjacentToHostile(4, 5, de));
		assertFalse(game.isAdjacentToHostile(4, 6, de));
		assertTrue(infantry.canStillMove()); // full moves: it may leave
		infantry.setRemainingMoves(1);
		assertFalse(infantry.canStillMove()); // moved next to an enemy: it stops
		far.setRemainingMoves(1);
		assertTrue(far.canStillMove());
		GameEngine.makeAllies(de, pl);
		assertFalse(game.isAdjacentToHostile(4, 5, de)); // allies hold no zone
		assertTrue(infantry.canStillMove());
	}

	@Test
	public void movesAfterABattle() {
		MovableType panzer = put(PANZER_II, de, 4, 5), infantry = put(INFANTRY, de, 7, 5);
		MovableType first = put(POLISH_INFANTRY, pl, 4, 4), second = put(POLISH_INFANTRY, pl, 5, 5), third = put(POLISH_INFANTRY, pl, 7, 4);
		first.setHealth(1);
		second.setHealth(1);
		third.setHealth(1);
		GameController.fight(panzer, first);
		assertEquals(3, panzer.getRemainingMoves()); // a mounted winner that destroys its target keeps its moves less two
		assertTrue(panzer.hasFought() && first.hasFought()); // both have fought this turn
		GameController.fight(panzer, second);
		assertEquals(0, panzer.getRemainingMoves()); // not twice in a turn
		GameController.fight(infantry, third);
		assertEquals(0, infantry.getRemainingMoves()); // on foot: the battle ends its moves
		assertFalse(GameController.getInstance().selectUnit(infantry, false)); // and it cannot be taken to attack again
		assertEquals("Polish infantry was destroyed by the German Infantry.", lastNews(pl));
	}

	private static String lastNews(Player p) {
		String last = null;
		while (p.hasNews()) last = p.pollNews().toString();
		return last;
	}
}
