/*
 * Fills the renderer's shared static texture tables in one pass. Each statement loads a drawable
 * resource through the inherited loadTexture and stores the returned value at a fixed slot.
 * Terrain, unit, marker, interface and flag art goes into GameRenderer.textureIds. Road, trench
 * and rail pieces go into direction-indexed tables, each paired with a gray table filled from the
 * gray_ drawables at the same index. Slot numbers are the only link between this loader and
 * whatever reads these arrays, so moving an entry here means moving it at every reader too.
 */
package com.evranex.android.graphics;

import android.content.Context;

import com.evranex.android.GameRenderer;
import com.ww2strategy.wg1939.R;

import javax.microedition.khronos.opengles.GL10;

/**
 * Concrete TextureCache whose only override writes into GameRenderer's static arrays, not into
 * fields of its own. The loaded values therefore outlive this instance, and calling the method
 * again overwrites the same slots.
 */
public final class HexTileTextures extends TextureCache
{
	/**
	 * Runs one loadTexture call per assignment, in textual order, and passes gl and context
	 * unchanged to each call. Nothing checks the returned values, so each is stored as is. If a
	 * call throws, every slot after it in this method keeps whatever it held before.
	 */
	@Override
	public final void loadTextures(GL10 gl, Context context)
	{

		// hex forest and plains tiles
		GameRenderer.textureIds[5] = loadTexture(gl, context, R.drawable.hex_forest_variant1_128x128);
		// The three forest variants sit at 5, 20 and 21 rather than in a contiguous run, so code
		// that picks a variant must map to these exact slots.
		GameRenderer.textureIds[20] = loadTexture(gl, context, R.drawable.hex_forest_variant2_128x128);
		GameRenderer.textureIds[21] = loadTexture(gl, context, R.drawable.hex_forest_variant3_128x128);
		// Each gray terrain texture is stored 50 slots above its colored counterpart: 5→55, 20→70
		// and 21→71 here. The same offset holds for every plains, swamp and urban entry below, for
		// example plains 10→60 and urban 33→83.
		GameRenderer.textureIds[55] = loadTexture(gl, context, R.drawable.gray_hex_forest_variant1_128x128);
		GameRenderer.textureIds[70] = loadTexture(gl, context, R.drawable.gray_hex_forest_variant2_128x128);
		GameRenderer.textureIds[71] = loadTexture(gl, context, R.drawable.gray_hex_forest_variant3_128x128);

		// Plains occupy slot 1 and then 7 through 10, so variant1 is separated from the other
		// four. The gray set mirrors this at 51 and 57 through 60.
		GameRenderer.textureIds[1] = loadTexture(gl, context, R.drawable.hex_plains_new_variant1_128x128);
		GameRenderer.textureIds[7] = loadTexture(gl, context, R.drawable.hex_plains_new_variant2_128x128);
		GameRenderer.textureIds[8] = loadTexture(gl, context, R.drawable.hex_plains_new_variant3_128x128);
		GameRenderer.textureIds[9] = loadTexture(gl, context, R.drawable.hex_plains_new_variant4_128x128);
		GameRenderer.textureIds[10] = loadTexture(gl, context, R.drawable.hex_plains_new_variant5_128x128);
		GameRenderer.textureIds[51] = loadTexture(gl, context, R.drawable.gray_hex_plains_new_variant1_128x128);
		GameRenderer.textureIds[57] = loadTexture(gl, context, R.drawable.gray_hex_plains_new_variant2_128x128);
		GameRenderer.textureIds[58] = loadTexture(gl, context, R.drawable.gray_hex_plains_new_variant3_128x128);
		GameRenderer.textureIds[59] = loadTexture(gl, context, R.drawable.gray_hex_plains_new_variant4_128x128);
		GameRenderer.textureIds[60] = loadTexture(gl, context, R.drawable.gray_hex_plains_new_variant5_128x128);

		// hex swamp tiles

		GameRenderer.textureIds[31] = loadTexture(gl, context, R.drawable.hex_swamp_variant1_128x128);
		// Note the inverted order: variant2 takes the lower slot 30 and variant1 takes 31. The
		// gray pair keeps the same inversion at 80 and 81.
		GameRenderer.textureIds[30] = loadTexture(gl, context, R.drawable.hex_swamp_variant2_128x128);
		GameRenderer.textureIds[81] = loadTexture(gl, context, R.drawable.gray_hex_swamp_variant1_128x128);
		GameRenderer.textureIds[80] = loadTexture(gl, context, R.drawable.gray_hex_swamp_variant2_128x128);

		// urban
		GameRenderer.textureIds[32] = loadTexture(gl, context, R.drawable.hex_urban_128x128);
		// Each gray urban entry is assigned right after its colored partner, still at +50: 32→82
		// and 33→83 for the dense variant.
		GameRenderer.textureIds[82] = loadTexture(gl, context, R.drawable.gray_hex_urban_128x128);
		GameRenderer.textureIds[33] = loadTexture(gl, context, R.drawable.hex_urban_dense_128x128);
		GameRenderer.textureIds[83] = loadTexture(gl, context, R.drawable.gray_hex_urban_dense_128x128);

		// units
		// germany
		GameRenderer.textureIds[130] = loadTexture(gl, context, R.drawable.unit_ww2_light_infantry_germany_256x256);
		// German units use the block from 130. Slots 132 and 136 are skipped and are not written
		// by this method.
		GameRenderer.textureIds[131] = loadTexture(gl, context, R.drawable.unit_ww2_heavy_infantry_germany_256x256);
		GameRenderer.textureIds[133] = loadTexture(gl, context, R.drawable.unit_ww2_armoured_car_germany_256x256);
		GameRenderer.textureIds[134] = loadTexture(gl, context, R.drawable.unit_ww2_artillery_germany_256x256);
		GameRenderer.textureIds[135] = loadTexture(gl, context, R.drawable.unit_ww2_antitank_germany_256x256);
		GameRenderer.textureIds[137] = loadTexture(gl, context, R.drawable.unit_ww2_light_tank_germany_256x256);
		GameRenderer.textureIds[138] = loadTexture(gl, context, R.drawable.unit_ww2_medium_tank_germany_256x256);
		
		// poland

		GameRenderer.textureIds[160] = loadTexture(gl, context, R.drawable.unit_ww2_light_infantry_poland_256x256);
		// Polish units use the block from 160. Slots 160 through 167 are filled in sequence, then
		// 168 to 170 are skipped before the entries at 171 and 172.
		GameRenderer.textureIds[161] = loadTexture(gl, context, R.drawable.unit_ww2_heavy_infantry_poland_256x256);
		GameRenderer.textureIds[162] = loadTexture(gl, context, R.drawable.unit_ww2_cavalry_poland_256x256);
		GameRenderer.textureIds[163] = loadTexture(gl, context, R.drawable.unit_ww2_armoured_car_poland_256x256);
		GameRenderer.textureIds[164] = loadTexture(gl, context, R.drawable.unit_ww2_artillery_poland_256x256);

		GameRenderer.textureIds[165] = loadTexture(gl, context, R.drawable.unit_ww2_antitank_poland_256x256);
		GameRenderer.textureIds[166] = loadTexture(gl, context, R.drawable.unit_ww2_tankette_poland_256x256);
		GameRenderer.textureIds[167] = loadTexture(gl, context, R.drawable.unit_ww2_light_tank_poland_256x256);
		GameRenderer.textureIds[171] = loadTexture(gl, context, R.drawable.unit_ww2_armoured_train_poland_256x256);
		GameRenderer.textureIds[172] = loadTexture(gl, context, R.drawable.unit_ww2_bunker_poland_256x256);
		

		// markers
		GameRenderer.textureIds[87] = loadTexture(gl, context, R.drawable.ww2_supply_point_128x128);
		// The supply point drawable is loaded into both 87 and 90, and the victory point drawable
		// into both 89 and 92. Each slot gets the result of its own separate loadTexture call.
		GameRenderer.textureIds[90] = loadTexture(gl, context, R.drawable.ww2_supply_point_128x128);
		GameRenderer.textureIds[89] = loadTexture(gl, context, R.drawable.ww2_victory_point_128x128);
		GameRenderer.textureIds[92] = loadTexture(gl, context, R.drawable.ww2_victory_point_128x128);

	
		// main stuff
		GameRenderer.textureIds[200] = loadTexture(gl, context, R.drawable.battle_256x256);
		// The title screen sits at 199, just below the battle image at 200, outside the button run
		// that follows.
		GameRenderer.textureIds[199] = loadTexture(gl, context, R.drawable.ww2_poland_title_screen);
		// Buttons fill 201 through 209 contiguously. Inserting a new button here means choosing a
		// slot past 209 or shifting every reader of the later slots.
		GameRenderer.textureIds[201] = loadTexture(gl, context, R.drawable.ww2_button_info_128x128);
		GameRenderer.textureIds[202] = loadTexture(gl, context, R.drawable.ww2_button_zoom_in_128x128);
		GameRenderer.textureIds[203] = loadTexture(gl, context, R.drawable.ww2_button_zoom_out_128x128);
		GameRenderer.textureIds[204] = loadTexture(gl, context, R.drawable.ww2_button_next_unit_128x128);
		GameRenderer.textureIds[205] = loadTexture(gl, context, R.drawable.ww2_button_settings_128x128);
		GameRenderer.textureIds[206] = loadTexture(gl, context, R.drawable.ww2_button_end_turn_128x128);
		GameRenderer.textureIds[207] = loadTexture(gl, context, R.drawable.ww2_button_unit_info_128x128);
		GameRenderer.textureIds[208] = loadTexture(gl, context, R.drawable.ww2_button_name_unit_128x128);
		GameRenderer.textureIds[209] = loadTexture(gl, context, R.drawable.ww2_button_heal_128x128);

		// Panel and generic button backgrounds occupy 224 through 228. The resource names carry
		// their sizes; the slots are independent of those sizes.
		GameRenderer.textureIds[224] = loadTexture(gl, context, R.drawable.ww2_area_4x4_dark);
		GameRenderer.textureIds[225] = loadTexture(gl, context, R.drawable.ww2_area_4x1_dark);
		GameRenderer.textureIds[226] = loadTexture(gl, context, R.drawable.button_256x64);
		GameRenderer.textureIds[227] = loadTexture(gl, context, R.drawable.button_128x64);
		GameRenderer.textureIds[228] = loadTexture(gl, context, R.drawable.button_64x64);
		
		// flags
		GameRenderer.textureIds[256] = loadTexture(gl, context, R.drawable.ww2_flag_germany);
		// Flags take 256 and 257, the highest textureIds slots written here. That array therefore
		// needs at least 258 entries, or this line throws ArrayIndexOutOfBoundsException.
		GameRenderer.textureIds[257] = loadTexture(gl, context, R.drawable.ww2_flag_poland);

		// road tiles
		GameRenderer.roadTextures[1] = loadTexture(gl, context, R.drawable.hex_road_n);
		// Road tables are indexed by direction bits, each single direction owning one power of
		// two: n=1, ne=2, se=4, s=8, sw=16, nw=32, going clockwise. Every colored entry is
		// immediately followed by its gray counterpart at the same index.
		GameRenderer.grayRoadTextures[1] = loadTexture(gl, context, R.drawable.gray_hex_road_n);
		GameRenderer.roadTextures[2] = loadTexture(gl, context, R.drawable.hex_road_ne);
		GameRenderer.grayRoadTextures[2] = loadTexture(gl, context, R.drawable.gray_hex_road_ne);
		GameRenderer.roadTextures[4] = loadTexture(gl, context, R.drawable.hex_road_se);
		GameRenderer.grayRoadTextures[4] = loadTexture(gl, context, R.drawable.gray_hex_road_se);
		GameRenderer.roadTextures[8] = loadTexture(gl, context, R.drawable.hex_road_s);
		GameRenderer.grayRoadTextures[8] = loadTexture(gl, context, R.drawable.gray_hex_road_s);
		GameRenderer.roadTextures[16] = loadTexture(gl, context, R.drawable.hex_road_sw);
		GameRenderer.grayRoadTextures[16] = loadTexture(gl, context, R.drawable.gray_hex_road_sw);
		GameRenderer.roadTextures[32] = loadTexture(gl, context, R.drawable.hex_road_nw);
		GameRenderer.grayRoadTextures[32] = loadTexture(gl, context, R.drawable.gray_hex_road_nw);

		// A multi-direction piece sits at the sum of the bits in its name. For example, n_se is
		// 1+4=5, ne_sw is 2+16=18, and ne_s_nw is 2+8+32=42. Only these twelve combinations and
		// the six singles are assigned, so other sums such as 3 (n with ne) are left untouched.
		// The largest index, 42, requires each road table to hold at least 43 entries.
		GameRenderer.roadTextures[5] = loadTexture(gl, context, R.drawable.hex_road_n_se);
		GameRenderer.grayRoadTextures[5] = loadTexture(gl, context, R.drawable.gray_hex_road_n_se);
		GameRenderer.roadTextures[9] = loadTexture(gl, context, R.drawable.hex_road_n_s);
		GameRenderer.grayRoadTextures[9] = loadTexture(gl, context, R.drawable.gray_hex_road_n_s);
		GameRenderer.roadTextures[10] = loadTexture(gl, context, R.drawable.hex_road_ne_s);
		GameRenderer.grayRoadTextures[10] = loadTexture(gl, context, R.drawable.gray_hex_road_ne_s);
		GameRenderer.roadTextures[17] = loadTexture(gl, context, R.drawable.hex_road_n_sw);
		GameRenderer.grayRoadTextures[17] = loadTexture(gl, context, R.drawable.gray_hex_road_n_sw);
		GameRenderer.roadTextures[18] = loadTexture(gl, context, R.drawable.hex_road_ne_sw);
		GameRenderer.grayRoadTextures[18] = loadTexture(gl, context, R.drawable.gray_hex_road_ne_sw);
		GameRenderer.roadTextures[20] = loadTexture(gl, context, R.drawable.hex_road_se_sw);
		GameRenderer.grayRoadTextures[20] = loadTexture(gl, context, R.drawable.gray_hex_road_se_sw);
		GameRenderer.roadTextures[21] = loadTexture(gl, context, R.drawable.hex_road_n_se_sw);
		GameRenderer.grayRoadTextures[21] = loadTexture(gl, context, R.drawable.gray_hex_road_n_se_sw);
		GameRenderer.roadTextures[34] = loadTexture(gl, context, R.drawable.hex_road_ne_nw);
		GameRenderer.grayRoadTextures[34] = loadTexture(gl, context, R.drawable.gray_hex_road_ne_nw);
		GameRenderer.roadTextures[36] = loadTexture(gl, context, R.drawable.hex_road_se_nw);
		GameRenderer.grayRoadTextures[36] = loadTexture(gl, context, R.drawable.gray_hex_road_se_nw);
		GameRenderer.roadTextures[40] = loadTexture(gl, context, R.drawable.hex_road_s_nw);
		GameRenderer.grayRoadTextures[40] = loadTexture(gl, context, R.drawable.gray_hex_road_s_nw);
		GameRenderer.roadTextures[42] = loadTexture(gl, context, R.drawable.hex_road_ne_s_nw);
		GameRenderer.grayRoadTextures[42] = loadTexture(gl, context, R.drawable.gray_hex_road_ne_s_nw);

		// water / coast
		GameRenderer.textureIds[45] = loadTexture(gl, context, R.drawable.coast1);
		// Unlike the terrain tiles, the gray coast is stored one slot above its colored version
		// (45→46), not 50 above.
		GameRenderer.textureIds[46] = loadTexture(gl, context, R.drawable.gray_coast1);

		// borders
		GameRenderer.textureIds[196] = loadTexture(gl, context, R.drawable.bordertexture2_64x64);

		// trenches

		GameRenderer.trenchTextures[1] = loadTexture(gl, context, R.drawable.hex_trench_n);
		// Trenches use the same bit layout and the same colored/gray pairing as roads. A given
		// mask selects the matching piece in trenchTextures, grayTrenchTextures and the two road
		// tables alike.
		GameRenderer.grayTrenchTextures[1] = loadTexture(gl, context, R.drawable.gray_hex_trench_n);
		GameRenderer.trenchTextures[2] = loadTexture(gl, context, R.drawable.hex_trench_ne);
		GameRenderer.grayTrenchTextures[2] = loadTexture(gl, context, R.drawable.gray_hex_trench_ne);
		GameRenderer.trenchTextures[4] = loadTexture(gl, context, R.drawable.hex_trench_se);
		GameRenderer.grayTrenchTextures[4] = loadTexture(gl, context, R.drawable.gray_hex_trench_se);
		GameRenderer.trenchTextures[8] = loadTexture(gl, context, R.drawable.hex_trench_s);
		GameRenderer.grayTrenchTextures[8] = loadTexture(gl, context, R.drawable.gray_hex_trench_s);
		GameRenderer.trenchTextures[16] = loadTexture(gl, context, R.drawable.hex_trench_sw);
		GameRenderer.grayTrenchTextures[16] = loadTexture(gl, context, R.drawable.gray_hex_trench_sw);
		GameRenderer.trenchTextures[32] = loadTexture(gl, context, R.drawable.hex_trench_nw);
		GameRenderer.grayTrenchTextures[32] = loadTexture(gl, context, R.drawable.gray_hex_trench_nw);

		// These are the same twelve trench combinations as the road set, from n_se at 5 to ne_s_nw
		// at 42. This also means 43 is the minimum length for both trench arrays.
		GameRenderer.trenchTextures[5] = loadTexture(gl, context, R.drawable.hex_trench_n_se);
		GameRenderer.grayTrenchTextures[5] = loadTexture(gl, context, R.drawable.gray_hex_trench_n_se);
		GameRenderer.trenchTextures[9] = loadTexture(gl, context, R.drawable.hex_trench_n_s);
		GameRenderer.grayTrenchTextures[9] = loadTexture(gl, context, R.drawable.gray_hex_trench_n_s);
		GameRenderer.trenchTextures[10] = loadTexture(gl, context, R.drawable.hex_trench_ne_s);
		GameRenderer.grayTrenchTextures[10] = loadTexture(gl, context, R.drawable.gray_hex_trench_ne_s);
		GameRenderer.trenchTextures[17] = loadTexture(gl, context, R.drawable.hex_trench_n_sw);
		GameRenderer.grayTrenchTextures[17] = loadTexture(gl, context, R.drawable.gray_hex_trench_n_sw);
		GameRenderer.trenchTextures[18] = loadTexture(gl, context, R.drawable.hex_trench_ne_sw);
		GameRenderer.grayTrenchTextures[18] = loadTexture(gl, context, R.drawable.gray_hex_trench_ne_sw);
		GameRenderer.trenchTextures[20] = loadTexture(gl, context, R.drawable.hex_trench_se_sw);
		GameRenderer.grayTrenchTextures[20] = loadTexture(gl, context, R.drawable.gray_hex_trench_se_sw);
		GameRenderer.trenchTextures[21] = loadTexture(gl, context, R.drawable.hex_trench_n_se_sw);
		GameRenderer.grayTrenchTextures[21] = loadTexture(gl, context, R.drawable.gray_hex_trench_n_se_sw);
		GameRenderer.trenchTextures[34] = loadTexture(gl, context, R.drawable.hex_trench_ne_nw);
		GameRenderer.grayTrenchTextures[34] = loadTexture(gl, context, R.drawable.gray_hex_trench_ne_nw);
		GameRenderer.trenchTextures[36] = loadTexture(gl, context, R.drawable.hex_trench_se_nw);
		GameRenderer.grayTrenchTextures[36] = loadTexture(gl, context, R.drawable.gray_hex_trench_se_nw);
		GameRenderer.trenchTextures[40] = loadTexture(gl, context, R.drawable.hex_trench_s_nw);
		GameRenderer.grayTrenchTextures[40] = loadTexture(gl, context, R.drawable.gray_hex_trench_s_nw);
		GameRenderer.trenchTextures[42] = loadTexture(gl, context, R.drawable.hex_trench_ne_s_nw);
		GameRenderer.grayTrenchTextures[42] = loadTexture(gl, context, R.drawable.gray_hex_trench_ne_s_nw);

		// rails
		GameRenderer.railTextures[1] = loadTexture(gl, context, R.drawable.hex_rails_n);
		// Rails repeat the road bit layout exactly. Any index valid for roads is also filled for
		// rails and gray rails, and no other index is.
		GameRenderer.grayRailTextures[1] = loadTexture(gl, context, R.drawable.gray_hex_rails_n);
		GameRenderer.railTextures[2] = loadTexture(gl, context, R.drawable.hex_rails_ne);
		GameRenderer.grayRailTextures[2] = loadTexture(gl, context, R.drawable.gray_hex_rails_ne);
		GameRenderer.railTextures[4] = loadTexture(gl, context, R.drawable.hex_rails_se);
		GameRenderer.grayRailTextures[4] = loadTexture(gl, context, R.drawable.gray_hex_rails_se);
		GameRenderer.railTextures[8] = loadTexture(gl, context, R.drawable.hex_rails_s);
		GameRenderer.grayRailTextures[8] = loadTexture(gl, context, R.drawable.gray_hex_rails_s);
		GameRenderer.railTextures[16] = loadTexture(gl, context, R.drawable.hex_rails_sw);
		GameRenderer.grayRailTextures[16] = loadTexture(gl, context, R.drawable.gray_hex_rails_sw);
		GameRenderer.railTextures[32] = loadTexture(gl, context, R.drawable.hex_rails_nw);
		GameRenderer.grayRailTextures[32] = loadTexture(gl, context, R.drawable.gray_hex_rails_nw);

		// These rail combinations mirror the road and trench lists one for one, keeping all six
		// direction tables aligned on the same eighteen indices.
		GameRenderer.railTextures[5] = loadTexture(gl, context, R.drawable.hex_rails_n_se);
		GameRenderer.grayRailTextures[5] = loadTexture(gl, context, R.drawable.gray_hex_rails_n_se);
		GameRenderer.railTextures[9] = loadTexture(gl, context, R.drawable.hex_rails_n_s);
		GameRenderer.grayRailTextures[9] = loadTexture(gl, context, R.drawable.gray_hex_rails_n_s);
		GameRenderer.railTextures[10] = loadTexture(gl, context, R.drawable.hex_rails_ne_s);
		GameRenderer.grayRailTextures[10] = loadTexture(gl, context, R.drawable.gray_hex_rails_ne_s);
		GameRenderer.railTextures[17] = loadTexture(gl, context, R.drawable.hex_rails_n_sw);
		GameRenderer.grayRailTextures[17] = loadTexture(gl, context, R.drawable.gray_hex_rails_n_sw);
		GameRenderer.railTextures[18] = loadTexture(gl, context, R.drawable.hex_rails_ne_sw);
		GameRenderer.grayRailTextures[18] = loadTexture(gl, context, R.drawable.gray_hex_rails_ne_sw);
		GameRenderer.railTextures[20] = loadTexture(gl, context, R.drawable.hex_rails_se_sw);
		GameRenderer.grayRailTextures[20] = loadTexture(gl, context, R.drawable.gray_hex_rails_se_sw);
		GameRenderer.railTextures[21] = loadTexture(gl, context, R.drawable.hex_rails_n_se_sw);
		GameRenderer.grayRailTextures[21] = loadTexture(gl, context, R.drawable.gray_hex_rails_n_se_sw);
		GameRenderer.railTextures[34] = loadTexture(gl, context, R.drawable.hex_rails_ne_nw);
		GameRenderer.grayRailTextures[34] = loadTexture(gl, context, R.drawable.gray_hex_rails_ne_nw);
		GameRenderer.railTextures[36] = loadTexture(gl, context, R.drawable.hex_rails_se_nw);
		GameRenderer.grayRailTextures[36] = loadTexture(gl, context, R.drawable.gray_hex_rails_se_nw);
		GameRenderer.railTextures[40] = loadTexture(gl, context, R.drawable.hex_rails_s_nw);
		GameRenderer.grayRailTextures[40] = loadTexture(gl, context, R.drawable.gray_hex_rails_s_nw);
		GameRenderer.railTextures[42] = loadTexture(gl, context, R.drawable.hex_rails_ne_s_nw);
		// This is the final assignment. Once it returns, every slot named in this method has been
		// written during the current call.
		GameRenderer.grayRailTextures[42] = loadTexture(gl, context, R.drawable.gray_hex_rails_ne_s_nw);

	}

}
