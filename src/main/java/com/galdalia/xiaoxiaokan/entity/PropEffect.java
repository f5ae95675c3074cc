/*
 * Plays the short-lived prop explosion images over the board in a group placed at y 168 and sized
 * to the grid. addEffect and addSameEffect add child images, each ending in a GameActionRun step.
 * The group acts and draws only after setStartPlay(true), and act turns the flag off once no
 * children remain.
 */
package com.galdalia.xiaoxiaokan.entity;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.galdalia.xiaoxiaokan.data.Data;
import com.galdalia.xiaoxiaokan.extend.TextureEx;
import com.galdalia.xiaoxiaokan.screen.GameScreen;

import java.util.List;

public class PropEffect extends Group {
    private boolean isStartPlay;
    private GameScreen screen;
    public enum EffectType{
        hBomb, vBomb, bomb9, bomb25, hAndv, sameColor
    }
    public PropEffect(GameScreen screen) {
        this.screen = screen;
        // Cell coordinates used below are relative to this origin, so effects line up with the
        // grid.
        setBounds(0, 336-168, Data.col*screen.GRID_WIDTH, Data.row*screen.GRID_HEIGHT);
    }

    public void addEffect(EffectType type, int col, int row) {
        Image img = null;
        switch (type) {
            case hBomb:
                img = new Image(screen.main.getManager().get("gameRes/lineBombEffect.bin", TextureEx.class));
                // A 540 by 55 beam centred on the row. It grows from scale 0 to 1.5 wide and 1
                // high in 0.2 s, fades for 0.2 s, then its GameActionRun removes it.
                img.setBounds(0, row * screen.GRID_HEIGHT + 27 - (55/2f), 540, 55);
                img.setOrigin(270, 55/2f);
                img.setScale(0);
                img.addAction(sequence(scaleTo(1.5f, 1, 0.2f), fadeOut(0.2f),
                        run(new GameActionRun(screen, img, GameActionRun.Deal.remove))));
                break;
            case vBomb:
                img = new Image(screen.main.getManager().get("gameRes/lineBombEffect.bin", TextureEx.class));
                // Same beam rotated 90 degrees about its centre. Its x is set so the centre lands
                // at col*GRID_WIDTH+27, and y 242.5 plus half the 55 height puts the centre at
                // 270.
                img.setBounds(col * screen.GRID_WIDTH + 27 - 270, 242.5f, 540, 55);
                img.setOrigin(270, 55 / 2f);
                img.setScale(0);
                img.setRotation(90);
                img.addAction(sequence(scaleTo(1.5f, 1, 0.2f), fadeOut(0.2f),
                        run(new GameActionRun(screen, img, GameActionRun.Deal.remove))));
                break;
            case bomb9:
                img = new BombEffect(screen);
                // Square BombEffect centred on the cell: 200 px for bomb9 and 350 px for bomb25.
                img.setBounds(col * screen.GRID_WIDTH + 27 - 100, row * screen.GRID_HEIGHT + 27 - 100, 200, 200);
                break;
            case bomb25:
                img = new BombEffect(screen);
                img.setBounds(col * screen.GRID_WIDTH + 27 - 175, row * screen.GRID_HEIGHT + 27 - 175, 350, 350);
                break;
            case hAndv:
                // Fires vertical beams in columns col-1..col+1 and horizontal beams in rows
                // row-1..row+1, skipping any off the board. For example, col 0 gives columns 0 and
                // 1 only.
                for (int i = 0; i < 3; i++) {
                    int tempNum = col -1 +i;
                    if(tempNum >=0 && tempNum < Data.col)
                        addEffect(EffectType.vBomb, tempNum, row);
                    tempNum = row -1 +i;
                    if(tempNum >=0 && tempNum < Data.row)
                        addEffect(EffectType.hBomb, col, tempNum);
                }
                break;
            default:
                break;
        }
        // hAndv adds its beams through the recursive calls, and sameColor has no image, so img is
        // still null here and nothing more is added.
        if(type == EffectType.hAndv || type == EffectType.sameColor)
            return;
        addActor(img);
    }

    public void addSameEffect(Item srcItem, List<Vector2> list) {
        float srcX = srcItem.getX() + 27;
        float srcY = srcItem.getY() + 27;
        // With no targets, an empty image still runs the sameColorPropEnd step, so the end-of-prop
        // handling happens anyway.
        if(list.size() <= 0) {
            Image image = new Image();
            image.addAction(sequence(run(new GameActionRun(screen, image, GameActionRun.Deal.sameColorPropEnd))));
            addActor(image);
        }else {
            for (int i=0,length = list.size(); i <length; i++) {
                Vector2 vector2 = list.get(i);
                Image image = new Image(screen.main.getManager().get("gameRes/stepBullet.bin", TextureEx.class));
                image.setBounds(srcX, srcY - 10, 100, 20);
                image.setOrigin(0, 10);
                // atan2 with dx and dy swapped measures the angle from the y axis. It is scaled by
                // screen.factor and shifted by -90 to point the bullet, which rotates about its
                // left-middle origin, at the target.
                image.setRotation((float)(Math.atan2(vector2.x - srcX, vector2.y - srcY) * screen.factor - 90));
                image.setScale(0);
                // The bullet grows in 0.05 s while flying to the target in 0.2 s; the -10 matches
                // the half-height offset used for the start.
                image.addAction(sequence(parallel(scaleTo(1, 1, 0.05f), moveTo(vector2.x, vector2.y - 10, 0.2f))
                        , run(new GameActionRun(screen, image, GameActionRun.Deal.sameColorPropEnd))));
                addActor(image);
            }
        }
        // The caller's list is emptied, so it cannot be reused after this call.
        list.clear();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if(isStartPlay){
            Color color = getColor();
            batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
            super.draw(batch, parentAlpha);
        }
    }

    @Override
    public void act(float delta) {
        if(isStartPlay){
            super.act(delta);
            // Once every effect image has left the group, playing stops until setStartPlay(true)
            // is called again.
            isStartPlay = getChildren().size != 0;
        }
    }

    public boolean isStartPlay() {
        return isStartPlay;
    }

    public void setStartPlay(boolean isStartPlay) {
        this.isStartPlay = isStartPlay;
    }
}
