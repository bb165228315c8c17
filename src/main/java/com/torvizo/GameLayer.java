package com.torvizo;

import android.view.MotionEvent;

import java.util.Random;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;

/**
 * Plays Global.g_nCurLevel on a board of gems. Touching a gem and then a neighbour swaps them; a
 * swap that makes a line of three or more clears it, the gems above fall and new ones fill from
 * the top until no line is left. A swap that makes no line is undone and costs nothing.
 */
public class GameLayer extends CCLayer {

	static final int ROWS = 8, COLS = 8, KINDS = 5;
	// Board values besides the gem kinds 0..KINDS-1.
	static final int ITEM = KINDS, EMPTY = -1;
	// The board's cells and their place, in points; row 0 is the top.
	static final float CELL = 36.0f, BOARD_X = 268.0f, BOARD_Y = 16.0f;
	static final int GEM_SCORE = 10, ITEM_COUNT = 3, MORE_MOVE = 5;

	int[][]		m_board = new int[ROWS][COLS];
	boolean[][]	m_jelly = new boolean[ROWS][COLS];
	int			m_nCondition, m_nScore, m_nItemDown;
	// Moves left, or seconds left for TIME_C.
	int			m_nLeft;
	int			m_nSelRow = -1, m_nSelCol;
	boolean		m_bStick, m_bEnd;
	Random		m_random = new Random();
	CCLayer		m_boardLayer;
	CCLabel		m_lblScore, m_lblLeft, m_lblStick, m_lblResult;

	@Override
	public void		onEnter()
	{
		super.onEnter();
		int nLevel = Global.g_nCurLevel;
		m_nCondition = Global.g_nLevelCondition[nLevel];
		m_nLeft = Global.g_nConditionDetail[nLevel];

		CCSprite sprBg = CCSprite.sprite("game_bg.jpg");
		addChild(sprBg);
		sprBg.setPosition(Global.SCREEN_WIDTH/2.0f, Global.SCREEN_HEIGHT/2.0f);
		sprBg.setScaleX(Global.scaleX);
		sprBg.setScaleY(Global.scaleY);

		m_boardLayer = CCLayer.node();
		addChild(m_boardLayer);

		CCLabel lblLevel = makeLabel(String.format("Level %d  Target: %d", nLevel+1, Global.g_nTargetScore[nLevel]), 290);
		lblLevel.setColor(ccColor3B.ccc3(255, 255, 0));
		m_lblScore = makeLabel("", 250);
		m_lblLeft = makeLabel("", 210);
		m_lblStick = makeLabel("", 110);
		m_lblResult = makeLabel("", 160);
		m_lblResult.setColor(ccColor3B.ccc3(254, 81, 155));

		CCMenuItemImage btnStick = CCMenuItemImage.item("btnStick.png", "btnStick.png", this, "onStick");
		btnStick.setScaleX(Global.scaleX);
		btnStick.setScaleY(Global.scaleY);
		btnStick.setPosition(Global.iDevPixelX(130), Global.iDevPixelY(60));
		CCMenu menu = CCMenu.menu(btnStick);
		addChild(menu);
		menu.setPosition(CGPoint.zero());

		fillBoard();
		if (m_nCondition == Global.R_JERRY_C)
		{
			for (int r = 3; r <= 4; r++)
				for (int c = 2; c <= 5; c++)
					m_jelly[r][c] = true;
		} else if (m_nCondition == Global.R_ITEM_C)
		{
			for (int i = 0; i < ITEM_COUNT; i++)
				m_board[0][1 + i*3] = ITEM;
		} else if (m_nCondition == Global.TIME_C)
		{
			schedule("onTime", 1.0f);
		}
		setIsTouchEnabled(true);
		updateView();
	}

	private CCLabel makeLabel(String str, float y)
	{
		CCLabel label = CCLabel.makeLabel(str, "Candcu__.ttf", Global.iDevPixelX(16));
		addChild(label);
		label.setPosition(Global.iDevPixelX(130), Global.iDevPixelY(y));
		return label;
	}

	/** Fills every cell but the ingredients at random, so that no line of three stands ready. */
	void fillBoard()
	{
		for (int r = 0; r < ROWS; r++)
			for (int c = 0; c < COLS; c++)
			{
				if (m_board[r][c] == ITEM)
					continue;
				do
					m_board[r][c] = m_random.nextInt(KINDS);
				while ((c > 1 && m_board[r][c-1] == m_board[r][c] && m_board[r][c-2] == m_board[r][c])
						|| (r > 1 && m_board[r-1][c] == m_board[r][c] && m_board[r-2][c] == m_board[r][c]));
			}
	}

	/** The cells in lines of three or more gems of a kind, or null when there is none. */
	boolean[][] findLines()
	{
		boolean[][] lines = new boolean[ROWS][COLS];
		boolean bAny = false;
		for (int r = 0; r < ROWS; r++)
			for (int c = 0; c < COLS; c++)
			{
				int k = m_board[r][c];
				if (k < 0 || k >= KINDS)
					continue;
				if (c+2 < COLS && m_board[r][c+1] == k && m_board[r][c+2] == k)
					bAny = lines[r][c] = lines[r][c+1] = lines[r][c+2] = true;
				if (r+2 < ROWS && m_board[r+1][c] == k && m_board[r+2][c] == k)
					bAny = lines[r][c] = lines[r+1][c] = lines[r+2][c] = true;
			}
		return bAny ? lines : null;
	}

	/** A swap {row, col, row, col} that makes a line, or null when the board has none. */
	int[] findMove()
	{
		for (int r = 0; r < ROWS; r++)
			for (int c = 0; c < COLS; c++)
				for (int d = 0; d < 2; d++)
				{
					int r2 = r + d, c2 = c + 1 - d;
					if (r2 >= ROWS || c2 >= COLS)
						continue;
					swap(r, c, r2, c2);
					boolean bLine = findLines() != null;
					swap(r, c, r2, c2);
					if (bLine)
						return new int[] { r, c, r2, c2 };
				}
		return null;
	}

	void swap(int r1, int c1, int r2, int c2)
	{
		int k = m_board[r1][c1];
		m_board[r1][c1] = m_board[r2][c2];
		m_board[r2][c2] = k;
	}

	/** Clears the marked cells and the lines that the falling and new gems make, until none is left. */
	void resolve(boolean[][] cells)
	{
		while (cells != null)
		{
			for (int r = 0; r < ROWS; r++)
				for (int c = 0; c < COLS; c++)
					if (cells[r][c])
					{
						m_board[r][c] = EMPTY;
						m_jelly[r][c] = false;
						m_nScore += GEM_SCORE;
					}
			collapse();
			cells = findLines();
		}
		// A board with no move left is dealt again.
		if (findMove() == null)
			fillBoard();
	}

	/** Lets the gems fall into empty cells and fills the top; an ingredient on the bottom row leaves. */
	void collapse()
	{
		for (int c = 0; c < COLS; c++)
		{
			int to = ROWS - 1;
			for (int r = ROWS - 1; r >= 0; r--)
				if (m_board[r][c] != EMPTY)
					m_board[to--][c] = m_board[r][c];
			while (to >= 0)
				m_board[to--][c] = m_random.nextInt(KINDS);
			if (m_board[ROWS-1][c] == ITEM)
			{
				m_board[ROWS-1][c] = EMPTY;
				m_nItemDown++;
				c--;
			}
		}
	}

	@Override
	public boolean	ccTouchesBegan(MotionEvent event)
	{
		if (m_bEnd)
			return true;
		CGPoint p = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
		int c = (int)Math.floor((p.x/Global.convertX - BOARD_X) / CELL);
		int r = ROWS - 1 - (int)Math.floor((p.y/Global.convertY - BOARD_Y) / CELL);
		if (r < 0 || r >= ROWS || c < 0 || c >= COLS)
			return false;
		if (m_bStick && m_board[r][c] != ITEM)
		{
			// The stick smashes the gem like a match and spends no move.
			m_bStick = false;
			Global.g_nStickCount--;
			Global.saveSettings();
			boolean[][] cells = new boolean[ROWS][COLS];
			cells[r][c] = true;
			resolve(cells);
			checkEnd();
		} else if (m_nSelRow >= 0 && Math.abs(r - m_nSelRow) + Math.abs(c - m_nSelCol) == 1)
		{
			swap(r, c, m_nSelRow, m_nSelCol);
			boolean[][] cells = findLines();
			if (cells == null)
			{
				swap(r, c, m_nSelRow, m_nSelCol);
			} else {
				if (m_nCondition != Global.TIME_C)
					m_nLeft--;
				resolve(cells);
				checkEnd();
			}
			m_nSelRow = -1;
		} else {
			m_nSelRow = r;
			m_nSelCol = c;
		}
		updateView();
		return true;
	}

	public void		onStick(Object sender)
	{
		Global.playSystemEffect(Global._EFFECT_ID.E_CLICK);
		if (Global.g_nStickCount > 0)
			m_bStick = true;
	}

	public void		onTime(float t)
	{
		m_nLeft--;
		if (m_nLeft <= 0)
			checkEnd();
		updateView();
	}

	/** Ends the level once it is passed, or once its moves or time run out and no bought moves are left. */
	void checkEnd()
	{
		int nJelly = 0;
		for (boolean[] row : m_jelly)
			for (boolean j : row)
				if (j)
					nJelly++;
		boolean bPassed;
		if (m_nCondition == Global.R_JERRY_C)
			bPassed = nJelly == 0;
		else if (m_nCondition == Global.R_ITEM_C)
			bPassed = m_nItemDown >= ITEM_COUNT;
		else
			bPassed = m_nLeft <= 0 && m_nScore >= Global.g_nTargetScore[Global.g_nCurLevel];
		if (!bPassed && m_nLeft <= 0 && m_nCondition != Global.TIME_C && Global.g_nMoreMove > 0)
		{
			int n = Math.min(MORE_MOVE, Global.g_nMoreMove);
			Global.g_nMoreMove -= n;
			m_nLeft += n;
			Global.saveSettings();
		}
		if (bPassed || m_nLeft <= 0)
			endLevel(bPassed);
	}

	void endLevel(boolean bPassed)
	{
		m_bEnd = true;
		unschedule("onTime");
		int nLevel = Global.g_nCurLevel;
		if (bPassed)
		{
			if (m_nScore > Global.g_nCurrentScore[nLevel])
				Global.g_nCurrentScore[nLevel] = m_nScore;
			Global.g_nAvailableLevelCount = Math.max(Global.g_nAvailableLevelCount, Math.min(nLevel + 2, Global.LEVEL_COUNT));
		} else {
			Global.g_nLife--;
		}
		Global.saveSettings();
		m_lblResult.setString(bPassed ? "Level Passed!" : "Level Failed");
		schedule("onResult", 2.0f);
	}

	public void		onResult(float t)
	{
		unschedule("onResult");
		CCScene scene = CCScene.node();
		scene.addChild(LevelSelectLayer.getInstance(), -1);
		CCDirector.sharedDirector().replaceScene(scene);
	}

	void updateView()
	{
		m_boardLayer.removeAllChildren(true);
		for (int r = 0; r < ROWS; r++)
			for (int c = 0; c < COLS; c++)
			{
				float x = Global.iDevPixelX(BOARD_X + c*CELL + CELL/2), y = Global.iDevPixelY(BOARD_Y + (ROWS-1-r)*CELL + CELL/2);
				if (m_jelly[r][c])
					addCell("jelly.png", x, y, 1.0f);
				// The selected gem shows a little larger.
				addCell(m_board[r][c] == ITEM ? "item.png" : String.format("gem%d.png", m_board[r][c]), x, y,
						r == m_nSelRow && c == m_nSelCol ? 1.2f : 1.0f);
			}
		m_lblScore.setString(String.format("Score: %d", m_nScore));
		m_lblLeft.setString(String.format(m_nCondition == Global.TIME_C ? "Time: %d" : "Moves: %d", m_nLeft));
		m_lblStick.setString(String.format("Sticks: %d", Global.g_nStickCount));
	}

	private void addCell(String image, float x, float y, float scale)
	{
		CCSprite spr = CCSprite.sprite(image);
		m_boardLayer.addChild(spr);
		spr.setPosition(x, y);
		spr.setScaleX(Global.scaleX * scale);
		spr.setScaleY(Global.scaleY * scale);
	}

	@Override
	public void		onExit()
	{
		super.onExit();
		removeAllChildren(true);
	}
}
