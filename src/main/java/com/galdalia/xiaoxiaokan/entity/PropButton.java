/*
 * Shows the in-game prop bar. It has bomb, line and same-colour buttons, plus an optional add-step
 * button, each with a count badge or a price. Touches on the inner Btn groups choose or release a
 * prop, spend an add-step, show a lock hint or open a gift dialog. A chosen button stores its kind
 * in choosenBtn and sets isEffectChange. The outer act applies the chosen and unchosen visuals on
 * the next frame. While nothing is chosen, act also makes one button hop every three seconds as a
 * hint.
 */
package com.galdalia.xiaoxiaokan.entity;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.galdalia.xiaoxiaokan.data.Data;
import com.galdalia.xiaoxiaokan.data.DialogType;
import com.galdalia.xiaoxiaokan.entity.GameActionRun.Deal;
import com.galdalia.xiaoxiaokan.extend.ButtonEx;
import com.galdalia.xiaoxiaokan.extend.InputListenerEx;
import com.galdalia.xiaoxiaokan.extend.ProcessEx.ProcessType;
import com.galdalia.xiaoxiaokan.extend.TextureEx;
import com.galdalia.xiaoxiaokan.screen.GameScreen;
import com.galdalia.xiaoxiaokan.utils.Dialog;
import com.galdalia.xiaoxiaokan.utils.SPUtil;
import com.galdalia.xiaoxiaokan.utils.SoundUtil;

/** 道具按钮 */
public class PropButton extends Group {

	/**
	 * These three buttons always exist and sit 120 px apart. The add-step button is null until
	 * addBtn runs and becomes null again after reMoveBtn, so every use of it checks for null.
	 */
	private Btn bombBtn;
	private Btn lineBtn;
	private Btn sameColorBtn;
	private Btn addStepBtn;

	/**
	 * The value nullBtn means no prop is chosen. setTouchable sets it from the constructor, so it
	 * is never null once the constructor ends.
	 */
	private ButtonKind choosenBtn;
	/**
	 * Set by setChoosenBtn and setTouchable, read and cleared once by act. Visual changes are
	 * therefore applied in a single place on the following frame.
	 */
	private boolean isEffectChange;
	/** 引导闪烁计时器  */
	private float timer;
	/** 关卡名称 */
	private int levelName;
	private GameScreen screen;

	public PropButton(GameScreen screen) {
		this.screen = screen;
		levelName = screen.getLevelName();
		setPosition(155, 10);

		bombBtn = new Btn(ButtonKind.bombBtn);
		bombBtn.setPosition(0, 0);
		addActor(bombBtn);

		lineBtn = new Btn(ButtonKind.lineBtn);
		lineBtn.setPosition(120, 0);
		addActor(lineBtn);

		sameColorBtn = new Btn(ButtonKind.sameColorBtn);
		sameColorBtn.setPosition(240, 0);
		addActor(sameColorBtn);

		setTouchable(false);

	}

	@Override
	public void act(float delta) {
		super.act(delta);
		// For a chosen kind, that button gets the ripple effect and the others shrink, fade and
		// stop taking touches. For nullBtn, only the first button found with isClicked set is
		// restored, so a release with nothing clicked changes nothing.
		if (isEffectChange) {
			isEffectChange = false;
			switch (choosenBtn) {
			case bombBtn:
				bombBtn.setChoosenEffect(true);
				lineBtn.setUnchoosenEffect(true);
				sameColorBtn.setUnchoosenEffect(true);
				if (addStepBtn != null) {
					addStepBtn.setUnchoosenEffect(true);
				}
				break;
			case lineBtn:
				lineBtn.setChoosenEffect(true);
				bombBtn.setUnchoosenEffect(true);
				sameColorBtn.setUnchoosenEffect(true);
				if (addStepBtn != null) {
					addStepBtn.setUnchoosenEffect(true);
				}
				break;
			case sameColorBtn:
				sameColorBtn.setChoosenEffect(true);
				lineBtn.setUnchoosenEffect(true);
				bombBtn.setUnchoosenEffect(true);
				if (addStepBtn != null) {
					addStepBtn.setUnchoosenEffect(true);
				}
				break;
			case nullBtn:
				if (bombBtn.isClicked) {
					bombBtn.isClicked = false;
					bombBtn.setChoosenEffect(false);
					lineBtn.setUnchoosenEffect(false);
					sameColorBtn.setUnchoosenEffect(false);
					if (addStepBtn != null) {
						addStepBtn.setUnchoosenEffect(false);
					}
				}else if(lineBtn.isClicked){
					lineBtn.isClicked = false;
					lineBtn.setChoosenEffect(false);
					bombBtn.setUnchoosenEffect(false);
					sameColorBtn.setUnchoosenEffect(false);
					if (addStepBtn != null) {
						addStepBtn.setUnchoosenEffect(false);
					}
				}else if(sameColorBtn.isClicked){
					sameColorBtn.isClicked = false;
					sameColorBtn.setChoosenEffect(false);
					lineBtn.setUnchoosenEffect(false);
					bombBtn.setUnchoosenEffect(false);
					if (addStepBtn != null) {
						addStepBtn.setUnchoosenEffect(false);
					}
				}
				
				break;
			default:
				break;
			}
		}
		// The hop hint runs only from level 6 and only while no prop is chosen. Below level 6 the
		// else branch hops only the add-step button, if it exists.
		if(Data.currlevel >= 6 ){
			// 道具按钮闪烁引导
			if (choosenBtn == ButtonKind.nullBtn) {
				// setChoosenBtn and reMoveBtn reset timer, so the hint restarts its three-second
				// wait after a choice or after the add-step button goes away.
				timer += delta;
				if (timer > 3) {
					timer = 0;
					//i 为上下跳的按钮
					int i =0;
					// Index 0 is add-step, 1 bomb, 2 line, 3 same-colour. On level 6, 8 or 11 the
					// prop unlocked there always hops. Other levels pick at random among unlocked
					// props. MathUtils.random(n) includes both 0 and n, so index 0 (add-step) can
					// only come up when addStepBtn is not null. For example, at level 9 without
					// it, random(1, 2) picks bomb or line.
					if (levelName == 6) {
						// 超级炸弹啊
						i = 1;
					} else if (levelName == 8) {
						// 十字双引导
						i = 2;
					} else if (levelName == 11) {
						// 同色消除引导
						i = 3;
					}else if (Data.currlevel >= 11) {
						if(addStepBtn!=null){
							i = MathUtils.random(3);
						}else{
							i = MathUtils.random(1, 3);
						}
					} else if (Data.currlevel >= 8 && Data.currlevel < 11) {
						if(addStepBtn!=null){
							i = MathUtils.random(2);
						}else{
							i= MathUtils.random(1, 2);
						}
					}else if (Data.currlevel >= 6 && Data.currlevel < 8) {
						if(addStepBtn!=null){
							i = MathUtils.random(1);
						}else{
							i = 1;
						}
					}
					ButtonEx button = null;
					switch (i) {
					case 0:
						button = addStepBtn.getBtn();
						break;
					case 1:
						button = bombBtn.getBtn();
						break;
					case 2:
						button = lineBtn.getBtn();
				 		break;
					case 3:
						button = sameColorBtn.getBtn();
						break;
					default:
						break;
					}

					// Four up-and-down hops of 15, 15, 8 and 3 px, each leg lasting 0.1 s, for 0.8
					// s in all. The base x and y are read when the actions are built, so the
					// button ends where it started.
					button.addAction(sequence(moveTo(button.getX(), button
							.getY() + 15, 0.1f), moveTo(button.getX(), button
							.getY(), 0.1f),
							moveTo(button.getX(), button.getY() + 15, 0.1f),
							moveTo(button.getX(), button.getY(), 0.1f), moveTo(
									button.getX(), button.getY() + 8, 0.1f),
							moveTo(button.getX(), button.getY(), 0.1f),
							moveTo(button.getX(), button.getY() + 3, 0.1f),
							moveTo(button.getX(), button.getY(), 0.1f)));
				}
			}
		}else 
			// 道具按钮闪烁引导(加步良按钮)
		if (addStepBtn != null) {
			timer += delta;
			if (timer > 3) {
				timer = 0;
				ButtonEx button = addStepBtn.getBtn();

				button.addAction(sequence(moveTo(button.getX(), button.getY() + 15, 0.1f),
						moveTo(button.getX(), button.getY(), 0.1f), moveTo(button.getX(), button.getY() + 15, 0.1f),
						moveTo(button.getX(), button.getY(), 0.1f), moveTo(button.getX(), button.getY() + 8, 0.1f),
						moveTo(button.getX(), button.getY(), 0.1f), moveTo(button.getX(), button.getY() + 3, 0.1f),
						moveTo(button.getX(), button.getY(), 0.1f)));
			}
		}
		
	}

	/** 增加加步良道具按钮 */
	public void addBtn() {
		// Adds the button only once, and not after the target is complete. The whole bar moves to
		// (110, 15) and shrinks to 0.88 so the fourth button at x=360 fits. reMoveBtn undoes this
		// layout.
		if (addStepBtn == null&&!screen.target.isComplete()) {
			setPosition(110, 15);
			
			addStepBtn = new Btn(ButtonKind.addStepBtn);
			addStepBtn.setPosition(360, 0);
			addActor(addStepBtn);
			
			setScale(0.88f);
		}
	}
	
	/** 加步道具按钮移除 */
	public void reMoveBtn(){
		if (addStepBtn!=null) {
			setPosition(155, 10);
			addStepBtn.remove();
			setScale(1f);
			addStepBtn = null;
			timer = 0;
		}
	}

	

	public ButtonKind getChoosenBtn() {
		return choosenBtn;
	}

	/**
	 * Also restarts the hint timer so a button does not hop right after a choice.
	 */
	public void setChoosenBtn(ButtonKind choosenBtn) {
		this.choosenBtn = choosenBtn;
		isEffectChange = true;
		timer = 0;
	}

	/**
	 * Touch is set only on the three base buttons; the add-step button keeps its own state. It
	 * also forces nullBtn and flags a visual update, so the next act releases whichever button was
	 * clicked.
	 */
	public void setTouchable(boolean bool) {
		if (bool) {
			bombBtn.setTouchable(Touchable.enabled);
			sameColorBtn.setTouchable(Touchable.enabled);
			lineBtn.setTouchable(Touchable.enabled);
		} else {
			bombBtn.setTouchable(Touchable.disabled);
			sameColorBtn.setTouchable(Touchable.disabled);
			lineBtn.setTouchable(Touchable.disabled);
		}
		choosenBtn = ButtonKind.nullBtn;
		isEffectChange = true;
	}

	/**
	 * One prop slot of 120×120 with its centre as origin, so scaling stays centred. num mirrors
	 * the shown count: 0 means nothing is drawn yet, a positive value is the badge count, and -1
	 * means the price icon is shown. isClicked marks the chosen prop; on a locked button it also
	 * blocks a second hint while one is on screen.
	 */
	class Btn extends Group {
		private ButtonKind kind;
		private ButtonEx btn = null;
		private Image numBg;
		private Label numLable;
		private int num;
		private boolean isClicked;
		private BtnEffect effect;
		private boolean isLock;

		public Btn(ButtonKind kind) {
			this.kind = kind;
			setSize(120, 120);
			setOrigin(60, 60);
			switch (kind) {
			case bombBtn:
				// Props unlock at level 6 (bomb), 8 (line) and 11 (same colour), judged by
				// Data.currlevel. A locked button shows the unknown image and is marked isLock.
				// The add-step button is never locked.
				if (Data.currlevel >= 6) {
					btn = new ButtonEx(screen, screen.main.getManager().get("gameRes/propBtnBg.bin", TextureEx.class),
							screen.main.getManager().get("mapData/propimage1.bin", TextureEx.class));
				}else{
					btn = new ButtonEx(screen, screen.main.getManager().get("gameRes/propBtnBg.bin", TextureEx.class),
							screen.getTexture("gameRes/propUnknown.bin"));
					isLock = true;
				}
				break;
			case lineBtn:
				if (Data.currlevel >= 8) {
					btn = new ButtonEx(screen, screen.main.getManager().get("gameRes/propBtnBg.bin", TextureEx.class),
							screen.main.getManager().get("mapData/propimage2.bin", TextureEx.class));

				} else {
					btn = new ButtonEx(screen, screen.main.getManager().get("gameRes/propBtnBg.bin", TextureEx.class),
							screen.getTexture("gameRes/propUnknown.bin"));
					isLock = true;
				}
				break;
			case sameColorBtn:
				if (Data.currlevel >= 11) {
					btn = new ButtonEx(screen, screen.main.getManager().get("gameRes/propBtnBg.bin", TextureEx.class),
							screen.main.getManager().get("mapData/propimage3.bin", TextureEx.class));

				} else {
					btn = new ButtonEx(screen, screen.main.getManager().get("gameRes/propBtnBg.bin", TextureEx.class),
							screen.getTexture("gameRes/propUnknown.bin"));
					isLock = true;
				}
				break;
			case addStepBtn:
				btn = new ButtonEx(screen, screen.main.getManager().get("gameRes/propBtnBg.bin", TextureEx.class),
						screen.main.getManager().get("mapData/propimage4.bin", TextureEx.class));
				break;
			default:
				break;
			}
			

			addActor(btn);

			btn.addListener(new InputListenerEx() {

				@Override
				public void touchUp(Actor actor) {
					switch (kind) {
					case bombBtn:
						if(isLock){
							propBtnHint("超级炸弹","6关后开启");
							return;
						}
						if (num <= 0) {
							Group dialog = screen.dialog.getDialog(DialogType.bombGift);
							Dialog.show(screen, dialog, dialog.getWidth(), dialog.getHeight(), ProcessType.NULL);
						}
						break;
					case lineBtn:
						if(isLock){
							propBtnHint("十字炸弹","8关后开启");
							return;
						}
						if (num <= 0) {
							Group dialog = screen.dialog.getDialog(DialogType.lineGift);
							Dialog.show(screen, dialog, dialog.getWidth(), dialog.getHeight(), ProcessType.NULL);
						}
						break;
					case sameColorBtn:
						if(isLock){
							propBtnHint("同色炸弹","11关后开启");
							return;
						}
						if (num <= 0) {
							Group dialog = screen.dialog.getDialog(DialogType.sameColorGift);
							Dialog.show(screen, dialog, dialog.getWidth(), dialog.getHeight(), ProcessType.NULL);
						}
						break;
					case addStepBtn:
						if (num <= 0) {
							Group dialog = screen.dialog.getDialog(DialogType.addStepGift);
							Dialog.show(screen, dialog, dialog.getWidth(), dialog.getHeight(), ProcessType.NULL);
						}
						break;
					default:
						break;
					}

				}

				@Override
				public void touchDown(Actor actor) {

					// With stock and unlocked, a touch is accepted only when nothing is chosen or
					// this same kind is chosen. Touches on other buttons are ignored while a prop
					// is active.
					if (num > 0&&isLock==false) {
						if (choosenBtn == ButtonKind.nullBtn || choosenBtn == kind) {
							SoundUtil.click(screen.main.getManager());
							// 点击加步良按钮
							if (kind == ButtonKind.addStepBtn) {
								// The add-step prop is used at once rather than chosen. Its stock
								// drops by one and is saved under "prop4", and five steps are
								// added. The badge updates through numControl on the next act.
								Data.prop4 --;
								SPUtil.commit(screen.main.getSp(), "prop4", Data.prop4);
								int stepNum = screen.topWidget.getStepNum()+5;
								screen.backStage.addActor(new StepEffect(screen, stepNum, 0.3f));
								screen.topWidget.setStepNum(stepNum);

							} else if (isClicked) {
								setChoosenBtn(ButtonKind.nullBtn);
							} else {
								isClicked = true;
								setChoosenBtn(kind);
								screen.itemControl.guideDeal();
								screen.itemControl.clearAllChoosen();
							}

						}
					} else {
						SoundUtil.click(screen.main.getManager());
					
					}

				}
			});
		}

		/** 小提示动画 */
		protected void propBtnHint(String name, String text) {
			if (!isClicked) {
				isClicked = true;
				final Group group = new Group();
				// The hint group is added to the outer bar, so these coordinates place it up and
				// left of this button in bar space. It grows from scale 0 around (150, 20), stays
				// two seconds, then fades. The final run removes it and clears isClicked so the
				// hint can show again.
				group.setBounds(getX() - 90, getY() + 70, 150, 83);
				group.setOrigin(150, 20);
				group.setScale(0);
				
				Image bg = new Image(screen.getTexture("gameRes/hintBg.bin"));
				bg.setSize(150, 83);;
				group.addActor(bg);
				
				Label nameLabel = new Label(name, new Label.LabelStyle(screen.getBitmapFont("font/PropBtnHint.fnt"), Color.RED));
				nameLabel.setFontScale(1.3f);
				nameLabel.setPosition(68-nameLabel.getPrefWidth()/2, 43);
				group.addActor(nameLabel);
				
				Label textLabel = new Label(text, new Label.LabelStyle(screen.getBitmapFont("font/PropBtnHint.fnt"), Color.MAROON));
				textLabel.setPosition(68-textLabel.getPrefWidth()/2, 15);
				group.addActor(textLabel);
				
				group.addAction(sequence(scaleTo(1, 1, 0.2f), delay(2f),fadeOut(0.5f),run(new Runnable() {
					
					@Override
					public void run() {
						group.remove();
						isClicked = false;
						
					}
				})));
				PropButton.this.addActor(group);
			}
		}

		@Override
		public void act(float delta) {
			super.act(delta);
			switch (kind) {
			case bombBtn:
				// Each frame passes the stored stock and the price shown when the stock is empty:
				// 10, 16, 18 and 12 for the four kinds.
				numControl(Data.prop1, 10);
				break;
			case lineBtn:
				numControl(Data.prop2, 16);
				break;
			case sameColorBtn:
				numControl(Data.prop3, 18);
				break;
			case addStepBtn:
				numControl(Data.prop4, 12);
				break;
			default:
				break;
			}
		}

		/**
		 * Redraws only on a state change. The first positive stock, or one following the price
		 * view, builds a badge on the inner button so it hops with it. A new count only updates
		 * and re-centres the text. Stock of zero or less swaps in the icon and price on this group
		 * and sets num to -1, after which nothing more happens until stock returns.
		 */
		private void numControl(int data, int val) {
			if (data > 0) {
				if (num <= 0) {
					if (numBg != null) {
						numBg.remove();
						numLable.remove();
					}

					numBg = new Image(screen.main.getManager().get("gameRes/numbg.bin", TextureEx.class));
					numBg.setBounds(10, 90, 35, 23);
					btn.addActor(numBg);

					numLable = new Label(data + "", new Label.LabelStyle(screen.main.getManager().get("font/map.fnt", BitmapFont.class),
									Color.WHITE));
					numLable.setFontScale(0.7f);
					numLable.setPosition(numBg.getX() + numBg.getWidth() / 2 - numLable.getPrefWidth() / 2,
							numBg.getY());
					btn.addActor(numLable);
					num = data;
				} else if (num != data) {
					numLable.setText(data + "");
					numLable.setPosition(numBg.getX() + numBg.getWidth() / 2 - numLable.getPrefWidth() / 2,
							numBg.getY());
					num = data;
				}
			} else {
				if (num > 0) {
					numBg.remove();
					numLable.remove();

					numBg = new Image(screen.main.getManager().get("mapData/zs.bin", TextureEx.class));
					numBg.setBounds(30, -10, 30, 28);
					addActor(numBg);

					numLable = new Label(val + "", new Label.LabelStyle(screen.main.getManager().get("font/map.fnt", BitmapFont.class),
									Color.BLUE));
					numLable.setPosition(75, -10);
					addActor(numLable);
					num = -1;
				} else if (num == 0) {
					numBg = new Image(screen.main.getManager().get("mapData/zs.bin", TextureEx.class));
					numBg.setBounds(30, -10, 30, 28);
					addActor(numBg);

					numLable = new Label(val + "", new Label.LabelStyle(
							screen.main.getManager().get("font/map.fnt", BitmapFont.class), Color.BLUE));
					numLable.setPosition(75, -10);
					addActor(numLable);
					num = -1;
				}
			}
		}

		/**
		 * The ripple is created at most once. Its z-index of 1 keeps it above the button
		 * background, which sits at index 0.
		 */
		public void setChoosenEffect(boolean bool) {
			if (bool) {
				if (effect == null) {
					effect = new BtnEffect(getOriginX(), getOriginY());
					btn.addActor(effect);
					effect.setZIndex(1);// 特效在背景之上

				}
			} else {
				effect.remove();
				effect = null;
			}

		}

		/**
		 * Unchosen buttons drop to 0.8 scale and half alpha and stop taking touches; false
		 * restores full size, white and touch.
		 */
		public void setUnchoosenEffect(boolean bool) {
			if (bool) {
				setScale(0.8f);
				setColor(1, 1, 1, 0.5f);
				btn.setTouchable(Touchable.disabled);

			} else {
				setScale(1f);
				setColor(Color.WHITE);
				btn.setTouchable(Touchable.enabled);
			}
		}

		public ButtonEx getBtn() {
			return btn;
		}
		

		public void setBtn(ButtonEx btn) {
			this.btn = btn;
		}

	}

	/**
	 * Draws a rippling ring centred on the given point of the inner button.
	 */
	class BtnEffect extends Group {
		private float x;
		private float y;
		private Image image;

		public BtnEffect(float x, float y) {
			this.x = x;
			this.y = y;
			addImg(x, y);
		}

		/**
		 * Each ring grows to scale 2 in 0.4 s, then to 2.5 while fading over 0.5 s, and then
		 * GameActionRun removes it.
		 */
		private void addImg(float x, float y) {
			image = new Image(screen.main.getManager().get("gameRes/propBtnEffect.bin", TextureEx.class));
			image.setSize(80, 80);
			image.setPosition(x - image.getWidth() / 2, y - image.getHeight() / 2);
			image.setOrigin(40, 40);
			image.addAction(sequence(scaleTo(2, 2, 0.4f), 
					parallel(scaleTo(2.5f, 2.5f, 0.5f), fadeOut(0.5f)),
					run(new GameActionRun(screen, image, Deal.remove))));
			addActor(image);
		}

		@Override
		public void act(float delta) {
			super.act(delta);
			// The image field always holds the newest ring. Once it passes scale 2, a fresh ring
			// starts, giving a new ring about every 0.4 s and never two from the same ring.
			if (image.getScaleX() > 2) {
				addImg(x, y);
			}
		}

	}

	public enum ButtonKind {
		/**
		 * nullBtn is the no-choice marker in choosenBtn and is never used to build a Btn.
		 */
		bombBtn, lineBtn, sameColorBtn, addStepBtn, nullBtn;
	}

}
