package com.quavalix.jigsawpuzzle.activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The game's shared state: grid size, moves and seconds of the running game, the sizes of the
 * game view and of one piece, and the ad app key.
 */
public class Config {
	/** Grid size, 3 to 6. */
	public static int level = 3;
	/** Moves made in the running game. */
	public static int gameNum = 0;
	/** Seconds of the running game (counted up in free mode, down in stage mode). */
	public static int gameTime = 0;
	public static int gameViewWidth;
	public static int gameViewheight;
	public static int photoWidth;
	public static int photoHeight;
	/** The app key handed to the ad managers and the ad wall. */
	public static String feiwoID = "jigsawpuzzle-app-key";

	/**
	 * The 30 stages, stage n at index n - 1. Every 8 stages the grid grows by one (3 to 6), and
	 * within one grid size each stage allows less time than the one before.
	 */
	public static List<Map<String, Integer>> getLockData() {
		List<Map<String, Integer>> list = new ArrayList<Map<String, Integer>>();
		for (int i = 0; i < 30; i++) {
			int level = 3 + i / 8;
			Map<String, Integer> map = new HashMap<String, Integer>();
			map.put("lock", i + 1);
			map.put("level", level);
			map.put("time", level * level * 20 - (i % 8) * level * 5);
			list.add(map);
		}
		return list;
	}
}
