/*
 * Shows the scrolling level map with a layer of front controls, a dialog layer and a toast layer,
 * and handles daily-login rewards, level unlock checks and purchase results. The constructor that
 * takes a level and a star count records the best star result for that level. It also decides
 * whether the player token advances or the unlock dialog appears, and show acts on that choice
 * after building the map. Fling and pan gestures move the map camera: fling speed decays each
 * frame, and controlCam keeps the position in range. render draws four stages in order, then
 * payDeal applies any finished purchase to Data and saves it.
 */
package com.galdalia.xiaoxiaokan.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.galdalia.xiaoxiaokan.data.Data;
import com.galdalia.xiaoxiaokan.data.DialogType;
import com.galdalia.xiaoxiaokan.entity.CommonDialog;
import com.galdalia.xiaoxiaokan.entity.LevelMap;
import com.galdalia.xiaoxiaokan.entity.MapDialog;
import com.galdalia.xiaoxiaokan.entity.MapFrontGroup;
import com.galdalia.xiaoxiaokan.entity.NewComerGift;
import com.galdalia.xiaoxiaokan.entry.GameMain;
import com.galdalia.xiaoxiaokan.extend.ProcessEx.ProcessType;
import com.galdalia.xiaoxiaokan.utils.Dialog;
import com.galdalia.xiaoxiaokan.utils.InfoToast;
import com.galdalia.xiaoxiaokan.utils.MapReader;
import com.galdalia.xiaoxiaokan.utils.NextOperate;
import com.galdalia.xiaoxiaokan.utils.PayUtil.PayType;
import com.galdalia.xiaoxiaokan.utils.SPUtil;
import com.galdalia.xiaoxiaokan.utils.SoundUtil;

import java.util.Calendar;
import java.util.Date;

public class MapScreen extends FatherScreen implements GestureDetector.GestureListener {

	public LevelMap levelMap;
	public MapFrontGroup mapFrontGroup;
	public Stage frontStage;
	/**
	 * Camera scroll per frame, set by fling; changeCamBySpeed moves it toward zero by 2 each
	 * frame.
	 */
	public float speed;
	public boolean passLevel = false;
	/**
	 * Converts a drag distance in screen pixels to world units of the 960-high viewport; it is set
	 * in show.
	 */
	float factor;
	boolean isNeedUnlock;
	private NewComerGift gift;

	public MapScreen(GameMain main, ProcessType type) {
		super(main, type);
		passLevel = false;
	}

	public MapScreen(GameMain main, ProcessType type, int levelNum, int starNum) {
		super(main, type);
		int[] count = MapReader.getStarCount();
		// The star counts are indexed from 0, so the stored stars for level n are at n - 1.
		if (count[levelNum - 1] < starNum) {// 存储星星最多的记录
			MapReader.setStarInLevel(levelNum, starNum);
		}
		// The player advances only on a win of the current level with at least one star; at level
		// 60, a star total below 170 shows the unlock dialog instead.
		if (starNum > 0 && levelNum == Data.currlevel) {
			passLevel = true;
			if (Data.currlevel == 60 && (MapReader.getStarSum() < 170)) {
				isNeedUnlock = true;
				passLevel = false;
			}
		}
		// Once level 60 has stars and the total reaches 170, the player advances whatever level
		// the result was for.
		if (Data.currlevel == 60 && MapReader.getStarSum() >= 170 && Data.starCount[59] > 0) {
			passLevel = true;
		}
	}

	@Override
	public void show() {
		super.show();
		SoundUtil.lobbyBg(main.getManager());
		factor = 960f / Gdx.graphics.getHeight();
		frontStage = new Stage(new StretchViewport(540f, 960f));
		mapFrontGroup = new MapFrontGroup(main, this);
		frontStage.addActor(mapFrontGroup);
		// The new-comer gift button is added only on the ENone, EHe and EMm platforms.
		if (Data.isNewComer) {
			switch (Data.platform) {
			case ENone:
			case EHe:
			case EMm:
				gift = new NewComerGift(this);
				frontStage.addActor(gift);
				gift.addListener(new InputListener() {
					@Override
					public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
						SoundUtil.click(main.getManager());
						return true;
					}

					@Override
					public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
						Group group = commonDialog.getGroup(DialogType.newComer);
						Dialog.show(MapScreen.this, group, group.getWidth(), group.getHeight(), ProcessType.newComer);
					}
				});
				break;
			default:
				break;
			}
		}

		levelMap = new LevelMap(this);
		mainStage.addActor(levelMap);

		commonDialog = new CommonDialog(this);
		if (passLevel) {
			// This runs after levelMap is built, because goLevel moves that map's player.
			levelMap.player.goLevel();
		}
		levelMap.dealCloud();
		Calendar calendar = Calendar.getInstance();// 获取今日时间
		calendar.setTime(new Date());
		// A day is encoded as year * 1000 + day of year, so one int comparison tests for the same
		// day; setting DATE one lower rolls back across month and year ends, giving yesterday.
		Data.today = calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);
		calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) - 1);// 得到前一天
		Data.yesterday = calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);
		// 开始时处理连续几天登陆的数据
		Data.lastLoginDate = SPUtil.getDataFormSp(main.getSp(), "lastLoginDate", Data.yesterday);
		Data.dayNumSum = SPUtil.getDataFormSp(main.getSp(), "dayNumSum", 0);
		// lastLoginDate defaults to yesterday, so on a first launch the streak counts up from 0 to
		// 1.
		if (Data.yesterday == Data.lastLoginDate) {
			++Data.dayNumSum;
			SPUtil.commit(main.getSp(), "dayNumSum", Data.dayNumSum);
		}
		if (Data.lastLoginDate != Data.today) {
			Data.fristIntoMap = false;
			// A gap of more than one day, or a streak past 7, restarts the count at 1: a streak of
			// 7 followed by a login the next day becomes 8, then resets to 1.
			if ((Data.lastLoginDate != Data.yesterday) || Data.dayNumSum > 7) {
				Data.dayNumSum = 1;
				SPUtil.commit(main.getSp(), "dayNumSum", Data.dayNumSum);
			}
			// The login dialog appears on the first map visit of each new day, after a half-second
			// delay on the dialog stage.
			final Group group = new MapDialog(this).getDialog(DialogType.login);
			dialogStage.addAction(Actions.sequence(Actions.delay(0.5f), Actions.run(new Runnable() {
				@Override
				public void run() {
					// 弹框动作
					Dialog.show(MapScreen.this, group, group.getWidth(), group.getHeight(), ProcessType.loginDialog);
				}
			})));
		}
		Data.lastLoginDate = Data.today;
		SPUtil.commit(main.getSp(), "lastLoginDate", Data.lastLoginDate);
		// This is still true only if the user already logged in earlier today, so later launches
		// that day show the gift dialog instead of the login dialog, once per launch.
		if (Data.fristIntoMap) {
			Data.fristIntoMap = false;
			dialogStage.addAction(Actions.sequence(Actions.delay(0.5f), Actions.run(new Runnable() {
				@Override
				public void run() {
					// 弹框动作
					Group group = commonDialog.getGroup(DialogType.gift);
					Dialog.show(MapScreen.this, group, group.getWidth(), group.getHeight(), ProcessType.giftDialog);
				}
			})));
		}
		// isNeedUnlock comes from the level-60 check in the constructor; lastType lets a diamond
		// top-up reopen this dialog afterwards.
		if (isNeedUnlock) {
			Group group = new MapDialog(this).getDialog(DialogType.unLockLevel);
			Dialog.show(this, group, group.getWidth(), group.getHeight(), ProcessType.NULL);
			Data.lastType = DialogType.unLockLevel;
		}
		// Both processors are inserted at the front, so the gesture detector ends up ahead of
		// frontStage; its handlers return false, so touches still pass on.
		input.addProcessor(0, frontStage);
		input.addProcessor(0, new GestureDetector(this));
	}

	@Override
	public void render(float delta) {
		super.render(delta);
		changeCamBySpeed();

		// The stages draw in this order so that dialogs and toasts appear over the map and its
		// controls.
		mainStage.act();
		mainStage.draw();
		frontStage.act();
		frontStage.draw();
		dialogStage.act();
		dialogStage.draw();
		toastStage.act();
		toastStage.draw();

		// Purchase results are applied here, once per frame, after drawing.
		payDeal();
		if (isChangeScreen) {
			main.setScreen(nextScreen);
		}
	}

	@Override
	public void payDeal() {
		// payType is cleared after handling, whether or not the payment succeeded, so each result
		// is applied only once.
		if (payType != null) {
			if (isPayOk) {
				switch (payType) {
				case gift:
					InfoToast.show(this, "超值大礼包购买成功");
					Data.coin += 200;
					Data.prop1 += 4;
					Data.prop2 += 4;
					Data.prop3 += 4;
					Data.prop4 += 4;
					Data.life += 6;

					SPUtil.commit(main.getSp(), "coin", Data.coin);
					SPUtil.commit(main.getSp(), "prop1", Data.prop1);
					SPUtil.commit(main.getSp(), "prop2", Data.prop2);
					SPUtil.commit(main.getSp(), "prop3", Data.prop3);
					SPUtil.commit(main.getSp(), "prop4", Data.prop4);
					SPUtil.commit(main.getSp(), "life", Data.life);
					Dialog.dismiss();
					break;
				case price2:
					InfoToast.show(this, "钻石购买成功");
					Data.coin += 28;
					SPUtil.commit(main.getSp(), "coin", Data.coin);
					break;
				case price4:
					InfoToast.show(this, "钻石购买成功");
					Data.coin += 68;
					SPUtil.commit(main.getSp(), "coin", Data.coin);
					break;
				case price6:
					InfoToast.show(this, "钻石购买成功");
					Data.coin += 98;
					SPUtil.commit(main.getSp(), "coin", Data.coin);
					break;
				case price10:
					InfoToast.show(this, "钻石购买成功");
					Data.coin += 178;
					SPUtil.commit(main.getSp(), "coin", Data.coin);
					break;
				case price15:
					InfoToast.show(this, "钻石购买成功");
					Data.coin += 288;
					SPUtil.commit(main.getSp(), "coin", Data.coin);
					break;
				case newComerGift:
					InfoToast.show(this, "购买成功");
					Data.coin += 28;
					SPUtil.commit(main.getSp(), "coin", Data.coin);
					Data.life += 3;
					SPUtil.commit(main.getSp(), "life", Data.life);
					Data.isNewComer = false;
					SPUtil.commit(main.getSp(), "isNewComer", Data.isNewComer);
					// Removing the gift button and clearing isNewComer keep the offer from
					// reappearing on later visits.
					gift.remove();
					Dialog.dismiss();
					break;
				case addDiamond10:
				case addDiamond15:
					InfoToast.show(this, "补充钻石成功");
					if (payType == PayType.addDiamond10) {
						Data.coin += 178;
					} else {
						Data.coin += 288;
					}
					SPUtil.commit(main.getSp(), "coin", Data.coin);
					// After the top-up dialog closes, the dialog saved in Data.lastType, such as
					// the unlock dialog, is shown again and the saved type is cleared.
					Dialog.dismiss(new NextOperate() {
						@Override
						public void nextDone() {
							final Group group = new MapDialog(MapScreen.this).getDialog(Data.lastType);
							Dialog.show(MapScreen.this, group, group.getWidth(), group.getHeight(), ProcessType.NULL);
							Data.lastType = null;
						}
					});
					break;
				default:
					break;
				}
			}
			payType = null;
		}
	}

	private void changeCamBySpeed() {
		// For example, a fling of 1000 gives speed 20, so the camera moves 20, 18, ... 2, a total
		// of 110 units over ten frames.
		mainStage.getCamera().position.y += speed;
		if (speed > 0) {
			speed -= 2;
			if (speed < 0)
				speed = 0;
		} else if (speed < 0) {
			speed += 2;
			if (speed > 0)
				speed = 0;
		}
		controlCam();
	}

	public void controlCam() {
		// The camera position is the centre of a view 960 high, so 480 is half the height: the
		// bottom edge stays at 0 or above, and the top edge stays at least 800 below the map top.
		if (mainStage.getCamera().position.y - 480 < 0) {
			mainStage.getCamera().position.y = 480;
		}
		if (mainStage.getCamera().position.y + 480 > (levelMap.getMaptop() - 800)) {
			mainStage.getCamera().position.y = levelMap.getMaptop() - 480 - 800;
		}
		if (Data.currlevel <= 60) {
			// Up to level 60, the top edge is capped at 4190, so y is at most 3710.
			if (mainStage.getCamera().position.y + 480 > 4190) {
				mainStage.getCamera().position.y = 4190 - 480;
			}
		}
		if (Data.currlevel <= 60) {
			// Above a top edge of 4040, the camera slides down 5 units per call, so over several
			// frames it settles near y 3560.
			if (mainStage.getCamera().position.y + 480 > 4040) {
				mainStage.getCamera().position.y -= 5;
			}
		}
	}

	@Override
	public boolean touchDown(float x, float y, int pointer, int button) {
		return false;
	}

	@Override
	public boolean tap(float x, float y, int count, int button) {
		return false;
	}

	@Override
	public boolean longPress(float x, float y) {
		return false;
	}

	@Override
	public boolean fling(float velocityX, float velocityY, int button) {
		// 把y方轴上的速度转换成摄像机在MapScreen中的移动距离
		speed = velocityY / 50;
		return false;
	}

	@Override
	public boolean pan(float x, float y, float deltaX, float deltaY) {
		// The scaled drag is added to the camera y, and the position is clamped at once rather
		// than on the next frame.
		mainStage.getCamera().position.y += factor * deltaY;
		controlCam();
		return false;
	}

	@Override
	public boolean panStop(float x, float y, int pointer, int button) {
		return false;
	}

	@Override
	public boolean zoom(float initialDistance, float distance) {
		return false;
	}

	@Override
	public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
		return false;
	}

	@Override
	public void pinchStop() {
	}

	@Override
	public void hide() {
		super.hide();
		// frontStage is set to null after disposal, and the next show rebuilds it.
		levelMap.clear();
		frontStage.dispose();
		frontStage = null;
	}

	@Override
	public void resume() {
		// Sets the static resume flag on MapFrontGroup before the parent's resume handling runs.
		MapFrontGroup.resumeGame = true;
		super.resume();
	}
}
