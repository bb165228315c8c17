/*
 * Drives GameLayer through real touch events on the GL view and checks the board, score, moves and
 * saved progress that result. play() starts the app, shows a GameLayer for one level and replaces
 * its random board with a fixed pattern, so each test plants only the gems it needs. touch() turns
 * a board cell into screen pixels. Several tests make their move by swapping (6,2) with (7,2).
 */
package com.torvizo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.ViewGroup;

import org.junit.Test;

/** Playing a level: moves, lines, cascades, jelly, ingredients, the stick and the level's end. */
public class GameLayerTest extends AppTest {

	/** A touch on the cell's centre, through the GL view as the host hands it. */
	void touch(int r, int c) {
		// The column's centre in design points is BOARD_X + (c+0.5)*CELL; for example, c=2 gives
		// 268 + 90 = 358, which iDevPixelX then scales to device pixels.
		float x = Global.iDevPixelX(GameLayer.BOARD_X + (c + 0.5f) * GameLayer.CELL);
		// Board rows count down from the top, while GL y counts up from the bottom. For example,
		// r=7 sits at BOARD_Y + 0.5*36 = 34 points above the bottom, and subtracting from
		// SCREEN_HEIGHT turns that into the touch's top-down y.
		float y = Global.SCREEN_HEIGHT - Global.iDevPixelY(GameLayer.BOARD_Y + (GameLayer.ROWS - 0.5f - r) * GameLayer.CELL);
		((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0)
				.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		// Runs frames so the queued touch reaches the layer before the test reads the board.
		frames(20);
	}

	GameLayer play(int level) {
		start();
		Global.g_nCurLevel = level;
		GameLayer game = (GameLayer) show(new GameLayer());
		// A board with no line and no jelly: each cell differs from its neighbours in row and column.
		for (int r = 0; r < GameLayer.ROWS; r++)
			for (int c = 0; c < GameLayer.COLS; c++) {
				// Kinds step by 1 along a row and by 2 down a column, so no two neighbours match
				// and no line exists; for example, row 7 reads 4 0 1 2 3 4 0 1 and row 6 reads 2 3
				// 4 0 1 2 3 4.
				game.m_board[r][c] = (c + 2 * r) % GameLayer.KINDS;
				game.m_jelly[r][c] = false;
			}
		return game;
	}

	/** Makes swapping (6,2) with (7,2) line up three gems of kind 4 on the bottom row. */
	static void setLine(GameLayer game) {
		// The pattern already has 4 at (7,0), so moving the 4 from (6,2) down completes 4 4 4 in
		// columns 0 to 2 of row 7.
		game.m_board[7][1] = 4;
		game.m_board[6][2] = 4;
	}

	@Test
	public void levelPlayedFromTargetScreenToPassedEnd() {
		start();
		Global.g_nCurLevel = 0;
		LevelTargetLayer target = (LevelTargetLayer) show(new LevelTargetLayer());
		// Item 0 of the target screen's menu starts the level, and the running layer becomes a
		// GameLayer.
		press(target.m_mainLayer.getChildren().get(1), 0);
		GameLayer game = (GameLayer) layer();
		for (int i = 0; i < 10 && !game.m_bEnd; i++) {
			int[] move = game.findMove();
			touch(move[0], move[1]);
			touch(move[2], move[3]);
		}
		assertTrue(game.m_bEnd);
		// Level 0 ends when its 10 moves are spent, and each move clears at least three 10-point
		// gems, so the score is at least 300.
		assertTrue(game.m_nScore >= 300);
		assertEquals(game.m_nScore, Global.g_nCurrentScore[0]);
		// Passing level index 0 opens index 1, which makes two levels available, and no life is
		// lost.
		assertEquals(2, Global.g_nAvailableLevelCount);
		assertEquals(5, Global.g_nLife);
		// endLevel schedules onResult after 2 s, so 2.1 s of frames reach the level select scene.
		frames(2100);
		assertTrue(layer() instanceof LevelSelectLayer);
	}

	@Test
	public void swapWithoutLineIsUndoneAndFree() {
		GameLayer game = play(0);
		int[][] before = { game.m_board[0].clone(), game.m_board[1].clone() };
		touch(0, 0);
		touch(0, 1);
		assertArrayEquals(before, new int[][] { game.m_board[0], game.m_board[1] });
		// A refused swap leaves all 10 of level 0's moves.
		assertEquals(10, game.m_nLeft);
		assertEquals(0, game.m_nScore);
	}

	@Test
	public void fallingGemsMakeACascade() {
		GameLayer game = play(0);
		// The bottom row's 4 4 1 1 with (6,1)=1 and (6,2)=4: the swap clears 4 4 4, and the fall brings 1 1 1.
		game.m_board[7][0] = game.m_board[7][1] = 4;
		game.m_board[7][2] = game.m_board[7][3] = game.m_board[6][1] = 1;
		game.m_board[6][2] = 4;
		touch(6, 2);
		touch(7, 2);
		// The swap clears 4 4 4 and the fall then lines up 1 1 1, so two lines give at least 60
		// points.
		assertTrue(game.m_nScore >= 60);
		// The whole cascade costs one move.
		assertEquals(9, game.m_nLeft);
	}

	@Test
	public void lastJellyClearedPassesJellyLevel() {
		GameLayer game = play(2);
		game.m_jelly[3][2] = true;
		game.m_board[3][3] = game.m_board[3][4] = game.m_board[2][2] = 0;
		touch(2, 2);
		touch(3, 2);
		assertFalse(game.m_jelly[3][2]);
		assertTrue(game.m_bEnd);
		// Passing level index 2 makes min(2 + 2, 40) = 4 levels available.
		assertEquals(4, Global.g_nAvailableLevelCount);
	}

	@Test
	public void ingredientLeavesAtBottomAndLastOnePasses() {
		GameLayer game = play(3);
		// One ingredient short of ITEM_COUNT, so the one at (6,0) dropping into row 7 when the
		// line clears ends the level.
		game.m_nItemDown = GameLayer.ITEM_COUNT - 1;
		game.m_board[6][0] = GameLayer.ITEM;
		setLine(game);
		touch(6, 2);
		touch(7, 2);
		assertEquals(GameLayer.ITEM_COUNT, game.m_nItemDown);
		// collapse takes the ingredient off the bottom row and refills its column, so only gem
		// kinds remain.
		for (int[] row : game.m_board)
			for (int k : row)
				assertTrue(k >= 0 && k < GameLayer.KINDS);
		assertTrue(game.m_bEnd);
		assertEquals(5, Global.g_nAvailableLevelCount);
	}

	@Test
	public void stickSmashesOnlyWhenThereAreSticks() {
		GameLayer game = play(0);
		Global.g_nStickCount = 0;
		// Child 7 is the menu holding the stick button; it comes after the background, the board
		// layer and five labels.
		press(game.getChildren().get(7), 0);
		// With no sticks onStick leaves the stick unarmed, so this touch only selects the cell.
		touch(0, 5);
		assertEquals(0, game.m_nScore);
		Global.g_nStickCount = 1;
		press(game.getChildren().get(7), 0);
		touch(0, 5);
		assertTrue(game.m_nScore >= 10);
		assertEquals(0, Global.g_nStickCount);
		// The spent stick is saved to preferences at once.
		assertEquals(0, Global.getSharedPrefers("stickCount", -1));
		assertEquals(10, game.m_nLeft);
	}

	@Test
	public void movesRunningOutUseBoughtMovesThenFail() {
		GameLayer game = play(0);
		Global.g_nMoreMove = 7;
		game.m_nLeft = 1;
		setLine(game);
		touch(6, 2);
		touch(7, 2);
		assertFalse(game.m_bEnd);
		// The last move brings the count to 0, and the pass check fails on score, so min(5, 7) = 5
		// bought moves are added and 2 stay in stock.
		assertEquals(GameLayer.MORE_MOVE, game.m_nLeft);
		assertEquals(2, Global.g_nMoreMove);

		Global.g_nMoreMove = 0;
		game.m_nLeft = 1;
		int[] move = game.findMove();
		touch(move[0], move[1]);
		touch(move[2], move[3]);
		assertTrue(game.m_bEnd);
		// A failed level costs one of the five lives, while the best score and the open levels
		// stay as they were.
		assertEquals(4, Global.g_nLife);
		assertEquals(0, Global.g_nCurrentScore[0]);
		assertEquals(1, Global.g_nAvailableLevelCount);
	}

	@Test
	public void timeLimitEndsTimeLevel() {
		GameLayer game = play(1);
		game.m_nLeft = 2;
		// onTime ticks once a second: after about 1.1 s one second is left, and after about 2.1 s
		// none is; bought moves never extend a TIME_C level.
		frames(1100);
		assertFalse(game.m_bEnd);
		frames(1000);
		assertTrue(game.m_bEnd);
		assertEquals(4, Global.g_nLife);
	}
}
