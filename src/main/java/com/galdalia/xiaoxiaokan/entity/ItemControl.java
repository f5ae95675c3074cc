/*
 * Runs the match board: builds a grid of items from level codes, turns taps and prop-button
 * gestures into chosen groups, removes them with score and target updates, and refills the grid
 * over many frames. Play is two taps: the first flood-fills a same-color group into shared chosen
 * lists, and a second tap on a member removes it; bombs fire at once. act steps through phases
 * held in boolean flags (straight fall, diagonal slide, reshuffle, spending leftover steps as
 * bullets, firing bombs automatically), and the board takes input only when all of them are idle.
 * On levels that introduce a feature, a chain of tutorial steps, each remembered in preferences,
 * is laid over the board.
 */
package com.galdalia.xiaoxiaokan.entity;

import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.galdalia.xiaoxiaokan.data.Data;
import com.galdalia.xiaoxiaokan.data.DialogType;
import com.galdalia.xiaoxiaokan.data.FailedType;
import com.galdalia.xiaoxiaokan.entity.Item.ItemKind;
import com.galdalia.xiaoxiaokan.entity.PropButton.ButtonKind;
import com.galdalia.xiaoxiaokan.entity.PropEffect.EffectType;
import com.galdalia.xiaoxiaokan.entity.ShowHint.HintKind;
import com.galdalia.xiaoxiaokan.extend.GroupEx;
import com.galdalia.xiaoxiaokan.extend.ProcessEx;
import com.galdalia.xiaoxiaokan.extend.ProcessEx.ProcessType;
import com.galdalia.xiaoxiaokan.extend.TextureEx;
import com.galdalia.xiaoxiaokan.screen.GameScreen;
import com.galdalia.xiaoxiaokan.utils.Dialog;
import com.galdalia.xiaoxiaokan.utils.NextOperate;
import com.galdalia.xiaoxiaokan.utils.SPUtil;
import com.galdalia.xiaoxiaokan.utils.SoundUtil;
import com.galdalia.xiaoxiaokan.utils.SoundUtil.SoundType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/*
 * 元素控制
 */
public class ItemControl extends GroupEx{
	/**
	 * Owning screen; used for stages, widgets, hints, dialogs, targets, sounds and preferences
	 * throughout.
	 */
	private GameScreen screen;
	/**
	 * Indexed [col][row] with row 0 at the bottom, since a cell's y grows with its row; refill
	 * items are built at rows Data.row and above and fall into place. A cleared cell keeps its old
	 * item, flagged removed, until something moves into it.
	 */
	private Item[][] itemArr;
	/**
	 * Enum values cached so board codes and random picks can index kinds by ordinal: 0–5 plain
	 * colors, 6–11 the jelly kinds (ordinal % 6 gives the matching color) and 14–16 the three
	 * bombs.
	 */
	private Item.ItemKind[] itemKinds;
	/**
	 * Frontier of the breadth-first flood fill in queryAuto and queryItem; both drain it before
	 * they return.
	 */
	private List<GridPoint2> pointQueue;
	/**
	 * Used three ways: candidate cells gathered by searchPoint, the cells being rotated while
	 * isResetItem holds, and bullet targets during the leftover-step phase. searchPoint appends
	 * without clearing, so the list must be empty before checkReset runs.
	 */
	private List<GridPoint2> searchQueue;
	/**
	 * Chosen cells are split by how dealItem treats them: these are removed, jellies lose a life,
	 * stones lose a life and unknown cells are rerolled. Each entry's item was marked chosen by
	 * add2SameList.
	 */
	private List<GridPoint2> itemSameList;
	private List<GridPoint2> jellyList;
	private List<GridPoint2> stoneList;
	private List<GridPoint2> unknownList;
	/**
	 * Cells of live bombs that the automatic phase fires in batches; checkNewProp rebuilds it and
	 * dealBullet appends to it.
	 */
	private List<GridPoint2> propList;
	/**
	 * Sounds for the current action, ranked and de-duplicated by addSound and played in order by
	 * playSound.
	 */
	private List<SoundType> soundList;
	/**
	 * True while the straight-down refill runs; when it reports no movement, act switches to side
	 * slip in the same frame.
	 */
	private boolean isVerticalFall;
	/**
	 * True while diagonal slides and top-row spawns run; its end is where act judges the finished
	 * move.
	 */
	private boolean isSideslip;
	/**
	 * Set when a same-color prop animation starts and cleared by sameColorPropDeal; it blocks
	 * input meanwhile.
	 */
	private boolean isActionsRun;
	/**
	 * Whether the current tutorial step is still unseen, read from preferences with true as
	 * default.
	 */
	private boolean isGuide;
	/**
	 * Asks guideShow to evaluate the current step; cleared once a step is on screen.
	 */
	private boolean isShowGuide;
	private Guide.GuideType guideType;
	/**
	 * True while shuffled items are still travelling to their new cells.
	 */
	private boolean isResetItem;
	/**
	 * A cell known to start a valid group, found by searchPoint; act highlights its group after
	 * five idle seconds. Null when searchPoint found no move.
	 */
	private GridPoint2 resultPoint;
	/** 连续洗牌的次数 */
	private int resetTimes;
	/**
	 * Cell last previewed with a prop button; touchDown sets both to -1 so touchUp can tell no
	 * drag preview happened.
	 */
	private int lastCol;
	private int lastRow;
	/**
	 * Bullets fired in the current leftover-step phase; capped at 20 and forced to 20 when
	 * candidates run out.
	 */
	private int autoReduceNum;
	/**
	 * Number of plain colors in play: random normals draw ordinals 0..itemNum-1 and random jellies
	 * 6..itemNum+5.
	 */
	private int itemNum;
	/**
	 * A group is chosen and waits for a confirming tap; while true, isCouldTouch reports false and
	 * touchDown takes its first branch.
	 */
	private boolean isExistChoosen;
	private boolean isAutoReduceStep;
	private boolean isAutoUseProp;
	private boolean isTouchable;
	/**
	 * Seconds since the last tap or hint; reset on every idle tap and whenever a prop button is
	 * armed.
	 */
	private float autoRemindTimer;
	/**
	 * Paces bullets at 0.3 s apart and the 1 s wind-down after the last one.
	 */
	private float autoOperateTimer;

	public ItemControl(GameScreen screen, List<Rectangle> viewList, int[][] boardData, int itemNum) {
		super(viewList);
		this.screen = screen;
		this.itemNum = itemNum;
		itemArr = new Item[Data.col][Data.row];
		pointQueue = new LinkedList<GridPoint2>();
		searchQueue = new LinkedList<GridPoint2>();
		itemSameList = new LinkedList<GridPoint2>();
		jellyList = new LinkedList<GridPoint2>();
		stoneList = new LinkedList<GridPoint2>();
		unknownList = new LinkedList<GridPoint2>();
		propList = new LinkedList<GridPoint2>();
		soundList = new ArrayList<>();
		addListener(new Listener());
		// The board starts 168 pixels up the stage; that is the getY() the guide rectangles,
		// particles and fly-to-target effects add to item positions.
		setSize(Data.col * screen.GRID_WIDTH, Data.row * screen.GRID_HEIGHT);
		setPosition(0, 168);
		itemKinds = Item.ItemKind.values();
		isExistChoosen = false;
		isSideslip = false;
		isVerticalFall = false;
		initItem(boardData);
		guideInit(screen.getLevelName());
		// Touch stays off during the 1 s fade-in; only afterwards is a first move searched for and
		// the prop button enabled.
		addAction(Actions.sequence(Actions.alpha(0), Actions.fadeIn(1.0f), Actions.run(new Runnable() {
			public void run() {
				isTouchable = true;
				checkReset();
				screen.propBtn.setTouchable(true);
				int levelName = screen.getLevelName();
				//第一，第二，第三，第四,关卡以及新道具引导后
				if (levelName != 1 && levelName != 2 && levelName != 3 && levelName != 4 && levelName != 6
						&& levelName != 8 && levelName != 11 && levelName != 21 && levelName != 36 && levelName != 61) {
					// random(9999) >= 8000 hits 2000 of 10000 values, a 20% chance per level
					// start; the excluded levels are exactly those guideInit gives a tutorial.
					if(MathUtils.random(9999) >= 8000){
						Group group = screen.commonDialog.getGroup(DialogType.gift);
						Dialog.show(screen, group, group.getWidth(), group.getHeight(), ProcessEx.ProcessType.NULL);
					}
				}
			}
		})));
	}

	/**
	 * Maps the level to the first step of its tutorial chain and reads that step's seen flag;
	 * other levels start at guideDone, leaving isShowGuide false so guideShow never runs a chain.
	 */
	private void guideInit(int levelName) {
		switch (levelName) {
		case 1:
			guideType = Guide.GuideType.dispel2;
			break;
		case 2:
			guideType = Guide.GuideType.bombNine;
			break;
		case 3:
			guideType = Guide.GuideType.hBomb;
			break;
		case 4:
			guideType = Guide.GuideType.vBomb;
			break;
		case 6:
			guideType = Guide.GuideType.superBombHint;
			break;
		case 8:
			guideType = Guide.GuideType.lineBombHint;
			break;
		case 11:
			guideType = Guide.GuideType.sameColorHint;
			break;
		case 21:
			guideType = Guide.GuideType.stoneHint;
			break;
		case 36:
			guideType = Guide.GuideType.jellyDispel;
			break;
		case 61:
			guideType = Guide.GuideType.unknown;
			break;
		default:
			guideType = Guide.GuideType.guideDone;
			break;
		}
		if (guideType != null && guideType != Guide.GuideType.guideDone) {
			isGuide = SPUtil.getDataFormSp(screen.main.getSp(), guideType.name(), true);
			isShowGuide = true;
		}
	}

	/**
	 * Fills every cell from its level code and adds each item to this group as an actor.
	 */
	private void initItem(int[][] boardData) {
		Item item = null;
		// 类型取十位（>=300时取百位）：0铁 1普通 2石头 3果冻 4道具 5未知
		for (int i = 0; i < Data.col; i++) {
			for (int j = 0; j < Data.row; j++) {
				int result = 0;
				// For example 312 gives case 3 via the hundreds digit, while 23 gives case 2 via
				// the tens digit.
				if (boardData[i][j] >= 300) {
					result = boardData[i][j] / 100;
				} else {
					result = boardData[i][j] / 10;
				}
				int remainder = 0;
				switch (result) {
				// The ones digit n picks ordinal n-1, so 13 gives itemKinds[2]; 0 picks a random
				// color among the first itemNum.
				case 1:
					remainder = boardData[i][j] % 10;
					if (remainder == 0) {
						item = new NormalItem(screen, i, j, itemKinds[MathUtils.random(itemNum - 1)]);
					} else {
						item = new NormalItem(screen, i, j, itemKinds[remainder - 1]);
					}
					break;
				case 0:
					item = new IronItem(screen, ItemKind.iron);
					break;
				// The ones digit is the stone's life, so 23 gives a stone with life 3; 0 means a
				// random life of 1–3.
				case 2:
					remainder = boardData[i][j] % 10;
					if (remainder == 0) {
						item = new StoneItem(screen, i, j, ItemKind.stone, MathUtils.random(1, 3));
					} else {
						item = new StoneItem(screen, i, j, ItemKind.stone, remainder);
					}
					break;
				case 3:
					// Jelly kind comes from the next digit down and life from the ones digit. 312:
					// digit 1 gives itemKinds[6], life 2; 300: a random jelly of a color in play
					// with life 1 or 2. A code of 30–39 reaches here with digit 3 and becomes
					// itemKinds[8].
					remainder = (boardData[i][j] / 10) % 10;
					if (remainder == 0) {
						remainder = boardData[i][j] % 10;
						if (remainder == 0) {
							item = new JellyItem(screen, i, j, itemKinds[MathUtils.random(6, itemNum - 1 + 6)],
									MathUtils.random(1, 2));
						} else {
							item = new JellyItem(screen, i, j, itemKinds[MathUtils.random(6, itemNum - 1 + 6)], remainder);
						}
					} else if (remainder == 1) {
						remainder = boardData[i][j] % 10;
						if (remainder == 0) {
							item = new JellyItem(screen, i, j, itemKinds[6], MathUtils.random(1, 2));
						} else {
							item = new JellyItem(screen, i, j, itemKinds[6], remainder);
						}
					} else if (remainder == 2) {
						remainder = boardData[i][j] % 10;
						if (remainder == 0) {
							item = new JellyItem(screen, i, j, itemKinds[7], MathUtils.random(1, 2));
						} else {
							item = new JellyItem(screen, i, j, itemKinds[7], remainder);
						}
					} else if (remainder == 3) {
						remainder = boardData[i][j] % 10;
						if (remainder == 0) {
							item = new JellyItem(screen, i, j, itemKinds[8], MathUtils.random(1, 2));
						} else {
							item = new JellyItem(screen, i, j, itemKinds[8], remainder);
						}
					} else if (remainder == 4) {
						remainder = boardData[i][j] % 10;
						if (remainder == 0) {
							item = new JellyItem(screen, i, j, itemKinds[9], MathUtils.random(1, 2));
						} else {
							item = new JellyItem(screen, i, j, itemKinds[9], remainder);
						}
					} else if (remainder == 5) {
						remainder = boardData[i][j] % 10;
						if (remainder == 0) {
							item = new JellyItem(screen, i, j, itemKinds[10], MathUtils.random(1, 2));
						} else {
							item = new JellyItem(screen, i, j, itemKinds[10], remainder);
						}
					} else if (remainder == 6) {
						remainder = boardData[i][j] % 10;
						if (remainder == 0) {
							item = new JellyItem(screen, i, j, itemKinds[11], MathUtils.random(1, 2));
						} else {
							item = new JellyItem(screen, i, j, itemKinds[11], remainder);
						}
					}
					break;
				case 4:
					// The ones digit d picks ordinal 13 + d, so 41 gives itemKinds[14]; 0 picks
					// one of ordinals 14–16 at random.
					remainder = boardData[i][j] % 10;
					if (remainder == 0) {
						item = new PropItem(screen, i, j, itemKinds[MathUtils.random(14, 16)]);
					} else {
						item = new PropItem(screen, i, j, itemKinds[remainder + 14 - 1]);
					}
					break;
				case 5:
					item = new UnKnowItem(screen, i, j, ItemKind.unknown);
					break;
				}
				// The same object is both staged and stored, so grid and stage stay in step.
				addActor(item);
				itemArr[i][j] = item;
			}
		}
	}

	/**
	 * Per-frame driver. Order matters: idle hint, then fall, then side slip and judging, then
	 * reshuffle, then leftover steps, then bomb batches; each later phase checks the flags the
	 * earlier ones leave.
	 */
	@Override
	public void act(float delta) {
		super.act(delta);
		// Tutorial and hint run only when every phase is idle; the hint is skipped while a
		// tutorial step is unseen.
		if (isCouldTouch()) {
			guideShow(delta);
			if (!isGuide) {
				if (screen.propBtn.getChoosenBtn() == PropButton.ButtonKind.nullBtn) {
					autoRemindTimer += delta;
					// queryAuto with isShow leaves the hinted group chosen and sets
					// isExistChoosen, so the hint works like a first tap: the next tap on that
					// group removes it.
					if (autoRemindTimer > 5 && resultPoint != null) {
						SoundUtil.autoTip(screen.main.getManager());
						queryAuto(resultPoint, true);
						autoRemindTimer = 0;
					}
				} else {
					autoRemindTimer = 0;
				}
			}
		}
		if (isVerticalFall) {
			isVerticalFall = itemVerticalFall();
			if (!isVerticalFall) {
				isSideslip = true;
			}
		}
		if (isSideslip) {
			isSideslip = itemSideSlip();
			if (!isSideslip) {
				// Side slip has just settled, so this is where a finished move is judged.
				if (screen.target.isComplete()) {
					isTouchable = false;
					// Lists the live bombs so the bonus phase knows whether any remain to fire.
					checkNewProp();
					// No steps left: with no bombs the level is judged now; otherwise the bonus
					// hint shows and the bomb order is shuffled for firing.
					if (screen.topWidget.getStepNum() <= 0) {
						if (propList.size() == 0) {
							isAutoUseProp = false;
							judgeByStar();
						} else {
							if(!isAutoUseProp){
								screen.playSound(SoundUtil.SoundType.bonusTime);
								screen.hint.showBonusTime(HintKind.bonusTime, true);
							}
							Collections.shuffle(propList);
						}
					}else{
						// Steps remain: the first time round the bonus hint plays; once automatic
						// prop use is on, remainingStepDeal spends the remaining steps.
						if(!isAutoUseProp){
							screen.playSound(SoundUtil.SoundType.bonusTime);
							screen.hint.showBonusTime(HintKind.bonusTime, false);
						}else{
							remainingStepDeal();
						}
					}
				} else if (screen.topWidget.getStepNum() <= 0) {
					Group group = screen.dialog.getDialog(DialogType.addStep);
					Dialog.show(screen, group, group.getWidth(), group.getHeight(), ProcessType.addStep);
				} else {
					checkReset();
				}
			}
		}
		if (isResetItem) {
			// Waits until every rotated item has arrived; the queue is then emptied because
			// searchPoint appends to it.
			isResetItem = resetItem();
			if (!isResetItem) {
				searchQueue.clear();
				checkReset();
			}
		}
		// Spends leftover steps one every 0.3 s. Each step fires a bullet that turns a normal item
		// into a prop. This stops after 20 bullets, after steps run out, or when no candidate
		// cells remain; one second later prop use takes over, or, when no bullet made a prop,
		// the level is judged.
		if (isAutoReduceStep) {
			int stepNum = screen.topWidget.getStepNum();
			autoOperateTimer += delta;
			if (stepNum > 0 && autoReduceNum < 20 && searchQueue.size() > 0) {
				if (autoOperateTimer > 0.3f) {
					autoOperateTimer = 0;
					screen.backStage.addActor(new StepEffect(screen, stepNum, 0.3f));
					screen.topWidget.setStepNum(--stepNum);
					productBullet();
					// If this bullet took the last candidate, jumping to 20 sends the next frames
					// into the wind-down branch.
					if (searchQueue.size() == 0) {
						autoReduceNum = 20;
					} else {
						autoReduceNum++;
					}
				}
			} else {
				// One second after the last bullet, bomb firing takes over if any bullet made a
				// bomb; otherwise the level is judged at once.
				if (autoOperateTimer > 1) {
					autoOperateTimer = 0;
					searchQueue.clear();
					isAutoReduceStep = false;
					autoReduceNum = 0;
					isAutoUseProp = propList.size() > 0;
					if (!isAutoUseProp) {
						judgeByStar();
					}
				}
			}
		}
		if (isAutoUseProp) {
			// Each bomb batch waits for the board to settle, so a batch's refill ends before the
			// next fires.
			if (!isVerticalFall && !isSideslip) {
				propDeal();
			}
		}
	}

	/**
	 * Spends leftover steps after the target is met: bombs already on the board fire first; with
	 * none, autoOperate starts the bullet phase.
	 */
	public void remainingStepDeal() {
		if (propList.size() == 0) {
			autoOperate();
		} else {
			Collections.shuffle(propList);
			isAutoUseProp = true;
		}
	}

	/**
	 * Any star passes the level and blocks touch; zero stars opens the failed dialog with the star
	 * reason.
	 */
	private void judgeByStar() {
		if (screen.getStarNum() > 0) {
			screen.playSound(SoundUtil.SoundType.pass);
			screen.hint.show(ShowHint.HintKind.pass);
			isTouchable = false;
		} else {
			screen.failedType = FailedType.star;
			Group group = screen.dialog.getDialog(DialogType.failed);
			Dialog.show(screen, group, group.getWidth(), group.getHeight(), ProcessEx.ProcessType.failed);
		}
	}

	/**
	 * The loop below walks the tutorial chain in one frame. A seen step (isGuide false) advances
	 * to the next type and reads that type's flag; an unseen step is shown and clears isShowGuide,
	 * ending the loop. A step that ends a chain sets guideDone.
	 */
	private void guideShow(float delta) {

		if (isShowGuide) {
			while (guideType != Guide.GuideType.guideDone && isShowGuide) {
				switch (guideType) {
				case dispel2:
					// Each rectangle array goes to screen.guide.show with the step. These four
					// cover the screen except a 108×54 gap at board row 1, columns 1–2, counting
					// 54-pixel cells from the board's left edge.
					guideDealAndTransform(guideType, Guide.GuideType.dispel3, new Rectangle[] {
							new Rectangle(0, 0, 9 * 60, getY() + 54), new Rectangle(0, getY() + 108, 9 * 60, 684),
							new Rectangle(0, getY() + 54, 54, 54), new Rectangle(162, 222, 378, 54) });
					break;
				case dispel3:
					guideDealAndTransform(guideType, Guide.GuideType.dispelRule, new Rectangle[] {
							new Rectangle(0, 0, 6 * 54, 960), new Rectangle(6 * 54, 0, 216, getY() + 54),
							new Rectangle(6 * 54, getY() + 162, 216, 960 - getY() - 54),
							new Rectangle(6 * 54, getY() + 54, 54, 54), new Rectangle(6 * 54 + 108, getY() + 54, 108, 108) });
					break;
				case dispelRule:
					guideDealAndTransform(guideType, Guide.GuideType.target,
							new Rectangle[] { new Rectangle(0, 0, 9 * 60, 960) });
					break;
				case target:
					guideDealAndToDone(guideType, new Rectangle[] { new Rectangle(0, 0, 190, 960),
							new Rectangle(353, 0, 187, 960), new Rectangle(190, 0, 163, 830),
							new Rectangle(190, 940, 163, 20) });
					break;
				case hBomb:
					guideDealAndTransform(guideType, Guide.GuideType.hBombDeal, new Rectangle[] {
							new Rectangle(0, 0, 54, 960), new Rectangle(270, 0, 270, 960),
							new Rectangle(54, 0, 216, getY() + 378), new Rectangle(54, getY() + 378, 54, 54),
							new Rectangle(216, getY() + 378, 54, 54), new Rectangle(54, getY() + 486, 216, 960 - getY() - 486) });
					break;
				case hBombDeal:
					// Finds the first live horizontal bomb, column by column, and frames it; the
					// outer test on isShowGuide ends both loops after a hit. With none left, or
					// the step already seen, the chain moves on to the rule page.
					if (isGuide) {
						for (int i = 0; i < Data.col && isShowGuide; i++) {
							for (int j = 0; j < Data.row; j++) {
								Item item = itemArr[i][j];
								if (!item.isRemove() && item.getKind() == ItemKind.hBomb) {
									// The four rectangles cover the screen around a 54-pixel
									// square at the bomb's position plus 3, leaving that square
									// open.
									screen.guide.show(
											guideType,
											new Rectangle[] {
													new Rectangle(0, 0, item.getX() + 3, 960),
													new Rectangle(item.getX() + 3 + 54, 0, 9 * 54 - item.getX() - 3, 960),
													new Rectangle(item.getX() + 3, 0, 54, item.getY() + 3 + getY()),
													new Rectangle(item.getX() + 3, item.getY() + 3 + getY() + 54, 54, 960
															- (item.getY() + 3 + getY() + 54)) });
									isShowGuide = false;
									break;
								}
							}
						}
						if (isShowGuide) {
							guideType = Guide.GuideType.hBombRule;
							isGuide = SPUtil.getDataFormSp(screen.main.getSp(), guideType.name(), true);
						}
					} else {
						guideType = Guide.GuideType.hBombRule;
						isGuide = SPUtil.getDataFormSp(screen.main.getSp(), guideType.name(), true);
					}
					break;
				case hBombRule:
				case allPropRule:
				case superBombRule:
				case lineBombRule:
				case sameColorRule:
				case stoneRule:
				case jellyRule:
				case unknownRule:
					guideDealAndToDone(guideType, new Rectangle[] { new Rectangle(0, 0, 9 * 60, 960) });
					break;
				case vBomb:
					guideDealAndTransform(guideType, Guide.GuideType.vBombDeal, new Rectangle[] {
							new Rectangle(0, 0, 54, 960), new Rectangle(270, 0, 270, 960),
							new Rectangle(54, 0, 216, getY() + 378), new Rectangle(54, getY() + 378, 54, 54),
							new Rectangle(216, getY() + 378, 54, 54), new Rectangle(54, getY() + 486, 216, 960 - getY() - 486) });
					break;
				case vBombDeal:
					if (isGuide) {
						for (int i = 0; i < Data.col && isShowGuide; i++) {
							for (int j = 0; j < Data.row; j++) {
								Item item = itemArr[i][j];
								if (!item.isRemove() && item.getKind() == ItemKind.vBomb) {
									screen.guide.show(
											guideType,
											new Rectangle[] {
													new Rectangle(0, 0, item.getX() + 3, 960),
													new Rectangle(item.getX() + 3 + 54, 0, 9 * 54 - item.getX() - 3, 960),
													new Rectangle(item.getX() + 3, 0, 54, item.getY() + 3 + getY()),
													new Rectangle(item.getX() + 3, item.getY() + 3 + getY() + 54, 54, 960
															- (item.getY() + 3 + getY() + 54)) });
									isShowGuide = false;
									break;
								}
							}
						}
						if (isShowGuide) {
							guideType = Guide.GuideType.vBombRule;
							isGuide = SPUtil.getDataFormSp(screen.main.getSp(), guideType.name(), true);
						}
					} else {
						guideType = Guide.GuideType.vBombRule;
						isGuide = SPUtil.getDataFormSp(screen.main.getSp(), guideType.name(), true);
					}
					break;
				case vBombRule:
					guideDealAndTransform(guideType, Guide.GuideType.allPropRule,
							new Rectangle[] { new Rectangle(0, 0, 9 * 60, 960) });
					break;
				case bombNine:
					guideDealAndTransform(guideType, Guide.GuideType.bombNineDeal, new Rectangle[] {
							new Rectangle(0, 0, 54, 960), new Rectangle(270, 0, 270, 960),
							new Rectangle(54, 0, 216, getY() + 378), new Rectangle(54, getY() + 378, 54, 54),
							new Rectangle(216, getY() + 378, 54, 54), new Rectangle(54, getY() + 486, 216, 960 - getY() - 486) });
					break;
				case bombNineDeal:
					if (isGuide) {
						for (int i = 0; i < Data.col && isShowGuide; i++) {
							for (int j = 0; j < Data.row; j++) {
								Item item = itemArr[i][j];
								if (!item.isRemove() && item.getKind() == ItemKind.bombNine) {
									// Same framing as the line bombs, but offset by 5.5 instead of
									// 3.
									screen.guide.show(
											guideType,
											new Rectangle[] {
													new Rectangle(0, 0, item.getX() + 5.5f, 960),
													new Rectangle(item.getX() + 5.5f + 54, 0, 9 * 54 - item.getX() - 5.5f, 960),
													new Rectangle(item.getX() + 5.5f, 0, 54, item.getY() + 5.5f + getY()),
													new Rectangle(item.getX() + 5.5f, item.getY() + 5.5f + getY() + 54, 54, 960
															- (item.getY() + 5.5f + getY() + 54)) });
									isShowGuide = false;
									break;
								}
							}
						}
						if (isShowGuide) {
							guideType = Guide.GuideType.bombNineRule;
							isGuide = SPUtil.getDataFormSp(screen.main.getSp(), guideType.name(), true);
						}
					} else {
						guideType = Guide.GuideType.bombNineRule;
						isGuide = SPUtil.getDataFormSp(screen.main.getSp(), guideType.name(), true);
					}
					break;
				case bombNineRule:
					guideDealAndTransform(guideType, Guide.GuideType.step,
							new Rectangle[] { new Rectangle(0, 0, 9 * 60, 960) });
					break;
				case step:
					guideDealAndToDone(guideType, new Rectangle[] { new Rectangle(0, 0, 375, 960),
							new Rectangle(530, 0, 10, 960), new Rectangle(375, 0, 155, 830) });
					break;
				case superBombHint:
					guideDealAndTransform(guideType, Guide.GuideType.superBombClick, new Rectangle[] {
							new Rectangle(0, 0, 155, 960), new Rectangle(275, 0, 265, 960),
							new Rectangle(155, 0, 120, 10), new Rectangle(155, 130, 120, 830) });
					break;
				case superBombClick:
					// When shown, the rectangles leave one 54-pixel square open at x 216 and board
					// height 216, as in the two other click steps below.
					if (isGuide) {
						if (screen.propBtn.getChoosenBtn() == null) {
							guideType = Guide.GuideType.superBombRule;
							isGuide = SPUtil.getDataFormSp(screen.main.getSp(), guideType.name(), true);
						} else {
							screen.guide.show(
									guideType,
									new Rectangle[] {
											new Rectangle(0, 0, 4 * 54, 960),
											new Rectangle(270, 0, 270, 960),
											new Rectangle(216, 0, 54, getY() + 216),
											new Rectangle(216, getY() + 216 + 54, 54, 690 - getY()) });
							isShowGuide = false;
						}
					} else {
						guideType = Guide.GuideType.superBombRule;
						isGuide = SPUtil.getDataFormSp(screen.main.getSp(), guideType.name(), true);
					}
					break;
				case lineBombHint:
					guideDealAndTransform(guideType, Guide.GuideType.lineBombClick, new Rectangle[] {
							new Rectangle(0, 0, 275, 960), new Rectangle(395, 0, 145, 960),
							new Rectangle(275, 130, 120, 830), new Rectangle(275, 0, 120, 10) });
					break;
				case lineBombClick:
					if (isGuide) {
						if (screen.propBtn.getChoosenBtn() == null) {
							guideType = Guide.GuideType.lineBombRule;
							isGuide = SPUtil.getDataFormSp(screen.main.getSp(), guideType.name(), true);
						} else {
							screen.guide.show(
									guideType,
									new Rectangle[] {
											new Rectangle(0, 0, 4 * 54, 960),
											new Rectangle(270, 0, 270, 960),
											new Rectangle(216, 0, 54, getY() + 216),
											new Rectangle(216, getY() + 216 + 54, 54, 690 - getY()) });
							isShowGuide = false;
						}
					} else {
						guideType = Guide.GuideType.lineBombRule;
						isGuide = SPUtil.getDataFormSp(screen.main.getSp(), guideType.name(), true);
					}
					break;
				case sameColorHint:
					guideDealAndTransform(guideType, Guide.GuideType.sameColorClick,
							new Rectangle[] { new Rectangle(0, 0, 395, 960), new Rectangle(515, 0, 25, 960),
									new Rectangle(395, 0, 120, 10), new Rectangle(395, 130, 120, 830) });
					break;
				case sameColorClick:
					if (isGuide) {
						if (screen.propBtn.getChoosenBtn() == null) {
							guideType = Guide.GuideType.sameColorRule;
							isGuide = SPUtil.getDataFormSp(screen.main.getSp(), guideType.name(), true);
						} else {
							screen.guide.show(
									guideType,
									new Rectangle[] {
											new Rectangle(0, 0, 4 * 54, 960),
											new Rectangle(270, 0, 270, 960),
											new Rectangle(216, 0, 54, getY() + 216),
											new Rectangle(216, getY() + 216 + 54, 54, 690 - getY()) });
							isShowGuide = false;
						}
					} else {
						guideType = Guide.GuideType.sameColorRule;
						isGuide = SPUtil.getDataFormSp(screen.main.getSp(), guideType.name(), true);
					}
					break;
				case stoneHint:
					guideDealAndTransform(guideType, Guide.GuideType.stoneDispel, new Rectangle[] {
							new Rectangle(0, 0, 54 * 2, 960), new Rectangle(4 * 54, 0, 324, 960),
							new Rectangle(2 * 54, 0, 108, 324 + getY()),
							new Rectangle(2 * 54, getY() + 324 + 108, 108, 528 - getY()) });
					break;
				case stoneDispel:
					guideDealAndTransform(guideType, Guide.GuideType.stoneRule, new Rectangle[] {
							new Rectangle(0, 0, 54, 960), new Rectangle(2 * 54, 0, 432, 960),
							new Rectangle(54, 0, 54, getY() + 270), new Rectangle(54, getY() + 270 + 108, 54, 960 - (getY() + 270 + 108)) });
					break;
				case jellyDispel:
					guideDealAndTransform(guideType, Guide.GuideType.jellyRule, new Rectangle[] {
							new Rectangle(0, 0, 4 * 54, 960), new Rectangle(270, 0, 270, 960),
							new Rectangle(216, 0, 54, getY() + 270),
							new Rectangle(216, getY() + 270 + 162, 54, 960 - (getY() + 270 + 162)) });
					break;
				case unknown:
					guideDealAndTransform(guideType, Guide.GuideType.unknownDeal, new Rectangle[] {
							new Rectangle(0, 0, 2 * 54, 960), new Rectangle(3 * 54, 0, 378, 960),
							new Rectangle(2 * 54, 0, 54, getY() + 3 * 54), new Rectangle(2 * 54, getY() + 9 * 60 - 54, 54, 960 - (getY() + 9 * 60 - 54)) });
					break;
				case unknownDeal:
					guideDealAndTransform(guideType, Guide.GuideType.unknownRule, new Rectangle[] {
							new Rectangle(0, 0, 54, 960), new Rectangle(2 * 54, 0, 432, 960),
							new Rectangle(54, 0, 54, 2 * 54 + getY()), new Rectangle(54, 270 + getY(), 54, 960 - (getY() + 270)) });
					break;
				}
			}
		}
		// On these types a tap on the guide overlay, reported by screen.guide.isTouch, dismisses
		// the step; the other types wait for guideDeal calls from the board's touch handlers.
		if (guideType == Guide.GuideType.dispelRule || guideType == Guide.GuideType.target
				|| guideType == Guide.GuideType.step || guideType == Guide.GuideType.allPropRule
				|| guideType == Guide.GuideType.hBombRule || guideType == Guide.GuideType.vBombRule
				|| guideType == Guide.GuideType.bombNineRule || guideType == Guide.GuideType.sameColorRule
				|| guideType == Guide.GuideType.superBombRule || guideType == Guide.GuideType.lineBombRule
				|| guideType == Guide.GuideType.stoneHint|| guideType == Guide.GuideType.stoneRule|| guideType == Guide.GuideType.jellyRule
				|| guideType == Guide.GuideType.unknownRule) {
			if (screen.guide.isTouch()) {
				screen.guide.setTouch(false);
				guideDeal();
			}
		}
	}

	/**
	 * Ends a chain. Unseen: only the step is shown, and guideType is left as is. Seen, which
	 * includes the frame after a dismissal: on early levels a matching gift or help dialog opens,
	 * then the chain is marked done and the hint timer restarts.
	 */
	private void guideDealAndToDone(Guide.GuideType currType, Rectangle[] rectangles) {
		if (isGuide) {
			screen.guide.show(currType, rectangles);
		} else {
			if (guideType == Guide.GuideType.superBombRule && Data.currlevel <= 6) {
				Group group = screen.dialog.getDialog(DialogType.bombGift);
				Dialog.show(screen, group, group.getWidth(), group.getHeight(),
						ProcessEx.ProcessType.NULL);
			} else if (guideType == Guide.GuideType.lineBombRule && Data.currlevel <= 8) {
				Group group = screen.dialog.getDialog(DialogType.lineGift);
				Dialog.show(screen, group, group.getWidth(), group.getHeight(),
						ProcessEx.ProcessType.NULL);
			} 
			else if(guideType == Guide.GuideType.sameColorRule && Data.currlevel <= 11) {
				Group group = screen.dialog.getDialog(DialogType.sameColorGift);
				Dialog.show(screen, group, group.getWidth(), group.getHeight(),
						ProcessEx.ProcessType.NULL);
			}
			else if(guideType == Guide.GuideType.allPropRule && Data.currlevel <= 4) {
				Group group = screen.dialog.getDialog(DialogType.help);
				Dialog.show(screen, group, group.getWidth(), group.getHeight(),
						ProcessEx.ProcessType.help);
			}
			guideType = Guide.GuideType.guideDone;
			autoRemindTimer = 0;
		}
		isShowGuide = false;
	}

	/**
	 * Shows the step if unseen; otherwise moves to nextType and reads its flag so the caller's
	 * loop can go on in the same frame.
	 */
	private void guideDealAndTransform(Guide.GuideType currType, Guide.GuideType nextType, Rectangle[] rectangles) {
		if (isGuide) {
			screen.guide.show(currType, rectangles);
			isShowGuide = false;
		} else {
			guideType = nextType;
			isGuide = SPUtil.getDataFormSp(screen.main.getSp(), guideType.name(), true);
		}
	}

	/**
	 * Takes up to five entries per pass from the front of propList and fires each bomb whose cell
	 * is not already chosen; a cell caught by an earlier blast in the batch is skipped. Passes
	 * repeat until at least one bomb fired or the list is empty, so stale entries never stall the
	 * phase.
	 */
	private void propDeal() {
		int queryTimes = 0;
		while (queryTimes == 0 && propList.size() > 0) {
			for (int i = 0; i < 5; i++) {
				if (propList.size() > 0) {
					GridPoint2 point2 = propList.get(0);
					if (!itemArr[point2.x][point2.y].isChoosen()) {
						// The sound list is emptied before each query, so only the last fired
						// bomb's sounds reach playSound.
						soundList.clear();
						queryItem(point2.x, point2.y, false);
						queryTimes++;
					}
					propList.remove(0);
				} else {
					break;
				}
			}
		}
		if (queryTimes > 0) {
			playSound();
			dealItem();
			screen.effect.setStartPlay(true);
			isVerticalFall = true;
		}
	}

	/**
	 * Fires one bullet at the next shuffled candidate; searchQueue must not be empty here, which
	 * act checks before calling.
	 */
	private void productBullet() {
		GridPoint2 point2 = searchQueue.get(0);
		searchQueue.remove(0);
		Item item = itemArr[point2.x][point2.y];
		Image image = new Image(screen.main.getManager().get("gameRes/stepBullet.bin", TextureEx.class));
		image.setBounds(470, 847, 150, 26);
		image.setOrigin(0, 13);
		// Aims from the launch point (470, 860) at the item's middle (27 added on each axis, plus
		// the board's getY()); atan2 is given dx, dy, and the result is scaled by screen.factor
		// and turned by -90.
		image.setRotation((float) (Math.atan2(item.getX() + 27 - 470, item.getY() + getY() + 27 - 860) * screen.factor - 90));
		image.setScale(0);
		// The bullet grows over 0.1 s while it moves for 0.3 s, then GameActionRun receives the
		// image and the target cell.
		image.addAction(Actions.sequence(
				Actions.parallel(Actions.scaleTo(1, 1, 0.1f), Actions.moveTo(item.getX() + 27, item.getY()
						+ getY() + 27 - 13, 0.3f)),
				Actions.run(new GameActionRun(screen, image, point2, GameActionRun.Deal.autoBullet))));
		screen.mainStage.addActor(image);
		screen.playSound(SoundType.useStep);
	}

	/**
	 * Collects every live plain-color cell as a bullet target in random order and switches from
	 * bomb firing to the bullet phase.
	 */
	private void autoOperate() {
		searchQueue.clear();
		for (int i = 0; i < Data.col; i++) {
			for (int j = 0; j < Data.row; j++) {
				Item item = itemArr[i][j];
				if (!item.isRemove()) {
					switch (item.getKind()) {
					case item0:
					case item1:
					case item2:
					case item3:
					case item4:
					case item5:
						searchQueue.add(new GridPoint2(i, j));
						break;
					default:
						break;
					}
				}
			}
		}
		Collections.shuffle(searchQueue);
		isAutoReduceStep = true;
		isAutoUseProp = false;
		autoOperateTimer = 0;
	}

	/**
	 * Rebuilds propList from scratch with every live bomb.
	 */
	private void checkNewProp() {
		propList.clear();
		for (int i = 0; i < Data.col; i++) {
			for (int j = 0; j < Data.row; j++) {
				Item item = itemArr[i][j];
				if (!item.isRemove()) {
					switch (item.getKind()) {
					case bombNine:
					case hBomb:
					case vBomb:
						propList.add(new GridPoint2(i, j));
						break;
					default:
						break;
					}
				}
			}
		}
	}

	/**
	 * Rotates the items at the cells in searchQueue one place along the list. For points A, B, C
	 * holding a, b, c: first a heads to B's position and the slots swap; then b heads to C's
	 * position, c heads back to A's original position saved in originX/Y, and the final swap
	 * leaves A=c, B=a, C=b. With fewer than two points nothing moves; only the sound plays.
	 */
	private void changePosition(List<GridPoint2> list) {
		float originX = 0, originY = 0;
		for (int i = 1, length = searchQueue.size(); i < length; i++) {
			GridPoint2 point1 = searchQueue.get(0);
			GridPoint2 point2 = searchQueue.get(i);
			Item tmpItem;
			if (i == 1) {
				originX = itemArr[point1.x][point1.y].getX();
				originY = itemArr[point1.x][point1.y].getY();
			}
			if (i != length - 1) {
				tmpItem = itemArr[point1.x][point1.y];
				tmpItem.setChangePosition(true, itemArr[point2.x][point2.y].getX(), itemArr[point2.x][point2.y]
						.getY());
				itemArr[point1.x][point1.y] = itemArr[point2.x][point2.y];
				itemArr[point2.x][point2.y] = tmpItem;
			} else {
				tmpItem = itemArr[point1.x][point1.y];
				tmpItem.setChangePosition(true, itemArr[point2.x][point2.y].getX(), itemArr[point2.x][point2.y]
						.getY());
				itemArr[point2.x][point2.y].setChangePosition(true, originX, originY);
				itemArr[point1.x][point1.y] = itemArr[point2.x][point2.y];
				itemArr[point2.x][point2.y] = tmpItem;
			}
		}
		SoundUtil.resetItem(screen.main.getManager());
	}

	/**
	 * Reports whether any rotated item, from list index 1 on, is still moving to its new cell; act
	 * keeps isResetItem on until this returns false.
	 */
	private boolean resetItem() {
		boolean result = false;
		for (int i = 1, length = searchQueue.size(); i < length; i++) {
			GridPoint2 point1 = searchQueue.get(i);
			if (itemArr[point1.x][point1.y].isChangePosition()) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Precondition: searchQueue empty. Gathers every live plain color, bomb and unknown cell,
	 * shuffles them, and tests plain colors in that order with a dry-run queryAuto. The first hit
	 * empties the queue and is returned; with no hit the queue stays full, ready for
	 * changePosition to shuffle.
	 */
	private GridPoint2 searchPoint() {
		for (int i = 0; i < Data.col; i++) {
			for (int j = 0; j < Data.row; j++) {
				Item item = itemArr[i][j];
				if (!item.isRemove()) {
					switch (item.getKind()) {
					case item0:
					case item1:
					case item2:
					case item3:
					case item4:
					case item5:
					case bombNine:
					case hBomb:
					case vBomb:
					case unknown:
						searchQueue.add(new GridPoint2(i, j));
						break;
					default:
						break;
					}
				}
			}
		}
		Collections.shuffle(searchQueue);
		// Only plain colors are tested as starts; bombs and unknown cells are gathered so that a
		// reshuffle moves them too.
		for (int i = 0, length = searchQueue.size(); i < length; i++) {
			GridPoint2 point2 = searchQueue.get(i);
			switch (itemArr[point2.x][point2.y].getKind()) {
			case item0:
			case item1:
			case item2:
			case item3:
			case item4:
			case item5:
				if (queryAuto(point2, false)) {
					searchQueue.clear();
					return point2;
				}
				break;
			default:
				break;
			}
		}
		return null;
	}

	/**
	 * Removes every cell in the list, adding score, particles, a white point and a fly-to-target
	 * per item, then raises a praise tier by how many plain colors went.
	 */
	private void dealItemSame(List<GridPoint2> sameList) {
		int num = 0, dealNormalNum = 0;
		for (int i = 0, length = sameList.size(); i < length; i++) {
			GridPoint2 point = sameList.get(i);
			Item item = itemArr[point.x][point.y];
			item.remove();
			item.setRemove(true);
			int itemIndex = item.getKind().ordinal();
			if (itemIndex < 6) {// 普通道具
				dealNormalNum++;
				// Score grows with the list index: entries 0–3 give 100 each, 4–7 give 200, and
				// from index 36 on it is capped at 1000.
				num = (i / 4 + 1) * 100;
				if (num > 1000) {
					num = 1000;
				}
				screen.itemPieceParticle.addParticleEffect(item.getKind(), item.getX() + 27, item
						.getY() + 27 + getY());
			} else if (itemIndex == 14) {// 道具-炸弹3*3
				num = 500;
				itemIndex = 8;
			} else if (itemIndex == 15) {// 道具-横向消除
				num = 500;
				itemIndex = 6;
			} else if (itemIndex == 16) {// 道具-纵向消除
				num = 900;
				itemIndex = 7;
			}
			screen.mainStage.addActor(new ItemScore(screen, num, screen.colors[itemIndex], item.getX(), item.getY()
					+ getY() + 30));
			screen.topWidget.setTotalScore(screen.topWidget.getTotalScore() + num);
			screen.whitePoint.addPoint(item.getX(), item.getY() + getY());
			Vector2 targetOnScreen = screen.target.getTargetVector2(itemIndex);
			if (targetOnScreen != null) {
				screen.mainStage.addActor(new MoveToTarget(screen, itemIndex, item.getX(), item.getY() + getY(),
						targetOnScreen));
				screen.target.reduce(itemIndex, true);
			}
		}
		screen.topWidget.updateScoreBar();
		// Praise only for hand-made removals with no prop button armed: 5–7 plain colors, 8–10,
		// 11–12, then 13 or more.
		if (!isAutoUseProp && screen.propBtn.getChoosenBtn() == PropButton.ButtonKind.nullBtn) {
			if (dealNormalNum > 4 && dealNormalNum < 8) {
				screen.hint.show(HintKind.praise1);
				screen.playSound(SoundType.praise1);
			} else if (dealNormalNum >= 8 && dealNormalNum < 11) {
				screen.hint.show(HintKind.praise2);
				screen.playSound(SoundType.praise2);
			} else if (dealNormalNum >= 11 && dealNormalNum < 13) {
				screen.hint.show(HintKind.praise3);
				screen.playSound(SoundType.praise3);
			} else if (dealNormalNum >= 13) {
				screen.hint.show(HintKind.praise4);
				screen.playSound(SoundType.praise4);
			}
		}
		sameList.clear();
	}

	/**
	 * Each hit takes one life. A jelly at zero is replaced by a plain item of its color (ordinal 8
	 * becomes item2) and counts against target slot 10; the cell is never left removed, so nothing
	 * falls into it.
	 */
	private void dealJellySame(List<GridPoint2> sameList) {
		for (int i = 0, length = sameList.size(); i < length; i++) {
			GridPoint2 point = sameList.get(i);
			JellyItem brick = (JellyItem) itemArr[point.x][point.y];
			brick.reduceLife();
			if (brick.getLifeNum() <= 0) {
				brick.remove();
				NormalItem normalBrick = new NormalItem(screen, point.x, point.y, itemKinds[brick.getKind().ordinal() % 6]);
				itemArr[point.x][point.y] = normalBrick;
				addActor(normalBrick);
				Vector2 targetOnScreen = screen.target.getTargetVector2(10);
				if (targetOnScreen != null) {
					screen.mainStage.addActor(new MoveToTarget(screen, 10, normalBrick.getX(), normalBrick.getY() + getY(),
							targetOnScreen));
					screen.target.reduce(10, true);
				}
			} else {
				// Survivors are unchosen so they can be hit again by a later move.
				brick.setChoosen(false);
			}
		}
		sameList.clear();
	}

	/**
	 * Each hit takes one life; a stone at zero is flagged removed, which makes its cell movable
	 * for the fall phases, and counts against target slot 9.
	 */
	private void dealStoneSame(List<GridPoint2> sameList) {
		for (int i = 0, length = sameList.size(); i < length; i++) {
			GridPoint2 point = sameList.get(i);
			StoneItem brick = (StoneItem) itemArr[point.x][point.y];
			brick.reduceLife();
			if (brick.getLifeNum() <= 0) {
				brick.remove();
				brick.setRemove(true);
				Vector2 targetOnScreen = screen.target.getTargetVector2(9);
				if (targetOnScreen != null) {
					screen.mainStage.addActor(new MoveToTarget(screen, 9, brick.getX(), brick.getY() + getY(), targetOnScreen));
					screen.target.reduce(9, true);
				}
			} else {
				brick.setChoosen(false);
			}
		}
		sameList.clear();
	}

	/**
	 * Each unknown cell becomes a random item. A roll of 0–9999 is compared with thresholds from
	 * getFactor; on levels 81–90, for example, below 2500 gives a bomb, below 5000 a stone with
	 * life 1, and anything else a coin flip between a life-2 stone and a life-1 jelly.
	 */
	private void dealUnknownSame(List<GridPoint2> sameList) {
		for (int i = 0, length = sameList.size(); i < length; i++) {
			GridPoint2 point = sameList.get(i);
			UnKnowItem brick = (UnKnowItem) itemArr[point.x][point.y];
			brick.remove();
			int result = MathUtils.random(9999);
			Item item = null;
			if (result < 10000 * getFactor(0)) {
				item = new PropItem(screen, point.x, point.y, itemKinds[MathUtils.random(14, 16)]);
			} else if (result < 10000 * getFactor(1)) {
				item = new StoneItem(screen, point.x, point.y, ItemKind.stone, 1);
			} else if (result < 10000 * getFactor(2)) {
				switch (MathUtils.random(1)) {
				case 0:
					item = new StoneItem(screen, point.x, point.y, ItemKind.stone, 2);
					break;
				default:
					item = new JellyItem(screen, point.x, point.y, itemKinds[MathUtils.random(6, itemNum - 1 + 6)],
							1);
					break;
				}
			} else if (result < 10000 * getFactor(3)) {
				switch (MathUtils.random(1)) {
				case 0:
					item = new StoneItem(screen, point.x, point.y, ItemKind.stone, 3);
					break;
				default:
					item = new JellyItem(screen, point.x, point.y, itemKinds[MathUtils.random(6, itemNum - 1 + 6)],
							2);
					break;
				}
			}
			// Every level band ends at a factor of 1 and the roll tops out at 9999, so one branch
			// always supplies an item here.
			itemArr[point.x][point.y] = item;
			addActor(item);
		}
		sameList.clear();
	}

	/**
	 * For each movable hole, scans up its column counting holes in fallStep and drops each live
	 * item down by that count, until an immovable cell stops the scan. Past the top it spawns new
	 * plain items that fall into the remaining slots. Returns true while anything was moved or is
	 * still moving; settled items start their flip.
	 */
	private boolean itemVerticalFall() {
		boolean result = false;
		for (int i = 0; i < Data.col; i++) {
			for (int j = 0; j < Data.row; j++) {
				Item item = itemArr[i][j];
				if (isItemCanMove(item)) {
					if (item.isRemove()) {
						int fallStep = 1;
						// The bound lets the scan run fallStep cells past the top. With two holes
						// at rows 3–4 of a five-row column: row 4 makes fallStep 2, then spawns at
						// rows 5 and 6 fall 2 into rows 3 and 4.
						for (int k = j + 1; k < Data.row + fallStep; k++) {
							if (k < Data.row) {
								item = itemArr[i][k];
								// An iron, jelly or live stone cell stops the fill; the hole below
								// it stays open for side slip.
								if (!isItemCanMove(item)) {
									break;
								}
								if (item.isRemove()) {
									fallStep++;
								} else {
									itemArr[i][k] = itemArr[i][k - fallStep];
									item.setFall(0, fallStep);
									item.setMove(true);
									item.setStartFlip(true);
									itemArr[i][k - fallStep] = item;
									result = true;
								}
							} else {
								item = new NormalItem(screen, i, k, itemKinds[MathUtils.random(itemNum - 1)]);
								item.setFall(0, fallStep);
								item.setMove(true);
								item.setStartFlip(true);
								itemArr[i][k - fallStep] = item;
								addActor(item);
								result = true;
							}
						}
					} else {
						if (item.isMove()) {
							result = true;
						} else {
							Flip(item);
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * Walks rows from top to bottom and columns left to right, moving each settled item at most
	 * one cell per frame: straight down into a hole, else diagonally into a hole below a neighbor.
	 * Only top-row holes spawn new items here. Returns true while anything moved or is still
	 * moving, so act keeps the phase running.
	 */
	private boolean itemSideSlip() {
		boolean result = false;
		for (int i = Data.row - 1; i >= 0; i--) {
			for (int j = 0; j < Data.col; j++) {
				Item item = itemArr[j][i];
				if (isItemCanMove(item)) {
					if (item.isRemove()) {
						if (i == Data.row - 1) {
							item = new NormalItem(screen, j, i + 1, itemKinds[MathUtils.random(itemNum - 1)]);
							item.setMove(true);
							item.setStartFlip(true);
							item.setFall(0, 1);
							itemArr[j][i] = item;
							addActor(item);
							result = true;
						}
					} else if (!item.isMove()) {
						if (i != 0) {
							// A hole straight below always wins over any diagonal slide.
							if (itemArr[j][i - 1].isRemove()) {
								itemArr[j][i] = itemArr[j][i - 1];
								itemArr[j][i - 1] = item;
								item.setMove(true);
								item.setStartFlip(true);
								item.setFall(0, 1);
								result = true;
							} else {
								// Edge columns can only slide inward, so each checks only one
								// side.
								if (j == 0 || j == Data.col - 1) {
									if (j == 0) {
										// Slides when the side neighbor is immovable, since
										// nothing can fall through it into the diagonal hole.
										if (!isItemCanMove(itemArr[j + 1][i]) && itemArr[j + 1][i - 1].isRemove()) {
											itemArr[j][i] = itemArr[j + 1][i - 1];
											itemArr[j + 1][i - 1] = item;
											item.setMove(true);
											item.setStartFlip(true);
											item.setFall(1, 1);
											result = true;
											// Each slide breaks out of the column loop, so at most
											// one diagonal slide happens per row per frame.
											break;
										}
										// Also slides when the item's own column is blocked above
										// and both the side cell and the diagonal are holes.
										if (i != Data.row - 1 && isBlockedAbove(j, i) && itemArr[j + 1][i].isRemove()
												&& itemArr[j + 1][i - 1].isRemove()) {
											itemArr[j][i] = itemArr[j + 1][i - 1];
											itemArr[j + 1][i - 1] = item;
											item.setMove(true);
											item.setStartFlip(true);
											item.setFall(1, 1);
											result = true;
											break;
										}
									} else if (j == Data.col - 1) {
										if (!isItemCanMove(itemArr[j - 1][i]) && itemArr[j - 1][i - 1].isRemove()) {
											itemArr[j][i] = itemArr[j - 1][i - 1];
											itemArr[j - 1][i - 1] = item;
											item.setMove(true);
											item.setStartFlip(true);
											item.setFall(-1, 1);
											result = true;
											break;
										}
										if (i != Data.row - 1 && isBlockedAbove(j, i) && itemArr[j - 1][i].isRemove()
												&& itemArr[j - 1][i - 1].isRemove()) {
											itemArr[j][i] = itemArr[j - 1][i - 1];
											itemArr[j - 1][i - 1] = item;
											item.setMove(true);
											item.setStartFlip(true);
											item.setFall(-1, 1);
											result = true;
											break;
										}
									}
								} else {
									// Both diagonals qualify: random(9) < 5 picks the left one for
									// 5 of its 10 values.
									if (!isItemCanMove(itemArr[j - 1][i]) && !isItemCanMove(itemArr[j + 1][i])
											&& itemArr[j - 1][i - 1].isRemove() && itemArr[j + 1][i - 1].isRemove()) {
										if (MathUtils.random(9) < 5) {
											itemArr[j][i] = itemArr[j - 1][i - 1];
											itemArr[j - 1][i - 1] = item;
											item.setMove(true);
											item.setFall(-1, 1);
											item.setStartFlip(true);
										} else {
											itemArr[j][i] = itemArr[j + 1][i - 1];
											itemArr[j + 1][i - 1] = item;
											item.setMove(true);
											item.setFall(1, 1);
											item.setStartFlip(true);
										}
										result = true;
										break;
									}
									if (!isItemCanMove(itemArr[j - 1][i]) && itemArr[j - 1][i - 1].isRemove()) {
										itemArr[j][i] = itemArr[j - 1][i - 1];
										itemArr[j - 1][i - 1] = item;
										item.setMove(true);
										item.setFall(-1, 1);
										item.setStartFlip(true);
										result = true;
										break;
									}
									if (!isItemCanMove(itemArr[j + 1][i]) && itemArr[j + 1][i - 1].isRemove()) {
										itemArr[j][i] = itemArr[j + 1][i - 1];
										itemArr[j + 1][i - 1] = item;
										item.setMove(true);
										item.setStartFlip(true);
										item.setFall(1, 1);
										result = true;
										break;
									}
									// isBlockedAbove: going up this column, an immovable cell
									// comes before any live item, so the side holes can still be
									// filled from here.
									if (i != Data.row - 1 && isBlockedAbove(j, i)) {
										if (itemArr[j - 1][i].isRemove() && itemArr[j + 1][i].isRemove()
												&& itemArr[j - 1][i - 1].isRemove() && itemArr[j + 1][i - 1].isRemove()) {
											if (MathUtils.random(9) < 5) {
												itemArr[j][i] = itemArr[j - 1][i - 1];
												itemArr[j - 1][i - 1] = item;
												item.setMove(true);
												item.setStartFlip(true);
												item.setFall(-1, 1);
											} else {
												itemArr[j][i] = itemArr[j + 1][i - 1];
												itemArr[j + 1][i - 1] = item;
												item.setMove(true);
												item.setStartFlip(true);
												item.setFall(1, 1);
											}
											result = true;
											break;
										}
										if (itemArr[j - 1][i].isRemove() && itemArr[j - 1][i - 1].isRemove()) {
											itemArr[j][i] = itemArr[j - 1][i - 1];
											itemArr[j - 1][i - 1] = item;
											item.setMove(true);
											item.setStartFlip(true);
											item.setFall(-1, 1);
											result = true;
											break;
										}
										if (itemArr[j + 1][i].isRemove() && itemArr[j + 1][i - 1].isRemove()) {
											itemArr[j][i] = itemArr[j + 1][i - 1];
											itemArr[j + 1][i - 1] = item;
											item.setMove(true);
											item.setStartFlip(true);
											item.setFall(1, 1);
											result = true;
											break;
										}
									}
								}
								// Reached only when no slide happened; a settled item finishes its
								// flip.
								Flip(item);
							}
						} else {
							Flip(item);
						}
					} else {
						// An item still in motion keeps the phase alive.
						result = true;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Starts an item's flip once, only if a move flagged it.
	 */
	private void Flip(Item item) {
		if (item.isStartFlip()) {
			item.startFlip();
		}
	}

	/**
	 * Scans upward from startIndex + 1, skipping holes: true at the first immovable cell, false at
	 * the first live movable item or at the top.
	 */
	private boolean isBlockedAbove(int col, int startIndex) {
		boolean result = false;
		for (int i = startIndex + 1; i < Data.row; i++) {
			if (!isItemCanMove(itemArr[col][i])) {
				result = true;
				break;
			} else if (!itemArr[col][i].isRemove()) {
				break;
			}
		}
		return result;
	}

	/**
	 * Precedence groups the test as jelly kinds, or iron, or (stone and not removed); those return
	 * false. Every other kind, and a removed stone, counts as movable.
	 */
	private boolean isItemCanMove(Item item) {
		ItemKind kind = item.getKind();
		return kind == ItemKind.jellyItem0 || kind == ItemKind.jellyItem1 || kind == ItemKind.jellyItem2
				|| kind == ItemKind.jellyItem3 || kind == ItemKind.jellyItem4 || kind == ItemKind.jellyItem5
				|| kind == ItemKind.iron || kind == ItemKind.stone && !item.isRemove() ? false : true;
	}

	/**
	 * Flood-fills from point2 through same-color neighbors, marking every reached cell chosen.
	 * With isShow the group stays chosen as a visible hint; otherwise all marks are cleared and
	 * only whether at least two plain or jelly cells were reached is returned. A start cell that
	 * is already chosen returns false at once.
	 */
	private boolean queryAuto(GridPoint2 point2, boolean isShow) {
		Item item;
		if (!itemArr[point2.x][point2.y].isChoosen()) {
			pointQueue.add(point2);
			while (!pointQueue.isEmpty()) {
				GridPoint2 point = pointQueue.get(0);
				item = itemArr[point.x][point.y];
				if (!item.isChoosen()) {
					// Stones and unknown cells reached by the fill are gathered but not expanded,
					// so only those bordering the group get hit.
					if (item.getKind() == ItemKind.stone) {
						add2SameList(stoneList, point, item);
					} else if (item.getKind() == ItemKind.unknown) {
						add2SameList(unknownList, point, item);
					} else {
						if (item instanceof NormalItem) {
							add2SameList(itemSameList, point, item);
						} else if (item instanceof JellyItem) {
							add2SameList(jellyList, point, item);
						}
						addSameItem(item, point.x - 1, point.y);
						addSameItem(item, point.x + 1, point.y);
						addSameItem(item, point.x, point.y + 1);
						addSameItem(item, point.x, point.y - 1);
					}
				}
				pointQueue.remove(0);
			}
			if (isShow) {
				isExistChoosen = true;
			} else {
				// Both outcomes clear the marks; only the return value differs.
				if (itemSameList.size() + jellyList.size() >= 2) {
					clearAllChoosen();
				} else {
					clearAllChoosen();
					return false;
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Handles a press at one cell. Removed cells and kinds with no tap action add the error sound;
	 * iron and already chosen cells do nothing. A plain color flood-fills a group, or with
	 * isBtnQuery hands the cell to the armed prop button; a bomb fires itself.
	 */
	private void queryItem(int col, int row, boolean isBtnQuery) {
		Item item = itemArr[col][row];
		ItemKind kind = item.getKind();
		if (item.isRemove()) {
			soundList.add(SoundType.error);
		} else {
			if (!item.isChoosen()) {
				switch (kind) {
				case item0:
				case item1:
				case item2:
				case item3:
				case item4:
				case item5:
					if (!isBtnQuery) {
						pointQueue.add(new GridPoint2(col, row));
						while (!pointQueue.isEmpty()) {
							GridPoint2 point = pointQueue.get(0);
							item = itemArr[point.x][point.y];
							if (!item.isChoosen()) {
								if (item.getKind() == ItemKind.stone) {
									add2SameList(stoneList, point, item);
								} else if (item.getKind() == ItemKind.unknown) {
									add2SameList(unknownList, point, item);
								} else {
									if (item instanceof NormalItem) {
										add2SameList(itemSameList, point, item);
									} else if (item instanceof JellyItem) {
										add2SameList(jellyList, point, item);
									}
									addSameItem(item, point.x - 1, point.y);
									addSameItem(item, point.x + 1, point.y);
									addSameItem(item, point.x, point.y + 1);
									addSameItem(item, point.x, point.y - 1);
								}
							}
							pointQueue.remove(0);
						}
						// Fewer than two plain or jelly cells is no move: marks are cleared and
						// the error sound queued.
						if (itemSameList.size() + jellyList.size() >= 2) {
							addSound(SoundType.select);
							isExistChoosen = true;
						} else {
							clearAllChoosen();
							addSound(SoundType.error);
						}
					} else {
						queryProp(col, row, kind, screen.propBtn.getChoosenBtn());
					}
					break;
				case iron:
					break;
				// Tapped directly, a bomb fires with its own pattern. Under the line or bomb
				// button it is passed to queryProp as itemKinds[0], so the button's pattern
				// applies and queryPropItem sets the bomb itself off; under the same-color button
				// the button is just disarmed.
				case bombNine:
				case hBomb:
				case vBomb:
					if (!isBtnQuery) {
						queryProp(col, row, kind, ButtonKind.nullBtn);
					} else {
						if (screen.propBtn.getChoosenBtn() != ButtonKind.sameColorBtn) {
							queryProp(col, row, itemKinds[0], screen.propBtn.getChoosenBtn());
						} else {
							screen.propBtn.setChoosenBtn(ButtonKind.nullBtn);
						}
					}
					break;
				default:
					soundList.add(SoundType.error);
					break;
				}
			}
		}
	}

	/**
	 * Keeps one copy per sound and ranks crush sounds: a prop sound drops stone and jelly crush,
	 * stone or jelly crush replaces normal crush and is skipped once a prop sound is queued, and
	 * normal crush is skipped after stone or jelly crush. Other types are ignored.
	 */
	public void addSound(SoundType type) {
		if (!soundList.contains(type)) {
			switch (type) {
			case select:
			case error:
				soundList.add(type);
				break;
			case propLine:
			case propBomb:
			case propSameColor:
				soundList.add(type);
				if (soundList.contains(SoundType.stoneCrush)) {
					soundList.remove(SoundType.stoneCrush);
				}
				if (soundList.contains(SoundType.jellyCrush)) {
					soundList.remove(SoundType.jellyCrush);
				}
				break;
			case normalCrush:
				if (!soundList.contains(SoundType.stoneCrush) && !soundList.contains(SoundType.jellyCrush)) {
					soundList.add(type);
				}
				break;
			case stoneCrush:
			case jellyCrush:
				if (!soundList.contains(SoundType.propBomb) && !soundList.contains(SoundType.propLine)
						&& !soundList.contains(SoundType.propSameColor)) {
					soundList.add(type);
				}
				if (soundList.contains(SoundType.normalCrush)) {
					soundList.remove(SoundType.normalCrush);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Marks the cells a blast reaches into the chosen lists and starts its effect and sound. An
	 * armed button uses its own pattern around the cell; with nullBtn the bomb kind picks the
	 * pattern.
	 */
	private void queryProp(int propCol, int propRow, ItemKind propKind, ButtonKind btnKind) {
		int leftCol;
		int rightCol;
		int topRow;
		int bottomRow;
		if (btnKind != ButtonKind.nullBtn) {
			switch (btnKind) {
			case bombBtn:
				// Button bomb covers 5×5 clipped to the board: at column 0, left is 0 and right is
				// 2.
				leftCol = getBombBounds(propCol, 2, 0, false);
				rightCol = getBombBounds(propCol, 2, Data.col, true);
				topRow = getBombBounds(propRow, 2, Data.row, true);
				bottomRow = getBombBounds(propRow, 2, 0, false);
				for (int i = leftCol; i <= rightCol; i++) {
					for (int j = bottomRow; j <= topRow; j++) {
						queryPropItem(propKind, propCol, propRow, i, j);
					}
				}
				screen.effect.addEffect(EffectType.bomb25, propCol, propRow);
				addSound(SoundType.propBomb);
				break;
			case sameColorBtn:
				// Same color: every unchosen plain or jelly cell elsewhere with ordinal % 6 equal
				// to the source's is chosen, and its middle in board coordinates is passed to the
				// bullet effect. The source cell itself is not chosen here.
				Item item = itemArr[propCol][propRow];
				List<Vector2> bulletList = new LinkedList<Vector2>();
				int srcOrdinal = item.getKind().ordinal();

				for (int i = 0; i < Data.col; i++) {
					for (int j = 0; j < Data.row; j++) {
						if (!(i == propCol && j == propRow)) {
							item = itemArr[i][j];
							if (!item.isChoosen()) {
								int dstOrdinal = item.getKind().ordinal();
								if (dstOrdinal < 12) {
									if (dstOrdinal % 6 == srcOrdinal % 6) {
										if (item instanceof JellyItem) {
											add2SameList(jellyList, new GridPoint2(i, j), item);
										} else {
											add2SameList(itemSameList, new GridPoint2(i, j), item);
										}
										bulletList.add(new Vector2(item.getX() + 27, item.getY() + 27));
									}
								}
							}
						}
					}
				}
				screen.effect.addSameEffect(itemArr[propCol][propRow], bulletList);
				addSound(SoundType.propSameColor);
				break;
			case lineBtn:
				// i = 0..2 sweeps rows propRow-1..propRow+1 and columns propCol-1..propCol+1;
				// lines off the board are skipped. Cells where lines cross are visited twice, but
				// the chosen check in queryPropItem drops the second visit.
				for (int i = 0; i < 3; i++) {
					int limit;
					limit = propRow - 1 + i;
					if (limit >= 0 && limit < Data.row) {
						for (int j = 0; j < Data.col; j++) {
							queryPropItem(propKind, propCol, propRow, j, limit);
						}
					}
					limit = propCol - 1 + i;
					if (limit >= 0 && limit < Data.col) {
						for (int j = 0; j < Data.row; j++) {
							queryPropItem(propKind, propCol, propRow, limit, j);
						}
					}
				}
				screen.effect.addEffect(EffectType.hAndv, propCol, propRow);
				addSound(SoundType.propLine);
				break;
			default:
				break;
			}
		} else {
			// Board bombs: a vertical bomb clears its column, a horizontal bomb its row, bombNine
			// the 3×3 around it clipped to the board.
			switch (propKind) {
			case vBomb:
				for (int i = 0; i < Data.row; i++) {
					queryPropItem(ItemKind.vBomb, propCol, propRow, propCol, i);
				}
				screen.effect.addEffect(EffectType.vBomb, propCol, propRow);
				addSound(SoundType.propLine);
				break;
			case hBomb:
				for (int i = 0; i < Data.col; i++) {
					queryPropItem(ItemKind.hBomb, propCol, propRow, i, propRow);
				}
				screen.effect.addEffect(EffectType.hBomb, propCol, propRow);
				addSound(SoundType.propLine);
				break;
			case bombNine:
				leftCol = getBombBounds(propCol, 1, 0, false);
				rightCol = getBombBounds(propCol, 1, Data.col, true);
				topRow = getBombBounds(propRow, 1, Data.row, true);
				bottomRow = getBombBounds(propRow, 1, 0, false);
				for (int i = leftCol; i <= rightCol; i++) {
					for (int j = bottomRow; j <= topRow; j++) {
						queryPropItem(ItemKind.bombNine, propCol, propRow, i, j);
					}
				}
				screen.effect.addEffect(EffectType.bomb9, propCol, propRow);
				addSound(SoundType.propBomb);
				break;
			default:
				break;
			}

		}
	}

	/**
	 * Applies each chosen list in turn; each deal method empties its list, leaving the next query
	 * a fresh start.
	 */
	private void dealItem() {
		dealItemSame(itemSameList);
		dealJellySame(jellyList);
		dealStoneSame(stoneList);
		dealUnknownSame(unknownList);
	}

	/**
	 * Clamps position ± offset to the board: adding, anything at or past limit becomes limit - 1;
	 * subtracting, anything below limit becomes limit. For position 1, offset 2, limit 0, that
	 * gives 0.
	 */
	private int getBombBounds(int position, int offset, int limit, boolean isAdd) {
		int result = 0;
		if (isAdd) {//向右或向上操作
			if (position + offset >= limit) {
				result = limit - 1;
			} else {
				result = position + offset;
			}
		} else {//向左或向下操作
			if (position - offset < limit) {
				result = limit;
			} else {
				result = position - offset;
			}
		}
		return result;
	}

	/**
	 * Sorts one blast cell into its list. A bomb in the blast is set off through queryItem, which
	 * recurses into queryProp, except for the blast's own source.
	 */
	private void queryPropItem(ItemKind srcPropKind, int propX, int propY, int col, int row) {
		Item item = itemArr[col][row];
		if (!item.isChoosen()) {
			switch (item.getKind()) {
			case item0:
			case item1:
			case item2:
			case item3:
			case item4:
			case item5:
				add2SameList(itemSameList, new GridPoint2(col, row), item);
				break;
			case jellyItem0:
			case jellyItem1:
			case jellyItem2:
			case jellyItem3:
			case jellyItem4:
			case jellyItem5:
				add2SameList(jellyList, new GridPoint2(col, row), item);
				break;
			case stone:
				add2SameList(stoneList, new GridPoint2(col, row), item);
				break;
			case bombNine:
				if (srcPropKind == ItemKind.bombNine) {
					if (col == propX && row == propY) {
						add2SameList(itemSameList, new GridPoint2(col, row), item);
					} else {
						queryItem(col, row, false);
					}
				} else {
					queryItem(col, row, false);
				}
				break;
			case hBomb:
			case vBomb:
				// A line bomb counts any line bomb of its own kind as its source, so a second one
				// caught in the sweep is removed without firing; bombNine only treats its own cell
				// that way.
				if (srcPropKind == item.getKind()) {
					add2SameList(itemSameList, new GridPoint2(col, row), item);
				} else {
					queryItem(col, row, false);
				}
				break;
			case unknown:
				add2SameList(unknownList, new GridPoint2(col, row), item);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Unmarks every listed cell and empties the list.
	 */
	private void clearChoosen(List<GridPoint2> sameList) {
		for (int i = 0, length = sameList.size(); i < length; i++) {
			GridPoint2 point2 = sameList.get(i);
			itemArr[point2.x][point2.y].setChoosen(false);
		}
		sameList.clear();
	}

	/**
	 * Drops the whole current selection, including the waiting-for-confirm state.
	 */
	public void clearAllChoosen() {
		isExistChoosen = false;
		clearChoosen(itemSameList);
		clearChoosen(jellyList);
		clearChoosen(stoneList);
		clearChoosen(unknownList);
	}

	/**
	 * The chosen mark is what stops flood fills and blasts from visiting a cell twice.
	 */
	private void add2SameList(List<GridPoint2> sameList, GridPoint2 point2, Item srcItem) {
		srcItem.setChoosen(true);
		sameList.add(point2);
	}

	/**
	 * Cumulative roll thresholds for dealUnknownSame, kind 0 to 3. Levels 61–70 always give a
	 * bomb; 71–80 split 50/50 bomb or stone; levels below 61 and from 91 up use 0.05, 0.15, 0.4,
	 * then 1.
	 */
	private float getFactor(int kind) {
		float factor = 0;
		if (screen.getLevelName() < 71 && screen.getLevelName() >= 61) {
			if (kind == 0) {
				factor = 1;
			}
		} else if (screen.getLevelName() < 81 && screen.getLevelName() >= 71) {
			if (kind == 0) {
				factor = 0.5f;
			} else if (kind == 1) {
				factor = 1;
			}
		} else if (screen.getLevelName() < 91 && screen.getLevelName() >= 81) {
			if (kind == 0) {
				factor = 0.25f;
			} else if (kind == 1) {
				factor = 0.5f;
			} else if (kind == 2) {
				factor = 1;
			}
		} else {
			if (kind == 0) {
				factor = 0.05f;
			} else if (kind == 1) {
				factor = 0.15f;
			} else if (kind == 2) {
				factor = 0.4f;
			} else {
				factor = 1;
			}
		}
		return factor;
	}

	/**
	 * Queues an in-bounds, unchosen neighbor if it is a plain or jelly cell of the same color
	 * (ordinal % 6 matches, so item2 links to ordinal 8) or has ordinal 12 or 17, whatever the
	 * source color.
	 */
	private void addSameItem(Item srcItem, int col, int row) {
		if (col >= 0 && col < Data.col && row >= 0 && row < Data.row) {
			int srcOrdinal = srcItem.getKind().ordinal();
			int dstOrdinal = itemArr[col][row].getKind().ordinal();
			if (!itemArr[col][row].isChoosen()) {
				if (dstOrdinal < 12) {
					if (dstOrdinal % 6 == srcOrdinal % 6) {
						pointQueue.add(new GridPoint2(col, row));
					}
				} else if (dstOrdinal == 12) {
					pointQueue.add(new GridPoint2(col, row));
				} else if (dstOrdinal == 17) {
					pointQueue.add(new GridPoint2(col, row));
				}
			}
		}
	}

	/**
	 * Runs once per armed same-color use: the isActionsRun check makes repeat calls do nothing
	 * until touchUp sets it again. It then applies the choice, starts the refill and disarms the
	 * button.
	 */
	public void sameColorPropDeal() {
		if (isActionsRun) {
			isActionsRun = false;
			screen.playSound(SoundType.sameColor);
			playSound();
			dealItem();
			isVerticalFall = true;
			screen.propBtn.setChoosenBtn(PropButton.ButtonKind.nullBtn);
		}
	}

	/**
	 * Releases the grid and lists; the object must not run act or take input afterwards, since
	 * those read these fields.
	 */
	@Override
	public void clearList() {
		super.clearList();
		itemArr = null;
		itemKinds = null;
		itemSameList.clear();
		itemSameList = null;
		jellyList.clear();
		jellyList = null;
		stoneList.clear();
		stoneList = null;
		unknownList.clear();
		unknownList = null;
		pointQueue.clear();
		pointQueue = null;
		searchQueue.clear();
		searchQueue = null;
		propList.clear();
		propList = null;
		soundList.clear();
		soundList = null;
	}

	/**
	 * Dismisses the current step; the callback records it as seen and sets isShowGuide, so the
	 * next guideShow advances the chain. Does nothing once the chain is done.
	 */
	public void guideDeal() {
		if (guideType != Guide.GuideType.guideDone) {
			screen.guide.dismiss(guideType, new NextOperate() {
				@Override
				public void nextDone() {
					isShowGuide = true;
					isGuide = false;
					SPUtil.commit(screen.main.getSp(), guideType.name(), false);
				}
			});
		}
	}

	/**
	 * Touch handling on the board; only the first pointer counts. Taps select and confirm groups;
	 * with a prop button armed, a press previews, dragging moves the preview and release applies
	 * it.
	 */
	class Listener extends InputListener {
		@Override
		public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
			if (pointer == 0) {
				// Local coordinates divided by the grid size give the cell.
				final int col = (int) (x / screen.GRID_WIDTH);
				final int row = (int) (y / screen.GRID_HEIGHT);
				// A group is waiting: a tap on one of its plain cells confirms it; any other tap
				// drops it and queries the new cell instead.
				if (isExistChoosen) {
					boolean isRemoveSame = false;
					for (int i = 0, length = itemSameList.size(); i < length; i++) {
						GridPoint2 point2 = itemSameList.get(i);
						if (point2.x == col && point2.y == row) {
							isRemoveSame = true;
							break;
						}
					}
					if (isRemoveSame) {
						soundList.clear();
						addSound(SoundType.normalCrush);
						screen.backStage.addActor(new StepEffect(screen, screen.topWidget.getStepNum(), 0.5f));
						screen.topWidget.setStepNum(screen.topWidget.getStepNum() - 1);
						// Counted before dealItem, which empties the lists.
						final int removeNum = itemSameList.size() + jellyList.size();
						dealItem();
						playSound();
						if (removeNum > 5) {
							int result;
							// Chooses bomb or unknown for a removal of more than five: levels up
							// to 60 roll 0–4999 and always get a bomb, level 61 is fixed at 5000
							// and always gets an unknown cell, later levels split 50/50.
							if(screen.getLevelName() > 60){
								if(screen.getLevelName() == 61){
									result = 5000;
								}else{
									result = MathUtils.random(9999);
								}
							}else{
								result = MathUtils.random(4999);
							}
							if (result < 5000) {
								// The removed item is still in the tapped cell, so newProp reads
								// the color just cleared; the new item is not flagged removed and
								// so holds the cell through the fall.
								newProp(col, row);
								guideDeal();
							} else {
								Item item = new UnKnowItem(screen, col, row, ItemKind.unknown);
								itemArr[col][row] = item;
								addActor(item);
								guideDeal();
							}
						}else{
							guideDeal();
						}
						isVerticalFall = true;
						isExistChoosen = false;
					} else {
						clearAllChoosen();
						soundList.clear();
						queryItem(col, row, false);
						playSound();
						// A bomb tapped as the new choice fires at once instead of waiting for a
						// second tap.
						switch (itemArr[col][row].getKind()) {
						case bombNine:
						case hBomb:
						case vBomb:
							dealItem();
							screen.effect.setStartPlay(true);
							isVerticalFall = true;
							break;
						default:
							break;
						}
					}
					return true;
				}
				if (isCouldTouch()) {
					autoRemindTimer = 0;
					if (screen.propBtn.getChoosenBtn() == PropButton.ButtonKind.nullBtn) {
						soundList.clear();
						queryItem(col, row, false);
						playSound();
						switch (itemArr[col][row].getKind()) {
						case bombNine:
						case hBomb:
						case vBomb:
							guideDeal();
							dealItem();
							screen.effect.setStartPlay(true);
							isVerticalFall = true;
							break;
						default:
							break;
						}
					} else {
						// An armed button does nothing on press; -1 tells touchUp that no preview
						// was made yet.
						lastCol = -1;
						lastRow = -1;
					}
					return true;
				}
			}
			return false;
		}
		
		@Override
		public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
			if (pointer == 0 && screen.propBtn.getChoosenBtn() != PropButton.ButtonKind.nullBtn) {
				if (screen.isOnBound(event.getListenerActor(), ItemControl.this, x, y)) {
					// A press and release with no drag in between previews here first, with
					// isBtnQuery true.
					if (lastCol == -1 && lastRow == -1) {
						lastCol = (int) (x / screen.GRID_WIDTH);
						lastRow = (int) (y / screen.GRID_HEIGHT);
						soundList.clear();
						queryItem(lastCol, lastRow, true);
					}
					PropButton.ButtonKind btnKind = screen.propBtn.getChoosenBtn();
					if (btnKind != PropButton.ButtonKind.sameColorBtn) {
						// Line and bomb buttons apply only when something was chosen; only then is
						// one use spent and saved and the button disarmed. A release over an empty
						// result keeps the button armed.
						if (itemSameList.size() > 0 || jellyList.size() > 0 || stoneList.size() > 0
								|| unknownList.size() > 0) {
							playSound();
							dealItem();
							guideDeal();
							isVerticalFall = true;
							screen.effect.setStartPlay(true);
							if (btnKind == PropButton.ButtonKind.lineBtn) {
								screen.playSound(SoundType.line);
								Data.prop2--;
								SPUtil.commit(screen.main.getSp(), "prop2", Data.prop2);
							} else if (btnKind == PropButton.ButtonKind.bombBtn) {
								screen.playSound(SoundType.bomb);
								Data.prop1--;
								SPUtil.commit(screen.main.getSp(), "prop1", Data.prop1);
							}
							screen.propBtn.setChoosenBtn(PropButton.ButtonKind.nullBtn);
						}
					} else {
						// Same color needs an unchosen plain cell: it spins for 0.1 s, then
						// GameActionRun takes over, and isActionsRun blocks input until
						// sameColorPropDeal runs.
						Item item = itemArr[lastCol][lastRow];
						if (!item.isChoosen() && item.getKind().ordinal() < 6) {
							item.setOrigin(27, 27);
							isActionsRun = true;
							guideDeal();
							item.addAction(Actions.sequence(Actions.rotateTo(360, 0.1f), Actions.run(new GameActionRun(screen,item, GameActionRun.Deal.changeState))));
							Data.prop3--;
							SPUtil.commit(screen.main.getSp(), "prop3", Data.prop3);
						}
					}
				}
			}
		}

		@Override
		public void touchDragged(InputEvent event, float x, float y, int pointer) {
			// Re-previews only when the finger enters a new cell, clearing the old choice and
			// effect first; dragging off the board clears the preview.
			if (pointer == 0 && screen.propBtn.getChoosenBtn() != PropButton.ButtonKind.nullBtn) {
				if (screen.isOnBound(event.getListenerActor(), ItemControl.this, x, y)) {
					int col = (int) (x / screen.GRID_WIDTH);
					int row = (int) (y / screen.GRID_HEIGHT);
					if (lastCol != col || lastRow != row) {
						clearAllChoosen();
						screen.effect.clear();
						soundList.clear();
						queryItem(col, row, true);
						lastCol = col;
						lastRow = row;
					}
				} else {
					clearAllChoosen();
					screen.effect.clear();
					soundList.clear();
				}
			}
		}
	}

	/**
	 * Replaces the bullet's target with a random line bomb (ordinal 15 or 16) and queues it in
	 * propList for the firing phase.
	 */
	public void dealBullet(GridPoint2 point2) {
		itemArr[point2.x][point2.y].remove();
		Item item1 = new PropItem(screen, point2.x, point2.y, itemKinds[MathUtils.random(15, 16)]);
		itemArr[point2.x][point2.y] = item1;
		addActor(item1);
		propList.add(point2);
		screen.playSound(SoundType.newProp);
	}

	/**
	 * The board takes a fresh tap only when no phase, animation, reshuffle or pending choice is
	 * active and touch has been enabled.
	 */
	private boolean isCouldTouch() {
		return !(isAutoReduceStep || isAutoUseProp || isActionsRun || isResetItem || isExistChoosen || isVerticalFall
				|| isSideslip || !isTouchable);
	}

	public boolean isAutoUseProp() {
		return isAutoUseProp;
	}

	public void setAutoUseProp(boolean isAutoUseProp) {
		this.isAutoUseProp = isAutoUseProp;
	}

	/**
	 * Plays queued sounds in order; the list is not emptied here, so callers clear it before each
	 * new query.
	 */
	private void playSound() {
		for (int i = 0, length = soundList.size(); i < length; i++) {
			screen.playSound(soundList.get(i));
		}
	}

	/**
	 * Turns the just-cleared cell into a bomb chosen by the removed color, each kind only from a
	 * given level on: item0/item4 a horizontal bomb from level 3, item1/item2 bombNine from level
	 * 2, item3/item5 a vertical bomb from level 4. Below those levels the cell stays a hole.
	 */
	private void newProp(int col, int row) {
		switch (itemArr[col][row].getKind()) {
		case item0:
		case item4:
			if (Data.currlevel >= 3) {
				Item item1 = new PropItem(screen, col, row, ItemKind.hBomb);
				screen.playSound(SoundType.newProp);
				itemArr[col][row] = item1;
				addActor(item1);
			}
			break;
		case item1:
		case item2:
			if (Data.currlevel >= 2) {
				Item item1 = new PropItem(screen, col, row, ItemKind.bombNine);
				screen.playSound(SoundType.newProp);
				itemArr[col][row] = item1;
				addActor(item1);
			}
			break;
		case item3:
		case item5:
			if (Data.currlevel >= 4) {
				Item item1 = new PropItem(screen, col, row, ItemKind.vBomb);
				screen.playSound(SoundType.newProp);
				itemArr[col][row] = item1;
				addActor(item1);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * If no move exists, the board is reshuffled using the candidates searchPoint left in
	 * searchQueue. After five reshuffles in a row without a move, the board is left as it is and
	 * input opens again (bombs, props, the pause dialog).
	 */
	public void checkReset() {
		resultPoint = searchPoint();
		// The post-increment lets counts 0–4 through, five reshuffles in a row; it only advances
		// when no move was found, and any found move resets it to 0.
		if (resultPoint == null && resetTimes++ < 5) {
			isResetItem = true;
			changePosition(searchQueue);
		} else {
			resetTimes = 0;
			searchQueue.clear();
		}
	}

}
