/*
 * Shows a level's goal counters in a table row and tracks how far each goal is from done.
 * targetInit builds one SingleTarget per TargetData, adds it to the layout and keys it by the
 * data's index in a SparseArray; it must run before the other methods, since they read datas and
 * singleArray. Each counter keeps two counts: num drives the on-screen number and check mark,
 * while backupNum is what isComplete and updateFailedType test. reduce(key, isBack) lowers one or
 * the other, so display and logic can be decremented at different moments.
 */
package com.galdalia.xiaoxiaokan.entity;

import android.util.SparseArray;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.galdalia.xiaoxiaokan.data.FailedType;
import com.galdalia.xiaoxiaokan.screen.GameScreen;

import java.util.List;

public class Target extends Table {
	private GameScreen screen;
	/**
	 * Keyed by TargetData index (0–10), so lookups by item type need no search through datas.
	 */
	private SparseArray<SingleTarget> singleArray;
	private List<TargetData> datas;

	public Target(GameScreen screen) {
		this.screen = screen;
		singleArray = new SparseArray<SingleTarget>();
	}

	public void targetInit(List<TargetData> datas) {
		setPosition(273, 890);
		defaults().space(7);
		this.datas = datas;
		int length = datas.size();
		for (int i = 0; i < length; i++) {
			TargetData data = datas.get(i);
			SingleTarget singleTarget = new SingleTarget(data.getIndex(), data.getNum());
			add(singleTarget);
			singleArray.put(data.getIndex(), singleTarget);
		}
	}

	/**
	 * isBack selects the logic count (backupNum) instead of the displayed count; the key must have
	 * been registered by targetInit.
	 */
	public void reduce(int key, boolean isBack) {
		SingleTarget target = singleArray.get(key);
		if (isBack) {
			target.reduceBackup();
		} else {
			target.reduce();
		}
	}

	/**
	 * Converts the counter image's centre from the SingleTarget's local space to stage space, so
	 * callers can aim effects at it; returns null for a key not in this level's targets.
	 */
	public Vector2 getTargetVector2(int key) {
		SingleTarget target = singleArray.get(key);
		Vector2 local = null;
		if (target != null) {
			local = new Vector2(target.getCenterX(), target.getCenterY());
			local = target.localToStageCoordinates(local);
		}

		return local;
	}

	/**
	 * 是否达到条件
	 */
	public boolean isComplete() {
		// Stops at the first entry with backupNum above zero and returns false; returns true only
		// when every entry is at zero or below, and false when datas is empty.
		boolean flag = false;
		int length = datas.size();
		for (int i = 0; i < length; i++) {
			TargetData data = datas.get(i);
			SingleTarget target = singleArray.get(data.getIndex());
			if (target.getBackupNum() > 0) {
				// 未完成
				flag = false;
				break;
			} else {
				// 已完成
				flag = true;
			}
		}

		return flag;
	}

	public void updateFailedType() {
		int length = datas.size();
		// Walks datas in list order and lets the first unfinished entry whose index falls in 0–10
		// set screen.failedType; entries already at zero are skipped.
		for (int i = 0; i < length; i++) {
			TargetData data = datas.get(i);
			int type = data.getIndex();
			SingleTarget target = singleArray.get(data.getIndex());
			if (target.getBackupNum() > 0) {
				if (type == 0 || type == 1 || type == 2 || type == 3 || type == 4 || type == 5) {
					// 未完成的是目标
					screen.failedType = FailedType.target;
					break;
				} else if (type == 6 || type == 7 || type == 8) {
					// 未完成的是道具
					screen.failedType = FailedType.prop;
					break;
				} else if (type == 9) {
					// 石头板 优先提示
					screen.failedType = FailedType.stone;
					break;
				} else if (type == 10) {
					// 果冻板
					screen.failedType = FailedType.jelly;
					break;
				}
			}
		}
	}

	@Override
	public void clear() {
		singleArray.clear();
		singleArray = null;
	}

	/**
	 * One goal icon with its remaining count; keys 0–5 use ItemTarget, 6–8 a PropTarget of a bomb
	 * kind, 9 and 10 plain stone and jelly images.
	 */
	class SingleTarget extends Group {
		private Image image;
		private Label currNum;
		private int num;
		private int backupNum; // 备份数量
		/**
		 * Guards the bounce animation so repeated reduce calls before it ends do not stack scale
		 * actions.
		 */
		private boolean isAct;

		public SingleTarget(int key, int num) {
			this.num = num;
			backupNum = num;
			setSize(54, 54);
			setOrigin(27, 27);
			switch (key) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
				image = new ItemTarget(screen, key);
				break;
			case 6:
				image = new PropTarget(screen, Item.ItemKind.hBomb);
				break;
			case 7:
				image = new PropTarget(screen, Item.ItemKind.vBomb);
				break;
			case 8:
				image = new PropTarget(screen, Item.ItemKind.bombNine);
				break;
			case 9:
				image = new Image(screen.getTexture("gameRes/stone0.bin"));
				break;
			case 10:
				image = new Image(screen.getTexture("gameRes/jelly1.bin"));
				break;
			}

			currNum = new Label(num + "", new Label.LabelStyle(screen.main.getManager().get("font/score.fnt", BitmapFont.class), Color.WHITE));
			image.setBounds(0, 0, 54, 54);
			addActor(image);
			currNum.setPosition(60 - currNum.getPrefWidth(), 0);
			addActor(currNum);
		}

		public void reduce() {
			// Pulse sequence runs about 0.26 s in total; isAct is cleared in the last step so the
			// next reduce can animate again.
			if (!isAct) {
				isAct = true;
				addAction(Actions.sequence(Actions.scaleTo(1.3f, 1.3f, 0.1f), Actions.scaleTo(1f, 1f, 0.03f), Actions.scaleTo(1.15f, 1.15f, 0.1f), Actions.scaleTo(1f, 1f, 0.03f), Actions.run(new Runnable() {
					@Override
					public void run() {
						isAct = false;
					}
				})));
			}
			// Example: num 3 becomes 2 and the label is re-right-aligned to x = 54 − its width; at
			// num 1 the count reaches 0, the label is removed and a check image replaces it; at 0
			// nothing changes.
			if (num > 1) {
				currNum.setText((--num) + "");
				currNum.setPosition(54 - currNum.getPrefWidth(), -5);
			} else if (num == 1) {
				num -= 1;
				currNum.remove();
				Image completeImg = new Image(screen.getTexture("gameRes/dui.bin"));
				completeImg.setPosition(40, -5);
				completeImg.setSize(20, 21);
				addActor(completeImg);
			}
		}

		public void reduceBackup() {
			backupNum--;
		}

		public float getCenterX() {
			return image.getX() + image.getWidth() / 2;
		}

		public float getCenterY() {
			return image.getY() + image.getHeight() / 2;
		}

		public int getBackupNum() {
			return backupNum;
		}

		public void setBackupNum(int backupNum) {
			this.backupNum = backupNum;
		}

	}

}
